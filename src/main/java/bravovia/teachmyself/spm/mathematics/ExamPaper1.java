/*
 * Shows four past-year exam sets (2011 to 2014) and either opens a set or sells it for 200 Tapjoy
 * coins. onCreate shows the stored balance, marks each set locked or unlocked from the local data
 * source, then connects to Tapjoy; a successful connection fetches the balance, which is written
 * to the database and shown. Tapping an unlocked set parses that year's answers into static state
 * read by other screens, then opens StartPaper1. Tapping a locked set runs a chain: confirm
 * dialog, reconnect, a progress loop polling connectSuccess, then a spend or an offer of more
 * coins. The flags canceledDialog, dismissedDialog and connectSuccess are shared between UI
 * callbacks, Tapjoy callbacks and worker threads, and decide when that chain stops.
 */
package bravovia.teachmyself.spm.mathematics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Balance results arrive through the listener methods below after Tapjoy.getCurrencyBalance(this)
 * is called in showSuccess.
 */
public class ExamPaper1 extends Activity implements TJGetCurrencyBalanceListener{

	public static final String TAG = "ExamPaper1";
	ImageButton spm2014,spm2013,spm2012,spm2011;
    TextView title;
	public ProgressDialog dialog,progress,progressBar;
	/**
	 * The selected set, kept static so other screens can read it through getQuestionSetName and
	 * getSetNum; onBackPressed resets the name to "" and onStart checks for that.
	 */
	static String buttonName="";
	static int buttonNum= 0;
	ImageView titleSPM, titleExercise,coin_image;
    /**
     * Filled by loadAnswers with the "AnswerSet" array of the chosen year; getTotalAns
     * dereferences it, so a set must have been loaded first.
     */
    static JSONArray ansList = null;
    static int totalAnswers=0;
    int trackValue;
    static boolean fromExamPaper1 = false;
    /**
     * The lock flags start false and are set by checkPurchase in onCreate; canceledDialog and
     * dismissedDialog end the progress loop; connectSuccess is written by the Tapjoy connect
     * callbacks; stop is set in onStop.
     */
    boolean lock2011,lock2012,lock2013,lock2014, locked, canceledDialog, dismissedDialog,currencySpend,resume,pause,connectSuccess,flag,start,stop,errorSpend,result,tradeMsg;
    /**
     * When true, the next balance response records earned coins with addCoinsEarned instead of a
     * plain balance sync, and the flag is then cleared.
     */
    private boolean earnedCurrency = false;
    String buttonPressed="" , buttonNormal="" ;
	static String deviceID = "deviceID"; 
	Display display = null;
    LinearLayout window = null;	
	/**
	 * Passed as the earned amount to addCoinsEarned.
	 */
	int value = 0;	
	/**
	 * The last balance reported by Tapjoy; canPurchase compares it with the 200-coin price.
	 */
	public int tapjoyBalance = 0;	
	Point size = new Point();
	DisplayMetrics metrics = new DisplayMetrics();
	TextView coin_text;
	BufferedReader bReader = null;	
	MathDataSource dataSource;
	int width, height;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		deviceID = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
		// A custom title must be requested before setContentView, and setFeatureInt can only apply
		// the title layout after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.exam_paper1);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.window_title);
		
//		Create a unified window bar and viewable area of the screen to start entire project with consistency among versions
		coin_image = (ImageView)findViewById(R.id.coins);	
		coin_text = (TextView)this.findViewById(R.id.coin_text);		
		dataSource = new MathDataSource(this);
		// Shows the last stored balance until Tapjoy reports a current one.
		coin_text.setText(Integer.toString(dataSource.getLatestBalance()));
		
