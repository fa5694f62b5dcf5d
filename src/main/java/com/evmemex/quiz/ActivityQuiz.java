/*
 * Runs a multiple-choice quiz screen. A generator built from the chapter mask in the launching
 * intent supplies random questions one at a time; the current one sits in an editable panel, and
 * earlier ones sit in a list below it. Next moves the panel question into the list and draws
 * another, up to QUESTION_LIMIT in total, and tapping a list row swaps that question back into the
 * panel. Submit moves the panel question into the list, counts the correct ones and puts the list
 * into result mode. Option checkboxes write bit flags into the panel question, so its checked
 * state survives being moved, and Restart refills the generator and clears everything.
 */
package com.evmemex.quiz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmemex.digitallogic.R;
import com.evmemex.utils.DisplayRelated;
import com.evmemex.utils.MyPopupWindow;
import com.evmemex.utils.MyScrollView;

import java.util.ArrayList;
import java.util.List;

public class ActivityQuiz extends ActionBarActivity {

	/**
	 * Intent extra key whose int value is the chapter bit mask passed to QuizQuestionGenerator.
	 */
	public static final String CHAPTER_INDENTIFIER = "chapter";	
	/**
	 * Mask selecting all seven generator chapters (2+4+8+16+32+64+128 = 254); the generator also
	 * draws only five questions per chapter for this value.
	 */
	public static final int CHAPTER_ALL = 254;
	/**
	 * Cap on the list rows plus the panel question; ProcessNextClickEvent refuses to draw past it.
	 */
	public static final int QUESTION_LIMIT = 10;
	
	private ListView mListvQuizQuestions= null;
	private TextView mTextvQuizResult = null;
	private TextView mTextvFixQuestion = null;
	private TextView mTextvSolvedQuestions = null;
	private CheckBox mCheckbOption1 = null;
	private CheckBox mCheckbOption2 = null;
	private CheckBox mCheckbOption3 = null;
	private CheckBox mCheckbOption4 = null;
	private ImageView mImagevFixQuestion = null;
	private ImageView mImageView = null;
	private ImageView mImagevOption1 = null;
	private ImageView mImagevOption2 = null;
	private ImageView mImagevOption3 = null;
	private ImageView mImagevOption4 = null;
	private LinearLayout mLayoutQuizResult = null;
	private LinearLayout mLayoutFixQuestion = null;
	private MyScrollView mScrollView = null;
	private ActionBar mActionBar = null;
	
	private MyPopupWindow mPopupWinRestart = null;
	private MyPopupWindow mPopupWin = null;
	
	/**
	 * Question shown in the option panel; null while the panel is hidden, for example right after
	 * Submit.
	 */
	private QuizQuestion mCurrentFixQuestion = null;
	private QuizQuestionGenerator mQuestionGenerator = null;
	/**
	 * Passed to the adapter; the scoring, limit and row-click code read and remove from it
	 * directly, so it must stay in step with the adapter's rows.
	 */
	private List<QuizQuestion> mQuestionList = null;
	private QuizQuestionListAdapter mQuestionListAdapter = null;
	
