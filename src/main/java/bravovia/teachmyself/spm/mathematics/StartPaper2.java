package bravovia.teachmyself.spm.mathematics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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

public class StartPaper2 extends Activity implements TJGetCurrencyBalanceListener {
	
	public static final String TAG = "StartPaper2" ;
	Display display = null ;
	int width,height;
	int value = 0 ;
	public int tapjoyBalance = 0 ;
	TextView title;
	ImageView coin_image ;
	TextView coin_text ;
	TextView setQuestion ;
	Point size = new Point() ;
	DisplayMetrics metrics = new DisplayMetrics();
	LinearLayout window = null ;
	TextView starting ;
	String text = "" ;
	MathDataSource dataSource ;
	private boolean earnedCurrency = false ;
	boolean connectSuccess = false ;
	boolean start ;
	boolean pause ;
	boolean resume = false;
	boolean stop ;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, otherwise Android throws. The custom title layout is
		// applied after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.startpaper2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		title = (TextView) findViewById(R.id.questionNum);
		title.setText("ARAHAN");
		coin_image = (ImageView) findViewById(R.id.coins) ;
		coin_text = (TextView) findViewById(R.id.coin_text) ;

		dataSource = new MathDataSource(this) ;
		// The stored balance is shown until the Tapjoy balance response arrives.
		coin_text.setText(Integer.toString(dataSource.getLatestBalance())) ;
		
