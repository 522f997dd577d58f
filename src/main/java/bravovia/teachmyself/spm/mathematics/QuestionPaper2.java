/*
 * Shows a paper 2 set one question at a time from the app's assets, titled with the marks taken
 * from ExercisePaper2 or ExamPaper2, and lets the user buy a question's worked answer for
 * ANSWER_COST Tapjoy coins. A purchase runs through a chain of callbacks. buyAnswer confirms and
 * sets buying, the Tapjoy connect asks for the balance, and onGetCurrencyBalanceResponse either
 * spends the coins or offers CoinsPage. The spend response then stores a questions row and a coins
 * row before showing the answer. Bought answers are found again through
 * MathDataSource.getQuestionNum, and MathDataSource.addQuestion reads the static quesNum when it
 * records a purchase.
 */
package bravovia.teachmyself.spm.mathematics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

/**
 * Answers a paper 2 set one question at a time, each with its marks in brackets. The coins
 * collected buy a question's answer; a bought answer is kept and shows again without paying.
 */
public class QuestionPaper2 extends Activity implements TJGetCurrencyBalanceListener {

	public static final String TAG = "QuestionPaper2";
	/** The coins that buy the answer of any one question. */
	static final int ANSWER_COST = 20;
	/**
	 * Set before CoinsPage is offered, for CoinsPage to read through getFromQuestionPaper2.
	 */
	static boolean fromQuestionPaper2 = false;
	/** The question on screen, 1 to 16. */
	static int quesNum = 1;
	/**
	 * The set screen's own array, not a copy; its length of 16 bounds showNext.
	 */
	int[] marks;
	int setNum;
	String folder;
	/**
	 * Marks the next balance answer as part of a purchase rather than a plain refresh of the
	 * title. It is cleared as soon as that answer, or a failure, arrives.
	 */
	boolean buying = false;
	TextView title, coin_text;
	WebView questionImage, answerImage;
	MathDataSource dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.question_paper2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

		title = (TextView) findViewById(R.id.questionNum);
		coin_text = (TextView) findViewById(R.id.coin_text);
		dataSource = new MathDataSource(this);
		coin_text.setText(Integer.toString(dataSource.getLatestBalance()));
		findViewById(R.id.myTitle).getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 10;
		questionImage = (WebView) findViewById(R.id.questionImage);
		answerImage = (WebView) findViewById(R.id.answerImage);
		QuestionPaper1.zoomOnDoubleTap(questionImage);
		QuestionPaper1.zoomOnDoubleTap(answerImage);

