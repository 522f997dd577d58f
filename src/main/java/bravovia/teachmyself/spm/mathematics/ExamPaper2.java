/*
 * Android screen that lets the user pick one of four past exam papers (2011 to 2014), shows the
 * user's coin balance, and routes the user elsewhere unless the app is in past-year mode. onCreate
 * builds the title bar and the four pressed/normal image buttons, then shows the balance stored in
 * MathDataSource and starts an asynchronous Tapjoy connection. On success, Tapjoy calls back into
 * onGetCurrencyBalanceResponse, which writes the balance to the database and refreshes the coin
 * text. Choosing a year fills the static buttonName, buttonNum and marks, which later screens read
 * through the static getters. The lifecycle methods and back handling check the past-year and
 * exercise flags of Math_mainActivity to decide whether to stay or to restart another activity.
 */
package bravovia.teachmyself.spm.mathematics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;

import java.io.BufferedReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;

public class ExamPaper2 extends Activity implements TJGetCurrencyBalanceListener {
	
	//Creating a title for this class for the command "log"
	public static final String TAG = "ExamPaper2";
	
	/**
	 * Shows the fixed heading "SET KLON SPM".
	 */
	TextView title; 
	ImageView titleSPM, titleExercise;
	/**
	 * Filled in onCreate and used only to read the screen width and height there.
	 */
	Display display = null;
	LinearLayout window = null;
	/**
	 * Count passed to addCoinsEarned as the amount earned; the showBalance parameter of the same
	 * name hides it inside that method.
	 */
	int value = 0;
	/**
	 * Last balance reported by Tapjoy; it is written to the database and shown in coin_text.
	 */
	public int tapjoyBalance = 0;
	int width, height;
	Point size = new Point ();
	DisplayMetrics metrics = new DisplayMetrics();
	ImageButton spm2011, spm2012, spm2013, spm2014;
	/**
	 * Static, so the chosen set and its marks outlive this activity and can be read by later
	 * screens without an instance.
	 */
	static JSONArray quesList = null;
	static String buttonName = "";
	static int buttonNum = 0; 
	boolean start, resume, pause; //for checking whether the last activity is paused or resume
	/**
	 * Drawable names that setButtons writes and setButtonStates reads right after, so the two
	 * calls must stay paired for each button.
	 */
	String buttonPressed = "", buttonNormal = "";
	BufferedReader bReader = null;
	ImageView coin_image;
	TextView coin_text;
	MathDataSource dataSource;
	//for coin/balance & currency
	private boolean earnedCurrency = false;
	boolean connectSuccess = false;
	
	//array for each question
	static int[] marks = new int[16];
	
	@SuppressLint("NewApi")
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.exam_paper2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
		
		//Coins image and text
		coin_image = (ImageView)findViewById(R.id.coins);
		coin_text = (TextView)findViewById(R.id.coin_text);
		
