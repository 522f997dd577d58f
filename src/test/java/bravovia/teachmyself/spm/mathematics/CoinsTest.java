package bravovia.teachmyself.spm.mathematics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;

import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CoinsTest extends AppTest {

	@Test
	public void coinsEarnedAreRecordedAndBackReturnsToTheOpener() throws Exception {
		Math_mainActivity main = mainMenu();
		main.findViewById(R.id.showCoins).performClick();
		assertEquals("IMPORTANT INFORMATION", dialogTitle());
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		CoinsPage coins = next(main);
		assertEquals("COINS PERCUMA", text(coins, R.id.questionNum));

		Button video = (Button) coins.findViewById(R.id.video);
		video.performClick();
		waitFor(() -> video.isEnabled());
		assertEquals("No direct play video to show", ShadowToast.getTextOfLatestToast());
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
		setCoins(70);
		ExercisePage menu = click(main, R.id.bExercise);
		assertEquals("70", text(menu, R.id.coin_text));
		// The title bar shows the balance whole, not cut by the window's title container.
		idle();
		View balance = menu.findViewById(R.id.coin_text);
		Rect shown = new Rect();
		assertTrue(balance.getGlobalVisibleRect(shown));
		assertEquals(balance.getHeight(), shown.height());
		assertEquals(1, count("coins WHERE coinsBalance = 70 AND coinsEarned = 0"));

		ExercisePaper1 sets = click(menu, R.id.bPaper1_Exercise);
		assertEquals("70", text(sets, R.id.coin_text));
		assertEquals(2, count("coins"));
	}
}