	private Resources mResources = null;
	/**
	 * Limit toast text, formatted once with QUESTION_LIMIT.
	 */
	private String mStrForLimitAlert = null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quiz);
		
		// Initialization must come first: configuration uses these views and the generator, and it
		// ends by drawing the first question.
		InitializeStuffs();
		ConfigureStuffs();
	}
	
	//Initialize objects, views etc.
	private void InitializeStuffs(){
		
		mActionBar = getSupportActionBar();
		
		//Views
		mListvQuizQuestions = (ListView)findViewById(R.id.listv_quiz_question);
		
		mLayoutFixQuestion = (LinearLayout)findViewById(R.id.layout_fix_question);
		mTextvFixQuestion = (TextView)findViewById(R.id.textv_fix_question);
		mImagevFixQuestion = (ImageView)findViewById(R.id.imagev_fix_question);
		
		mCheckbOption1 = (CheckBox)findViewById(R.id.checkb_fix_option1);
		mCheckbOption2 = (CheckBox)findViewById(R.id.checkb_fix_option2);
		mCheckbOption3 = (CheckBox)findViewById(R.id.checkb_fix_option3);
		mCheckbOption4 = (CheckBox)findViewById(R.id.checkb_fix_option4);
		
		mImagevOption1 = (ImageView)findViewById(R.id.imagev_fix_option1);
		mImagevOption2 = (ImageView)findViewById(R.id.imagev_fix_option2);
		mImagevOption3 = (ImageView)findViewById(R.id.imagev_fix_option3);
		mImagevOption4 = (ImageView)findViewById(R.id.imagev_fix_option4);		
		
		mLayoutQuizResult = (LinearLayout)findViewById(R.id.layout_quiz_result);
		mTextvQuizResult = (TextView)findViewById(R.id.textv_quiz_result);
		mTextvSolvedQuestions = (TextView)findViewById(R.id.textv_quiz_solved_questions);
		mScrollView = (MyScrollView)findViewById(R.id.scrollv_fix_question_result);
		
		// The launching intent must carry extras; if the chapter key is absent, getInt returns 0,
		// which selects no chapter and leaves the generator empty, so the panel stays hidden.
		mQuestionGenerator = new QuizQuestionGenerator(this, getIntent().getExtras().getInt(CHAPTER_INDENTIFIER));
		mQuestionList = new ArrayList<QuizQuestion>();
		mQuestionListAdapter = new QuizQuestionListAdapter(this, R.layout.layout_quiz_item, mQuestionList);		
		
		mResources = getResources();
		mStrForLimitAlert = mResources.getString(R.string.str_quiz_limit_alert, QUESTION_LIMIT);		
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both popups are built once here and only shown or dismissed afterwards.
		View view = inflater.inflate(R.layout.layout_quiz_restart, (ViewGroup)findViewById(R.id.layout_quiz_restart));
		
		int w = mResources.getDimensionPixelSize(R.dimen.dim_quiz_restart_win_width);
		int h = mResources.getDimensionPixelSize(R.dimen.dim_quiz_restart_win_height);

		mPopupWinRestart = new MyPopupWindow(this, view, w, h);	
		
		view = inflater.inflate(R.layout.layout_quiz_help, (ViewGroup)findViewById(R.id.layout_quiz_help));
		
		w = mResources.getDimensionPixelSize(R.dimen.dim_quiz_help_win_width);
		h = mResources.getDimensionPixelSize(R.dimen.dim_quiz_help_win_height);
		
		mPopupWin = new MyPopupWindow(this, view, w, h);
	}
	//Configure views, storage types etc.
	private void ConfigureStuffs(){
		
		mActionBar.setTitle(getString(R.string.quiz));
		// Caps the panel's scroll view at 35% of the display height, e.g. 1000 px tall gives 350
		// px.
		int height = (int)(DisplayRelated.GetDisplayHeight(this) * 0.35F);
		mScrollView.setMaxHeight(height);		
		
		mActionBar.setBackgroundDrawable(new ColorDrawable(mResources.getColor(R.color.color_action_bar)));
		mActionBar.setStackedBackgroundDrawable(new ColorDrawable(mResources.getColor(R.color.color_action_bar)));			
		
		mListvQuizQuestions.setAdapter(mQuestionListAdapter);
		mListvQuizQuestions.setOnItemClickListener(new MyQuizQuestionClickListener());
		
		// Draws the first question through the same path the Restart button uses.
		ProcessRestart();
	}
	
	/**
	 * Makes item the panel question and mirrors it into the views, or hides the panel on null.
	 * Image id 0 means no drawable, so that image is cleared, and the tag keeps the shown resource
	 * id. Checkbox states come from the question's answer mask, so a question moved back from the
	 * list shows its earlier picks. The solved count at the end counts list rows only, not the
	 * panel.
	 */
	private void SetFixQuestionItems(QuizQuestion item){		
		mCurrentFixQuestion = item;
		if(item != null){
			mLayoutFixQuestion.setVisibility(View.VISIBLE);
			
			mTextvFixQuestion.setText("Q: " + item.GetQuestionStr());
			if(item.GetQuestionImageId() != 0){
				mImagevFixQuestion.setVisibility(View.VISIBLE);
				mImagevFixQuestion.setImageResource(item.GetQuestionImageId());
				mImagevFixQuestion.setTag(item.GetQuestionImageId());
			}else{
				mImagevFixQuestion.setImageBitmap(null);
				mImagevFixQuestion.destroyDrawingCache();
				
				mImagevFixQuestion.setVisibility(View.GONE);
			}
			
			//Options
			mCheckbOption1.setText(item.GetOption1Str());
			mCheckbOption2.setText(item.GetOption2Str());
			mCheckbOption3.setText(item.GetOption3Str());
			mCheckbOption4.setText(item.GetOption4Str());
			
			mCheckbOption1.setChecked(item.GetOption1Checked());
			mCheckbOption2.setChecked(item.GetOption2Checked());
			mCheckbOption3.setChecked(item.GetOption3Checked());
			mCheckbOption4.setChecked(item.GetOption4Checked());
			
			//Image Options
			if(item.GetOption1ImageId() != 0){
				mImagevOption1.setImageResource(item.GetOption1ImageId());
				mImagevOption1.setTag(item.GetOption1ImageId());
			}else{
				mImagevOption1.setImageBitmap(null);
				mImagevOption1.destroyDrawingCache();
			}
			
			if(item.GetOption2ImageId() != 0){
				mImagevOption2.setImageResource(item.GetOption2ImageId());
				mImagevOption2.setTag(item.GetOption2ImageId());
			}else{
				mImagevOption2.setImageBitmap(null);
				mImagevOption2.destroyDrawingCache();
			}
			
			if(item.GetOption3ImageId() != 0){
				mImagevOption3.setImageResource(item.GetOption3ImageId());
				mImagevOption3.setTag(item.GetOption3ImageId());
			}else{
				mImagevOption3.setImageBitmap(null);
				mImagevOption3.destroyDrawingCache();
			}
			
			if(item.GetOption4ImageId() != 0){
				mImagevOption4.setImageResource(item.GetOption4ImageId());
				mImagevOption4.setTag(item.GetOption4ImageId());
			}else{
				mImagevOption4.setImageBitmap(null);
				mImagevOption4.destroyDrawingCache();
			}
			
		}else{
			mLayoutFixQuestion.setVisibility(View.GONE);
		}		
		
		mTextvSolvedQuestions.setText(mResources.getString(R.string.str_quiz_solved_questions, 
				mQuestionListAdapter.getCount()));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater menu_inflater = getMenuInflater();		
		// Honeycomb and later get one menu resource; older releases get a separate one.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			menu_inflater.inflate(R.menu.quiz_menu, menu);
		}else{
			menu_inflater.inflate(R.menu.quiz_menu_api8, menu);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// True for the four quiz items handled here; anything else goes to the superclass.
		boolean return_value = true;
		switch (item.getItemId()) {
		case R.id.quiz_next_menu:
			ProcessNextClickEvent();
			break;
		case R.id.quiz_submit_menu:
			ProcessSubmitClickEvent();
			break;
		case R.id.quiz_restart_menu:
			ProcessRestartClickEvent();
			break;
		case R.id.quiz_help_menu:
			ProcessHelpClickEvent();
			break;
		default:
			return_value = super.onOptionsItemSelected(item);
			break;

		}
		
		return return_value;
	}
	
	private void ProcessRestartClickEvent(){
		mPopupWinRestart.Show();
	}
	
	/**
	 * Public with a single View parameter, the form Android needs for a handler named in a
	 * layout's onClick attribute; dismisses the restart popup before resetting.
	 */
	public void OnQuizRestartClick(View btn_restart){
		if(mPopupWinRestart.IsShowing()){
			mPopupWinRestart.Dismiss();
		}
		
		ProcessRestart();
	}
	
	/**
	 * The generator is refilled before the first draw, and result mode is turned off before the
	 * new question is shown, so old scores and marks disappear.
	 */
	private void ProcessRestart(){
		mQuestionGenerator.RestartGenerator();
		mQuestionListAdapter.ClearAll();
		mQuestionListAdapter.notifyDataSetChanged();
		mLayoutQuizResult.setVisibility(View.GONE);
		
		mQuestionListAdapter.SetResultCheckMode(false);
		SetFixQuestionItems(mQuestionGenerator.GetRandomQuestion());		
	}
	
	/**
	 * The panel question is filed first so it is scored too, then the field is cleared, which
	 * keeps the panel hidden until Next or a row tap. With an empty list nothing is scored and
	 * only the solved count refreshes. Example: 7 rows with 5 answered correctly shows a score of
	 * 5 out of 7.
	 */
	private void ProcessSubmitClickEvent(){		
		
		if(mCurrentFixQuestion != null){
			mQuestionListAdapter.AddItem(mCurrentFixQuestion);
			mCurrentFixQuestion = null;
		}
		
		int total_questions = 0, correct_answers = 0, wrong_answers = 0;
		
		int nQuestionSize = mQuestionList.size();
		if(nQuestionSize > 0)
		{		
			for(int index = 0; index < nQuestionSize; ++index){
			
				QuizQuestion item = mQuestionList.get(index);
				if(item.IsAnswerCorrect()){
					correct_answers++;
				}else{
					wrong_answers++;
				}
			}
			
			// Every row lands in exactly one counter, so this equals the list size.
			total_questions = correct_answers + wrong_answers;
			mLayoutQuizResult.setVisibility(View.VISIBLE);
			mLayoutFixQuestion.setVisibility(View.GONE);
			
			mTextvQuizResult.setText(getString(R.string.str_quiz_score, correct_answers, total_questions));
			
			mQuestionListAdapter.SetResultCheckMode(true);
			mQuestionListAdapter.notifyDataSetChanged();
		}
		
		mTextvSolvedQuestions.setText(mResources.getString(R.string.str_quiz_solved_questions, 
				mQuestionListAdapter.getCount()));
	}	
	
	private void ProcessHelpClickEvent(){
		mPopupWin.Show();
	}
	
	/**
	 * Counts the panel question along with the list: 9 rows plus one shown question is 10, which
	 * equals QUESTION_LIMIT, so the toast appears instead of a new draw. Below the limit it hides
	 * any score, leaves result mode, files the panel question and shows a new one; an empty
	 * generator returns null and the panel hides.
	 */
	private void ProcessNextClickEvent(){
		
		int question_count = 0;
		
		question_count = mQuestionList.size();
		if(mCurrentFixQuestion != null)
			question_count++;
		
		if(question_count < QUESTION_LIMIT){				
			mLayoutQuizResult.setVisibility(View.GONE);
			mQuestionListAdapter.SetResultCheckMode(false);
			
			if(mCurrentFixQuestion != null){
				mQuestionListAdapter.AddItem(mCurrentFixQuestion);
			}
			
			SetFixQuestionItems(mQuestionGenerator.GetRandomQuestion());
			mQuestionListAdapter.notifyDataSetChanged();
		}else{
			Toast.makeText(getApplicationContext(), mStrForLimitAlert, Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * Maps the tapped checkbox to its bit (option1 = 1, option2 = 2, option3 = 4, option4 = 8) and
	 * adds or removes that bit in the panel question's mask. isChecked already holds the state
	 * after the tap. It needs a panel question, which is set whenever the panel and its checkboxes
	 * are visible.
	 */
	public void OnOptionClick(View view){
		
		boolean isChecked = ((CheckBox)view).isChecked();
		
		int ans = 0;
		switch(view.getId()){
		
		case R.id.checkb_fix_option1:
			ans = 1;
			break;
		case R.id.checkb_fix_option2:
			ans = 1<<1;
			break;
		case R.id.checkb_fix_option3:
			ans = 1<<2;
			break;
		case R.id.checkb_fix_option4:
			ans = 1<<3;
			break;
		}
		
		if(isChecked){
			mCurrentFixQuestion.CheckAnswer(ans);
		}else{
			mCurrentFixQuestion.UnCheckAnswer(ans);
		}
	}
	
	/**
	 * Back closes the help popup first, then the restart popup, and only then leaves the screen.
	 */
	@Override
	public void onBackPressed() {

		if(mPopupWin.IsShowing()){
			mPopupWin.Dismiss();
		}else if(mPopupWinRestart.IsShowing()){
			mPopupWinRestart.Dismiss();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Swaps a tapped row into the panel: the row is removed by position, the previous panel
	 * question is appended to the end of the list and the score view is hidden. Example: rows [A,
	 * B, C] with D shown; tapping B gives rows [A, C, D] and B in the panel.
	 */
	private class MyQuizQuestionClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The item is fetched before removal because remove shifts later positions down.
			QuizQuestion item = mQuestionList.get(position);
			mQuestionList.remove(position);

			if(mCurrentFixQuestion != null)
				mQuestionListAdapter.add(mCurrentFixQuestion);
			
			mLayoutQuizResult.setVisibility(View.GONE);
			
			SetFixQuestionItems(item);			
			mQuestionListAdapter.notifyDataSetChanged();
		}		
	}
	
}
