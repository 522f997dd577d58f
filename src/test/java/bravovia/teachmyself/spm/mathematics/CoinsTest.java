/*
 * Tests the coins screen and the coins table. The cases cover coins earned while a video loads, a
 * changed Tapjoy balance seen by a menu, and the wait that follows a cancelled loading spinner.
 * Coins are added directly through Tapjoy.awardCurrency, and the results are checked as coins rows
 * through count. The timing checks measure wall-clock time from the first press, since the app's
 * waits run on other threads while waitFor drives the looper.
 */
package bravovia.teachmyself.spm.mathematics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;

import com.tapjoy.Tapjoy;

import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CoinsTest extends AppTest {

	@Test
	public void coinsEarnedAreRecordedAndBackReturnsToTheOpener() throws Exception {
		Math_mainActivity main = mainMenu();
		main.findViewById(R.id.showCoins).performClick();
		// showCoins first asks for confirmation; only YES leads on to CoinsPage.
		assertEquals("IMPORTANT INFORMATION", dialogTitle());
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		CoinsPage coins = next(main);
		assertEquals("COINS PERCUMA", text(coins, R.id.questionNum));

		Button video = (Button) coins.findViewById(R.id.video);
		// A load cancelled with Back leaves the next press its own ten-second wait.
		long firstPress = System.currentTimeMillis();
		video.performClick();
		waitFor(() -> coins.dialog != null && coins.dialog.isShowing());
		coins.dialog.cancel();
		// Timing: Back comes at about 0 s and the second press at 4 s or later, so that press's
		// own wait lasts until at least 14 s. At 12 s the spinner must still show, although the
		// first press's wait would have ended at 10 s.
		waitFor(() -> System.currentTimeMillis() > firstPress + 4000 && video.isEnabled());
		video.performClick();
		waitFor(() -> System.currentTimeMillis() > firstPress + 12000);
		assertTrue(coins.dialog.isShowing());
		waitFor(() -> video.isEnabled());
		// The placement has no content, so the video button ends with this toast.
		assertEquals("No direct play video to show", ShadowToast.getTextOfLatestToast());
		// setUpDevice started at 0, so awarding 35 must give one row with 35 earned and a balance
		// of 35, shown on the screen at once.
		Tapjoy.awardCurrency(35);
		idle();
		assertEquals(1, count("coins WHERE coinsEarned = 35 AND coinsBalance = 35"));
		assertEquals("35", text(coins, R.id.coin_text));

		coins.onBackPressed();
		assertEquals(Math_mainActivity.class, next(coins).getClass());
	}

	@Test
	public void aChangedTapjoyBalanceIsStoredOnceAndShown() throws Exception {
		Math_mainActivity main = mainMenu();
		// The balance is raised after the main menu has opened, so the exercise menu is the first
		// screen to see 70.
		setCoins(70);
		ExercisePage menu = click(main, R.id.bExercise);
		assertEquals("70", text(menu, R.id.coin_text));
		// The title bar shows the balance whole, not cut by the window's title container.
		idle();
		View balance = menu.findViewById(R.id.coin_text);
		Rect shown = new Rect();
		assertTrue(balance.getGlobalVisibleRect(shown));
		assertEquals(balance.getHeight(), shown.height());
		// The change is stored as a new balance with nothing earned.
		assertEquals(1, count("coins WHERE coinsBalance = 70 AND coinsEarned = 0"));

		ExercisePaper1 sets = click(menu, R.id.bPaper1_Exercise);
		assertEquals("70", text(sets, R.id.coin_text));
		// Two rows in all: the one seeded at first start and the one for 70. Opening the sets list
		// at the same balance adds none.
		assertEquals(2, count("coins"));
	}

	/** YES, Back on the spinner, then YES again within the six-second wait: the new wait is whole. */
	private static void cancelThenYesAgain(Activity menu, Supplier<ProgressDialog> loading) throws Exception {
		// Timing: first YES at 0 s, second YES at 3 s or later. At 7.5 s the spinner still shows,
		// although the first six-second wait would have ended at 6 s. CoinsPage then opens once
		// the second wait ends.
		long firstYes = System.currentTimeMillis();
		menu.findViewById(R.id.showCoins).performClick();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		// The dialog is read through the supplier after YES, so it is the spinner that this press
		// just made.
		loading.get().cancel();
		waitFor(() -> System.currentTimeMillis() > firstYes + 3000);
		menu.findViewById(R.id.showCoins).performClick();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> System.currentTimeMillis() > firstYes + 7500);
		assertTrue(loading.get().isShowing());
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		assertEquals(CoinsPage.class, next(menu).getClass());
	}

	@Test
	public void aCancelledLoadLeavesTheNextYesItsOwnWait() throws Exception {
		ExercisePage exercise = click(mainMenu(), R.id.bExercise);
		// The same steps are checked on both mode menus; each menu passes its own spinner field.
		cancelThenYesAgain(exercise, () -> exercise.dialog);
		ExamPage exam = click(mainMenu(), R.id.bPastYear);
		cancelThenYesAgain(exam, () -> exam.dialog);
	}
}