		//connect to MathDataSource
		dataSource = new MathDataSource(this);
		coin_text.setText(Integer.toString(dataSource.getLatestBalance()));
		//for checking the device size
		try {
			display = getWindowManager().getDefaultDisplay();
			// Display.getSize exists only from API 13, so older devices read the size through
			// DisplayMetrics instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
				display.getSize(size);
				width = size.x;
				height = size.y;
				Log.d("ExamPaper2.onCreate", "Build Version SDK >=13");
			}else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				width = metrics.widthPixels;
				height = metrics.heightPixels;
				Log.d("ExamPaper2.onCreate", "Build Version SDK <13");
			}

		} catch (Exception e) {
			// If the size lookup fails, height stays 0 and the title bar below gets zero height.
			Log.e("Error in Checking Size of the Phone", e.getMessage().toString(), e.getCause());
		}
		
		window = (LinearLayout)findViewById(R.id.myTitle);
		// The title bar takes a tenth of the screen height, for example 1920 / 10 = 192 pixels.
		window.getLayoutParams().height = height/10;
		
		
		spm2011 = (ImageButton)findViewById(R.id.spm2011);
		setButtons("note_year_2011_clicked", "note_year_2011");
		setButtonStates(spm2011, buttonPressed, buttonNormal);
		
		spm2012 = (ImageButton)findViewById(R.id.spm2012);
		setButtons("note_year_2012_clicked", "note_year_2012");
		setButtonStates(spm2012, buttonPressed, buttonNormal);
		
		spm2013 = (ImageButton)findViewById(R.id.spm2013);
		setButtons("note_year_2013_clicked", "note_year_2013");
		setButtonStates(spm2013, buttonPressed, buttonNormal);
		
		spm2014 = (ImageButton)findViewById(R.id.spm2014);
		setButtons("note_year_2014_clicked", "note_year_2014");
		setButtonStates(spm2014, buttonPressed, buttonNormal);
		
		title = (TextView)findViewById(R.id.questionNum);
		title.setText("SET KLON SPM");

		connectToTapjoy();
	}
	
	private void setButtons(String ifPressed, String ifNotPressed){
		buttonPressed = ifPressed;
		buttonNormal = ifNotPressed;
	}
	
	@SuppressLint("NewApi")
	private void setButtonStates(ImageButton button, String imageNamePressed, String imageNameNormal){
		//get my drawable buttons
		StateListDrawable buttonStates = new StateListDrawable();
		Resources res = getResources();
		// Looks up each image by name in this package's drawables, so the strings must match the
		// drawable file names exactly.
		int pButton = getResources().getIdentifier(imageNamePressed, "drawable", "bravovia.teachmyself.spm.mathematics");
		int nButton = getResources().getIdentifier(imageNameNormal, "drawable", "bravovia.teachmyself.spm.mathematics");

		// StateListDrawable uses the first state that matches, so the empty default state must
		// stay last or it would hide the pressed image.
		buttonStates.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(pButton));
		buttonStates.addState(new int[]{android.R.attr.state_focused}, res.getDrawable(nButton));
		// state_pressed, state_focused, and empty for default
		buttonStates.addState(new int[]{}, res.getDrawable(nButton));

		// setBackground exists only from API 16; older versions use the setBackgroundDrawable call
		// instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackgroundDrawable(buttonStates);

		} else {
			button.setBackground(buttonStates);
		}
		
	}
	
	private void connectToTapjoy(){
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

		String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";

		// The connection finishes asynchronously, and the result arrives in one of the two
		// callbacks below.
		Tapjoy.connect(getApplicationContext(), tapjoySDKKey, connectFlags, new TJConnectListener() {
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
	 * The balance request is made only after a successful connect; its answer arrives in
	 * onGetCurrencyBalanceResponse or in onGetCurrencyBalanceResponseFailure.
	 */
	public void showSuccess() {
		connectSuccess = true;
		Log.d("Tapjoy.connect:", "Connection Success");
		// Must set TJGetCurrencyBalanceListener to receive callbacks from action in the calling method 
		Tapjoy.getCurrencyBalance(this);
	}
	
	public void showFail() {
		connectSuccess = false;
		Log.d("Tapjoy.connect:", "Connection Failed");
	}
	
	//check whether the exercise or pastyear so that to prevent user see the question again go into the new activity
	boolean stop = false;
	@Override
	protected void onStart() {
		super.onStart();
		
		dataSource.open();
		// Tapjoy connect
		Tapjoy.onActivityStart(this);
		
		// The page is allowed only in past-year mode, when getPastYear is true and getExercise is
		// false. Every other combination restarts Math_mainActivity.
		if (Math_mainActivity.getExercise() == Math_mainActivity.getPastYear() || Math_mainActivity.getExercise()){
			startNewMainActivity(this, Math_mainActivity.class);
		}
		
		if (stop) {
			// No set has been chosen, or back handling has cleared the choice.
			if (buttonName == "") {
				
				startNewMainActivity(this, Math_mainActivity.class);
			} else if (Math_mainActivity.getExercise() != Math_mainActivity.getPastYear() && !Math_mainActivity.getExercise()){
				
				if (Math_mainActivity.getExercise()) {
					
					startNewMainActivity(this, Math_mainActivity.class);
				} else {
					
					startNewMainActivity(this, ExamPage.class);
				}
			}else {
				
				startNewMainActivity(this, Math_mainActivity.class);
			}
			
			// Cleared so that a later onStart without a stop in between does not route the user
			// again.
			stop = false;
			
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Tapjoy connect
		stop = true;
		Tapjoy.onActivityStop(this);
	}
	
	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		Log.i(TAG, "currencyName: " + currencyName);
		Log.i(TAG, "balance: " + balance);

		tapjoyBalance = balance;

		// Picks between two writes. When earnedCurrency is set, the earned amount is logged and
		// the flag is reset; otherwise the stored balance is synced with Tapjoy's balance.
		if ( true == earnedCurrency ) 
		{
			addCoinsEarnedToDatabase();
			Log.d(TAG, "Added balance is "+balance+ "After adding"+value);
			earnedCurrency = false;
		}else 
		{
			addBalanceToDatabase();
			Log.d(TAG, "Balance updated in database is "+balance);
		}
		
		showBalance(balance);
	}
	
	/**
	 * Adds a row only when Tapjoy's balance differs from the latest stored one. For example, 50
	 * against 50 writes nothing, while 60 against 50 adds a row. The write runs on the UI thread,
	 * the same thread on which onPause closes dataSource.
	 */
	private void addBalanceToDatabase () 
	{
		runOnUiThread ( new Runnable() {
			public void run() 
			{
				if ( tapjoyBalance != dataSource.getLatestBalance() ) 
					dataSource.addCoinsInit(tapjoyBalance, getDateTime());
			}
		});

	}
	
	private void addCoinsEarnedToDatabase () {
		runOnUiThread ( new Runnable() {
			public void run() {
					dataSource.addCoinsEarned( tapjoyBalance, value, getDateTime());
			
			}
		});
	}
	
	/**
	 * Builds a 24-hour, zero-padded timestamp in the device locale for the coin rows.
	 */
	public String getDateTime() {
		// Today's date and time
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();

		String strDate = df.format(date);
		
		return strDate;
	}
	
	/**
	 * Also updates the field, so getBalance returns what is shown. The text view must be changed
	 * on the UI thread because this can be reached from the Tapjoy callback.
	 */
	public void showBalance ( final int value ) {
		tapjoyBalance = value;
		Log.d(TAG, "setBalance : tapjoyBalance " + tapjoyBalance);
		
		runOnUiThread ( new Runnable() {
	
			@Override
			public void run () 
			{
				coin_text.setText(Integer.toString(tapjoyBalance));
			}
		});
	}

	public int getBalance() {
		return tapjoyBalance;
	}
	
	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		Log.i(TAG, "error: " + error);
	}
	
	
	/**
	 * The marks are cleared first so that no value from an earlier choice remains. In each of the
	 * four sets, questions 0 to 10 add up to 52 and questions 11 to 15 add up to 60, which gives
	 * 112 in total.
	 */
	public void showStartPage(View v){
		// This method called when you click the button.
		//v is the ImageButton
		
		//empty the questions marks array
		for (int i = 0; i < marks.length; i++)
			marks[i] = 0;
		
		switch (v.getId()){
		case R.id.spm2014:
			buttonName = "2014";
			buttonNum = 2014;
			 marks[0] = 3;
			 marks[1] = 4;
			 marks[2] = 4;
			 marks[3] = 3;
			 marks[4] = 5;
			 marks[5] = 5;
			 marks[6] = 6;
			 marks[7] = 6;
			 marks[8] = 4;
			 marks[9] = 6;
			 marks[10] = 6;
			 marks[11] = 12;
			 marks[12] = 12;
			 marks[13] = 12;
			 marks[14] = 12;
			 marks[15] = 12;
			
			break;
		case R.id.spm2013:
			buttonName = "2013";
			buttonNum = 2013;
			 marks[0] = 3;
			 marks[1] = 4;
			 marks[2] = 4;
			 marks[3] = 3;
			 marks[4] = 4;
			 marks[5] = 4;
			 marks[6] = 6;
			 marks[7] = 6;
			 marks[8] = 6;
			 marks[9] = 6;
			 marks[10] = 6;
			 marks[11] = 12;
			 marks[12] = 12;
			 marks[13] = 12;
			 marks[14] = 12;
			 marks[15] = 12;
			break;
		case R.id.spm2012:
			buttonName = "2012";
			buttonNum = 2012;
			 marks[0] = 3;
			 marks[1] = 3;
			 marks[2] = 4;
			 marks[3] = 4;
			 marks[4] = 4;
			 marks[5] = 4;
			 marks[6] = 6;
			 marks[7] = 6;
			 marks[8] = 6;
			 marks[9] = 6;
			 marks[10] = 6;
			 marks[11] = 12;
			 marks[12] = 12;
			 marks[13] = 12;
			 marks[14] = 12;
			 marks[15] = 12;
			break;
		case R.id.spm2011:
			buttonName = "2011";
			buttonNum = 2011;
			 marks[0] = 3;
			 marks[1] = 4;
			 marks[2] = 4;
			 marks[3] = 3;
			 marks[4] = 5;
			 marks[5] = 5;
			 marks[6] = 4;
			 marks[7] = 6;
			 marks[8] = 6;
			 marks[9] = 6;
			 marks[10] = 6;
			 marks[11] = 12;
			 marks[12] = 12;
			 marks[13] = 12;
			 marks[14] = 12;
			 marks[15] = 12;
			break;
		}
		
		// Only continues when one of the four cases has set a year. Because the fields are static,
		// an unmatched id leaves the previous year in place.
		if ((buttonName == "2011" && buttonNum == 2011)
				|| (buttonName == "2012" && buttonNum == 2012)
				|| (buttonName == "2013" && buttonNum == 2013)
				|| (buttonName == "2014" && buttonNum == 2014)){
			
			
			// In past-year mode, the chosen paper opens in StartPaper2 on top of this screen.
			// Otherwise the app returns to Math_mainActivity.
			if (Math_mainActivity.getPastYear()){
				Intent activityIntent = new Intent(this, StartPaper2.class);
				startActivity(activityIntent);
			}else if (Math_mainActivity.getPastYear() == Math_mainActivity.getExercise() || Math_mainActivity.getExercise()){
				startNewMainActivity(this, Math_mainActivity.class);
			}
		}else {
			
			startNewMainActivity(this, Math_mainActivity.class);
		}
	
		
	}
	
	//to get the name of the question one go to the activity
	public static String getQuestionSetName() {
		return buttonName;
	}
	
	public static int getSetNum() {
		return buttonNum;
	}
	
	@Override
	public void onBackPressed(){
		
		// True only when getPastYear is true and getExercise is false. Only then is the chosen set
		// cleared and ExamPage restarted.
		if (Math_mainActivity.getExercise() != Math_mainActivity.getPastYear() && !Math_mainActivity.getExercise()){
			
			buttonName = "";
			try {
				
				if (Math_mainActivity.getPastYear()){
					
					startNewMainActivity(this, ExamPage.class);
				}
				
			}catch (Exception e){
				Log.e("onBackPressed", "error" + e);
				startNewMainActivity(this, Math_mainActivity.class);
			}
		}else {
			startNewMainActivity(this, Math_mainActivity.class);
		}
		// This screen is closed whichever activity was started.
		finish();
	}
	
	static void startNewMainActivity(Activity currentActivity, Class<? extends Activity> newTopActivityClass)
    {
            /* To clear the stack, use FLAG_ACTIVITY_CLEAR_TOP. To remove the
             * old activity (that is, to replace the activity), use
             * FLAG_ACTIVITY_NEW_TASK. The latter is needed in Android versions
             * prior to API 11.
             */
            Intent intent = new Intent(currentActivity, newTopActivityClass);
            // CLEAR_TOP together with NEW_TASK, plus CLEAR_TASK from API 11, replaces the task
            // with the new activity, so Back cannot return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            currentActivity.startActivity(intent);
    } 
	
	//When user back to this activity, checks if the exercise or pastyear 
	@Override
	public void onResume() {
		// Reopened here because onPause closes the data source each time the activity leaves the
		// foreground.
		dataSource.open();
		super.onResume();

		// when user click the back button or smartphone/tablet button, need to check whether the exercise or pastyear
		if (Math_mainActivity.getPastYear() == Math_mainActivity.getExercise() || Math_mainActivity.getExercise()){

			ExamPaper2.startNewMainActivity(this, Math_mainActivity.class);
		} 
	}
	
	@Override
	public void onPause() {
		dataSource.close();
		super.onPause(); // Always call the superclass method first
	}

	@Override
	public void onDestroy() {
		super.onDestroy(); // Always call the superclass method first
		

	}
}
