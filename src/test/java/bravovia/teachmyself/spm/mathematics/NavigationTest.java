/*
 * Checks the path through the screens from the main menu. The tests cover the coins row seeded at
 * first start, which screen each button opens, and where Back leads. Each test starts fresh
 * through mainMenu and moves only by intents the app sent, so next fails when a click opens
 * nothing.
 */
package bravovia.teachmyself.spm.mathematics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class NavigationTest extends AppTest {

	@Test
	public void firstStartSeedsOneZeroCoinsRowAndOpensTheMainMenu() throws Exception {
		Math_mainActivity main = mainMenu();
		// The row carries the deviceId that setUpDevice wrote as ANDROID_ID.
		assertEquals(1, count("coins WHERE coinsBalance = 0 AND deviceId = 'test-device'"));
		assertEquals("0", text(main, R.id.coin_text));

		// A second start through the splash must not seed another row.
		mainMenu();
		assertEquals(1, count("coins"));
	}

	@Test
	public void eachModeOpensItsMenuAndTheMenuStays() throws Exception {
		ExercisePage exercise = click(mainMenu(), R.id.bExercise);
		assertEquals("SET LATIHAN", text(exercise, R.id.questionNum));
		// After it has opened, the menu starts no other screen on its own.
		assertNull(shadowOf(exercise).getNextStartedActivity());

		ExamPage exam = click(mainMenu(), R.id.bPastYear);
		assertEquals("SET KLON SPM", text(exam, R.id.questionNum));
		assertNull(shadowOf(exam).getNextStartedActivity());
	}

	@Test
	public void exerciseMenuOpensBothPapers() throws Exception {
		ExercisePage menu = click(mainMenu(), R.id.bExercise);
		// The same menu is clicked twice, so it must stay usable after opening Paper 1.
		assertEquals(ExercisePaper1.class, click(menu, R.id.bPaper1_Exercise).getClass());
		assertEquals(ExercisePaper2.class, click(menu, R.id.bPaper2_Exercise).getClass());
	}

	@Test
	public void pastYearMenuOpensBothPapers() throws Exception {
		ExamPage menu = click(mainMenu(), R.id.bPastYear);
		assertEquals(ExamPaper1.class, click(menu, R.id.bPaper1_Exam).getClass());
		assertEquals(ExamPaper2.class, click(menu, R.id.bPaper2_Exam).getClass());
	}

	@Test
	public void exercisePaper1SetOpensItsInstructions() throws Exception {
		ExercisePaper1 sets = click(click(mainMenu(), R.id.bExercise), R.id.bPaper1_Exercise);
		StartPaper1 start = click(sets, R.id.bQuestions_set2);
		assertEquals("SOALAN SET 2", text(start, R.id.qSet));
		// Paper 1 sets hold 40 answers, matching the 40-entry key that PaperOneTest reads.
		assertEquals(40, ExercisePaper1.getTotalAns());
	}

	@Test
	public void exercisePaper2SetOpensItsInstructions() throws Exception {
		ExercisePaper2 sets = click(click(mainMenu(), R.id.bExercise), R.id.bPaper2_Exercise);
		StartPaper2 start = click(sets, R.id.bQuestions_set2);
		assertEquals("SOALAN SET 2", text(start, R.id.qSet));
	}

	@Test
	public void backFromEachExerciseScreenReturnsToTheListBeforeIt() throws Exception {
		ExercisePage menu = click(mainMenu(), R.id.bExercise);
		StartPaper1 start1 = click(click(menu, R.id.bPaper1_Exercise), R.id.bQuestions_set1);
		press(start1, "MULA");
		QuestionPaper1 paper1 = next(start1);
		paper1.onBackPressed();
		// Back from a question screen opens the sets list by intent and does not simply finish.
		assertEquals(ExercisePaper1.class, next(paper1).getClass());

		ExercisePaper2 sets = click(menu, R.id.bPaper2_Exercise);
		StartPaper2 start2 = click(sets, R.id.bQuestions_set1);
		press(start2, "MULA");
		QuestionPaper2 paper2 = next(start2);
		paper2.onBackPressed();
		assertEquals(ExercisePaper2.class, next(paper2).getClass());
		// Back from the instructions screen also leads to the sets list and not to the question
		// screen.
		start2.onBackPressed();
		assertEquals(ExercisePaper2.class, next(start2).getClass());
		sets.onBackPressed();
		assertEquals(ExercisePage.class, next(sets).getClass());
	}

	@Test
	public void pastYearPaper2YearOpensItsInstructions() throws Exception {
		ExamPaper2 years = click(click(mainMenu(), R.id.bPastYear), R.id.bPaper2_Exam);
		StartPaper2 start = click(years, R.id.spm2013);
		assertEquals("KLON SPM 2013", text(start, R.id.qSet));
		// The mark table holds 16 entries, and its ninth entry is 6.
		assertEquals(16, ExamPaper2.marks.length);
		assertEquals(6, ExamPaper2.marks[8]);
	}
}
