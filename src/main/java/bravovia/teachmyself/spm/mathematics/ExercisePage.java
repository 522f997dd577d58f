/*
 * Shows the exercise menu, with two paper buttons, a coins button and a coin count. The count
 * starts from the local database and is replaced by the balance that Tapjoy reports. onCreate
 * sizes the title bar, gives each button pressed and normal drawables, and starts a Tapjoy
 * connect; a successful connect requests the balance, and the response is written to the database
 * and the label on the UI thread. The paper buttons record the chosen paper in static flags that
 * other screens read through static getters. The coins button asks for consent, reconnects and,
 * after a six-second wait on a background thread, opens the coins page or an error dialog,
 * depending on connectSuccess.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class ExercisePage extends Activity implements TJGetCurrencyBalanceListener {
	
	public static final String TAG = "ExercisePage";
	/**
	 * Both flags start false, and each paper handler sets one true and the other false, so after
	 * any paper click exactly one is true; they are static so other activities can read them
	 * through the static getters.
	 */
	static boolean paperOne;
	static boolean paperTwo;
	/**
	 * Static, so other screens can see through getfromExercise that the coins page was reached
	 * from here; showCoinsPage sets it and onBackPressed clears it.
	 */
	static boolean fromExercise = false;
    /**
     * Written by the progress dialog's cancel listener on the UI thread and read by the loading
     * thread both before and after its sleep.
     */
    boolean canceledDialog;
    // Counts the YES presses, so a wait whose press was followed by another leaves the new dialog alone.
    int loads;
	public  TextView coin_text;
	MathDataSource dataSource;
	public ProgressDialog dialog; 
	boolean flag;
    /*************
     *  Layout   *
     *************/
	int height, width;
    Button paper1, paper2, coins = null;
    LinearLayout window = null;
    public TextView title = null;
    boolean result;
    
    /*************
     *  Coins    *
     *************/
    public int tapjoyBalance = 0;
    /**
     * When true, the next balance response records earned coins, using value, and then clears this
     * flag; otherwise the response is stored as a plain balance update.
     */
    private boolean earnedCurrency = false;
    /**
     * Earned amount passed to addCoinsEarned together with the current balance.
     */
    int value = 0;
	boolean connectSuccess = false;
	/**
	 * Holds the last choice made in the consent dialog: true after YES, false after NO.
	 */
	boolean allow = false;
	
	/*************
     *  Images   *
     *************/
	ImageView coin_image = null;
	
	/*****************
	 * Button States *
	 *****************/
	String buttonPressed = "";
	/**
	 * Scratch pair filled by setButtons just before each setButtonStates call, so each button gets
	 * the names set right before it.
	 */
	String buttonNormal = "";
	
	/*******************
	 * Device Metrics  *
	 *******************/
	DisplayMetrics metrics = new DisplayMetrics();
	Display display = null;
	Point size = new Point();
	
    @SuppressLint("NewApi") 
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.exercise);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,  R.layout.window_title);
        
        /*****************************
         *   Initialisation of coin  *
         *****************************/
		coin_image = (ImageView)findViewById(R.id.coins);
		coin_text = (TextView)findViewById(R.id.coin_text);
		dataSource = new MathDataSource(this);
		// Shows the stored balance at once; onGetCurrencyBalanceResponse overwrites it once Tapjoy
		// answers.
		coin_text.setText(Integer.toString(dataSource.getLatestBalance()));
		
        /*************************************
         *  Page's Title                     *
         *************************************/
		title = (TextView)findViewById(R.id.questionNum);
        title.setText("SET LATIHAN");
    	
        /**************************
  	     *  Determine Device size *
  	     **************************/
        
        try{
        	display = getWindowManager().getDefaultDisplay();  
			// Display.getSize exists from API 13; older devices read DisplayMetrics. Either way a
			// 1080x1920 portrait screen gives width 1080 and height 1920.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
				display.getSize(size);
	  			width = size.x;
	  			height = size.y;
	  			Log.d("ExercisePage.OnCreate", "Build Version SDK >=13");
			}
	    	else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
	    		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	  			width = metrics.widthPixels; 
	  			height = metrics.heightPixels;
	  			Log.d("ExercisePage.OnCreate", "Build Version SDK <13");
	    	}

        }
        catch(Exception e){
        	Log.e("Error in Checking Size of the Phone", e.getMessage().toString(), e.getCause());
        }

        /******************
         *  Window Size   *
         ******************/
        window = (LinearLayout)findViewById(R.id.myTitle);
        // The title bar is a tenth of the screen height, for example 1920 / 10 = 192 px; if the
        // size lookup threw, height is still 0 and so is the bar.
        window.getLayoutParams().height = height/10;    

        /******************
         *  Button paper1 *
         ******************/
        paper1 = (Button)findViewById(R.id.bPaper1_Exercise);
        setButtons("button_kertas1_clicked", "button_kertas1");
        setButtonStates(paper1, buttonPressed, buttonNormal);

        /******************
         *  Button paper2 *
         ******************/
        paper2 = (Button)findViewById(R.id.bPaper2_Exercise);
        setButtons("button_kertas2_clicked", "button_kertas2");
        setButtonStates(paper2, buttonPressed, buttonNormal);

        /**************************************
         *  Button for Coins/Dashboard Page  *
         **************************************/
        coins = (Button)findViewById(R.id.showCoins);
        setButtons("button_tambah_coins_clicked", "button_tambah_coins");
        setButtonStates(coins, buttonPressed, buttonNormal);
        
        connectToTapjoy();
         
    }

    /****************************************************
     *   Setting Custom Buttons state on Button Pressed *
     ****************************************************/
    private void setButtons(String pressed, String normal){
    	buttonPressed = pressed;
    	buttonNormal = normal;
    }
    
    /*****************************
     *   Custom Button's States  *
     *****************************/
	@SuppressLint("NewApi")
	private void setButtonStates(Button b, String pressedButton, String normalButton){
    	/*************************
         *  Button's onPressed	 *
         *************************/
    	StateListDrawable states = new StateListDrawable();
		Resources res = getResources();
		// The drawable is looked up by name in this package; a name with no match yields 0, which
		// getDrawable rejects with an exception.
		int pButton = getResources().getIdentifier(pressedButton, "drawable", "bravovia.teachmyself.spm.mathematics");
		int nButton = getResources().getIdentifier(normalButton,"drawable", "bravovia.teachmyself.spm.mathematics");			
		// A StateListDrawable uses the first state set that matches, in the order added, so
		// pressed wins over focused and the empty set is the fallback for every other state.
		states.addState(new int[] {android.R.attr.state_pressed }, res.getDrawable(pButton));
		states.addState(new int[] { android.R.attr.state_focused }, res.getDrawable(nButton));
		states.addState(new int[] { }, res.getDrawable(nButton));     
		// setBackground exists from API 16; setBackgroundDrawable is used below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			b.setBackground(states);
		}
		else if(Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN){
			b.setBackgroundDrawable(states);
		}
	}
	
	/*****************************
	 * Initiate TJ Connect       *
	 *****************************/
    private void connectToTapjoy(){
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";
        // The callbacks go to showSuccess or showFail, which set connectSuccess for the loading
        // thread in showCoinsPage to read.
        Tapjoy.connect(this.getApplicationContext(), tapjoySDKKey, connectFlags, new TJConnectListener(){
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
    
    /************************************
     *   Successful Connection to TJ    *
     ************************************/
    public void showSuccess(){
    	connectSuccess = true;
		// This activity is the balance listener, so the result comes back through
		// onGetCurrencyBalanceResponse or onGetCurrencyBalanceResponseFailure.
		Tapjoy.getCurrencyBalance(this);
	
    	Log.d("ExercisePage", "Tapjoy.connect: Connection Success");
    }
    
    /*********************************
     *   Failed Connection to TJ     *
     *********************************/
    public void showFail(){
    	connectSuccess = false;
    	Log.d("Tapjoy.connect:", "Connection Failed");
        
    }
	@Override
	protected void onStart() {
		super.onStart();	
		dataSource.open();
		Tapjoy.onActivityStart(this);
		// Runs on every start, including on return from other screens, so in past-year mode this
		// page always hands control back to the main activity.
		if(Math_mainActivity.getExercise() == Math_mainActivity.getPastYear()){
			startNewMainActivity(ExercisePage.this, Math_mainActivity.class);
		}
			
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The progress dialog is dismissed when the page stops so that it does not stay attached
		// to a hidden window.
		if(dialog!=null){
			dialog.dismiss();
		}
		dataSource.close();
		Tapjoy.onActivityStop(this);
	}

	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		 Log.i(TAG, "currencyName: " + currencyName);
		 Log.i(TAG, "balance: " + balance);
		 // Stored before the database calls because their runnables run later on the UI thread and
		 // read this field, not the argument.
		 tapjoyBalance = balance;
		 
		 if(earnedCurrency){
			addCoinsEarnedToDatabase();
			Log.d(TAG, "Added balance is "+ balance+ "After adding"  + value);
    		earnedCurrency = false;
    	}
		else{
			addBalanceToDatabase();
			Log.d(TAG, "Balance updated in database is "+ balance);
		}

         showBalance(balance);
	}
	
	/**
	 * Posts the label update to the UI thread so that it can be called from any thread; the text
	 * comes from tapjoyBalance.
	 */
	public void showBalance(final int value){
		Log.d(TAG, "setBalance : tapjoyBalance " + tapjoyBalance);
		runOnUiThread(new Runnable(){
        	@Override
        	public void run(){
        		coin_text.setText(Integer.toString(tapjoyBalance));
        	}
        });
	}
	public int getBalance(){
		return tapjoyBalance;
	}

    private void addBalanceToDatabase() {
        runOnUiThread(new Runnable(){
        	@Override
        	public void run(){
            	// A row is added only when the balance changed. For example, with 50 stored, a
            	// response of 50 adds nothing, while a response of 70 calls addCoinsInit(70, now).
            	if(tapjoyBalance != dataSource.getLatestBalance())
            		dataSource.addCoinsInit(tapjoyBalance, getDateTime());
        	}
        });    
    }
	
    private void addCoinsEarnedToDatabase(){
    	runOnUiThread(new Runnable(){
        	@Override
        	public void run(){
        		dataSource.addCoinsEarned(tapjoyBalance, value, getDateTime());
        	}
        });    
    }

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		Log.i(TAG, "error: " + error);
	}

    private void showPopupMessage(final String text) {
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                Toast popMessage = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                popMessage.setGravity(Gravity.CENTER, 0, 0);
                popMessage.show();
            }
        });
    }
	public String getDateTime() {
        // A 24-hour timestamp to the second in the device locale, used as the time of each coin
        // row.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        String dateTime = dateFormat.format(date);
        return dateTime;
	}
	
	public void setPaperOne(boolean value){
		paperOne = value;
	}
	
	public void setPaperTwo(boolean value){
		paperTwo = value;
	}
	
	public static boolean getPaperOne(){
		return paperOne;
	}
	
	public static boolean getPaperTwo(){
		return paperTwo;
	}
	
	public static void setfromExercise(boolean value){
		fromExercise = value;
	}
	
	public static boolean getfromExercise(){
		return fromExercise;
	}
	
	/***************************************
	 * Click button 1 to Exercise Paper 1  *
	 * bound through android:onClick in    *
	 * the layout xml file                 *
	 ***************************************/
	public void showExercisePagePaper1(View v){
		try {
			// This is the same past-year check as in onStart. Otherwise the paper flags are set
			// before the paper screen starts, so that screen can read them as it opens.
			if(Math_mainActivity.getExercise() == Math_mainActivity.getPastYear()){
				startNewMainActivity(ExercisePage.this, Math_mainActivity.class);
			}
			else {
				setPaperOne(true);
				setPaperTwo(false);		
				Intent intent = new Intent(ExercisePage.this,ExercisePaper1.class);		
				startActivity(intent);	
			}
		}catch (Exception e) {
			Log.e("ExercisePage", "cannot Paper1 Exercise Sets");
			showPopupMessage("Cannot access Paper1 Exercise Sets");
			startNewMainActivity(ExercisePage.this,Math_mainActivity.class);
		}		
	}
	
	/***************************************
	 * Click button 2 to Exercise Paper 2  *
	 * bound through android:onClick in    *
	 * the layout xml file                 *
	 ***************************************/	
	public void showExercisePagePaper2(View v){
		try {
			
			if(Math_mainActivity.getExercise() == Math_mainActivity.getPastYear()){
				startNewMainActivity(ExercisePage.this, Math_mainActivity.class);
			}
			
			else {
				setPaperOne(false);
				setPaperTwo(true);			
				Intent intent = new Intent(ExercisePage.this,ExercisePaper2.class);			
				startActivity(intent);	
			}
			
		}catch (Exception e) {
			Log.e("ExercisePage", "cannot Paper2 Exercise Sets");
			showPopupMessage("Cannot access Paper2 Exercise Sets");
			startNewMainActivity(ExercisePage.this, Math_mainActivity.class);
		}		
	}
	
	/********************************************
	 * Call Coins Page                          *
	 * bound through android:onClick in         *
	 * the layout xml file                      *
	 ********************************************/	
	public void showCoinsPage(View v){
		
		// Set before the dialog is shown, so it stays true even if the user then presses NO.
		setfromExercise(true);
				
		// Skips the dialog while the activity is finishing, since its window is being closed.
		if (!isFinishing()) {
		 // Intializing a Dialog to ask the user
		 AlertDialog alertDialog = new AlertDialog.Builder(
		   ExercisePage.this).create();
		 // Set Dialog Message and Title
		 alertDialog.setTitle("IMPORTANT INFORMATION");
		 alertDialog.setMessage("To obtain free coins, you can choose to watch a video or do an activity that is provided by THIRD-PARTY ADVERTISERS. Press YES to agree or Press NO to exit\n\n"
		 		+ "Untuk mendapat COINS PERCUMA, anda boleh memilih untuk menonton video atau melakukan akitiviti yang disediakan oleh PENAJA "
		 		+ "dari Agensi Pihak Ketiga. Tekan YES jika setuju atau NO untuk keluar");
		
		  // Setting Positive "Yes" Button
		 alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES",
		  new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface inDialog, int which) { 	
			  allow = true;
		   // The consent dialog is closed first so the progress spinner is the only dialog on
		   // screen.
		   inDialog.cancel();
		   
		  //Create your ProgressDialog
		   dialog = new ProgressDialog(ExercisePage.this);
		   dialog.setMessage("Loading...Please Wait");
		   dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		   dialog.setCanceledOnTouchOutside(false); 
		   // Back can cancel the spinner but a touch outside it cannot; cancelling sets
		   // canceledDialog, which the loading thread checks.
		   dialog.setCancelable(true);
		   dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			 @Override
			 public void onCancel(DialogInterface dialog) {
			  canceledDialog = true;
			  showPopupMessage("Progress cancelled by user...stopping connection to server.");
			 }
		   });		  
			dialog.show();	
		 
		  // Connects again on every YES, from a cleared connectSuccess. The listener updates it, and
		  // the loading thread reads it after its wait.
		  connectSuccess = false;
		  canceledDialog = false;
		  // Each YES gets its own number. For example, two presses within six seconds raise loads
		  // to 1 and then 2.
		  final int load = ++loads;
		  connectToTapjoy();  
		   // Wait for the Tapjoy connection, then open the Coins page
		   Thread loading = new Thread(){
		     public void run(){
		      try{
		       
			   // The wait is a fixed six seconds rather than a wait on the connect callback, so a
			   // connect that takes longer is treated as a failure.
			   if(!canceledDialog){
			       sleep(6*1000);
			       // In the two-press example, the first thread wakes holding 1 while loads is 2,
			       // and returns without touching the second press's dialog.
			       if(load != loads) return;
			       dialog.dismiss();
			       
				   if(!canceledDialog){
				    // Read after the sleep because the connect started above sets it from its
				    // listener.
				    if(connectSuccess){
					    	
					     Intent intent = new Intent(ExercisePage.this,CoinsPage.class);
					     startActivity(intent);
					    
				    } 
				    else {
					    // This runs on the loading thread, so showCannotAccess posts its dialog to
					    // the UI thread.
					    showCannotAccess();
				    }
				     
				   }
				   // Reset after the wait. Each YES also clears it before its wait starts.
				   canceledDialog = false;
		       	}
		      }
		      catch(Exception e){
			       e.printStackTrace();	 
		      } 
		     }
		   };
		   
		   loading.start();
		   
		  }
		 });
		 
		 // Setting Negative "NO" Button
		 alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO",
		  new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
			  allow = false;
			  // NO only closes the dialog; no connect is started.
			  dialog.cancel();
			
			}
		 });
		
		 alertDialog.show();
		}	
	}
	
	public void showCannotAccess(){
		
		runOnUiThread(new Runnable(){
        	@Override
        	public void run() {
        		// The loading thread can call this after the user has left, so no dialog is shown
        		// on a finishing activity.
        		if (!isFinishing()) {
        		 // Intializing a Dialog to ask the user
	   	 		AlertDialog alertDialog = new AlertDialog.Builder(
	   	 				ExercisePage.this).create();
	   	 		// Set Dialog Message and Title
	   	 		alertDialog.setTitle("CANNOT CONNECT");
	   	 		alertDialog.setMessage("Check your Internet connection and try again.");
	   	  
	   	  		//Setting button
	   	 		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Close",
	   	  		new DialogInterface.OnClickListener() {
	   	 		public void onClick(DialogInterface dialog, int which) {
	   	   			dialog.cancel();
	       	 		}
	   	 		});	   	 		 
	   	 		alertDialog.show();
        		}
        	}
        });
		
	}
	
	/************************************************************************
	 * Starts the given activity as the new top of a fresh task, clearing   *
	 * the activities above it                                              *
	 ************************************************************************/
	  static void startNewMainActivity( Activity currentActivity, Class<? extends Activity> newTopActivityClass) {
	     
	    Intent intent = new Intent(currentActivity, newTopActivityClass);
	    // CLEAR_TOP removes activities above an existing instance of the target, NEW_TASK lets any
	    // activity context start it, and from API 11 CLEAR_TASK empties the task so the target
	    // becomes its only activity.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    }
	     
	    currentActivity.startActivity(intent);
	  }
	  
	  @Override
	  public void onBackPressed() {
			   		
		   // Back dismisses the spinner, returns to the main activity in both branches, clears the
		   // buttons and fromExercise in the normal case, and then finishes this page.
		   if(dialog!=null){
				   dialog.dismiss();
		   }
		   
		   if(Math_mainActivity.getExercise() == Math_mainActivity.getPastYear()){
			   startNewMainActivity(ExercisePage.this, Math_mainActivity.class);
		   }
		  
		   else {
			   try{							
				   paper1 = null;
				   paper2 = null;
				   fromExercise = false;
				   startNewMainActivity(ExercisePage.this, Math_mainActivity.class);
			   }		
			   catch(Exception e){
				   	Log.e("onBackPressed", "error"+ e);
				   	startNewMainActivity(ExercisePage.this, Math_mainActivity.class);
			   }		 
		   }
		   finish();
		   
	  }
	  
	  @Override
	  public void onResume(){
		  	// The data source is opened here and in onStart and closed here in onPause and in
		  	// onStop, so each visible period has an open and a close.
		  	if(dialog!=null){
			  	dialog.dismiss();	
		  	}
		  	
		  	dataSource.open();
		  	super.onResume();
	  }
	  @Override
	  public void onPause(){
		  	if(dialog!=null){
			  	dialog.dismiss();	
		  	}
		  	
		  	dataSource.close();
		  	super.onPause();
	  }
	  @Override
	  public void onDestroy(){
		  	// A last close and dismiss, so the spinner does not outlive the destroyed window.
		  	if(dialog!=null){
			  	dialog.dismiss();	
		  	}
		  	
		  	dataSource.close();
		  	super.onDestroy();
	  }
	  
}