		try{
			// Setting up the display of the screen
			display = getWindowManager().getDefaultDisplay();
			
			// Display.getSize exists from API 13; older devices read the same pixel size from
			// DisplayMetrics.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){ //Only for Android 3.2 and above
				
				display.getSize(size);
				width = size.x;
				height  = size.y;	
				Log.d("ExamPaper1.onCreate", "Build Version SDK >=13");
	    	}else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){ // Only for versions below Android 3.2
	    		getWindowManager().getDefaultDisplay().getMetrics(metrics);
			    width = metrics.widthPixels; 
			    height = metrics.heightPixels; 
			    Log.d("ExamPaper1.onCreate", "Build Version SDK <13");
	    	}   
			
		} catch (Exception e) {
			// If this fails, width and height stay 0, so the title bar below gets height 0.
			Log.e("Error in Checking Size of the Phone",e.getMessage().toString(),e.getCause());
		}
		
		//setting the title bar height to a tenth of the screen height
	    window = (LinearLayout)findViewById(R.id.myTitle);		    
	    // For example, a screen height of 1920 px gives a 192 px title bar.
	    window.getLayoutParams().height = height/10;

	    spm2011=(ImageButton)findViewById(R.id.spm2011);
	    spm2012=(ImageButton)findViewById(R.id.spm2012);
	    spm2013=(ImageButton)findViewById(R.id.spm2013);
	    spm2014=(ImageButton)findViewById(R.id.spm2014);
	    title = (TextView)findViewById(R.id.questionNum);	
	    title.setText("SET KLON SPM");

		// Must run after the buttons are looked up, because unlocked sets get their backgrounds
		// replaced here.
		checkPurchase(spm2011); checkPurchase(spm2012); checkPurchase(spm2013);checkPurchase(spm2014);	
			
		// The connection is asynchronous; the result comes back through showSuccess or showFail.
		connectToTapjoy();
	
	}
	
    /**
     * Stores drawable names in fields that checkPurchase then passes on to setButtonStates.
     */
    private void setButtons(String pressed, String normal){
	   	 buttonPressed = pressed;
	   	 buttonNormal = normal;
     }
    
    @SuppressLint("NewApi")
	private void setButtonStates(ImageButton button, String pressedButton, String normalButton) {
    	StateListDrawable states = new StateListDrawable();
        Resources res = getResources();
        int pButton = getResources().getIdentifier(pressedButton, "drawable", "bravovia.teachmyself.spm.mathematics");
        int nButton = getResources().getIdentifier(normalButton, "drawable", "bravovia.teachmyself.spm.mathematics");

        states.addState(new int[] { android.R.attr.state_pressed }, res.getDrawable(pButton));
        states.addState(new int[] { android.R.attr.state_focused }, res.getDrawable(nButton));
        states.addState(new int[] { }, res.getDrawable(nButton));
        // setBackground was added in API 16; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
           button.setBackgroundDrawable(states);
        } else {
        	button.setBackground(states);
        }
    }

	private void connectToTapjoy(){
		
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

		String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";
		// Called again from purchasePackage and getMoreCoins, so connectSuccess is refreshed
		// before those flows rely on it.
		Tapjoy.connect(getApplicationContext(),tapjoySDKKey,connectFlags,new TJConnectListener() { 
			
			@Override
			public void onConnectSuccess() {
				showSuccess();
			}
			@Override
			public void onConnectFailure() {
				showFail();
			}
		});
		

	}

	/**
	 * Sets the flag polled by the progress loop, then asks for the balance, which comes back to
	 * onGetCurrencyBalanceResponse.
	 */
	public void showSuccess() {
		connectSuccess = true;
		Log.d("Tapjoy.connect:", "Connection Success");
		Tapjoy.getCurrencyBalance(this);
	}
	
	public void showFail() {
		connectSuccess = false;
		Log.d("Tapjoy.connect:", "Connection Failed");
	}	
	
	/** Register Activity with the Tapjoy Server */
	@Override
	protected void onStart() {
		super.onStart();
		
		// Opened on every start; onPause and onDestroy close it.
		dataSource.open();		
		Log.d("ExamPaper1.onStart","it reaches here during onCreate");
		Tapjoy.onActivityStart(this);	
		// Goes back to the main screen when the exercise and past-year modes are equal or exercise
		// mode is on; this screen stays only when exercise is false and past-year is true.
		if(Math_mainActivity.getExercise() == Math_mainActivity.getPastYear() || Math_mainActivity.getExercise() == true){
			startNewMainActivity(this, Math_mainActivity.class);
		}
		// stop is true only after onStop, so this block runs when the screen returns from the
		// background, not on first launch.
		if(stop == true){
			if(buttonName == ""){
				startNewMainActivity(this, Math_mainActivity.class);
			}else if(Math_mainActivity.getExercise() != Math_mainActivity.getPastYear() && Math_mainActivity.getExercise() == false){
				if(Math_mainActivity.getExercise() == true){
					startNewMainActivity(this, Math_mainActivity.class);
				}else{
					startNewMainActivity(this, ExamPage.class);
				}
			}else{
				startNewMainActivity(this, Math_mainActivity.class);
			}
			// Cleared so that the redirect happens once per stop and start.
			stop = false;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stop = true;
		Tapjoy.onActivityStop(this);
	}

	
	/**
	 * Set to true by showCoinsPage just before CoinsPage is opened; read back through
	 * getFromExamPaper1.
	 */
	public static void setfromExamPaper1(boolean value) {
		fromExamPaper1 = value;
	}
	public static boolean getFromExamPaper1() {
		return fromExamPaper1;
	}

	/** Currency response callback **/
	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {

		// This callback may arrive off the UI thread, so the database writes and the text update
		// below are posted with runOnUiThread.
		Log.i(TAG, "currencyName: " + currencyName);
		Log.i(TAG, "balance: " + balance);
		tapjoyBalance = balance;		
		
 		if (earnedCurrency) {
			addCoinsEarnedToDatabase();
			Log.d(TAG,"Added balance is "+balance+"After adding"+value);
			earnedCurrency = false;
		} else {
			addBalanceToDatabase();
			Log.d(TAG,"Balance updated in database is "+balance);
		}

		showBalance(balance);
		
	}
	
	/**
	 * Writes a row only when the balance differs from the latest stored one; for example, stored
	 * 150 with Tapjoy 150 writes nothing, and Tapjoy 250 writes addCoinsInit(250, now).
	 */
	private void addBalanceToDatabase() {
		runOnUiThread(new Runnable(){
			public void run() {
				if(tapjoyBalance != dataSource.getLatestBalance()){
					dataSource.addCoinsInit(tapjoyBalance, getDateTime());
				}
			}	
		});
	}
	
	private void addCoinsEarnedToDatabase() {
		runOnUiThread(new Runnable(){
			public void run() {
				dataSource.addCoinsEarned(tapjoyBalance, value, getDateTime());
			}	
		});
	}	
	
	
	  /**
	   * Local-time timestamp built with the default locale, stored with each coin and purchase
	   * row.
	   */
	  public String getDateTime() {
	    SimpleDateFormat dateFormat = new SimpleDateFormat(
	        "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	    Date date = new Date();
	    String dateTime = dateFormat.format(date);
	    return dateTime;
	  }
	  
	/**
	 * The parameter hides the value field; the balance is stored and the label is updated on the
	 * UI thread, because Tapjoy callbacks call this.
	 */
	public void showBalance(final int value) {
		tapjoyBalance = value;
		runOnUiThread(new Runnable(){
			public void run() {
				coin_text.setText(Integer.toString(tapjoyBalance));
			}	
		});
	}
	
	public int getBalance(){
		return tapjoyBalance;
	}
	

	/** Currency failure callback **/
	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {

		Log.i(TAG, "error: " + error);
	}
	
	/**
	 * Posted to the UI thread so background callers can use it; the flag is set before CoinsPage
	 * starts.
	 */
	public void showCoinsPage(){
		runOnUiThread(new Runnable(){
			public void run() {
				setfromExamPaper1(true);
				Intent activityIntent = new Intent(ExamPaper1.this, CoinsPage.class);
				startActivity(activityIntent);
			}
		});
	}
	
	/**
	 * Takes the clicked view; an id other than the four sets leaves buttonName and buttonNum as
	 * they were.
	 */
	public void showStartPage(View clickedButton){
		switch(clickedButton.getId()){
		case R.id.spm2014:
			buttonName = "2014";
			buttonNum = 2014;
			break;			
		
		case R.id.spm2013:
			buttonName = "2013";
			buttonNum = 2013;
			break;

		case R.id.spm2012:
			buttonName = "2012";
			buttonNum = 2012;
			break;

		case R.id.spm2011:
			buttonName = "2011";
			buttonNum = 2011;
			break;
		}
		
		// True after any of the four cases; with nothing selected yet ("" and 0), it falls through
		// to the main screen.
		if ((buttonName == "2011" && buttonNum == 2011)||(buttonName == "2012" && buttonNum == 2012)||
				(buttonName == "2013" && buttonNum ==2013)||(buttonName == "2014" && buttonNum ==2014)){
			// Resets the purchase flags so that a cancel from an earlier attempt does not end the
			// new progress loop at once.
			canceledDialog = false;
			dismissedDialog = false;			
			tradeMsg = false;
			if(isLock(buttonNum)==false){
				try {
					// loadAnswers catches its own errors, so if parsing fails ansList keeps what
					// it held before and StartPaper1 still opens.
					loadAnswers();
				} catch (Exception e) {
					Log.e("ExamPaper1.onCreate","Cannot loadAnswers");
				}
				Intent activityIntent = new Intent(this, StartPaper1.class);
				startActivity(activityIntent);
			}else{
				purchasePackage(clickedButton);
			}
		}else{
		    startNewMainActivity(this,Math_mainActivity.class);	
		}
	}
	
	/**
	 * A set counts as bought when the data source returns 1240 for these arguments; any other
	 * result locks it and leaves the layout's background in place.
	 */
	private void checkPurchase(ImageButton v) {
		switch(v.getId()){
		case R.id.spm2014:
			if(dataSource.getQuestionNum(1, 1, 2014, 1240) == 1240){
				lock2014 = false;
				spm2014.setBackgroundResource(R.drawable.note_year_2014);
				setButtons("note_year_2014_clicked", "note_year_2014");
				setButtonStates(spm2014, buttonPressed, buttonNormal);
			}else{
				lock2014 = true;
			}
			break;		
		
		case R.id.spm2013:
			if(dataSource.getQuestionNum(1, 1, 2013, 1240) == 1240){
				lock2013 = false;
				spm2013.setBackgroundResource(R.drawable.note_year_2013);
				setButtons("note_year_2013_clicked", "note_year_2013");
				setButtonStates(spm2013, buttonPressed, buttonNormal);
			}else{
				lock2013 = true;
			}
			break;
		
		case R.id.spm2012:
			if(dataSource.getQuestionNum(1, 1, 2012, 1240) == 1240){
				lock2012 = false;
				spm2012.setBackgroundResource(R.drawable.note_year_2012);
				setButtons("note_year_2012_clicked", "note_year_2012");
				setButtonStates(spm2012, buttonPressed, buttonNormal);
			}else{
				lock2012 = true;
			}
			break;
		
		case R.id.spm2011:
			if(dataSource.getQuestionNum(1, 1, 2011, 1240) == 1240){
				lock2011 = false;
				spm2011.setBackgroundResource(R.drawable.note_year_2011);
				setButtons("note_year_2011_clicked", "note_year_2011");
				setButtonStates(spm2011, buttonPressed, buttonNormal);
			}else{
				lock2011 = true;
			}
			break;
		}		
	}
	
	/**
	 * Returns the flag for the given year; any other number returns the locked field's value from
	 * the last call.
	 */
	public boolean isLock(int num){
		if(num == 2011){
			locked = lock2011;
		}
		if(num == 2012){
			locked = lock2012;
		}
		if(num == 2013){
			locked = lock2013;
		}
		if(num == 2014){
			locked = lock2014;
		}
		return locked;
	}
	
	/**
	 * The thread only posts to the UI thread, so the change takes effect after the current UI work
	 * and can be requested from any thread.
	 */
	private void setEnabled(final boolean value){
		Thread thread = new Thread(){  
            public void run(){  
	            try{  
	                runOnUiThread(new Runnable(){  
	                    public void run(){  
	                    	spm2014.setEnabled(value);
	                    	spm2013.setEnabled(value);
	                    	spm2012.setEnabled(value);
	                    	spm2011.setEnabled(value);
	                    }  
	                });             
	            }  
	            catch (Exception e){  
	                e.printStackTrace();  
	            }  
	        }  
		};
		thread.start();  
	}

	/**
	 * Buttons are disabled first so a second tap cannot open another purchase dialog; the cancel
	 * and NO paths enable them again.
	 */
	private void purchasePackage(View v){	
		setEnabled(false);
		if (isFinishing()) { return; }      
        
        AlertDialog alertDialog = new AlertDialog.Builder(ExamPaper1.this).create();
		alertDialog.setCancelable(true);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				canceledDialog = true;
				setEnabled(true);
			}
 		});		
		alertDialog.setTitle("SPEND COINS");
		// The 200 in the message is the amount checked by canPurchase and spent by
		// callSpendCurrency.
		alertDialog.setMessage("Would you like to spend 200 coins for set "+buttonName+"?");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"YES", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				
				// Runs off the UI thread; connectingToServer posts its own dialog back to the UI
				// thread.
				Thread thread = new Thread() {
				public void run() {
						try {
							connectToTapjoy();
							connectingToServer();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"NO", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				setEnabled(true);
				// cancel also fires the cancel listener above, which sets canceledDialog.
				dialog.cancel(); // Closes Dialog
			}
		});				 
		alertDialog.show();
	}
	  
	  // shows the progress dialog on the UI thread while waiting for the connection
	public void connectingToServer() {

		runOnUiThread(new Runnable() {
			// These fields belong to this Runnable, so each call of connectingToServer starts with
			// a fresh counter and status.
			private int progressBarStatus = 0;
			int counter = 0;

			public void run() {

				progressBar = new ProgressDialog(ExamPaper1.this);
				progressBar.setCancelable(true);
				progressBar
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// The flag stops the worker loop and keeps the spend step from
								// running.
								canceledDialog = true;
								setEnabled(true);
								progressBar.cancel();
								showPopupMessage("Progress cancelled by user...stopping connection to server.");
							}
						});
				// Only the back key cancels the dialog; a touch outside it does not.
				progressBar.setCanceledOnTouchOutside(false);
				progressBar.setMessage("Connecting to Server...Please Wait.");
				progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressBar.setProgress(0);
				progressBar.setMax(100);
				progressBar.show();
				progressBarStatus = 0;
				// Start lengthy operation in a background thread
				new Thread(new Runnable() {
					public void run() {
						// The status rises by 10 each second, so a full bar takes about ten
						// seconds while connected.
						while (progressBarStatus < 100
								&& canceledDialog != true
								&& dismissedDialog != true) {
							// update the progress bar
							progressBarStatus += 10;

							// Try to sleep the thread for 1 second
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// With no connection, the first three iterations only count up
							// (counter 1, 2, 3); the fourth, at about four seconds and status 40,
							// dismisses the dialog and sets dismissedDialog, which ends the loop.
							if (connectSuccess == false) {
								if (counter < 3) {
									counter++;
								} else {
									progressBar.dismiss();
									dismissedDialog = true;
									showCannotAccess();
									setEnabled(true);
									Log.d(TAG, "progressBar.isShowing() = "
											+ progressBar.isShowing());
								}
							} else {
								// The bar moves only while the connection is up, and the update is
								// posted to the UI thread.
								updateProgressBar(progressBar, progressBarStatus);
							}
						}

						// Wait a little once the progress bar is full
						if (progressBarStatus >= 100) {
							try {
								Thread.sleep(2000);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						/*
						 * Spend 200 coins for the set if the balance allows it,
						 * otherwise offer to get more coins
						 */
						if (connectSuccess == true && canceledDialog == false) {
							if (canPurchase()) {
								callSpendCurrency();
							} else {
								progressBar.dismiss();
								dismissedDialog = true;
								getMoreCoins();
							}
						}
					}
				}).start();
			}
		});
	}
	
	/**
	 * Centered toast, posted to the UI thread so worker threads can call it.
	 */
	private void showPopupMessage(final String text){
		runOnUiThread(new Runnable(){
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}	
		});

	}
	
    // handler for the background updating
    private void updateProgressBar(final ProgressDialog progressBar, final int status) {
        runOnUiThread(new Runnable() {
            public void run() {
            	progressBar.setProgress(status);
            }
        });
    }

	/**
	 * On YES, shows a spinner, reconnects, waits six seconds on a worker thread, then opens
	 * CoinsPage if connected or shows the cannot-connect dialog otherwise.
	 */
	private void getMoreCoins(){
		
		runOnUiThread(new Runnable(){
			public void run() {							
				if (isFinishing()) { return; }
				AlertDialog alertDialog;
			    alertDialog = new AlertDialog.Builder(ExamPaper1.this).create();
		        alertDialog.setCancelable(true);
		        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						canceledDialog = true;
						setEnabled(true);
					}
		 		});	
		        alertDialog.setTitle("NOT ENOUGH COINS");
		        alertDialog.setMessage("Want to get more coins?\n\nTo obtain free coins, you can choose to watch a video"+
		        		" or do an activity that is provided by THIRD-PARTY ADVERTISERS. Press YES to agree or Press NO to exit\n\n" +
		        		"Untuk mendapat COINS PERCUMA, anda boleh memilih untuk menonton video atau melakukan akitiviti yang disediakan " +
		        		"oleh PENAJA dari Agensi Pihak Ketiga. Tekan YES jika setuju atau NO untuk keluar");
		        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"YES", new DialogInterface.OnClickListener()
		        {
		            @Override
		            public void onClick(DialogInterface aDialog, int which)
		            {
		            	// Reuses the shared dialog field, which the worker thread below dismisses.
		            	dialog = new ProgressDialog(ExamPaper1.this);
		                dialog.setMessage("Loading...Please Wait");
		                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		                dialog.setCanceledOnTouchOutside(false);
		                dialog.setCancelable(true);
		                dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								canceledDialog = true;
								setEnabled(true);
		                    	showPopupMessage("Progress cancelled by user...stopping connection to server.");
							}
		     		    });	
		                dialog.show();
		                connectToTapjoy();

		                Thread thread = new Thread(){  
		                    public void run(){  
		        	            try{  
		        	            	// The first check sees a cancel made before the thread starts;
		        	            	// the second, after the six-second sleep, sees a cancel made
		        	            	// during the wait.
		        	            	if(canceledDialog == false){
		        	            		Thread.sleep(6000);
		        	                	dialog.dismiss();
		        	                	// Buttons are disabled while the result is handled, and
		        	                	// each branch below enables them again.
		        	                	setEnabled(false);
		        	                	
		        	                	if(canceledDialog == false){
		        	        	            if(connectSuccess == true){
		        	        	            	setEnabled(true);
		        	        	            	Intent activityIntent = new Intent(ExamPaper1.this, CoinsPage.class);
		        	        					startActivity(activityIntent);
		        	        	            }else{
		        	        					showCannotAccess();
		        	        					setEnabled(true);
		        	        	            }
		        	                    }else{
		        	                    	setEnabled(true);
		        	                    }
		        	            	}
		                    	}catch (Exception e){  
		        	                e.printStackTrace();  
		        	            } 
		                    }
		                };
		                thread.start();
		            }	        	
		        });
		        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"NO", new DialogInterface.OnClickListener() 
		        {
		            @Override
		            public void onClick(DialogInterface dialog, int which)
		            {
		                dialog.cancel(); // Closes Dialog
		            }
		        });               
		        alertDialog.show();			
			}	
		});
	}
	
	/**
	 * Posted to the UI thread and skipped while the activity is finishing, since a dialog needs a
	 * live window.
	 */
	public void showCannotAccess(){
		runOnUiThread(new Runnable(){
			public void run() {
				if (isFinishing()) { return; }
				AlertDialog alertDialog;
			    alertDialog = new AlertDialog.Builder(ExamPaper1.this).create();
			    alertDialog.setTitle("CANNOT CONNECT");
			    alertDialog.setMessage("Check your Internet connection and try again.");
			    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"CLOSE", new DialogInterface.OnClickListener()
			    {			        
				    @Override
				    public void onClick(DialogInterface dialog, int which)
				    {
				    	dialog.cancel(); // Closes Dialog
				    }
			    });
			    alertDialog.show();
			}
		});
	}
	
	/**
	 * For example, 199 gives false and 200 gives true.
	 */
	public boolean canPurchase(){
		if(tapjoyBalance >= 200) return true;
		else return false;
	}
	
	/**
	 * The response callbacks close the progress dialog and end the loop by setting
	 * dismissedDialog; success records the purchase and unlocks the set, failure shows the error.
	 */
	private void callSpendCurrency(){
		setEnabled(false);
		Tapjoy.spendCurrency(200, new TJSpendCurrencyListener() {
			
			@Override
			public void onSpendCurrencyResponseFailure(String error) {
				currencySpend = false;
				errorSpend = true;
				progressBar.dismiss();
				dismissedDialog = true;
				UnSuccessfulTrade(error);
			}
			
			@Override
			public void onSpendCurrencyResponse(String currencyName, int balance) {
				// The balance after the spend, for example 250 before gives 50 here.
				tapjoyBalance = balance;
				currencySpend = true;
				
				addPurchasedCostAndQuestion();
				progressBar.dismiss();
				dismissedDialog = true;
				TradeSuccessful(currencyName, tapjoyBalance);
			
			}
		});
	}

	/**
	 * Buttons are enabled at once, without waiting for the dialog to close.
	 */
	public void TradeSuccessful(final String currencyName, final int balance) {
		runOnUiThread(new Runnable(){
			public void run() {
				if (isFinishing()) { return; } 
				AlertDialog alertDialog;
			    alertDialog = new AlertDialog.Builder(ExamPaper1.this).create();
			    alertDialog.setTitle("SUCCESS");
			    alertDialog.setMessage("Spend coins is successful!! Your balance is "+balance+" "+currencyName+".");
			    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"Close", new DialogInterface.OnClickListener()
			    {				        
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {
			                dialog.cancel(); // Closes Dialog
			            }
			    });				 
			    alertDialog.show();
			}
			
		});
		
		setEnabled(true);
	}	
	
	public void UnSuccessfulTrade(final String error) {

		runOnUiThread(new Runnable(){
			public void run() {
				if (isFinishing()) { return; } 
				AlertDialog alertDialog;
			    alertDialog = new AlertDialog.Builder(ExamPaper1.this).create();
			    alertDialog.setTitle("NOT SUCCESSFUL");
			    alertDialog.setMessage("Spend coins unsuccessful: "+error+". Please try again later.");
			    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"Close", new DialogInterface.OnClickListener()
			    {				        
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {
			                dialog.cancel(); // Closes Dialog
			            }
			    });
			    // Set when the failure dialog is shown.
			    tradeMsg = true;
			    alertDialog.show();
	
			}
		});
		
		setEnabled(true);
	}
	
	/**
	 * Runs on the UI thread, like the other database writes in this class.
	 */
	private void addPurchasedCostAndQuestion() {
		runOnUiThread(new Runnable(){
			public void run() {	
				// The purchase number is the last stored track plus one when
				// getQuestionFirstRow(1) is true, and 1 otherwise; addQuestion and addCoins get
				// the same value so their rows match.
				if(dataSource.getQuestionFirstRow(1)){
					trackValue = dataSource.getPurchaseTrack()+1;
				}else{
					trackValue = 1;
				}
				
				dataSource.addQuestion(200,getDateTime(), trackValue);
				dataSource.addCoins(tapjoyBalance,0,200, trackValue);
				showBalance(tapjoyBalance);			

				// Uses buttonNum from when the purchase dialog opened, so the set that was paid
				// for gets unlocked.
				setLockToFalse(buttonNum);	
				currencySpend = false;
			}	
		});
		
		
	}
	
	/**
	 * Only the normal background is set here; the pressed-state list is added by checkPurchase the
	 * next time onCreate runs.
	 */
	private void setLockToFalse(int num) {
		switch(num){
		case 2011:
			lock2011=false;
			spm2011.setBackgroundResource(R.drawable.note_year_2011);
			break;
			
		case 2012:
			lock2012=false;
			spm2012.setBackgroundResource(R.drawable.note_year_2012);
			break;
		case 2013:
			lock2013=false;
			spm2013.setBackgroundResource(R.drawable.note_year_2013);
			break;
		case 2014:
			lock2014=false;
			spm2014.setBackgroundResource(R.drawable.note_year_2014);			
			break;
		}

	}
	
	/**
	 * Reads the raw JSON file for buttonNum, parses it and keeps the "AnswerSet" array in the
	 * static ansList; errors are logged, not thrown.
	 */
	private void loadAnswers() throws Exception {
		try{
			InputStream questions = null;			
			if(buttonNum == 2011){
				questions = getBaseContext().getResources().openRawResource(R.raw.exam_spm_2011);
				bReader = new BufferedReader(new InputStreamReader(questions));
			} else if(buttonNum == 2012){
				questions = getBaseContext().getResources().openRawResource(R.raw.exam_spm_2012);
				bReader = new BufferedReader(new InputStreamReader(questions));
			} else if(buttonNum == 2013){
				questions = getBaseContext().getResources().openRawResource(R.raw.exam_spm_2013);
				bReader = new BufferedReader(new InputStreamReader(questions));
			} else if(buttonNum == 2014){
				questions = getBaseContext().getResources().openRawResource(R.raw.exam_spm_2014);
				bReader = new BufferedReader(new InputStreamReader(questions));
			}
			String aJsonLine = null;
			StringBuilder ansString = new StringBuilder();
			// Lines are joined without separators, which JSON allows unless a string value spans
			// two lines.
			while((aJsonLine = bReader.readLine()) != null) {
				ansString.append(aJsonLine);
				
			}
			Log.d(getClass().toString(), ansString.toString()); 
			JSONObject jsonAnsObject = new JSONObject(ansString.toString());
			
			ansList = jsonAnsObject.getJSONArray("AnswerSet");
			Log.d(getClass().getName(),"Num Answers "+ ansList.length());
		}catch(Exception e){
			Log.e("", e.getMessage().toString(),e.getCause());
		}finally{
			// The reader is closed whether or not parsing succeeded.
			try {
				Log.d("file is closing","buttonNum = "+buttonNum);
				bReader.close();
			} catch (Exception e) {
				Log.e("", e.getMessage().toString(),e.getCause());
			}			
			
		}

	}
	
	public static JSONArray getAnsList() {
		return ansList;
	}
	/**
	 * Also stores the length in totalAnswers; needs ansList to be loaded.
	 */
	public static int getTotalAns() {
		totalAnswers = ansList.length();
		return totalAnswers;
	}
	public static String getQuestionSetName() {
		return buttonName;
	}
	public static int getSetNum(){
		return buttonNum;
	}
	
	@Override
	public void onBackPressed() {
		// True only when exercise is false and past-year is true; the selection is cleared and
		// ExamPage opens, and any other mode goes to the main screen.
		if(Math_mainActivity.getExercise() != Math_mainActivity.getPastYear() && Math_mainActivity.getExercise() != true){
			buttonName="";
			try{
				if (Math_mainActivity.getPastYear() != false) {
						startNewMainActivity(this, ExamPage.class);
				}
			}catch(Exception e){
				Log.e("onBackPressed", "error"+e);
				startNewMainActivity(this, Math_mainActivity.class);
			}
		}else{
			startNewMainActivity(this, Math_mainActivity.class);
		}
		// The activity is finished on every path, after the next screen has been started.
		this.finish();
	}
	
	/**
	 * CLEAR_TOP with NEW_TASK makes the target the top of its task; from API 11, CLEAR_TASK also
	 * empties the task so the target is the only activity left.
	 */
	static void startNewMainActivity(Activity currentActivity, Class<? extends Activity> newTopActivityClass ){
	    Intent intent = new Intent(currentActivity, newTopActivityClass);
	    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
	        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
	    }
	    currentActivity.startActivity( intent );
	}
		
	@Override
	public void onResume() {
		// Opened before super.onResume, paired with close in onPause; the same mode check as
		// onStart then redirects to the main screen.
		dataSource.open();
		super.onResume();
		Log.d("onResume()","Reached here");

		if(Math_mainActivity.getPastYear() == Math_mainActivity.getExercise() || Math_mainActivity.getExercise() == true){
			startNewMainActivity(this, Math_mainActivity.class);
		}

		
	}
	
    @Override
    public void onPause() {
      
        // Closed on every pause and opened again by onStart or onResume.
        dataSource.close();       

        super.onPause();
    }
    
    @Override
    public void onDestroy(){
    	dataSource.close();
    	super.onDestroy();
    }


}
