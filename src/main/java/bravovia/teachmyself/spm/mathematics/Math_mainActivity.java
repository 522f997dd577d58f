package bravovia.teachmyself.spm.mathematics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Main menu: exercise mode (SET LATIHAN) or past-year mode (SET KLON SPM), and the coins page.
 * The mode flags are static; every other screen reads them, and sends the user back here while
 * the two are equal.
 */
public class Math_mainActivity extends Activity implements TJGetCurrencyBalanceListener {

	public static final String TAG = "Math_mainActivity";
	static boolean exercise = false;
	static boolean pastYear = false;
	static boolean fromMain = false;
	static boolean connectSuccess = false;
	boolean openCoinsPage = false;
	TextView coin_text;
	MathDataSource dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);

		coin_text = (TextView) findViewById(R.id.coin_text);
		dataSource = new MathDataSource(this);
		coin_text.setText(Integer.toString(dataSource.getLatestBalance()));
		((TextView) findViewById(R.id.questionNum)).setText("MENU UTAMA");
		findViewById(R.id.myTitle).getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 10;

		setButtonStates(findViewById(R.id.bExercise), "button_latihan");
		setButtonStates(findViewById(R.id.bPastYear), "button_klon_spm");
		setButtonStates(findViewById(R.id.showCoins), "button_tambah_coins");

		// The splash screen's connection result holds until this screen's own connect answers.
		if (SplashScreen.getfromSplash()) {
			connectSuccess = SplashScreen.getSuccess();
			SplashScreen.setfromSplash(false);
		}
		connectToTapjoy();
	}

	/** The button shows the drawable of that name, and its _clicked drawable while pressed. */
	static void setButtonStates(View button, String normalButton) {
		Resources res = button.getResources();
		String pkg = button.getContext().getPackageName();
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				res.getDrawable(res.getIdentifier(normalButton + "_clicked", "drawable", pkg)));
		states.addState(new int[] {}, res.getDrawable(res.getIdentifier(normalButton, "drawable", pkg)));
		button.setBackgroundDrawable(states);
	}

	static void connectToTapjoy(Activity screen, TJConnectListener listener) {
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		Tapjoy.connect(screen.getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags, listener);
	}

	/**
	 * Shows Tapjoy's balance in the title bar, and stores it as a new coins row when it differs
	 * from the latest stored one.
	 */
	static void showBalance(Activity screen, final MathDataSource dataSource, final TextView coin_text, final int balance) {
		screen.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (balance != dataSource.getLatestBalance()) {
					dataSource.addCoinsInit(balance, getDateTime());
				}
				coin_text.setText(Integer.toString(balance));
			}
		});
	}

	/** The time now, in the layout of SQLite's current_timestamp, as the other screens store it. */
	static String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	private void connectToTapjoy() {
		connectToTapjoy(this, new TJConnectListener() {
			@Override
			public void onConnectSuccess() {
				connectSuccess = true;
				Tapjoy.getCurrencyBalance(Math_mainActivity.this);
				if (openCoinsPage) {
					openCoinsPage = false;
					startActivity(new Intent(Math_mainActivity.this, CoinsPage.class));
				}
			}

			@Override
			public void onConnectFailure() {
				connectSuccess = false;
				if (openCoinsPage) {
					openCoinsPage = false;
					showCannotAccess();
				}
			}
		});
	}

	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		showBalance(this, dataSource, coin_text, balance);
	}

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
	}

	public static boolean getExercise() {
		return exercise;
	}

	public static boolean getPastYear() {
		return pastYear;
	}

	public static boolean getfromMain() {
		return fromMain;
	}

	public static void setfromMain(boolean value) {
		fromMain = value;
	}

	public static boolean getSuccess() {
		return connectSuccess;
	}

	/** bound through android:onClick in the layout xml file */
	public void showExercisePage(View v) {
		exercise = true;
		pastYear = false;
		startActivity(new Intent(this, ExercisePage.class));
	}

	/** bound through android:onClick in the layout xml file */
	public void showExamPage(View v) {
		exercise = false;
		pastYear = true;
		startActivity(new Intent(this, ExamPage.class));
	}

	/**
	 * bound through android:onClick in the layout xml file. After the user agrees, the coins page
	 * opens once Tapjoy connects.
	 */
	public void showCoinsPage(View v) {
		setfromMain(true);
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("IMPORTANT INFORMATION");
		alertDialog.setMessage("To obtain free coins, you can choose to watch a video or do an activity that is provided by THIRD-PARTY ADVERTISERS. Press YES to agree or Press NO to exit\n\n"
				+ "Untuk mendapat COINS PERCUMA, anda boleh memilih untuk menonton video atau melakukan akitiviti yang disediakan oleh PENAJA "
				+ "dari Agensi Pihak Ketiga. Tekan YES jika setuju atau NO untuk keluar");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface inDialog, int which) {
				openCoinsPage = true;
				connectToTapjoy();
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", (DialogInterface.OnClickListener) null);
		alertDialog.show();
	}

	public void showCannotAccess() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(Math_mainActivity.this).create();
					alertDialog.setTitle("CANNOT CONNECT");
					alertDialog.setMessage("Check your Internet connection and try again.");
					alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Close", (DialogInterface.OnClickListener) null);
					alertDialog.show();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		dataSource.open();
		Tapjoy.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		dataSource.close();
		Tapjoy.onActivityStop(this);
	}
}
