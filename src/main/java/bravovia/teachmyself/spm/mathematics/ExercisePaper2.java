/*
 * Lists the three paper 2 exercise sets and, on a tap, stores the chosen set's number, its name
 * and a copy of its marks in static fields, then opens StartPaper2. Those fields are what
 * StartPaper2 and QuestionPaper2 read after this screen is gone. The coin count in the title first
 * shows the stored balance, and is replaced by Tapjoy's balance once the connect started in
 * onCreate answers. Outside exercise mode, or in past-year mode, the screen hands over to the main
 * menu instead.
 */
package bravovia.teachmyself.spm.mathematics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;

/**
 * Lists the three exercise sets of paper 2. The chosen set's name, number and the marks of its 16
 * questions stay in static fields for StartPaper2 and QuestionPaper2.
 */
public class ExercisePaper2 extends Activity implements TJGetCurrencyBalanceListener {

	public static final String TAG = "ExercisePaper2";
	static String buttonName = "";
	/**
	 * Stays 0 until a set is chosen, and because it is static it keeps the last choice across
	 * visits.
	 */
	static int buttonNum = 0;
	/**
	 * Read directly by QuestionPaper2 as the marks of the set in hand; its 16 entries match the 16
	 * question pictures.
	 */
	static int[] marks = new int[16];
	/** The marks of each set's 16 questions: 52 over the first eleven, then 12 for each of the last five. */
	static final int[][] SET_MARKS = {
		{ 3, 4, 4, 4, 5, 5, 5, 5, 5, 6, 6, 12, 12, 12, 12, 12 },
		{ 4, 3, 4, 5, 4, 6, 5, 4, 6, 5, 6, 12, 12, 12, 12, 12 },
		{ 3, 3, 4, 4, 5, 5, 6, 6, 5, 5, 6, 12, 12, 12, 12, 12 } };
	TextView coin_text;
	MathDataSource dataSource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.exercise_paper2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

		coin_text = (TextView) findViewById(R.id.coin_text);
		dataSource = new MathDataSource(this);
		coin_text.setText(Integer.toString(dataSource.getLatestBalance()));
		((TextView) findViewById(R.id.questionNum)).setText("SET LATIHAN");
		// The custom title bar takes a tenth of the screen height, e.g. 192 pixels on a screen
		// 1920 pixels high.
		findViewById(R.id.myTitle).getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 10;

		// Each button shows note_set_N, and note_set_N_clicked while pressed.
		Math_mainActivity.setButtonStates(findViewById(R.id.bQuestions_set1), "note_set_1");
		Math_mainActivity.setButtonStates(findViewById(R.id.bQuestions_set2), "note_set_2");
		Math_mainActivity.setButtonStates(findViewById(R.id.bQuestions_set3), "note_set_3");

		connectToTapjoy();
	}

	private void connectToTapjoy() {
		Math_mainActivity.connectToTapjoy(this, new TJConnectListener() {
			@Override
			public void onConnectSuccess() {
				// The balance answer arrives in onGetCurrencyBalanceResponse below.
				Tapjoy.getCurrencyBalance(ExercisePaper2.this);
			}

			@Override
			public void onConnectFailure() {
			}
		});
	}

	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		Math_mainActivity.showBalance(this, dataSource, coin_text, balance);
	}

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
	}

	/** bound through android:onClick in the layout xml file */
	public void showStartPage(View clickedButton) {
		switch (clickedButton.getId()) {
		case R.id.bQuestions_set1:
			buttonNum = 1;
			break;
		case R.id.bQuestions_set2:
			buttonNum = 2;
			break;
		case R.id.bQuestions_set3:
			buttonNum = 3;
			break;
		}
		// For the second button this gives SOALAN SET 2.
		buttonName = "SOALAN SET " + buttonNum;
		// A copy, so that changes made through marks cannot alter the SET_MARKS table.
		marks = SET_MARKS[buttonNum - 1].clone();
		if (Math_mainActivity.getExercise() && !Math_mainActivity.getPastYear()) {
			startActivity(new Intent(this, StartPaper2.class));
		} else {
			StartPaper1.startNewMainActivity(this, Math_mainActivity.class);
		}
	}

	public static String getQuestionSetName() {
		return buttonName;
	}

	public static int getSetNum() {
		return buttonNum;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opened here and closed in onStop, matching the time the screen is visible.
		dataSource.open();
		Tapjoy.onActivityStart(this);
		// This screen belongs only to exercise mode.
		if (!Math_mainActivity.getExercise() || Math_mainActivity.getPastYear()) {
			StartPaper1.startNewMainActivity(this, Math_mainActivity.class);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		dataSource.close();
		Tapjoy.onActivityStop(this);
	}

	@Override
	public void onBackPressed() {
		// Only the name is cleared; the set number and marks keep their values.
		buttonName = "";
		if (Math_mainActivity.getExercise() && !Math_mainActivity.getPastYear()) {
			StartPaper1.startNewMainActivity(this, ExercisePage.class);
		} else {
			StartPaper1.startNewMainActivity(this, Math_mainActivity.class);
		}
		finish();
	}
}