		try {
			display = getWindowManager().getDefaultDisplay() ;
		    //Check if the phone runs for API 13 and above
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ) {
				display.getSize(size);
				width = size.x;
				height = size.y;
				Log.d("StartPaper2.OnCreate", "Build Version SDK >=13");
			}
			//Check if the phone runs for API below 13
			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 ) {
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				width = metrics.widthPixels ;
				height = metrics.heightPixels;
				Log.d("StartPaper2.OnCreate", "Build Version SDK <13");
			}
		}
		catch (Exception e) { Log.e("Error in Checking Size of the Phone", e.getMessage().toString(),e.getCause()) ; }
		window = (LinearLayout) findViewById(R.id.myTitle);
		// Title bar height is a tenth of the screen height, e.g. 1280 px gives 128 px. It is 0 if
		// the size lookup threw.
		window.getLayoutParams().height = height/10 ;
		setQuestion = (TextView) findViewById(R.id.qSet) ;
		if ( Math_mainActivity.getExercise() ) setQuestion.setText(ExercisePaper2.getQuestionSetName()) ;
		else if ( Math_mainActivity.getPastYear() ) setQuestion.setText("KLON SPM "+ExamPaper2.getQuestionSetName()) ;
		
		starting = (TextView) findViewById(R.id.startPaper2) ;
		text = "1. Set Matematik kertas 2 ini mengandungi 16 soalan.\n2. Anda digalakkan "
				+ "untuk menjawab semua soalan.\n3. Markah yang diperuntukkan bagi setiap soalan ditunjukkan dalam kurungan."
				+ "\n4. Coins yang dikumpul boleh digunakan untuk mendapat jawapan.\n5. Double tap untuk 'zoom in' atau 'zoom out'." ;
		starting.setText(text) ;
		
		connectToTapjoy() ;
		
	}
	
	/*
	 *	Establish connection with Tapjoy
	 *	Check for currencies earned
	 */
	private void connectToTapjoy(){
		
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
	        String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";
	        Tapjoy.connect(getApplicationContext(), tapjoySDKKey, connectFlags, new TJConnectListener() {
	 
	            @Override
	            public void onConnectSuccess() {
	            	
	            	showSuccess();
	            }
	 
	            @Override
	            public void onConnectFailure() {
	            	
	            	showFail() ;
	            }
	        });


	}
	
	/**
	 * Method for indicating if Tapjoy connects successfully
	 */
	public void showSuccess() {
		
		 connectSuccess = true ;
		 // The balance is requested only on a successful connection. Otherwise the stored balance
		 // stays on screen.
		 Tapjoy.getCurrencyBalance(this);
		 Log.d("Tapjoy.connect:","Connection Success");
	}
	
	/**
	 * Method for indicating if Tapjoy fails to connect
	 */
	public void showFail() {
		
		 connectSuccess = false ;
		 Log.d("Tapjoy.connect:","Connection Failed");
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
    	Log.d("onStart", "it reaches here during onCreate");
    	// Paired with Tapjoy.onActivityStop in onStop so Tapjoy tracks when this activity is
    	// visible.
    	Tapjoy.onActivityStart(this);
    	// Equal exercise and past-year flags leave the paper type undetermined, so the main
    	// activity is started instead.
    	if ( Math_mainActivity.getExercise() == Math_mainActivity.getPastYear() ) {
    		startNewMainActivity(StartPaper2.this,Math_mainActivity.class) ;	
    	}
    	
    	// stop is only set true in onStop. On returning from the background the user goes to the
    	// page list of the current paper type rather than back to these instructions.
    	if ( stop) {
    		
    		if ( Math_mainActivity.getExercise() == Math_mainActivity.getPastYear() ) startNewMainActivity(StartPaper2.this,Math_mainActivity.class) ;
    		else if ( Math_mainActivity.getExercise() ) startNewMainActivity(StartPaper2.this,ExercisePage.class) ;
    		else startNewMainActivity(StartPaper2.this,ExamPage.class) ;
    		// Cleared so a later onStart with no stop in between stays on this screen.
    		stop = false ;
    	}


    }
	
	@Override
    protected void onStop() {
    	super.onStop();
    	stop = true ;
    	Tapjoy.onActivityStop(this);
    }
	
	/**
	 * Method for indicating that balance can be displayed from the currency earned
	 * @param currencyName This is currency name from Tapjoy Dev Panel
	 * @param balance Currency earned by the user
	 */
	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        Log.i(TAG, "currencyName: " + currencyName);
        Log.i(TAG, "balance: " + balance);
        tapjoyBalance = balance ; 

        // earnedCurrency is reset after one use, so only the first response after it is set is
        // stored as earned coins. Others go through addBalanceToDatabase.
        if ( earnedCurrency ) {
        	
        	addCoinsEarnedToDatabase() ;
    		Log.d(TAG, "Added balance is " + balance + "After adding" + value ) ;
    		this.earnedCurrency = false ;
        }
        else {
        	  addBalanceToDatabase() ;
            Log.d(TAG, "Balance updated in database is " + balance ) ;
        }
        showBalance(balance);
        
    }
	
	/**
	 * Method for indicating that balance can be displayed from the currency earned
	 * @param value Currency earned by the user 
	 */
	public void showBalance(final int value) {
		
		//UI change need to be ran in UiThread	
		tapjoyBalance = value ;
		// Posted to the UI thread. The field is read when the runnable runs.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {

            	coin_text.setText(Integer.toString(tapjoyBalance)) ;
            }
		});
	}
	
	/**
	 * Method for adding initial balance earned to database
	 */
	private void addBalanceToDatabase() {
		
		// Adds a row only when the reported balance differs from the latest stored one, so
		// repeated equal responses add nothing. For example, stored 120 and reported 120 adds no
		// row, while reported 135 adds one row with 135. The runnable reads tapjoyBalance when it
		// runs on the UI thread, not when it is posted.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				//If current balance does not matches the balance of previous data entry
				if ( tapjoyBalance != dataSource.getLatestBalance() ) dataSource.addCoinsInit(tapjoyBalance, getDateTime()) ;
			}
        });
		
	}
	
	public int getBalance() {
		return tapjoyBalance ;
	}
	
	/**
	 * Method for adding balance to database as a currency is awarded
	 */
    private void addCoinsEarnedToDatabase() {
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				dataSource.addCoinsEarned(tapjoyBalance, value, getDateTime()) ;
			}
		});
		
	}
	
	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		
        Log.i(TAG, "error: " + error);
	}  
	
	/**
	 * Show message in the middle of the screen
	 * @param text Message to be shown
	 */
	private void showPopupMessage(final String text) {

		//Toast can only be shown through UIThread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * Method for obtaining date and system clock time
	 * @return Date and time in String
	 */
	public String getDateTime() {
 
		// 24-hour timestamp in the default locale and time zone, stored with each balance row.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		String dateTime = dateFormat.format(date);

		return dateTime ;
	}

	/**
	 * Method for starting QuestionPaper2 Activity
	 * @param v Clicked button
	 */
	public void showQuestions(View v) {
		
		try {
			
			// With both flags equal, QuestionPaper2 is never opened; the main activity is started
			// instead.
			if ( Math_mainActivity.getExercise() == Math_mainActivity.getPastYear() ) startNewMainActivity(StartPaper2.this,Math_mainActivity.class) ;
			else {
				
				Intent i = new Intent(this,QuestionPaper2.class) ;
				startActivity(i) ;
			}
		}
		catch(Exception e) {
			
			Log.e(TAG, "cannot show questions") ;
			// If the question screen cannot start, a toast is shown and the task is reset to the
			// main activity.
			showPopupMessage("Questions Cannot be shown!") ;
			startNewMainActivity(StartPaper2.this,Math_mainActivity.class) ;
		}
	}
	
	/**
	 * Method for reloading MainActivity as a new Activity
	 * @param thisActivity Current Activity
	 * @param classToStart Class Activity to be reloaded
	 */
	static void startNewMainActivity(Activity thisActivity, Class<? extends Activity> classToStart) 
    {
        Intent intent;

        intent = new Intent(thisActivity, classToStart);
        // Starts the target in a cleared task (CLEAR_TASK from API 11), leaving it the only
        // activity so Back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        thisActivity.startActivity(intent);
    }
	
	
	/**
	 * Back button returns to the question set list
	 */
	@Override
	public void onBackPressed() {
		
		if ( Math_mainActivity.getExercise() == Math_mainActivity.getPastYear() ) startNewMainActivity(StartPaper2.this,Math_mainActivity.class) ;
		else {
			try {
				//if it is exercise paper
				if ( Math_mainActivity.getExercise() ) startNewMainActivity(StartPaper2.this,ExercisePaper2.class) ;

				//if it is for pastyear paper
				else startNewMainActivity(StartPaper2.this,ExamPaper2.class) ;
			} catch (Exception e) {
				
				Log.e("onBackPressed", "error"+e) ;
				//if error is encountered, the MainActivity will be loaded
				startNewMainActivity(StartPaper2.this,Math_mainActivity.class);
			}
		}
		// Finishing after starting the target removes this screen even if the flags did not clear
		// it.
		this.finish();
	}
	
	/*
	 *	This method will run every time the activity is about to run in the foreground.
	 */
	@Override
    public void onResume() {  
		// Opened before super.onResume because onPause closes it, so each return to the foreground
		// reopens it.
		dataSource.open() ;
        super.onResume(); 
        Log.d("onResume()", "Reached here") ;
        if ( Math_mainActivity.getExercise() == Math_mainActivity.getPastYear() ) startNewMainActivity(StartPaper2.this,Math_mainActivity.class) ;
    }

	/*
	 * 	This method will run everytime the activity is off-screen. 
	 */
	@Override
    public void onPause() {  
		dataSource.close() ;
        super.onPause();  
    }
	
	@Override
	public void onDestroy() {
		
		dataSource.close() ;
	    super.onDestroy();
	}

}