		TextView setQuestion = (TextView) findViewById(R.id.questionSet);
		if (Math_mainActivity.getExercise()) {
			setQuestion.setText(ExercisePaper2.getQuestionSetName());
			marks = ExercisePaper2.marks;
			setNum = ExercisePaper2.getSetNum();
			folder = "set" + setNum;
		} else {
			setQuestion.setText("KLON SPM " + ExamPaper2.getQuestionSetName());
			marks = ExamPaper2.marks;
			setNum = ExamPaper2.getSetNum();
			folder = "spm" + setNum;
		}
		// Reset here because the static still holds the last question of an earlier visit.
		quesNum = 1;
		showQuestion();
		connectToTapjoy();
	}

	private void showQuestion() {
		// Question 12 of any set reads SOALAN 12 (12 markah).
		title.setText("SOALAN " + quesNum + " (" + marks[quesNum - 1] + " markah)");
		questionImage.loadUrl("file:///android_asset/kertas2/" + folder + "/soalan" + quesNum + ".png");
		if (isBought()) {
			showAnswer();
		} else {
			// GONE rather than INVISIBLE, so an answer that has not been bought takes no space
			// under the question.
			answerImage.setVisibility(View.GONE);
		}
	}

	private boolean isBought() {
		// getQuestionNum returns the number asked for when a matching row exists and 0 otherwise,
		// and quesNum stays between 1 and 16, so equality means bought. Type 1 is past-year and 2
		// is exercise, and the paper type is 2.
		return dataSource.getQuestionNum(Math_mainActivity.getPastYear() ? 1 : 2, 2, setNum, quesNum) == quesNum;
	}

	private void showAnswer() {
		answerImage.loadUrl("file:///android_asset/kertas2/" + folder + "/jawapan" + quesNum + ".png");
		answerImage.setVisibility(View.VISIBLE);
	}

	public static int getQuesNum() {
		return quesNum;
	}

	public static boolean getFromQuestionPaper2() {
		return fromQuestionPaper2;
	}

	/** bound through android:onClick in the layout xml file */
	public void showNext(View v) {
		// On question 16 nothing happens.
		if (quesNum < marks.length) {
			quesNum++;
			showQuestion();
		}
	}

	/** bound through android:onClick in the layout xml file */
	public void showPrevious(View v) {
		if (quesNum > 1) {
			quesNum--;
			showQuestion();
		}
	}

	/**
	 * bound through android:onClick in the layout xml file. A bought answer shows at once;
	 * otherwise the user confirms, and the balance is checked once Tapjoy connects.
	 */
	public void buyAnswer(View v) {
		// An answer that is already bought costs nothing and needs no connection.
		if (isBought()) {
			showAnswer();
			return;
		}
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("SPEND COINS");
		alertDialog.setMessage("Would you like to spend " + ANSWER_COST + " coins for the answer of question " + quesNum + "?");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buying = true;
				// A fresh connect; its success asks for the balance, which
				// onGetCurrencyBalanceResponse then checks.
				connectToTapjoy();
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", (DialogInterface.OnClickListener) null);
		alertDialog.show();
	}

	private void connectToTapjoy() {
		Math_mainActivity.connectToTapjoy(this, new TJConnectListener() {
			@Override
			public void onConnectSuccess() {
				Tapjoy.getCurrencyBalance(QuestionPaper2.this);
			}

			@Override
			public void onConnectFailure() {
				// Only a pending purchase shows an error; a failed refresh of the title stays
				// silent.
				if (buying) {
					buying = false;
					showMessage("CANNOT CONNECT", "Check your Internet connection and try again.");
				}
			}
		});
	}

	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		// The title and the stored balance are refreshed on every answer, whether or not a
		// purchase is pending.
		Math_mainActivity.showBalance(this, dataSource, coin_text, balance);
		if (buying) {
			buying = false;
			// With 20 coins or more the spend goes ahead; with 19 the user is offered more coins
			// instead.
			if (balance >= ANSWER_COST) {
				callSpendCurrency();
			} else {
				getMoreCoins();
			}
		}
	}

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		// Cleared so the next balance answer is not taken as a purchase.
		buying = false;
	}

	private void callSpendCurrency() {
		Tapjoy.spendCurrency(ANSWER_COST, new TJSpendCurrencyListener() {
			@Override
			public void onSpendCurrencyResponse(String currencyName, final int balance) {
				// Recorded as ExamPaper1 records a year: a questions row and its coins row, tied
				// by the next purchase track.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If a questions row with id 1 exists, the newest track plus one is used,
						// otherwise 1; e.g. a newest track of 4 gives 5.
						int trackValue = dataSource.getQuestionFirstRow(1) ? dataSource.getPurchaseTrack() + 1 : 1;
						// The questions row goes first, because addCoins finds that row's id
						// through the same track to tie the coins row to it.
						dataSource.addQuestion(ANSWER_COST, Math_mainActivity.getDateTime(), trackValue);
						// The balance here is Tapjoy's balance after spending, stored together
						// with the 20 coins spent.
						dataSource.addCoins(balance, 0, ANSWER_COST, trackValue);
						coin_text.setText(Integer.toString(balance));
						showAnswer();
					}
				});
			}

			@Override
			public void onSpendCurrencyResponseFailure(String error) {
				showMessage("NOT SUCCESSFUL", "Spend coins unsuccessful: " + error + ". Please try again later.");
			}
		});
	}

	private void showMessage(final String heading, final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Tapjoy callbacks can arrive after the screen has begun to finish, and this check
				// keeps a dialog from opening on a closing screen.
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(QuestionPaper2.this).create();
					alertDialog.setTitle(heading);
					alertDialog.setMessage(text);
					alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Close", (DialogInterface.OnClickListener) null);
					alertDialog.show();
				}
			}
		});
	}

	/** Offers the coins page; the flag set first makes CoinsPage route back from it. */
	private void getMoreCoins() {
		fromQuestionPaper2 = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				AlertDialog alertDialog = new AlertDialog.Builder(QuestionPaper2.this).create();
				alertDialog.setTitle("NOT ENOUGH COINS");
				alertDialog.setMessage("Want to get more coins?\n\nTo obtain free coins, you can choose to watch a video"
						+ " or do an activity that is provided by THIRD-PARTY ADVERTISERS. Press YES to agree or Press NO to exit\n\n"
						+ "Untuk mendapat COINS PERCUMA, anda boleh memilih untuk menonton video atau melakukan akitiviti yang disediakan "
						+ "oleh PENAJA dari Agensi Pihak Ketiga. Tekan YES jika setuju atau NO untuk keluar");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(QuestionPaper2.this, CoinsPage.class));
					}
				});
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", (DialogInterface.OnClickListener) null);
				alertDialog.show();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		dataSource.open();
		Tapjoy.onActivityStart(this);
		// Equal flags mean no mode has been chosen, so the main menu takes over.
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

	/** Back returns as StartPaper2's back does. */
	@Override
	public void onBackPressed() {
		// Back leads to the set list of the current mode, or to the main menu when no mode is set.
		if (Math_mainActivity.getExercise() == Math_mainActivity.getPastYear()) {
			StartPaper1.startNewMainActivity(this, Math_mainActivity.class);
		} else if (Math_mainActivity.getExercise()) {
			StartPaper1.startNewMainActivity(this, ExercisePaper2.class);
		} else {
			StartPaper1.startNewMainActivity(this, ExamPaper2.class);
		}
		finish();
	}
}
