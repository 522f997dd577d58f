/*
 * Shows the exam-set menu: two buttons open the paper-one or paper-two exam screens, and a coins
 * button, after a consent dialog, reconnects to Tapjoy and opens the coins screen if the
 * connection succeeds within a six-second wait. The coin count starts from the local database,
 * then each Tapjoy balance response replaces the shown value and is written back to the database.
 * Static flags record which paper was chosen and whether the coins screen was reached from here,
 * for other screens to read. In past-year mode, as reported by Math_mainActivity, start, paper
 * clicks and back all redirect to the main activity in a cleared task.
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

/**
 * Implements the balance listener so that Tapjoy.getCurrencyBalance(this) delivers its result or
 * error to this activity.
 */
public class ExamPage extends Activity implements TJGetCurrencyBalanceListener {
	public static final String TAG = "ExamPage";
	Button coins = null;
	LinearLayout window = null;
	int value = 0;
	/**
	 * Static, so one value is shared by every instance and read by other screens through
	 * getPaperOne and getPaperTwo.
	 */
	static boolean paperOne;
	static boolean paperTwo;
	/**
	 * Last balance reported by Tapjoy; showBalance displays it and the database helpers store it.
	 */
	public int tapjoyBalance = 0;
	MathDataSource dataSource;
	TextView coin_text;
	TextView title = null;
	ImageView coin_image = null;
	DisplayMetrics metrics = new DisplayMetrics();
	// ----for checking phone size
	Display display = null;
	Point size = new Point();
	int width, height;
	/**
	 * Chooses how the next balance response is stored: as earned coins when true, otherwise as a
	 * plain balance update. It is reset after use.
	 */
	private boolean earnedCurrency = false;
	boolean allow = false;
	static boolean fromExam = false;
	/**
	 * Drawable resource names filled in by setButtons just before each setButtonStates call reads
	 * them.
	 */
	String buttonPressed = "", buttonNormal = "";
	Button paper1, paper2;
	public ProgressDialog dialog;
	/**
	 * connectSuccess is written by the connect callbacks and canceledDialog by the progress
	 * dialog's cancel listener. The wait thread in showCoinsPage reads both.
	 */
	boolean connectSuccess, canceledDialog;
	// Counts the YES presses, so a wait whose press was followed by another leaves the new dialog alone.
	int loads;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Use a custom title bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// requestWindowFeature must run before setContentView, and setFeatureInt after it, or the
		// custom title layout is not applied.
		setContentView(R.layout.exam);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title);
		coin_image = (ImageView) findViewById(R.id.coins);// coins

		// Show the latest coin balance stored in the database
		coin_text = (TextView) findViewById(R.id.coin_text);
		dataSource = new MathDataSource(this);
		coin_text.setText(Integer.toString(dataSource.getLatestBalance()));

		title = (TextView) findViewById(R.id.questionNum);
		title.setText("SET KLON SPM");

		// Getting the size of the device
		try {
			display = getWindowManager().getDefaultDisplay();
			// Display.getSize exists only from API 13, so older devices read the size from
			// DisplayMetrics instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				display.getSize(size);
				width = size.x;
				height = size.y;
				Log.d(TAG, "Build Version SDK >=13");
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				width = metrics.widthPixels;
				height = metrics.heightPixels;
				Log.d("StartPaper2.OnCreate", "Build Version SDK <13");
			}
		} catch (Exception e) {
			// If the size lookup throws, width and height stay 0, so the header below gets a
			// height of 0.
			Log.e("Error in Checking Size of the Phone", e.getMessage()
					.toString(), e.getCause());
		}
		// Setting the header height to a tenth of the screen height
		window = (LinearLayout) findViewById(R.id.myTitle);
		// Integer division, for example a 1920-pixel-tall screen gives a 192-pixel header.
		window.getLayoutParams().height = height / 10;

		paper1 = (Button) findViewById(R.id.bPaper1_Exam);
		// setButtons must come before setButtonStates, because the names it stores in the fields
		// are passed as arguments.
		setButtons("button_kertas1_clicked", "button_kertas1");
		setButtonStates(paper1, buttonPressed, buttonNormal);

		paper2 = (Button) findViewById(R.id.bPaper2_Exam);
		setButtons("button_kertas2_clicked", "button_kertas2");
		setButtonStates(paper2, buttonPressed, buttonNormal);

		coins = (Button) findViewById(R.id.showCoins);
		setButtons("button_tambah_coins_clicked", "button_tambah_coins");
		setButtonStates(coins, buttonPressed, buttonNormal);

		connectToTapjoy();
	}

	private void setButtons(String pressed, String normal) {
		buttonPressed = pressed;
		buttonNormal = normal;
	}

	@SuppressLint("NewApi")
	private void setButtonStates(Button b, String pressedButton,
			String normalButton) {
		// StateListDrawable uses the first state that matches, so pressed is added first and the
		// empty default state last. Otherwise the default image would hide the pressed one.
		StateListDrawable states = new StateListDrawable();
		Resources res = getResources();
		// getIdentifier looks the drawable up by name in this package and returns 0 when there is
		// no match; getDrawable(0) then throws Resources.NotFoundException.
		int pButton = this.getResources().getIdentifier(pressedButton,
				"drawable", "bravovia.teachmyself.spm.mathematics");
		int nButton = this.getResources().getIdentifier(normalButton,
				"drawable", "bravovia.teachmyself.spm.mathematics");
		states.addState(new int[] { android.R.attr.state_pressed }, res
				.getDrawable(pButton));
		states.addState(new int[] { android.R.attr.state_focused }, res
				.getDrawable(nButton));
		states.addState(new int[] {}, res.getDrawable(nButton));

		// View.setBackground exists only from API 16 (Jelly Bean); earlier versions use
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			b.setBackgroundDrawable(states);
		else
			b.setBackground(states);
	}

	private void connectToTapjoy() {
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";
		// Runs from onCreate and again on each YES in the coins dialog. The listener callbacks
		// arrive later, so the result is passed back through connectSuccess instead of being
		// returned.
		Tapjoy.connect(this.getApplicationContext(), tapjoySDKKey, connectFlags,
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
		// The answer arrives in onGetCurrencyBalanceResponse, which updates the display and the
		// database.
		Tapjoy.getCurrencyBalance(this);
		Log.d("Tapjoy.connect:", "Connection Success");
	}

	public void showFail() {
		connectSuccess = false;
		Log.d("Tapjoy.connect:", "Connection Failed");
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The data source is opened here and in onResume, and closed in onPause, onStop and
		// onDestroy, so it is open while the activity is visible.
		dataSource.open();

		Tapjoy.onActivityStart(this);

		// In past-year mode, go back to the Main Menu screen.
		if (Math_mainActivity.getExercise() == Math_mainActivity.getPastYear()) {
			startNewMainActivity(this, Math_mainActivity.class);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (dialog != null)
			dialog.dismiss();
		dataSource.close();
		Tapjoy.onActivityStop(this);
	}

	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		Log.i(TAG, "currencyName: " + currencyName);
		Log.i(TAG, "balance: " + balance);
		tapjoyBalance = balance;

		// The flag is cleared after one use, so later responses are stored as plain balance
		// updates.
		if (earnedCurrency) {
			addCoinsEarnedToDatabase();
			Log.d(TAG, "Added balance is " + balance + "After adding" + value);
			earnedCurrency = false;
		} else {
			addBalanceToDatabase();
			Log.d(TAG, "Balance updated in database is " + balance);
		}
		showBalance(balance);
	}

	public void showBalance(int value) {
		Log.d(TAG, "setBalance : tapjoyBalance " + tapjoyBalance);

		// Updating currency value on UI thread to
		// allow display updates
		runOnUiThread(new Runnable() {
			public void run() {
				// Shows the field, not the parameter; onGetCurrencyBalanceResponse sets the field
				// before it calls showBalance.
				coin_text.setText(Integer.toString(tapjoyBalance));
			}
		});
	}

	public int getBalance() {
		return tapjoyBalance;
	}

	private void addBalanceToDatabase() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A row is added only when the balance changed. For example, with 50 stored, a
				// response of 50 adds nothing, while 70 adds a row with 70 and the current time.
				if (tapjoyBalance != dataSource.getLatestBalance()) {
					dataSource.addCoinsInit(tapjoyBalance, getDateTime());
				}
			}
		});
	}

	private void addCoinsEarnedToDatabase() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Stores the new total together with the earned amount in value and a timestamp.
				dataSource.addCoinsEarned(tapjoyBalance, value, getDateTime());
			}
		});
	}

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		Log.i(TAG, "error: " + error);
	}

	private void showPopupMessage(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), text,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public String getDateTime() {
		// Gives 24-hour, zero-padded text that sorts in time order when compared as strings.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();
		String dateTime = dateFormat.format(date);
		return dateTime;
	}

	public void setPaperOne(boolean value) {
		ExamPage.paperOne = value;
	}

	public void setPaperTwo(boolean value) {
		ExamPage.paperTwo = value;
	}

	/*
	 * Used to read which paper-set was chosen.
	 */
	public static boolean getPaperOne() {
		return paperOne;
	}

	public static boolean getPaperTwo() {
		return paperTwo;
	}

	public static void setfromExam(boolean value) {
		ExamPage.fromExam = value;
	}

	public static boolean getfromExam() {
		return fromExam;
	}

	/********* ON-CLICK LISTENERS FOR PAPER1,PAPER2,COINS **********/

	/**
	 * On-click action listener for Paper 1
	 * 
	 * @param clickedButton
	 *            : Button pressed during the action
	 */
	public void showExamPagePaper1(View clickedButton) {
		// in past-year mode, go back to the main activity instead
		try {
			if (Math_mainActivity.getExercise() == Math_mainActivity
					.getPastYear()) {
				startNewMainActivity(this, Math_mainActivity.class);
			} else {
				// Exactly one paper flag is true before the exam screen starts, so the screen that
				// reads them sees a single choice.
				setPaperOne(true);
				setPaperTwo(false);
				Intent activityIntent = new Intent(this, ExamPaper1.class);
				startActivity(activityIntent);
			}
		} catch (Exception e) {
			// Any exception here, for example a missing activity, shows a toast and falls back to
			// the main menu.
			Log.e(TAG, "cannot Paper1 Exam Sets");

			// show toast
			showPopupMessage("Cannot access Paper1 Exam Sets");

			startNewMainActivity(this, Math_mainActivity.class);
		}
	}

	/**
	 * On-click action listener for Paper 2
	 * 
	 * @param clickedButton
	 *            : Button pressed during the action
	 */
	public void showExamPagePaper2(View clickedButton) {
		// in past-year mode, go back to the main activity instead
		try {
			if (Math_mainActivity.getExercise() == Math_mainActivity
					.getPastYear()) {
				startNewMainActivity(this, Math_mainActivity.class);
			} else {
				setPaperOne(false);
				setPaperTwo(true);
				Intent activityIntent = new Intent(this, ExamPaper2.class);
				startActivity(activityIntent);
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot Paper2 Exam Sets");

			// show toast
			showPopupMessage("Cannot access Paper2 Exam Sets");

			startNewMainActivity(this, Math_mainActivity.class);
		}
	}

	/**
	 * On-click action listener for Coins
	 * 
	 * @param clickedButton
	 *            : Button pressed during the action
	 */
	public void showCoinsPage(View clickedButton) {
		// Set before the dialog appears, so it stays true even if the user then presses NO.
		setfromExam(true);

		// Skips the dialog when the activity is already finishing, since a dialog cannot be shown
		// for a closing window.
		if (!isFinishing()) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();

			alertDialog.setTitle("IMPORTANT INFORMATION");
			alertDialog
					.setMessage("To obtain free coins, you can choose to watch a video or do an activity that is provided by THIRD-PARTY ADVERTISERS. Press YES to agree or Press NO to exit\n\nUntuk mendapat COINS PERCUMA, anda boleh memilih untuk menonton video atau melakukan akitiviti yang disediakan oleh PENAJA dari Agensi Pihak Ketiga. Tekan YES jika setuju atau NO untuk keluar");
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface inDialog,
								int which) {
							allow = true;
							inDialog.cancel();

							dialog = new ProgressDialog(ExamPage.this);
							dialog.setMessage("Loading...Please Wait");
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setCanceledOnTouchOutside(false);
							// Back cancels the spinner but a touch outside it does not. A cancel
							// only sets canceledDialog; the wait thread notices it.
							dialog.setCancelable(true);

							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									canceledDialog = true;
									showPopupMessage("Progress cancelled by user...stopping connection to server.");
								}
							});
							dialog.show();
							// Clears the last result and reconnects on each YES, so only this
							// connect's answer within the wait opens the coins page.
							connectSuccess = false;
							canceledDialog = false;
							// Records which YES press this wait belongs to; loads is incremented
							// on the UI thread before the thread starts.
							final int load = ++loads;
							connectToTapjoy();

							// Wait for the connection, then open the coins page
							Thread thread = new Thread() {
								@Override
								public void run() {
									try {
										// skip when the user cancelled the
										// progress dialog
										if (canceledDialog == false) {
											Thread.sleep(6000);
											// For example, YES makes loads 1, the user cancels,
											// and a second YES makes it 2. When the first thread
											// wakes, 1 ≠ 2, so it returns without touching the
											// second spinner.
											if (load != loads) return;

											dialog.dismiss();

											if (canceledDialog == false) {
												// connectSuccess was cleared before connecting and
												// only the success callback sets it. If no success
												// arrives within six seconds, this counts as a
												// failure.
												if (connectSuccess) {
													Intent activityIntent = new Intent(
															ExamPage.this,
															CoinsPage.class);
													startActivity(activityIntent);
												} else {
													// showCannotAccess posts its dialog to the UI
													// thread, since this code runs on the wait thread.
													showCannotAccess();
												}
											}
											// Resets the cancel flag after a completed wait. Each YES
											// press also clears it before its wait starts.
											canceledDialog = false;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							thread.start();

						}
					});

			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface inDialog,
								int which) {
							allow = false;
							inDialog.cancel();
						}
					});

			alertDialog.show();
		}
	}

	public void showCannotAccess() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips the dialog if the activity closed during the wait.
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							ExamPage.this).create();

					alertDialog.setTitle("CANNOT CONNECT");
					alertDialog
							.setMessage("Check your Internet connection and try again.");
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}

							});
					alertDialog.show();
				}
			}
		});
	}

	static void startNewMainActivity(Activity currentActivity,
			Class<? extends Activity> newTopActivityClass) {
		Intent intent = new Intent(currentActivity, newTopActivityClass);
		// CLEAR_TOP with NEW_TASK, plus CLEAR_TASK on API 11 and later, starts the target as the
		// root of a fresh task, so back cannot return to the old screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		currentActivity.startActivity(intent);
	}

	public void onBackPressed() {

		// Closes any open spinner so its window does not outlive the activity that is being
		// finished.
		if (dialog != null)
			dialog.dismiss();

		// in past-year mode, go back to the main activity
		if (Math_mainActivity.getExercise() == Math_mainActivity.getPastYear()) {
			startNewMainActivity(this, Math_mainActivity.class);
		} else {
			try {

				paper1 = null;
				paper2 = null;
				// Going back by the normal path clears the static flag, so later screens no longer
				// see the user as coming from the exam page.
				ExamPage.fromExam = false;

				// Leave the exam page for the main menu
				startNewMainActivity(this, Math_mainActivity.class);

			} catch (Exception e) {
				Log.e("onBackPressed", "error" + e);
				startNewMainActivity(this, Math_mainActivity.class);
			}
		}

		// Runs after both branches, so this activity always finishes on back.
		this.finish();
	}

	@Override
	public void onResume() {
		// Clears a spinner left open, for example on returning from the coins screen, before
		// reopening the data source.
		if (dialog != null)
			dialog.dismiss();
		dataSource.open();

		// super.onResume is called after the page's own steps here, and onPause also calls its
		// super method last.
		super.onResume();
	}

	public void onPause() {
		if (dialog != null)
			dialog.dismiss();
		dataSource.close();

		super.onPause();
	}

	public void onDestroy() {
		// Close the dialog so it does not stay stuck
		if (dialog != null)
			dialog.dismiss();
		dataSource.close();
		super.onDestroy();
	}

}
