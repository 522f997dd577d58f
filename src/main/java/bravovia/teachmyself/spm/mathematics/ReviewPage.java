/*
 * Shows the answer review grid after a 40-question paper: each question button is coloured red,
 * green or plain by comparing the chosen answer with the correct one, and the score is shown.
 * onCreate copies both answer arrays from QuestionPaper1 into static fields, sets the static
 * review flag, and collects the buttons into an array for showColoredButtons. Tapping a button
 * stores its number in the static quesNum and opens QuestionPaper1; both values are exposed
 * through getQuesNum and getReview. Closing, going back or destroying the screen clears both
 * values and returns to the exercise or past-year page.
 */
package bravovia.teachmyself.spm.mathematics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ReviewPage extends Activity{

	/**
	 * Screen size in pixels, filled in onCreate; only height is used, to size the title bar.
	 */
	int width, height;
	DisplayMetrics metrics = new DisplayMetrics();
	Display display = null;
	
	//Current question number while looking up the buttons
	int n = 0;
	Point size = new Point();
	TextView title, score = null;
	/**
	 * Holds 1 to 40 after a button tap and 0 after close, back or destroy; it is static so it
	 * outlives this instance.
	 */
	static int quesNum = 0;
	
	//Question Buttons
	Button q1, q2, q3, q4, q5, q6, q7, q8, q9, q10 = null;
	Button q11, q12, q13, q14, q15, q16, q17, q18, q19, q20 = null;
	Button q21, q22, q23, q24, q25, q26, q27, q28, q29, q30 = null; 
	Button q31, q32, q33, q34, q35, q36, q37, q38, q39, q40 = null; 
	/**
	 * Index i holds the view whose id name is "q" + (i + 1), so buttons[0] is q1;
	 * showColoredButtons indexes it by question position.
	 */
	Button[] buttons = new Button[40];
	Button closeButton = null;
	TextView setQuestion;
	String questionSetName = "This";
	/**
	 * True from onCreate until close, back or destroy; onStart and onResume redirect only while it
	 * is false.
	 */
	static boolean review = false;
	LinearLayout window = null;
	ImageView coin_image;
	/**
	 * All four flags start false; stop is set in onStop and pause in onPause, and each is cleared
	 * after it triggers a redirect.
	 */
	boolean start,stop, resume, pause = false;
	
	/**
	 * Static copies of QuestionPaper1's arrays taken in onCreate; showScore reads these, not the
	 * live arrays.
	 */
	static int[] selected = null;
	static int[] correctAns = null;
	

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState){
	super.onCreate(savedInstanceState);
	

	
			
	try {
		display = getWindowManager().getDefaultDisplay();
		// getSize exists from API 13; older devices read the same pixel size from DisplayMetrics.
		// If either throws, width and height stay 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
			width = size.x;
			height = size.y;

			Log.d("QuestionPaper1.showQuestion", "Build Version SDK >=13");
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			width = metrics.widthPixels;
			height = metrics.heightPixels;
			Log.d("QuestionActivity.showQuestion", "Build Version SDK <13");
		}
	} catch (Exception e)

	{
		Log.e("Error in Checking Size of the Phone",
				e.getMessage().toString(), e.getCause());
	}
	
	
	// A custom title must be requested before setContentView, and its layout set with
	// setFeatureInt only afterwards; Android rejects the request if it comes later.
	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	setContentView(R.layout.review);
	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
	window = (LinearLayout) findViewById(R.id.myTitle);
	// The title bar gets a tenth of the screen height, for example 80 px on an 800 px tall screen.
	window.getLayoutParams().height = height/10;
	title = (TextView) findViewById(R.id.questionNum);
	title.setText("SEMAK JAWAPAN");
	coin_image = (ImageView) findViewById(R.id.coins);
	coin_image.setVisibility(View.GONE);

	setQuestion = (TextView) findViewById(R.id.questionSet);
	// The two checks are independent; if both modes are on, the past-year text wins because it is
	// set second, and if neither is on, the layout's text stays.
	if(Math_mainActivity.getExercise()){
	setQuestion.setText(ExercisePaper1.getQuestionSetName());
	}
	if (Math_mainActivity.getPastYear()){
	setQuestion.setText("KLON SPM "+ExamPaper1.getQuestionSetName());	
	}

	
	q1 = (Button) findViewById(R.id.q1);
	q2 = (Button) findViewById(R.id.q2);
	q3 = (Button) findViewById(R.id.q3);
	q4 = (Button) findViewById(R.id.q4);
	q5 = (Button) findViewById(R.id.q5);
	q6 = (Button) findViewById(R.id.q6);
	q7 = (Button) findViewById(R.id.q7);
	q8 = (Button) findViewById(R.id.q8);
	q9 = (Button) findViewById(R.id.q9);
	q10 = (Button) findViewById(R.id.q10);
	q11 = (Button) findViewById(R.id.q11);
	q12 = (Button) findViewById(R.id.q12);
	q13 = (Button) findViewById(R.id.q13);
	q14 = (Button) findViewById(R.id.q14);
	q15 = (Button) findViewById(R.id.q15);
	q16 = (Button) findViewById(R.id.q16);
	q17 = (Button) findViewById(R.id.q17);
	q18 = (Button) findViewById(R.id.q18);
	q19 = (Button) findViewById(R.id.q19);
	q20 = (Button) findViewById(R.id.q20);
	q21 = (Button) findViewById(R.id.q21);
	q22 = (Button) findViewById(R.id.q22);
	q23 = (Button) findViewById(R.id.q23);
	q24 = (Button) findViewById(R.id.q24);
	q25 = (Button) findViewById(R.id.q25);
	q26 = (Button) findViewById(R.id.q26);
	q27 = (Button) findViewById(R.id.q27);
	q28 = (Button) findViewById(R.id.q28);
	q29 = (Button) findViewById(R.id.q29);
	q30 = (Button) findViewById(R.id.q30);
	q31 = (Button) findViewById(R.id.q31);
	q32 = (Button) findViewById(R.id.q32);
	q33 = (Button) findViewById(R.id.q33);
	q34 = (Button) findViewById(R.id.q34);
	q35 = (Button) findViewById(R.id.q35);
	q36 = (Button) findViewById(R.id.q36);
	q37 = (Button) findViewById(R.id.q37);
	q38 = (Button) findViewById(R.id.q38);
	q39 = (Button) findViewById(R.id.q39);
	q40 = (Button) findViewById(R.id.q40);
	closeButton = (Button) findViewById(R.id.closeReview);	

	// These must be loaded before showScore runs below, since it reads the static fields.
	selected = QuestionPaper1.getSelected();
	correctAns = QuestionPaper1.getCorrectAnswer();
	review = true;
	
	// Looks each button up by resource name in the given package, for example i = 4 builds "q5"
	// and stores that view in buttons[4].
	for (int i = 0; i<40;i++){
		n = i+1;
		String buttonID = "q" + n;
		int resID = getResources().getIdentifier(buttonID, "id","bravovia.teachmyself.spm.mathematics");
		buttons[i] = ((Button) findViewById(resID));
	}
	
	showColoredButtons();
	

	score = (TextView) findViewById(R.id.score);
	score.setText("MARKAH ANDA: "+showScore()+"/40");
	
	}
	
	/**
	 * Walks the live QuestionPaper1 arrays, not the cached copies: -2 in selected gives the plain
	 * round button, a match with the correct answer gives green, and anything else gives red. Both
	 * arrays must have at least as many entries as selected, and no more than 40, or the indexing
	 * fails.
	 */
	public void showColoredButtons(){
		
		for (int qIndex = 0; qIndex< QuestionPaper1.getSelected().length;qIndex++){		

			if(QuestionPaper1.getSelected()[qIndex] != -2){
				if (QuestionPaper1.getSelected()[qIndex]!=
						QuestionPaper1.getCorrectAnswer()[qIndex]){
					Log.d("showColoredButtons","selected array"+QuestionPaper1.getSelected()[qIndex]);
					Log.d("showColoredButtons","correct answer array"+QuestionPaper1.getCorrectAnswer()[qIndex]);
					buttons[qIndex].setBackgroundResource(R.drawable.red_round_button);
				}else{
					
					buttons[qIndex].setBackgroundResource(R.drawable.green_round_button);
				}

			}else {
				buttons[qIndex].setBackgroundResource(R.drawable.round_button);
			}
		}
	}
	
	/**
	 * Maps the clicked view's id qN to quesNum = N; an id not listed leaves quesNum unchanged.
	 * QuestionPaper1 is opened in every case.
	 */
	public void showReview(View v){
		
		switch (v.getId()){
		case R.id.q1:
			quesNum =1;
			break;
		case R.id.q2:
			quesNum =2;
			break;
		case R.id.q3:
			quesNum =3;
			break;
		case R.id.q4:
			quesNum =4;
			break;
		case R.id.q5:
			quesNum =5;
			break;
		case R.id.q6:
			quesNum =6;
			break;
		case R.id.q7:
			quesNum =7;
			break;
		case R.id.q8:
			quesNum =8;
			break;
		case R.id.q9:
			quesNum =9;
			break;
		case R.id.q10:
			quesNum =10;
			break;
		case R.id.q11:
			quesNum =11;
			break;
		case R.id.q12:
			quesNum =12;
			break;
		case R.id.q13:
			quesNum =13;
			break;
		case R.id.q14:
			quesNum =14;
			break;
		case R.id.q15:
			quesNum =15;
			break;
		case R.id.q16:
			quesNum =16;
			break;
		case R.id.q17:
			quesNum =17;
			break;
		case R.id.q18:
			quesNum =18;
			break;
		case R.id.q19:
			quesNum =19;
			break;
		case R.id.q20:
			quesNum =20;
			break;
		case R.id.q21:
			quesNum =21;
			break;
		case R.id.q22:
			quesNum =22;
			break;
		case R.id.q23:
			quesNum =23;
			break;
		case R.id.q24:
			quesNum =24;
			break;
		case R.id.q25:
			quesNum =25;
			break;
		case R.id.q26:
			quesNum =26;
			break;
		case R.id.q27:
			quesNum =27;
			break;
		case R.id.q28:
			quesNum =28;
			break;
		case R.id.q29:
			quesNum =29;
			break;
		case R.id.q30:
			quesNum =30;
			break;
		case R.id.q31:
			quesNum =31;
			break;
		case R.id.q32:
			quesNum =32;
			break;
		case R.id.q33:
			quesNum =33;
			break;
		case R.id.q34:
			quesNum =34;
			break;
		case R.id.q35:
			quesNum =35;
			break;
		case R.id.q36:
			quesNum =36;
			break;
		case R.id.q37:
			quesNum =37;
			break;
		case R.id.q38:
			quesNum =38;
			break;
		case R.id.q39:
			quesNum =39;
			break;
		case R.id.q40:
			quesNum =40;
			break;
		}
	
		Log.d("ReviewPage","review is "+review);
		Intent activityIntent;
		activityIntent = new Intent(this,QuestionPaper1.class);
		startActivity(activityIntent);
	}

	
	public static int getQuesNum(){
		return quesNum;
	}
	
	public static boolean getReview(){
		return review;
	}
	
	/**
	 * Returns to the page for the current mode; if both mode flags are true, both pages are
	 * started before this one finishes.
	 */
	public void closeReviewPage(View v){
		review = false;
		quesNum = 0;
		if(Math_mainActivity.getExercise())
		showExercisePage();
		if(Math_mainActivity.getPastYear())
		showPastYearPage();
		finish();
	}
	
	/**
	 * Counts positions where the correct answer equals the selected one and skips positions whose
	 * correct answer is -1. For example, correct {2, -1, 3} and selected {2, -1, 1} score 1: index
	 * 0 matches, index 1 is skipped, and index 2 differs.
	 */
	public int showScore(){
		int score = 0;
		for (int i=0;i<correctAns.length;i++){
			if (correctAns[i]!=-1){
				if (correctAns[i]==selected[i]){
					score++;
				}
			}
		}
		return score;
	}
	
	public void showExercisePage(){
		Intent activityIntent;
		activityIntent = new Intent(this,ExercisePage.class);
		startActivity(activityIntent);
	}
	
	public void showPastYearPage(){
		Intent activityIntent;
		activityIntent = new Intent(this,ExamPage.class);
		startActivity(activityIntent);
	}
	
	/**
	 * Same as closeReviewPage, so the back key also clears the static review state.
	 */
	public void onBackPressed(){
		review = false;
		quesNum = 0;
		if(Math_mainActivity.getExercise())
		showExercisePage();
		if(Math_mainActivity.getPastYear())
		showPastYearPage();
		finish();
	}
	
	/**
	 * CLEAR_TOP with NEW_TASK, plus CLEAR_TASK on API 11 and later, starts the target as the root
	 * of a cleared task, so earlier screens cannot be returned to with back.
	 */
	static void startNewMainActivity(Activity act,
			Class<? extends Activity> theActivity){
		Intent intent = new Intent(act, theActivity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.HONEYCOMB)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		act.startActivity(intent);
	}
	
	protected void onStart()
	{
		super.onStart();
		Log.d("onStart","it reaches here during onCreate");
		// Redirects only when review has been cleared and this activity was stopped earlier; stop
		// is reset so one stop gives at most one redirect.
		if(review==false){
			if (stop){
				if(Math_mainActivity.getExercise()){
					startNewMainActivity(this,ExercisePage.class);
				}	
				else if (Math_mainActivity.getPastYear()){
					startNewMainActivity(this,ExamPage.class);
				}
				stop = false;
			}
		}
	}
	
	protected void onStop()
	{
		super.onStop();
		stop = true;
		
	}

	protected void onResume()
	{	
		super.onResume();
		resume = true;
		
		Log.d("onResume()","Reached here");
		// Same pattern as onStart, keyed on pause instead of stop.
		if (!review){
			if(pause){
				if(Math_mainActivity.getExercise()){
					startNewMainActivity(this,ExercisePage.class);
				}	
				else if (Math_mainActivity.getPastYear()){
					startNewMainActivity(this,ExamPage.class);
				}
				pause = false;
			}
		}
		
	}
	
	protected void onPause()
	{
		super.onPause();
		pause = true;
		
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		
			// Clears the static state so later reads of getReview and getQuesNum see false and 0.
			review = false;
			quesNum = 0;
		
	
	}
      

}
