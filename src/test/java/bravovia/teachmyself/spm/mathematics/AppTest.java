/*
 * Base class for the Robolectric tests, which start each screen themselves from the intent the app
 * sent. Before every test, setUpDevice gives the device a fixed ANDROID_ID and sets the in-memory
 * Tapjoy balance to 0. The helpers open a screen, follow the last intent a screen sent, click by
 * id or by label, and run the main looper. They also poll until a condition holds, read the latest
 * dialog and view texts, and count rows in the app's SQLite database. Every helper that follows an
 * intent runs the looper first, so work the app posted has already run.
 */
package bravovia.teachmyself.spm.mathematics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as a user would: starts screens from the intents the app sends, and clicks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Application of the current test, set in setUpDevice; count opens the app's database with it.
	 */
	Application app;

	@Before
	public void setUpDevice() {
		app = RuntimeEnvironment.getApplication();
		// The fixed ID lets tests find coins rows by deviceId, as NavigationTest does with
		// 'test-device'.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
		// The stand-in's coins and listeners outlive a test: start each one at 0 coins.
		Tapjoy.setEarnedCurrencyListener(null);
		Tapjoy.setVideoListener(null);
		setCoins(0);
	}

	/**
	 * The balance is read through a callback and works only because Tapjoy.getCurrencyBalance
	 * calls the listener before it returns. On failure the array keeps 0, so 0 is returned.
	 */
	static int tapjoyCoins() {
		final int[] balance = new int[1];
		Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
			public void onGetCurrencyBalanceResponse(String currencyName, int value) {
				balance[0] = value;
			}

			public void onGetCurrencyBalanceResponseFailure(String error) {
			}
		});
		return balance[0];
	}

	static void setCoins(int coins) {
		// Awards the difference, which may be negative: from 70, setCoins(0) awards -70. The
		// earned-currency listener, if one is set, hears that difference.
		Tapjoy.awardCurrency(coins - tapjoyCoins());
	}

	static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Starts the screen that the activity asked for last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		// Runs the looper first, so a screen start that a click or dialog posted has been
		// recorded. getNextStartedActivity removes the intent it returns, so each started screen
		// is followed once.
		idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
		// An intent with no component makes getComponent return null, and this line then throws.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// The screen is built from the app's own intent, so it sees the extras its opener put
		// there.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		return next(screen);
	}

	/** Clicks the button that shows this label. */
	static void press(Activity screen, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// Only the first matching view in tree order is clicked when several show the label.
		screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(label + " not found", !found.isEmpty());
		found.get(0).performClick();
		idle();
	}

	/** The main menu, reached from the launcher through the splash screen. */
	static Math_mainActivity mainMenu() throws Exception {
		SplashScreen splash = start(SplashScreen.class);
		// The splash opens the menu after a delay and does not start it at once, so this polls
		// until an intent is recorded. Peeking leaves the intent in place for next to take.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the app's background threads have done their part. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after 30 seconds. Each round sleeps 50 ms and then runs the main looper, so
		// callbacks that background threads posted get to run.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			idle();
		}
	}

	static String dialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when there is no dialog or the latest one has been dismissed, so waitFor
		// can wait for a title to appear.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	static void answerDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * sql is everything after FROM, with ? bound to args as strings. For example, count("coins
	 * WHERE coinsBalance = ?", 30) runs SELECT COUNT(*) FROM coins WHERE coinsBalance = '30'.
	 */
	int count(String sql, Object... args) {
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = String.valueOf(args[i]);
		}
		// A fresh helper is opened for each count and closed after it, so the count sees what the
		// app has committed.
		SQLiteHelper helper = new SQLiteHelper(app);
		Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + sql, values);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		helper.close();
		return n;
	}
}
