/*
 * Works through Paper 1 exercise set 1 as a user would. The user picks choices in the radio group,
 * moves with SETERUSNYA and SEBELUM, and ends with TAMAT. The review screen's score and
 * per-question colours are then checked, and one question is reopened from it. Choices are made
 * relative to QuestionPaper1's answer key, so the test holds whatever the key is.
 */
package bravovia.teachmyself.spm.mathematics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.RadioGroup;

import org.junit.Test;

public class PaperOneTest extends AppTest {

	private QuestionPaper1 exerciseSet1() throws Exception {
		StartPaper1 start = click(click(click(mainMenu(), R.id.bExercise), R.id.bPaper1_Exercise), R.id.bQuestions_set1);
		press(start, "MULA");
		return next(start);
	}

	/**
	 * choice is an index from 0 to 3 among the radio group's children.
	 */
	private static void choose(QuestionPaper1 paper, int choice) {
		((RadioGroup) paper.findViewById(R.id.choices)).getChildAt(choice).performClick();
	}

	private static int background(ReviewPage review, int question) {
		// question is 1-based, while the buttons array is 0-based.
		return shadowOf(review.buttons[question - 1].getBackground()).getCreatedFromResId();
	}

	@Test
	public void answeredSetIsMarkedAndEachQuestionCanBeReviewed() throws Exception {
		QuestionPaper1 paper = exerciseSet1();
		int[] key = QuestionPaper1.getCorrectAnswer();
		assertEquals(40, key.length);
		assertEquals("SOALAN 1", text(paper, R.id.questionNum));
		assertEquals("file:///android_asset/kertas1/set1/soalan1.png",
				shadowOf((WebView) paper.findViewById(R.id.questionImage)).getLastLoadedUrl());

		// (key + 1) % 4 is always a wrong choice; for key 3 it gives 0. Choosing the right one
		// next shows that only the last choice counts.
		choose(paper, (key[0] + 1) % 4);
		choose(paper, key[0]);
		press(paper, "SETERUSNYA");
		// Question 2 is answered wrong, question 3 is skipped and question 4 is answered right;
		// SEBELUM then steps back to question 3.
		choose(paper, (key[1] + 1) % 4);
		press(paper, "SETERUSNYA");
		press(paper, "SETERUSNYA");
		choose(paper, key[3]);
		press(paper, "SEBELUM");
		assertEquals("SOALAN 3", text(paper, R.id.questionNum));
		press(paper, "TAMAT");
		ReviewPage review = next(paper);

		// Questions 1 and 4 are right, which gives 2/40. Question 2 is wrong and shows red, and
		// question 3 is unanswered and shows plain.
		assertEquals("MARKAH ANDA: 2/40", text(review, R.id.score));
		assertEquals("SOALAN SET 1", text(review, R.id.questionSet));
		assertEquals(R.drawable.green_round_button, background(review, 1));
		assertEquals(R.drawable.red_round_button, background(review, 2));
		assertEquals(R.drawable.round_button, background(review, 3));
		assertEquals(R.drawable.green_round_button, background(review, 4));

		review.findViewById(R.id.q2).performClick();
		QuestionPaper1 shown = next(review);
		assertEquals("SOALAN 2", text(shown, R.id.questionNum));
		// Choice indexes 0 to 3 map to the letters A to D. For key[1] = 2 the text reads JAWAPAN
		// ANDA: D and JAWAPAN BETUL: C.
		assertEquals("JAWAPAN ANDA: " + "ABCD".charAt((key[1] + 1) % 4) + "    JAWAPAN BETUL: " + "ABCD".charAt(key[1]),
				text(shown, R.id.answerInfo));
		assertFalse(((RadioGroup) shown.findViewById(R.id.choices)).getChildAt(key[1]).isEnabled());
		press(shown, "TAMAT");
		// In review mode TAMAT opens no screen and only finishes, returning to the review.
		assertEquals(null, shadowOf(shown).getNextStartedActivity());
		assertEquals(true, shown.isFinishing());
	}
}
