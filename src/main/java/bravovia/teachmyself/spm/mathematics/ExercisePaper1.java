/*
 * Shows the three exercise question sets and, when one is tapped, records its name and number in
 * static fields, loads that set's answers from a raw JSON resource into a static array, and opens
 * StartPaper1. Other screens read these statics through the getters. In parallel it connects to
 * Tapjoy; on success it requests the currency balance, stores it in MathDataSource when it differs
 * from the latest stored value, and shows it in the title bar. Its lifecycle methods consult
 * Math_mainActivity's past-year and exercise flags and send the user back to Math_mainActivity
 * unless exercise is true and past-year is false.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExercisePaper1 extends Activity implements TJGetCurrencyBalanceListener {
	public static final String TAG = "ExercisePaper1";
	ImageButton set1, set2, set3;
	ImageView titleSPM, titleExercise, coin_image;
	TextView title, coin_text;
	
	//for db
	MathDataSource dataSource;
	
	// for button pressed
	static String buttonName = ""; // button name
	/**
	 * Set together with buttonName in showStartPage; 1 to 3 choose which raw answer file
	 * loadAnswers opens.
	 */
	static int buttonNum = 0;
	int width;

	// answers read from the raw resource of the chosen question set
	static JSONArray ansList = null;

	// some layout & function variables
	Display display = null;
	LinearLayout window = null;
	int height = 0;
	/**
	 * Last balance reported by Tapjoy; the Runnables posted by addBalanceToDatabase and
	 * showBalance read it when they run.
	 */
	public int tapjoyBalance = 0;
	Point size = new Point();
	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Drawable names staged by setButtons and read by the following setButtonStates call, so each
	 * setButtons call must come right before its setButtonStates call.
	 */
	String buttonPressed = "";
	String buttonNormal = "";
	BufferedReader bReader = null;
	/**
	 * Records the outcome of the Tapjoy connect callback.
	 */
	boolean connectSuccess = false;
	boolean resume = false;
	
	// for stopping
	boolean pause, start, stop;
	
	// generic variables
	static int totalAnswers = 0;
	static boolean fromExercisePaper1 = false;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout can
		// only be set afterwards, so these three calls must stay in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.exercise_paper1);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title);

		coin_image = (ImageView) findViewById(R.id.coins);
		coin_text = (TextView) findViewById(R.id.coin_text);
		dataSource = new MathDataSource(this);
		// Shows the stored balance at once; it is replaced when Tapjoy reports a balance.
		coin_text.setText(Integer.toString(dataSource.getLatestBalance()));
		
		/*****************Checks phone size***************************************/
		try {
			display = getWindowManager().getDefaultDisplay();
			// Display.getSize exists only from API 13; older devices read the pixel size from
			// DisplayMetrics instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				display.getSize(size);
				width = size.x;
				height = size.y;
				
				Log.d(TAG + ".onCreate", "Build Version SDK >=13");
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				width = metrics.widthPixels; // Width of the screen in pixels
				height = metrics.heightPixels; // Height of the screen in pixels

				
				Log.d(TAG + ".onCreate", "Build Version SDK <13");
			}
		} catch (Exception e) {
			Log.e("Error in Checking Size of the Phone", e.getMessage()
					.toString(), e.getCause());
		}
		/*****************Checks phone size***************************************/
		/**********************************
		 * Sets Title Bar Size as 1/10 of
		 * the phone
		 **********************************/
		window = (LinearLayout) findViewById(R.id.myTitle);
		// The title bar gets a tenth of the screen height, e.g. 1920 px gives 192 px; if the size
		// lookup threw, height is still 0 and so is the bar.
		window.getLayoutParams().height = height / 10;
		
		/**********************************
		 * Initializes buttons & their
		 * corresponding button states
		 **********************************/
		set1 = (ImageButton) findViewById(R.id.bQuestions_set1);
		// Each button gets a clicked and a normal image, looked up by drawable name.
		setButtons("note_set_1_clicked", "note_set_1");
		setButtonStates(set1, buttonPressed, buttonNormal);

		set2 = (ImageButton) findViewById(R.id.bQuestions_set2);
		setButtons("note_set_2_clicked", "note_set_2");
		setButtonStates(set2, buttonPressed, buttonNormal);

		set3 = (ImageButton) findViewById(R.id.bQuestions_set3);
		setButtons("note_set_3_clicked", "note_set_3");
		setButtonStates(set3, buttonPressed, buttonNormal);
		/*******************************************************************/

		title = (TextView) findViewById(R.id.questionNum);
		title.setText("SET LATIHAN");
		
		connectToTapjoy();
	}

	private void setButtons(String pressed, String normal) {
		buttonPressed = pressed;
		buttonNormal = normal;
	}

	@SuppressLint("NewApi")
	private void setButtonStates(ImageButton b, String pressedButton,
			String normalButton) {
		// StateListDrawable uses the first entry whose states match, so the pressed image is
		// listed first and the empty state set comes last as the fallback for every other state.
		StateListDrawable states = new StateListDrawable();
		Resources res = getResources();
		// The names must exist as drawables in this package, because getIdentifier returns 0 for
		// an unknown name.
		int pButton = getResources().getIdentifier(pressedButton, "drawable",
				"bravovia.teachmyself.spm.mathematics");
		int nButton = getResources().getIdentifier(normalButton, "drawable",
				"bravovia.teachmyself.spm.mathematics");
		states.addState(new int[] { android.R.attr.state_pressed },
				res.getDrawable(pButton));
		states.addState(new int[] { android.R.attr.state_focused },
				res.getDrawable(nButton));
		states.addState(new int[] {}, res.getDrawable(nButton));
		// setBackground needs API 16; earlier versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			b.setBackgroundDrawable(states);
		} else {
			b.setBackground(states);
		}
	}
	
	private void connectToTapjoy () {
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		
		String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";
		// Connection is asynchronous; the listener calls showSuccess or showFail, and only success
		// leads on to the balance request.
		Tapjoy.connect(this.getApplicationContext(),
					tapjoySDKKey,
					connectFlags,
					new TJConnectListener() {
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
	
	public void showSuccess() {
		connectSuccess = true;
		Log.d("Tapjoy.connect:", "Connection Success");
		
		// Passing this makes Tapjoy answer through onGetCurrencyBalanceResponse or
		// onGetCurrencyBalanceResponseFailure.
		Tapjoy.getCurrencyBalance(this);
	}
	
	public void showFail() {
		connectSuccess = false;
		Log.d("Tapjoy.connect:", "Connection Failed");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		dataSource.open();
		Log.d("onStart", "it reaches here during onCreate");
		Tapjoy.onActivityStart(this);
		
		// True when both flags are equal or past-year is set. For example, exercise true and
		// past-year false is the only combination that stays on this screen.
		if (Math_mainActivity.getExercise() == Math_mainActivity.getPastYear()
				|| Math_mainActivity.getPastYear()) {
			startNewMainActivity(this, Math_mainActivity.class);
		}
		
		// stop is set in onStop, so this block runs only when the activity comes back after being
		// stopped. The user goes to ExercisePage only if a set was chosen and the flags are
		// exercise true and past-year false; otherwise the user goes to Math_mainActivity.
		if (stop) {
			if (buttonName == "") {
				startNewMainActivity(this, Math_mainActivity.class);
			} else {
				if (Math_mainActivity.getExercise() == Math_mainActivity.getPastYear()
						|| Math_mainActivity.getPastYear()) {
					startNewMainActivity(this, Math_mainActivity.class);
				} else {
					if (Math_mainActivity.getExercise()) {
						startNewMainActivity(this, ExercisePage.class);
					} else {
						startNewMainActivity(this, Math_mainActivity.class);
					}
				}
			}
			// Cleared so that a later onStart without an intervening onStop skips the routing.
			stop = false;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Arms the routing block in the next onStart; onActivityStop pairs with the
		// onActivityStart call there.
		stop = true;
		Tapjoy.onActivityStop(this);
	}
	
	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		/*
		 * Called with the result of a balance request.
		 * 
		 * currencyName - the name of the currency
		 * balance - the amount for the currency 
		 */
		
		Log.i(TAG, "currencyName: " + currencyName);
		Log.i(TAG, "balance: " + balance);
		
		// The balance goes to the database first and then to the screen; both steps post to the UI
		// thread.
		tapjoyBalance = balance;
		addBalanceToDatabase();
		showBalance(balance);
	}
	
	private void addBalanceToDatabase() {
		runOnUiThread (new Runnable() {
			@Override
			public void run() {
				// A row is added only on change. For example, if 50 is stored and Tapjoy reports
				// 50, nothing is written; if it reports 70, a row with 70 and the current time is
				// added.
				if (tapjoyBalance != dataSource.getLatestBalance()) {
					dataSource.addCoinsInit(tapjoyBalance, getDateTime());
				}
			}
		});
	}
	
	public String getDateTime() {
	    // The timestamp uses year-month-day and 24-hour time, in the default locale, for the
	    // database row.
	    SimpleDateFormat dateFormat = new SimpleDateFormat(
	            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	    Date date = new Date();
	    String dateTime = dateFormat.format(date);
	    return dateTime;
	}
	
	public void showBalance(int value) {
		
		tapjoyBalance = value;
		// Android views may only be changed on the UI thread, so the text update is posted there.
		runOnUiThread (new Runnable() {
            @Override
            public void run() {
                // Set the text view with the balance value
            	coin_text.setText(Integer.toString(tapjoyBalance));
            }
        });
	}
	
	public int getBalance() {
		return this.tapjoyBalance;
	}
	
	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		/*
		 * Called when GetBalance fails. error is a string describing the error
		 */
		Log.i(TAG, "error: " + error);
	}
	
	public static boolean getFromPaper1 () {
		return fromExercisePaper1;
	}
	
	public void showCoinsPage() {
		
		// Static flag exposed through getFromPaper1; nothing shown here resets it to false.
		fromExercisePaper1 = true;
		Intent activityIntent = new Intent(this, CoinsPage.class);
		startActivity(activityIntent);
	}
	
	public void showStartPage(View clickedButton) {

		switch (clickedButton.getId()) {
		case R.id.bQuestions_set1:
			buttonName = "SOALAN SET 1";
			buttonNum = 1;
			break;
		case R.id.bQuestions_set2:
			buttonName = "SOALAN SET 2";
			buttonNum = 2;
			break;
		case R.id.bQuestions_set3:
			buttonName = "SOALAN SET 3";
			buttonNum = 3;
			break;
		}

		// The pair can match only when this click or an earlier one set it, because the fields are
		// static. A click on an unknown view with no earlier choice falls through to
		// Math_mainActivity.
		if ((buttonName == "SOALAN SET 1" && buttonNum == 1)
				|| (buttonName == "SOALAN SET 2" && buttonNum == 2)
				|| (buttonName == "SOALAN SET 3" && buttonNum == 3)) {

			try {
				// Failures are only logged, and StartPaper1 still opens, possibly with the answers
				// of an earlier set.
				loadAnswers();
			} catch (Exception e) {
				Log.e(TAG + ".onCreate", "Cannot loadAnswers");
			}

			Intent activityIntent = new Intent(this, StartPaper1.class);
			startActivity(activityIntent);
		} else {
			startNewMainActivity(this, Math_mainActivity.class);
		}
	}

	private void loadAnswers() throws Exception {
		try {
			// Only numbers 1 to 3 open a file; bReader is reused across calls.
			if (buttonNum == 1) {
				InputStream questions = getBaseContext().getResources()
						.openRawResource(R.raw.exam_set1);
				bReader = new BufferedReader(new InputStreamReader(questions));
			} else if (buttonNum == 2) {
				InputStream questions = getBaseContext().getResources()
						.openRawResource(R.raw.exam_set2);
				bReader = new BufferedReader(new InputStreamReader(questions));
			} else if (buttonNum == 3) {
				InputStream questions = getBaseContext().getResources()
						.openRawResource(R.raw.exam_set3);
				bReader = new BufferedReader(new InputStreamReader(questions));
			}

			StringBuilder ansString = new StringBuilder();
			String aJsonLine;

			// Lines are joined without separators, so the JSON text must not depend on line
			// breaks.
			while ((aJsonLine = bReader.readLine()) != null) {
				ansString.append(aJsonLine);
			}
			Log.d(this.getClass().toString(), ansString.toString());
			JSONObject jAnswerObj = new JSONObject(ansString.toString());
			// The file must hold a JSON object with an "AnswerSet" array. If parsing fails, the
			// error is caught above and ansList keeps its previous value.
			ansList = jAnswerObj.getJSONArray("AnswerSet");

			Log.d(this.getClass().getName(), "Num Answers " + ansList.length());
		} catch (Exception e1) {
			Log.e("", e1.getMessage().toString(), e1.getCause());
		} finally {
			// The reader is closed whether or not parsing succeeded.
			try {
				Log.d("file is closing", "buttonNum = " + buttonNum);
				bReader.close();
			} catch (Exception e) {
				Log.e("", e.getMessage().toString(), e.getCause());
			}
		}
	}

	public static JSONArray getAnsList() {
		return ansList;
	}

	public static int getTotalAns() {
		// Recounted on every call, so this needs a loaded ansList.
		totalAnswers = ansList.length();
		return totalAnswers;
	}

	public static String getQuestionSetName() {
		return buttonName;
	}

	public static int getSetNum() {
		return buttonNum;
	}

	@Override
	public void onBackPressed() {
		// Passes only when past-year is false and exercise is true. That case clears the chosen
		// set and returns to ExercisePage; every other case goes to Math_mainActivity.
		if (Math_mainActivity.getPastYear() != Math_mainActivity.getExercise() && !Math_mainActivity.getPastYear()) {
			buttonName = "";
			try {
				if (Math_mainActivity.getExercise()) {
					startNewMainActivity(this, ExercisePage.class);
				}
			} catch (Exception e) {
				Log.e("onBackPressed", "error" + e);
				startNewMainActivity(this, Math_mainActivity.class);
			}
		} else {
			startNewMainActivity(this, Math_mainActivity.class);
		}
		
		// Runs in every branch, so this screen always closes on back.
		finish();
	}
	
	static void startNewMainActivity( Activity currentActivity, 
            Class<? extends Activity> newTopActivityClass ) 
			{
			    Intent intent = new Intent( currentActivity, newTopActivityClass );

			    // NEW_TASK and CLEAR_TOP, plus CLEAR_TASK from API 11, make the target the root of
			    // a fresh task, so back does not return to the cleared screens.
			    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );  

			    currentActivity.startActivity( intent );
			}
	
	@Override
	public void onResume () {
		// The data source is opened here and in onStart, and closed in onPause and onDestroy, so
		// it is open whenever the screen is in the foreground.
		dataSource.open();
		super.onResume();
		resume = true;
		Log.d("onResume()", "Reached here");
		
		// Uses the same redirect rule as onStart, so a change in the mode flags while this screen
		// was hidden sends the user back to the main menu.
		if (Math_mainActivity.getPastYear() == Math_mainActivity.getExercise()
				|| Math_mainActivity.getPastYear()) {
			startNewMainActivity(this, Math_mainActivity.class);
		}
	}
	
	@Override
	public void onPause() {
		// Closed before super.onPause, mirroring onResume, which opens it before super.onResume.
		dataSource.close();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		dataSource.close();
		super.onDestroy();
	}
}
