/*
 * Lets the user earn coins through a rewarded video or an offerwall served by the Tapjoy SDK, then
 * shows the resulting balance and records it locally. Each button press disables both buttons,
 * calls Tapjoy.connect, shows a cancelable spinner from a worker thread, waits ten seconds and
 * then either shows the content or reports that the server cannot be reached. A successful connect
 * sets the shared static connectSuccess flag, requests the currency balance, and prepares the
 * video placement and listeners. Balance replies update the on-screen count and are written
 * through MathDataSource, which is opened in onResume and closed in onPause and onDestroy.
 */
package bravovia.teachmyself.spm.mathematics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJVideoListener;
import com.tapjoy.TJViewListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;


/**
 * Serves as the click listener for both buttons, as the balance callback for every
 * Tapjoy.getCurrencyBalance(this) call, and as the placement listener for the direct-play video
 * placement; the offerwall placement has its own anonymous listener instead.
 */
public class CoinsPage extends Activity implements OnClickListener, TJGetCurrencyBalanceListener,
													TJPlacementListener
{

	public static final String TAG = "CoinsPage"; //For Debugging Purposes
	ImageView coin_image;
	TextView coin_text;
	TextView coinsPage_title;
	Button video, offerwall;
	private Button currentButton;
	/**
	 * Static, so it outlives this screen; onCreate overwrites it with the device's ANDROID_ID and
	 * goToPreviousPage resets it.
	 */
	static String deviceID = "DeviceID";
	MathDataSource dataSource;
	
	// Use below if trying a direct_play placement with tapjoy
	private TJPlacement directPlayPlacement;    
	private TJPlacement offerwallPlacement;
	
    public ProgressDialog dialog;
    /**
     * Static and shared across threads: each press clears it, the connect callbacks set it, and
     * the worker thread reads it after its ten-second wait.
     */
    static boolean connectSuccess;
    /**
     * Set to true in onCreate and exposed through the static getter; nothing in this class clears
     * it.
     */
    static boolean fromCoinsPage = false;
	DisplayMetrics metrics = new DisplayMetrics();
	Display display = null;
	Point size = new Point();
	int width, height;
	/**
	 * Amount from the most recent earned-currency event, stored with the balance by
	 * addCoinsEarnedToDatabase.
	 */
	int value = 0;
	/**
	 * Last balance reported by the currency server; it is both displayed and written to the
	 * database.
	 */
	public int tapjoyBalance = 0;
	int balance;
	LinearLayout window = null;
	String buttonPressed = "";
	String buttonNormal = "";
	String type = "";
	/**
	 * Set by the earned-currency listener so the next balance reply is stored as an earning rather
	 * than a plain balance sync, then cleared by that reply.
	 */
	private boolean earnedCurrency = false;
	/**
	 * Set only by the spinner's cancel listener; each press and each worker clear it again.
	 */
	boolean canceledDialog;
	// Counts the presses, so a worker whose press was followed by another leaves the new dialog alone.
	int loads;
	boolean fromOfferwall = false;
	boolean fromVideo;
		
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Stores the ANDROID_ID in the static deviceID field.
		deviceID = Secure.getString(getContentResolver(), Secure.ANDROID_ID);		
		// requestWindowFeature must run before setContentView, and setFeatureInt after it, or the
		// custom title bar is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);						       
		setContentView(R.layout.getcoins);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		
		setfromCoinsPage(true);
		
		dataSource = new MathDataSource(this);
		
		coinsPage_title = (TextView) findViewById(R.id.questionNum);
		coinsPage_title.setText("COINS PERCUMA");
			
			coin_image = (ImageView) findViewById(R.id.coins);
		
			coin_text = (TextView) findViewById(R.id.coin_text);
			// Shows the last locally stored balance until a server reply replaces it.
			coin_text.setText(Integer.toString(dataSource.getLatestBalance()));
		
		try 
		{
			display = getWindowManager().getDefaultDisplay();
			
			// Display.getSize exists from API 13; older versions read DisplayMetrics instead. If
			// either path throws, width and height stay 0.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) 
			{
				display.getSize(size);
				width = size.x;
			    height = size.y;
			    Log.d(TAG, "Build Version SDK >=13");
			}
			
			else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
			{   
				getWindowManager().getDefaultDisplay().getMetrics(metrics);    
			    width = metrics.widthPixels; 
			    height = metrics.heightPixels;  
			    Log.d(TAG, "Build Version SDK <13");
			}
		}
		
		catch (Exception e)
		{
			Log.e("Error in Checking Size of the Phone", e.getMessage().toString(), e.getCause());
		}
		
		window = (LinearLayout) findViewById(R.id.myTitle);
		// Title bar gets a tenth of the screen height, for example 1920 px gives 192 px, or 0 if
		// the size lookup failed.
		window.getLayoutParams().height = height/10;	
		
		video = (Button) findViewById(R.id.video);
		// setButtons only stores the two drawable names in fields that the next call reads, so the
		// pair must stay in this order.
		setButtons("watch_video_clicked", "watch_video");
		setButtonStates(video, buttonPressed, buttonNormal);
		video.setOnClickListener(this);
		
		offerwall = (Button) findViewById(R.id.offerwall);
		setButtons("offerwall_clicked", "offerwall");
		setButtonStates(offerwall, buttonPressed, buttonNormal);
		offerwall.setOnClickListener(this);
		
		checksAccessPoint();
	}

	private void setButtons (String pressed, String normal)
	{
		buttonPressed = pressed;
		buttonNormal = normal;
	}
	
	@SuppressLint("NewApi")
	private void setButtonStates(Button b, String pressedButton, String normalButton)
	    {
			StateListDrawable states = new StateListDrawable();
			
			Resources res = getResources();
				
			int pButton = getResources().getIdentifier(pressedButton, "drawable", "bravovia.teachmyself.spm.mathematics");
				
			int nButton = getResources().getIdentifier(normalButton, "drawable", "bravovia.teachmyself.spm.mathematics");
		
			states.addState(new int[] { android.R.attr.state_pressed },
							res.getDrawable(pButton));

			states.addState(new int[] { android.R.attr.state_focused },
							res.getDrawable(nButton));

			states.addState(new int[] { },
							res.getDrawable(nButton));
			
			// View.setBackground only exists from API 16; earlier versions need the older
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				b.setBackgroundDrawable(states);
			}
		
			else 
			{
				b.setBackground(states);
			}
			
	    }
	
    /**
     * Can be called from any thread, because the change is posted to the UI thread. It takes
     * effect later, not before the caller's next line runs.
     */
    private void setEnabled(final boolean value)
    {
    	Thread thread = new Thread() 
  	  	{
			@Override
			public void run()
  		  	{
				try
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{	  
							video.setEnabled(value);						
							offerwall.setEnabled(value);	
						}
					});
	      
				}
			
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		};

		thread.start();
    }
    
    /**
     * Same as setEnabled but affects only the video button.
     */
    private void setVideoEnabled(final boolean value)
    {
    	Thread thread = new Thread() 
  	  	{
			@Override
			public void run()
  		  	{
				try
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{	  
							video.setEnabled(value);					
						}
					});
	      
				}
			
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		};

		thread.start();
    }
    
    /**
     * Same as setEnabled but affects only the offerwall button.
     */
    private void setOfferwallEnabled(final boolean value)
    {
    	Thread thread = new Thread() 
  	  	{
			@Override
			public void run()
  		  	{
				try
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{	  					
							offerwall.setEnabled(value);	
						}
					});
	      
				}
			
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		};

		thread.start();
    }
	
	/**
	 * Copies the main screen's connect result into connectSuccess only when that screen opened
	 * this one; otherwise the flag keeps its earlier value.
	 */
	public void checksAccessPoint()
	{	
		if(Math_mainActivity.getfromMain())
		{
			connectSuccess = Math_mainActivity.getSuccess();	
			Log.d(TAG, "Math_mainActivity.getSuccess() = " + connectSuccess);
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v instanceof Button)
		{
			currentButton = (Button) v;
			int id = currentButton.getId();
			switch(id)
			{
				case R.id.video:
					
					// The pressed button is on the UI thread here and is disabled directly. The
					// other button is disabled through the posting helper.
					currentButton.setEnabled(false);
					setOfferwallEnabled(false);
					type = "video";
					fromVideo = true;
					canceledDialog = false;
					// Cleared so that only a connect callback that arrives after this press can
					// make it true.
					connectSuccess = false;
					// Snapshot of the press counter. For example, a first press makes it 1 and a
					// second press within ten seconds makes loads 2, so the first worker sees 1 !=
					// 2 and returns without touching the second spinner.
					final int videoLoad = ++loads;
					// Asynchronous: the result arrives later through showSuccess or showFail,
					// while the worker waits.
					connectToTapjoy();
					
					Thread thread = new Thread() 
			  	  	{
						@Override
						public void run()
			  		  	{
							try
							{
								// Only posts the spinner's creation to the UI thread and returns
								// at once, so the check below normally sees the flag as it was
								// cleared by the press.
								prepareProgressDialog();							
								Log.d(TAG, "canceledDialog is " + canceledDialog);
								
								if(!canceledDialog)
								{
									// Fixed ten-second wait, however fast connect answers. A
									// connect that finishes after this wait counts as a failure
									// for this press.
									Thread.sleep(10000);
									if(videoLoad != loads) return;
									dialog.dismiss();
									if(!canceledDialog)
									{
										if(connectSuccess)
										{					
											// showDirectPlayContent re-enables the buttons itself,
											// depending on whether the video can be shown.
											showDirectPlayContent();
										}		
										else 									
										{				
											showCannotAccess();
											setEnabled(true);
										}	
									}
									else
									{
										// Each press also clears the flag before its worker starts.
										// The cancel listener has already re-enabled both buttons.
										canceledDialog = false;
									}
								}
								else
								{
									// The spinner was cancelled before the wait, and the cancel
									// listener has already re-enabled both buttons.
									canceledDialog = false;
								}
								
							}
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					};

					thread.start();
									
					break;
						
				case R.id.offerwall:
					
					// Mirrors the video branch: the same counter check and ten-second wait, but a
					// successful connect opens the offerwall instead.
					currentButton.setEnabled(false);
					setVideoEnabled(false);
					type = "offerwall";
					fromOfferwall = true;
					canceledDialog = false;
					connectSuccess = false;
					final int offerwallLoad = ++loads;
					connectToTapjoy();
					
					Thread offerwallThread = new Thread() 
			  	  	{
						@Override
						public void run()
			  		  	{
							try
							{
								prepareProgressDialog();							
								Log.d(TAG, "canceledDialog is " + canceledDialog);
								
								if(!canceledDialog)
								{
									Thread.sleep(10000);
									if(offerwallLoad != loads) return;
									dialog.dismiss();
									if(!canceledDialog)
									{
										if(connectSuccess)
										{				
											// callShowOffers re-enables the buttons from its
											// placement callbacks once the request succeeds or
											// fails.
											callShowOffers();
										}	
										else									
										{					
											showCannotAccess();
											setEnabled(true);
										}
									}
									
									else
									{
										canceledDialog = false;
									}
								}
								
								else
								{
									canceledDialog = false;
								}
							}
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					};

					offerwallThread.start();
									
					break;
			}
		}	
	}
		
	/**
	 * Builds a new ProgressDialog on each call and overwrites the shared dialog field, which is
	 * the one the latest worker dismisses. Only the back key cancels it, because touches outside
	 * are ignored. Cancelling sets canceledDialog, re-enables both buttons and shows a toast that
	 * names the current type.
	 */
	public void prepareProgressDialog()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				Log.d(TAG, "At the run to set the dialog");
				dialog = new ProgressDialog(CoinsPage.this);
				dialog.setMessage("Loading " + type + "...Please Wait.");				
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(true);
												
				dialog.setOnCancelListener(new OnCancelListener() 
				{
					@Override
				    public void onCancel(DialogInterface dialog) 
				    {
						canceledDialog = true;
                		setEnabled(true);
	                	showPopupMessage("Progress loading " + type + " was cancelled by user...");						                	
                	}
				});

				dialog.show();
			}
		});
		
	}
	
	/**
	 * Posts to the UI thread so workers can call it. It skips the alert once the activity is
	 * finishing, since a dialog cannot be shown on a window that is going away.
	 */
	public void showCannotAccess()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (!isFinishing())
				{						
					AlertDialog alertDialog = new AlertDialog.Builder(CoinsPage.this).create();
					alertDialog.setTitle("Cannot Connect to Server");
					alertDialog.setMessage("Please try again later.");
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Close",
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.cancel();												
								}
							});

					alertDialog.show();
				}
			}
		});
	}
	
	/**
	 * Connects again on every press, with SDK logging turned on. Success leads to showSuccess and
	 * failure to showFail.
	 */
	private void connectToTapjoy()
	{
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
			
		String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";
			
		Tapjoy.connect(getApplicationContext(), 
						tapjoySDKKey, 
						connectFlags, 
						new TJConnectListener() 
						{
							@Override
							public void onConnectSuccess()
							{
								showSuccess();	
							}
							
							@Override
							public void onConnectFailure()
							{
								showFail();								
							}
						});
	}
		
	/**
	 * Sets connectSuccess first so that a worker still waiting sees it. It then asks for the
	 * balance, whose answer arrives in onGetCurrencyBalanceResponse, and prepares the video
	 * placement.
	 */
	public void showSuccess()
	{
		connectSuccess = true;
		Tapjoy.getCurrencyBalance(CoinsPage.this);
		onConnectSuccess();
		Log.d("CoinsPage:", "Connection Success");
	}
	
	public void showFail()
	{
		connectSuccess = false;
		Log.d("Tapjoy.connect:", "Connection Failed");
	}
	
	public void setSuccess(boolean value)
	{
		connectSuccess = value;
	}
	
	public static boolean getSuccess()
	{
		return connectSuccess;
	}
	
	public static void setfromCoinsPage(boolean value)
	{
		fromCoinsPage = value;
	}
	
	public static boolean getfromCoinsPage()
	{
		return fromCoinsPage;
	}
	
	/**
	 * Not a Tapjoy override; showSuccess calls it after each successful connect. It requests the
	 * video placement early so that content can be ready when the worker checks after its wait,
	 * and it registers the SDK-wide listeners that callShowOffers registers again with offerwall
	 * log text.
	 */
	public void onConnectSuccess() 
	{	
		// Use below if trying a direct_play placement
	    directPlayPlacement = new TJPlacement(this, "video_unit", this);
	    directPlayPlacement.requestContent();
 		    
	    Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
	    	 
            @Override
            public void onEarnedCurrency(String currencyName, int amount) {
                // The amount is kept, and the flag makes the next balance reply go through
                // addCoinsEarnedToDatabase.
                value = amount;		    		
                earnedCurrency = true;		    		
                
                showPopupMessage("You've just earned " + amount + " " + currencyName);                        
            }
        });

		// Set callback for tracking TapjoyView events
		Tapjoy.setTapjoyViewListener(new TJViewListener() 
  		{
			@Override
			public void onViewDidClose(int viewType)
			{
				TapjoyLog.i(TAG, " Video did close");
				
				// Make call to currency server to get points and notify listener
				Tapjoy.getCurrencyBalance(CoinsPage.this);
				
			}
			
			@Override
			public void onViewDidOpen(int viewType) 
			{
				TapjoyLog.i(TAG, " Video did open");								
			}
			
			@Override
			public void onViewWillClose(int viewType)
			{
				TapjoyLog.i(TAG, " Video is about to close");
			}
			
			@Override
			public void onViewWillOpen(int viewType)
			{
				TapjoyLog.i(TAG, " Video is about to open");
			}
		});
		
		Tapjoy.setVideoListener(new TJVideoListener() 
  		{
			@Override
			public void onVideoComplete()
			{
				Log.i(TAG, "video has completed");
				
				// Video complete so make call to currency server for update
				Tapjoy.getCurrencyBalance(CoinsPage.this);
			}
			
			@Override
			public void onVideoError(int statusCode)
			{
				Log.i(TAG, "there was an error with the video: " + statusCode);
			}
			
			@Override
			public void onVideoStart()
			{
				Log.i(TAG, "video has started");
			}
		});
	}
	
    /**
     * Content can be available without being ready. In that case, and when no content exists, both
     * buttons are re-enabled and a toast explains. When the video is shown, only the offerwall is
     * re-enabled, and the video button waits for onContentDismiss. Any exception re-enables both
     * buttons.
     */
    private void showDirectPlayContent() 
    {
        // Use below if trying a direct_play placement
        try 
        {  
          if (directPlayPlacement.isContentAvailable()) 
          {
        	  if (directPlayPlacement.isContentReady()) 
	          {
        		  directPlayPlacement.showContent();
        		  setButtonEnabledInUI(offerwall, true);
	          } 
            
        	  else 
        	  {
	        	  setButtonEnabledInUI(currentButton, true);
	        	  setButtonEnabledInUI(offerwall, true);
	        	  showPopupMessage("Direct play video not ready to show");
        	  }
          } 
          else 
          {
        	  setButtonEnabledInUI(currentButton, true);
        	  setButtonEnabledInUI(offerwall, true);
        	  showPopupMessage("No direct play video to show");
          }
        } 
        
        catch (Exception e) 
        {
	      Log.e("showDirectPlayContent", "error" + e);
	      setEnabled(true);
	      showPopupMessage("Oops problems...please try again later");
        }
    }
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Reports the activity's start and stop to the SDK, matching the two lifecycle callbacks.
		Tapjoy.onActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Tapjoy.onActivityStop(this);
	}

	/**
	 * Local time in the pattern yyyy-MM-dd HH:mm:ss, used as the timestamp on each database row.
	 */
	public String getDateTime() 
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		String dateTime = dateFormat.format(date);

		return dateTime;
	}

	/**
	 * Closing this alert also leaves the page through goToPreviousPage.
	 */
	public void showExitPage()
	{
		if (!isFinishing())
		{	
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("NO INTERNET CONNECTION");
			alertDialog.setMessage("You need internet connection to access this page. Exit this page first and then turn on your internet");
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Close",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.cancel();
							
							goToPreviousPage();
						}
					});

			alertDialog.show();
		}

	}

	/**
	 * With CLEAR_TOP and NEW_TASK, and from API 11 also CLEAR_TASK, the target screen starts as
	 * the only activity in a fresh task.
	 */
	static void startNewMainActivity(Activity currentActivity,
			Class<? extends Activity> newTopActivityClass) 
	{
		Intent intent = new Intent(currentActivity, newTopActivityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		currentActivity.startActivity(intent);
	}

	/**
	 * Checks which screen opened this one, in a fixed order, and restarts the first screen whose
	 * static flag is true. If none is true, only finish() runs.
	 */
	public void goToPreviousPage() 
	{
		deviceID = "deviceID";
		Log.d(TAG, "Math_mainActivity.getfromMain()");
		
		if (Math_mainActivity.getfromMain())
		{
			Math_mainActivity.setfromMain(false);
			startNewMainActivity(CoinsPage.this, Math_mainActivity.class);													
		}
		
		else if (ExercisePage.getfromExercise())
		{
			ExercisePage.setfromExercise(false);
			startNewMainActivity(CoinsPage.this, ExercisePage.class);									
		}

		else if (ExamPage.getfromExam())
		{
			ExamPage.setfromExam(false);
			startNewMainActivity(CoinsPage.this, ExamPage.class);													
		}

		else if (ExercisePaper1.getFromPaper1())
		{										
			startNewMainActivity(CoinsPage.this, ExercisePage.class);													
		}		
		
		else if (ExamPaper1.getFromExamPaper1())
		{
			ExamPaper1.setfromExamPaper1(false);
			startNewMainActivity(CoinsPage.this, ExamPage.class);													
		}
		
		else if (QuestionPaper2.getFromQuestionPaper2())
		{
			// Coming from the paper-two screen, the main screen's exercise flag decides between
			// the exercise screen and the exam screen.
			if (Math_mainActivity.getExercise())
			{
				startNewMainActivity(CoinsPage.this, ExercisePage.class);
				
			}
			else
			{
				startNewMainActivity(CoinsPage.this, ExamPage.class);
			}
		}
		
		finish();
	}

	@Override
	public void onBackPressed() 
	{
		goToPreviousPage();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// The database is open only while the activity is in the foreground. Balance handlers post
		// their writes to the UI thread, where this state holds.
		dataSource.open();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		dataSource.close();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		dataSource.close();
	}
	
	/**
	 * The offerwall placement gets its own listener, so its callbacks do not reach this activity's
	 * placement methods. A successful or failed request re-enables both buttons, and the wall is
	 * shown only once onContentReady fires. The SDK-wide listeners are registered again here.
	 */
	private void callShowOffers() 
	{		
     	    offerwallPlacement = new TJPlacement(this, "offerwall_unit", new TJPlacementListener() {
			
			@Override
			public void onRequestSuccess(TJPlacement placement)
			{
				Log.d(TAG, "onRequestSuccess for placement " + placement.getName());					
				
				if (!placement.isContentAvailable())
					showPopupMessage("No Offerwall content available");
								
				setButtonEnabledInUI(currentButton, true);
				setButtonEnabledInUI(video, true);
			}
			
			@Override
			public void onRequestFailure(TJPlacement placement, TJError error) 
			{
				setButtonEnabledInUI(currentButton, true);
				setButtonEnabledInUI(video, true);			
								
				Log.d(TAG, "Offerwall error: " +  error.message);
			}
			
			@Override
			public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId)
			{				
			}
			
			@Override
			public void onContentShow(TJPlacement placement) 
			{
				TapjoyLog.i(TAG, "onContentShow for placement " + placement.getName());
			}
			
			@Override
			public void onContentReady(TJPlacement placement) 
			{
				TapjoyLog.i(TAG, "onContentReady for placement " + placement.getName());
				showPopupMessage("Offerwall request success");
				// Opens the wall as soon as its content is ready, with no further tap.
				placement.showContent();
			}
			
			@Override
			public void onContentDismiss(TJPlacement placement) 
			{
				TapjoyLog.i(TAG, "onContentDismiss for placement " + placement.getName());
			}
			
			@Override
			public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {				
			}
		});
		
		offerwallPlacement.requestContent();	
		
		Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {

			@Override
			public void onEarnedCurrency(String currencyName, int amount) {
				value = amount;		    		
                earnedCurrency = true;		    		
                showPopupMessage("You've just earned " + amount + " " + currencyName);                        
				
			}
			
		});
		
		Tapjoy.setTapjoyViewListener(new TJViewListener(){

			@Override
			public void onViewDidClose(int viewType) {
				TapjoyLog.i(TAG, " Offerwall did close");	
				// Make call to currency server to get points and notify listener
				Tapjoy.getCurrencyBalance(CoinsPage.this);
			}
			
			@Override
			public void onViewDidOpen(int viewType) {
				TapjoyLog.i(TAG, " Offerwall did open");
			}
			
			@Override
			public void onViewWillClose(int viewType) {
				TapjoyLog.i(TAG, " Offerwall is about to close");
			}
			
			@Override
			public void onViewWillOpen(int viewType) {
				TapjoyLog.i(TAG, " OfferWall is about to open");
			}
			
		});
	}
	
	/**
	 * Runs after every balance request. For example, an earning of 20 followed by a reported
	 * balance of 120 stores addCoinsEarned(120, 20, time) and clears the flag. Without an earning,
	 * a new row is written only if 120 differs from the last stored balance.
	 */
	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) 
	{
		Log.i(TAG, "currencyName: " + currencyName);
		Log.i(TAG, "balance: " + balance);
		
		tapjoyBalance = balance;
		
		if(earnedCurrency)
		{
			addCoinsEarnedToDatabase();
			Log.d(TAG, "Added balance is " + balance + "After adding" + value);
			earnedCurrency = false;
		}
		
		else
		{
			addBalanceToDatabase();
			Log.d(TAG, "Balance updated in database is " + balance);
		}					
		
		showBalance(balance);
	}	
	
	/**
	 * Displays the tapjoyBalance field, which the caller has just set to the same number as the
	 * argument.
	 */
	public void showBalance(int value)
	{
		Log.d(TAG, "setBalance : tapjoyBalance " + tapjoyBalance);
		
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				coin_text.setText(Integer.toString(tapjoyBalance));
			}
		});
	}
	
	public int getBalance()
	{
		return tapjoyBalance;
	}
	
	/**
	 * Skips the write when the balance equals the latest stored one, so repeated identical replies
	 * do not add rows.
	 */
	private void addBalanceToDatabase()
	{	
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (tapjoyBalance != dataSource.getLatestBalance())
				{
					dataSource.addCoinsInit(tapjoyBalance, getDateTime());
				}
			}
		});
	}
	
	/**
	 * Always writes a row. value is read when the posted runnable runs, not when this method is
	 * called.
	 */
	private void addCoinsEarnedToDatabase()
	{	
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dataSource.addCoinsEarned(tapjoyBalance, value, getDateTime());
			}
		});
	}
	
	@Override
	public void onGetCurrencyBalanceResponseFailure(String error)
	{
		Log.d(TAG, "getCurrencyBalance error: " + error);
	}
	
	/**
	 * Posts to the UI thread, so callbacks and workers on any thread can use it. The short toast
	 * is centred on the screen.
	 */
	private void showPopupMessage(final String text)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT); 
				toast.setGravity(Gravity.CENTER, 0, 0); 
				toast.show();	
			}
		});
	}

	/**
	 * Fires for the direct-play video placement only. It re-enables the video button, refreshes
	 * the balance and requests a new placement so that the next press finds content already
	 * loaded.
	 */
	@Override
	public void onContentDismiss(TJPlacement placement) {
		Log.i(TAG, "Tapjoy direct play content did disappear");
		setButtonEnabledInUI(video, true);
		Tapjoy.getCurrencyBalance(this);
		
		// Tapjoy content is dismissed, time to get more
		directPlayPlacement = new TJPlacement(this, "video_unit", this);
	    directPlayPlacement.requestContent();  
	}

	@Override
	public void onContentReady(TJPlacement placement) {
	}

	@Override
	public void onContentShow(TJPlacement placement) {
	}

	@Override
	public void onPurchaseRequest(TJPlacement placement, TJActionRequest request,
			String productId) {
	}

	@Override
	public void onRewardRequest(TJPlacement placement, TJActionRequest request,
			String itemId, int quantity) {
	}

	/**
	 * The direct-play request callbacks only log; showDirectPlayContent checks availability later,
	 * after the wait.
	 */
	@Override
	public void onRequestSuccess(TJPlacement placement) {
		Log.i(TAG, "Tapjoy on request success, contentAvailable: " + placement.isContentAvailable());
	}

	@Override
	public void onRequestFailure(TJPlacement placement, TJError error) {
		Log.i(TAG, "Tapjoy send event 'video_unit' failed with error: " + error.message);
	}
	
	/**
	 * Posts straight to the UI thread without the extra thread that setEnabled starts.
	 */
	private void setButtonEnabledInUI(final Button button, final Boolean enabled)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				button.setEnabled(enabled);
			}
		});
	}
}
