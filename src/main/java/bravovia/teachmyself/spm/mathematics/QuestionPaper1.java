/*
 * Shows a paper 1 set one question at a time, as a picture from the app's assets with radio
 * buttons A to D. The chosen answers and the answer key are kept in static arrays that ReviewPage
 * reads through getSelected and getCorrectAnswer. A normal run builds both arrays fresh from the
 * set's JSON answer list. A review run reuses the arrays left by the last run, disables the
 * choices and adds a line with both answers. The set folder and name come from ExercisePaper1 or
 * ExamPaper1, according to the mode.
 */
package bravovia.teachmyself.spm.mathematics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * Answers a paper 1 set one question at a time. While ReviewPage.getReview() is true it opens at
 * the question picked in the review and shows the chosen and the correct answer, changing nothing.
 */
public class QuestionPaper1 extends Activity implements TJGetCurrencyBalanceListener {

	public static final String TAG = "QuestionPaper1";
	static final String CHOICES = "ABCD";
	/** The choice for each question, 0-3 for A-D, and -2 while it is unanswered. */
	static int[] selected = new int[0];
	/**
	 * The answer key, 0-3 for A-D, with -1 where the JSON list holds no number at that position.
	 */
	static int[] correctAns = new int[0];
	/**
	 * Zero-based index of the question on screen; the question number is this plus one.
	 */
	int quesIndex = 0;
	boolean review;
	String folder;
	TextView title, coin_text, answerInfo;
	WebView questionImage;
	RadioGroup choices;
	MathDataSource dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.question_paper1);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

		title = (TextView) findViewById(R.id.questionNum);
		coin_text = (TextView) findViewById(R.id.coin_text);
		dataSource = new MathDataSource(this);
		coin_text.setText(Integer.toString(dataSource.getLatestBalance()));
		findViewById(R.id.myTitle).getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 10;
		answerInfo = (TextView) findViewById(R.id.answerInfo);
		choices = (RadioGroup) findViewById(R.id.choices);
		questionImage = (WebView) findViewById(R.id.questionImage);
		zoomOnDoubleTap(questionImage);

		TextView setQuestion = (TextView) findViewById(R.id.questionSet);
		if (Math_mainActivity.getExercise()) {
			setQuestion.setText(ExercisePaper1.getQuestionSetName());
			// The asset folder of the set, e.g. set3 for exercise set 3, or spm2 for past-year set
			// 2.
			folder = "set" + ExercisePaper1.getSetNum();
		} else {
			setQuestion.setText("KLON SPM " + ExamPaper1.getQuestionSetName());
			folder = "spm" + ExamPaper1.getSetNum();
		}

		review = ReviewPage.getReview();
		if (review) {
			// ReviewPage numbers questions from 1, so question 7 opens at index 6.
			quesIndex = ReviewPage.getQuesNum() - 1;
			for (int i = 0; i < choices.getChildCount(); i++) {
				// Disabling every child keeps the recorded answers unchanged during a review.
				choices.getChildAt(i).setEnabled(false);
			}
		} else {
			JSONArray ansList = Math_mainActivity.getExercise() ? ExercisePaper1.getAnsList() : ExamPaper1.getAnsList();
			int total = Math_mainActivity.getExercise() ? ExercisePaper1.getTotalAns() : ExamPaper1.getTotalAns();
			selected = new int[total];
			// Every question starts unanswered, and showQuestion then checks no radio button.
			Arrays.fill(selected, -2);
			correctAns = new int[total];
			for (int i = 0; i < total; i++) {
				// optInt with a fallback gives -1, instead of throwing, where the list is shorter
				// than total or holds something other than a number.
				correctAns[i] = ansList.optInt(i, -1);
			}
		}
		showQuestion();
		connectToTapjoy();
	}

	/** Lets the picture zoom in and out on a double tap. */
	static void zoomOnDoubleTap(WebView view) {
		WebSettings settings = view.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
	}

	private void showQuestion() {
		int number = quesIndex + 1;
		title.setText("SOALAN " + number);
		questionImage.loadUrl("file:///android_asset/kertas1/" + folder + "/soalan" + number + ".png");
		// Clearing first stops the previous question's choice from staying checked when this one
		// is unanswered. chooseAnswer is a click handler, so neither this call nor setChecked
		// below changes selected.
		choices.clearCheck();
		if (selected[quesIndex] >= 0) {
			((RadioButton) choices.getChildAt(selected[quesIndex])).setChecked(true);
		}
		if (review) {
			answerInfo.setText("JAWAPAN ANDA: " + choiceName(selected[quesIndex])
					+ "    JAWAPAN BETUL: " + choiceName(correctAns[quesIndex]));
		}
	}

	private static String choiceName(int choice) {
		// For example 2 gives C, while -2 and -1 both give a dash.
		return choice >= 0 ? CHOICES.substring(choice, choice + 1) : "-";
	}

	/** bound through android:onClick on the choices A-D */
	public void chooseAnswer(View v) {
		// The index among the group's children is the choice, so the radio buttons must sit in the
		// group in the order A, B, C, D.
		selected[quesIndex] = choices.indexOfChild(v);
	}

	/** bound through android:onClick in the layout xml file */
	public void showNext(View v) {
		// Stops at the last question, since selected holds one entry per question.
		if (quesIndex < selected.length - 1) {
			quesIndex++;
			showQuestion();
		}
	}

	/** bound through android:onClick in the layout xml file */
	public void showPrevious(View v) {
		if (quesIndex > 0) {
			quesIndex--;
			showQuestion();
		}
	}

	/** bound through android:onClick in the layout xml file; in a review it returns to ReviewPage */
	public void endPaper(View v) {
		// A finished run opens ReviewPage, which reads the arrays just filled.
		if (!review) {
			startActivity(new Intent(this, ReviewPage.class));
		}
		finish();
	}

	public static int[] getSelected() {
		return selected;
	}

	public static int[] getCorrectAnswer() {
		return correctAns;
	}

	private void connectToTapjoy() {
		Math_mainActivity.connectToTapjoy(this, new TJConnectListener() {
			@Override
			public void onConnectSuccess() {
				Tapjoy.getCurrencyBalance(QuestionPaper1.this);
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

	@Override
	protected void onStart() {
		super.onStart();
		dataSource.open();
		Tapjoy.onActivityStart(this);
		// Equal flags mean no mode is set, as at a fresh start where both are false, so the main
		// menu takes over.
		if (Math_mainActivity.getExercise() == Math_mainActivity.getPastYear()) {
			StartPaper1.startNewMainActivity(this, Math_mainActivity.class);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		dataSource.close();
		Tapjoy.onActivityStop(this);
	}

	/** Back returns to the review, or as StartPaper1's back does. */
	@Override
	public void onBackPressed() {
		if (review) {
			// The review stays open underneath.
		} else if (Math_mainActivity.getExercise() == Math_mainActivity.getPastYear()) {
			StartPaper1.startNewMainActivity(this, Math_mainActivity.class);
		} else if (Math_mainActivity.getExercise()) {
			StartPaper1.startNewMainActivity(this, ExercisePaper1.class);
		} else {
			StartPaper1.startNewMainActivity(this, ExamPaper1.class);
		}
		finish();
	}
}
