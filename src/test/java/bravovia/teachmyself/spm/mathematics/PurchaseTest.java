/*
 * Tests spending coins in two ways: unlocking a past-year Paper 1 year for 200 coins and buying a
 * Paper 2 exercise answer. Each purchase sets the Tapjoy balance first and answers the SPEND COINS
 * dialog. The test then checks the questions row that records the item, the coins row linked to it
 * through question_id, and the balance shown. A later visit must show the item as open without
 * paying again. The short-balance cases check that nothing is recorded.
 */
package bravovia.teachmyself.spm.mathematics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

public class PurchaseTest extends AppTest {

	private ExamPaper1 pastYearPaper1() throws Exception {
		return click(click(mainMenu(), R.id.bPastYear), R.id.bPaper1_Exam);
	}

	@Test
	public void buyingALockedYearRecordsItAndUnlocksItForGood() throws Exception {
		// A balance of 250 less the 200 cost leaves 50.
		setCoins(250);
		ExamPaper1 years = pastYearPaper1();
		years.findViewById(R.id.spm2012).performClick();
		assertEquals("SPEND COINS", dialogTitle());
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		// The spend finishes off the main thread and ends in a SUCCESS dialog, so the test polls
		// for it.
		waitFor(() -> "SUCCESS".equals(dialogTitle()));
		// A raised database version keeps what was bought, upgrade after upgrade.
		SQLiteHelper helper = new SQLiteHelper(app);
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.onUpgrade(helper.getWritableDatabase(), 2, 3);
		helper.close();

		// purchaseTrack rises with each purchase: it is 1 here and 2 for the second answer bought
		// at the end of the answer test.
		assertEquals(1, count("questions WHERE questionType = 1 AND paperType = 1 AND numSet = 2012"
				+ " AND questionNum = 1240 AND questionCost = 200 AND purchaseTrack = 1"));
		assertEquals(1, count("coins c JOIN questions q ON c.question_id = q.question_id"
				+ " WHERE c.coinsSpent = 200 AND c.coinsBalance = 50"));
		assertEquals("50", text(years, R.id.coin_text));
		assertFalse(years.isLock(2012));

		// A newly built screen must read the unlock back from the database, while 2011 stays
		// locked.
		ExamPaper1 again = pastYearPaper1();
		assertFalse(again.isLock(2012));
		assertTrue(again.isLock(2011));
		again.findViewById(R.id.spm2012).performClick();
		StartPaper1 start = next(again);
		assertEquals("KLON SPM 2012", text(start, R.id.qSet));
	}

	@Test
	public void tooFewCoinsForAYearOffersMoreAndRecordsNothing() throws Exception {
		// 150 is below the 200 cost.
		setCoins(150);
		ExamPaper1 years = pastYearPaper1();
		years.findViewById(R.id.spm2014).performClick();
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "NOT ENOUGH COINS".equals(dialogTitle()));
		// The questions table must hold no row at all, and no coins row may show any spending.
		assertEquals(0, count("questions"));
		assertEquals(0, count("coins WHERE coinsSpent > 0"));
		assertTrue(years.isLock(2014));
	}

	private QuestionPaper2 exercisePaper2Set3() throws Exception {
		ExercisePaper2 sets = click(click(mainMenu(), R.id.bExercise), R.id.bPaper2_Exercise);
		StartPaper2 start = click(sets, R.id.bQuestions_set3);
		press(start, "MULA");
		return next(start);
	}

	/**
	 * Returns the loaded URL only while the answer view is visible, and null while it is hidden.
	 */
	private static String shownAnswer(QuestionPaper2 paper) {
		WebView answer = (WebView) paper.findViewById(R.id.answerImage);
		return answer.getVisibility() == View.VISIBLE ? shadowOf(answer).getLastLoadedUrl() : null;
	}

	@Test
	public void boughtAnswerIsRecordedAndShowsAgainWithoutPaying() throws Exception {
		// ANSWER_COST is 20 by these numbers: 50 becomes 30, and a second answer takes 30 to 10.
		setCoins(50);
		QuestionPaper2 paper = exercisePaper2Set3();
		press(paper, "SETERUSNYA");
		press(paper, "SETERUSNYA");
		assertEquals("SOALAN 3 (4 markah)", text(paper, R.id.questionNum));
		assertEquals(null, shownAnswer(paper));
		press(paper, "JAWAPAN");
		assertEquals("SPEND COINS", dialogTitle());
		answerDialog(AlertDialog.BUTTON_POSITIVE);

		assertEquals("file:///android_asset/kertas2/set3/jawapan3.png", shownAnswer(paper));
		assertEquals(1, count("questions WHERE questionType = 2 AND paperType = 2 AND numSet = 3"
				+ " AND questionNum = 3 AND questionCost = ? AND purchaseTrack = 1", QuestionPaper2.ANSWER_COST));
		assertEquals(1, count("coins c JOIN questions q ON c.question_id = q.question_id"
				+ " WHERE c.coinsSpent = ? AND c.coinsBalance = 30", QuestionPaper2.ANSWER_COST));
		assertEquals("30", text(paper, R.id.coin_text));

		QuestionPaper2 again = exercisePaper2Set3();
		press(again, "SETERUSNYA");
		press(again, "SETERUSNYA");
		assertEquals("file:///android_asset/kertas2/set3/jawapan3.png", shownAnswer(again));
		// An answer already bought opens without a dialog and spends nothing, so the balance stays
		// 30 and no row is added.
		press(again, "JAWAPAN");
		assertEquals(30, tapjoyCoins());
		assertEquals(1, count("questions"));

		press(again, "SETERUSNYA");
		press(again, "JAWAPAN");
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, count("coins c JOIN questions q ON c.question_id = q.question_id"
				+ " WHERE q.questionNum = 4 AND q.purchaseTrack = 2 AND c.coinsBalance = 10"));
	}

	@Test
	public void answerWithoutCoinsOffersMoreAndRecordsNothing() throws Exception {
		// setUpDevice left the balance at 0, so the first answer cannot be afforded.
		QuestionPaper2 paper = exercisePaper2Set3();
		press(paper, "JAWAPAN");
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("NOT ENOUGH COINS", dialogTitle());
		assertEquals(null, shownAnswer(paper));
		assertEquals(0, count("questions"));
		assertEquals(0, count("coins WHERE coinsSpent > 0"));

		// YES on NOT ENOUGH COINS opens the coins page. Back from there leads to the exercise
		// menu, not to the question screen.
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		CoinsPage coins = next(paper);
		coins.onBackPressed();
		assertEquals(ExercisePage.class, next(coins).getClass());
	}
}
