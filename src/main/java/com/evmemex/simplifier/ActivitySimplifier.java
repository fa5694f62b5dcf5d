/*
 * Drives the simplifier screen: a custom on-screen keyboard types a problem into the input field,
 * and Enter either runs one of a few fixed-string actions or solves the problem with Simplifier on
 * a background AsyncTask. The current problem, answer text and answer bitmap are kept in fields
 * and shown at the top. When a new result replaces them, the old one is pushed into the history
 * list through SimplifierListAdapter. onCreate must run InitializeStuffs before
 * AddItemToSolutionList, which needs mResources, the adapter and the views, and ConfigureStuffs
 * then attaches the adapter and keyboard. mIAmRunning blocks a second solve while one is in
 * flight.
 */
package com.evmemex.simplifier;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmemex.digitallogic.R;
import com.evmemex.utils.BitmapToJpeg;
import com.evmemex.utils.CustomKeyboard;
import com.evmemex.utils.DisplayRelated;
import com.evmemex.utils.MyPopupWindow;
import com.evmemex.utils.MyRaterPreference;
import com.evmemex.utils.MyScrollView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class ActivitySimplifier extends ActionBarActivity 
{
	//member
	private ActionBar						mActionBar;
	
	private ImageView						mImagevSolution;
	
	private EditText						mEdittProblemInput;
	private TextView						mTextvProblem;
	private TextView						mTextvSolution;
	private TextView						mTextvProbHistory;
	
	private ListView						mListvSolutionList;
	
	private CustomKeyboard					mKeyboard;
	private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener;
	
	private List<SimplifierListItem> 		 mSolutionList;
	private SimplifierListAdapter			mSimplifierListAdapter;
	
	private Resources						mResources;
	
	/**
	 * Built in ProcessEnterKey just before a SolverAsynTask starts, and read by all three stages
	 * of that task.
	 */
	private Simplifier						mSimplifier;
	/**
	 * An empty string means no result has been shown yet; AddItemToSolutionList checks this to
	 * avoid pushing a blank entry into history.
	 */
	private String							mCurrentProblem;
	private String							mCurrentSolution;
	private Bitmap							mCurrentImageSolution;

	private MyPopupWindow 					mPopupWin;
	private MyPopupWindow 					mPopupWinRateUS; 
	
	private MyScrollView					mScrollView;
	
	/**
	 * True from onPreExecute of an accepted solve until its onPostExecute; ProcessEnterKey refuses
	 * new problems while it is set.
	 */
	private boolean 						mIAmRunning;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.layout_simplifier);
		
		// Order matters: AddItemToSolutionList uses mResources, the adapter and the text views
		// that InitializeStuffs sets up.
		InitializeStuffs();
		AddItemToSolutionList(R.array.simplifier_fix_problems);
		ConfigureStuffs();
	}
	
	private void InitializeStuffs()
	{
		mActionBar 				= getSupportActionBar();
		
		mEdittProblemInput 		= (EditText) findViewById(R.id.editt_simplifier_problem);
		
		mTextvProblem      		= (TextView) findViewById(R.id.textv_simplifier_fix_problem);
		mTextvSolution     		= (TextView) findViewById(R.id.textv_simplifier_fix_solution);
		mImagevSolution	   		= (ImageView)findViewById(R.id.imagev_simplifier_fix_solution);
		
		mTextvProbHistory  		= (TextView) findViewById(R.id.textv_problem_history);
		
		mListvSolutionList 		= (ListView) findViewById(R.id.listv_simplifier_solved_problem);
		
		
		mScrollView      		= (MyScrollView) findViewById(R.id.scrollv_simplifier_fix_solution);
		
		mSolutionList   		= new ArrayList<SimplifierListItem>();
		mSimplifierListAdapter = new SimplifierListAdapter(this, R.layout.layout_simplifier_item, mSolutionList);
		
		mOnKeyboardActionListener = new MyKeyListener();

	    // Binds the keyboard layout, its slide-in and slide-out animations and MyKeyListener to
	    // the keyboard view in this layout.
	    mKeyboard = new CustomKeyboard(this, R.id.keyboardview_simplifier, R.xml.keys_simplifier, 
	    									 R.anim.anim_slide_up, R.anim.anim_slide_down, 		
	    									 mOnKeyboardActionListener);
		
		mResources = getResources();
		
		LayoutInflater inflater 				= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View 		view 					= inflater.inflate(R.layout.layout_simplifier_help,
        													   (ViewGroup) findViewById(R.id.layout_simplifier_help));
        
        // Popup sizes come from dimension resources in pixels; the same two locals are reused for
        // the rate-us popup below.
        float  		w_px = mResources.getDimensionPixelSize(R.dimen.dim_simplifier_help_win_width);
        float  		h_px = mResources.getDimensionPixelSize(R.dimen.dim_simplifier_help_win_height);
                
        mPopupWin = new MyPopupWindow(this, view, w_px, h_px);
        
        View 		rateus_view 					= inflater.inflate(R.layout.layout_rate_us,
				   													   (ViewGroup) findViewById(R.id.layout_rate_us));
        
        
        w_px = mResources.getDimensionPixelSize(R.dimen.dim_rate_us_win_width);
        h_px = mResources.getDimensionPixelSize(R.dimen.dim_rate_us_win_height);
        
        mPopupWinRateUS = new MyPopupWindow(this, rateus_view, w_px, h_px);
        
        // Stays null until the first Enter that is not one of the fixed strings.
        mSimplifier			   = null;
        mCurrentProblem		   = "";
        mCurrentSolution 	   = "";
        mCurrentImageSolution  = null;
        
        mIAmRunning = false;
	}
	
	/**
	 * Solves every problem in the string array synchronously on the UI thread. The first one
	 * becomes the current solution, and the one it replaces and the rest go into history. An empty
	 * array changes nothing except the history count label.
	 */
	private void AddItemToSolutionList(int id)
	{
		String[] problems = mResources.getStringArray(id);
		
		for(int index = 0, len = problems.length; index < len; ++index)
		{
			Simplifier simplifier = new Simplifier(this, problems[index]);
			simplifier.Solve();
        	
        	if(index == 0) //first 
        	{
        		// On opening there is no current result yet.
        		if(!mCurrentProblem.equals(""))
        			mSimplifierListAdapter.AddItem(new SimplifierListItem(mCurrentProblem, mCurrentSolution, mCurrentImageSolution, true));
        		SetCurrentSolution(simplifier.GetCommandString(),
						   		   simplifier.GetAnswerString(), 
						   		   simplifier.GetAnswerBitmap());
        	}
        	else
        	{
        		mSimplifierListAdapter.AddItem(new SimplifierListItem(simplifier.GetCommandString(), 
        															  simplifier.GetAnswerString(), 
        															  simplifier.GetAnswerBitmap(), true));
        	}
			
		}
		
		// The history label shows the adapter's current item count after the additions.
		mTextvProbHistory.setText(mResources.getString(R.string.str_simplifier_problem_history, 
				  									   mSimplifierListAdapter.getCount()));
	}
	
	private void ConfigureStuffs()
	{
		mActionBar.setTitle(getString(R.string.simplifier));
		
		float  height = DisplayRelated.GetDisplayHeight(this);
	    // Caps the solution area at 40% of the screen height; for example, a 1920 px display gives
	    // a 768 px limit.
	    mScrollView.setMaxHeight((int)(height * 0.4f));
	    
	    //setting actionbar background color.
		mActionBar.setBackgroundDrawable(new ColorDrawable(mResources.getColor(R.color.color_action_bar)));
		mActionBar.setStackedBackgroundDrawable(new ColorDrawable(mResources.getColor(R.color.color_action_bar)));
		
		mListvSolutionList.setAdapter(mSimplifierListAdapter);
		mListvSolutionList.setOnItemClickListener(new MyItemClickListener());
		
		// Routes the custom keyboard to the problem input field.
		mKeyboard.RegisterEditText(R.id.editt_simplifier_problem);
	}
	
    private void ProcessRateUS()
    {
		if(MyRaterPreference.CanInvokeRateUs(this))
		{
			// Shows the rate-us popup 1000 ms after the check passes, posted on the UI thread's
			// Handler.
			new Handler().postDelayed(new Runnable() 
			{
			    public void run()	
			    {
			    	mPopupWinRateUS.Show();
			    }
			}, 1000L);
			
		}
    }
    
    /**
     * Acts only on the ids btn_rate_us and btn_rate_us_no; any other view id is ignored and the
     * popup stays open.
     */
    public void OnRateUsClick(View button) 
	{
		switch(button.getId())
		{
			case R.id.btn_rate_us:
	        {
	        	InvokeRateUsIntent();
	        	mPopupWinRateUS.Dismiss();
	        	break;
	        }
	        
			case R.id.btn_rate_us_no:
	        {
	        	MyRaterPreference.RemindMeLaterClicked(this);
	        	mPopupWinRateUS.Dismiss();
	        	break;
	        }
		}
	}
    
    private void InvokeRateUsIntent()
    {
	    try
	    {
	        // If no app handles this market URI, startActivity throws, and RateUsClicked is
	        // skipped because it comes after this call.
	        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
	        
	        startActivity(rateIntent);
	        
	        MyRaterPreference.RateUsClicked(this);
	    }
	    catch (Exception e)
	    {
	        Toast.makeText(getApplicationContext(), "Problem in rating the app!", Toast.LENGTH_SHORT).show();
	    }
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) 
    {
        super.onPostCreate(savedInstanceState);
        ProcessRateUS();
    }
	
	private void RunRegression()
	{
		BufferedReader myReader = null;
		try
		{
			mSimplifierListAdapter.SetRegressionMode(true);
			
			File sd = Environment.getExternalStorageDirectory();
			// The file is read as line pairs: a question line, then its expected answer line.
			File myFile = new File(sd, "simplifier.txt");
			
			myReader = new BufferedReader(new FileReader(myFile));
			
			int wrong = 0;
			
			String question = null;
			String answer	= null;
			while ((question = myReader.readLine()) != null) 
			{
				// With an odd number of lines, the last question gets a null answer and is
				// skipped; a pair where either line is empty is also skipped.
				answer	= myReader.readLine();

				if(answer != null && !question.equals("") && !answer.equals(""))
				{	
					Simplifier simplifier = new Simplifier(this, question);
					simplifier.SetRegressionMode(true);
					simplifier.Solve();
		        	
					String ans = simplifier.GetAnswerString();
					
					String ans_main = ans + "\nCorrect: " + answer;
					
					// Correctness is judged on GetAnswerForRegression, while the row shows the
					// normal answer string with the expected one appended.
					boolean is_correct = simplifier.GetAnswerForRegression().equals(answer);
					
					if(!is_correct)
						++wrong;
		        	
		        	mSimplifierListAdapter.AddItem(new SimplifierListItem(simplifier.GetCommandString(), 
																		  ans_main, 
	        															  simplifier.GetAnswerBitmap(),
	        															  is_correct));
				}
			}
	
			// Replaces the current result with the summary without pushing the previous result
			// into history.
			SetCurrentSolution("Total Result", "Wrong Ans: " + String.valueOf(wrong), null);
			mTextvProbHistory.setText(mResources.getString(R.string.str_simplifier_problem_history, 
														   mSimplifierListAdapter.getCount()));
			
			mSimplifierListAdapter.notifyDataSetChanged();
		}
		catch(Exception ex)
		{
			Toast.makeText(getApplicationContext(), "Error reading file !!", Toast.LENGTH_SHORT).show();
        	ex.printStackTrace();
		}
		finally
		{
			// the file is closed however the run ends
			try { if (myReader != null) myReader.close(); } catch (Exception ex) { }
		}
	}
	
	/**
	 * Only updates the fields and the top views; callers that want the old result kept must add it
	 * to the adapter first.
	 */
	private void SetCurrentSolution(String problem, String solution, Bitmap bitmap)
	{
		mCurrentProblem		  = problem;
		mCurrentSolution	  = solution;
		mCurrentImageSolution = bitmap;
		mTextvProblem.setText("Q: " + problem);
		mTextvSolution.setText("Ans: " + solution);
		mImagevSolution.setImageBitmap(bitmap);
	}
	
	public void onBackPressed() 
	{
		// Back closes the help popup first, then hides the keyboard, and only then leaves the
		// activity.
		if(mPopupWin.IsShowing())
		{
			mPopupWin.Dismiss();
		}
		else if(mKeyboard.IsKeyboardVisible()) 
	    {
	    	mKeyboard.SetKeyboardInvisible();
	    }
	    else 
	    {
	    	super.onBackPressed();
	    }
	}
	
	private void SaveCurrentBitmap()
	{
		if(mCurrentImageSolution != null)
    	{
    		try 
    		{
    			File sd = Environment.getExternalStorageDirectory();
    			// Always uses the same file name in the external storage root.
    			File file = new File(sd, "kmap.jpeg");
    			BitmapToJpeg.WriteJpegIntoFile(mCurrentImageSolution, file);
    			Toast.makeText(getApplicationContext(), file.getAbsoluteFile() + "  -- Saved!!", Toast.LENGTH_SHORT).show();
    		} 
    		catch (Exception e) 
    		{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Error in saving jpeg!!", Toast.LENGTH_SHORT).show();
			} 
    	}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.boolean_simplifier_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
		
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean return_val = false;
		
		switch(item.getItemId())
		{	
			// The help item opens the help popup; every other item falls back to the superclass
			// handling.
			case R.id.number_system_help_menu:
			{
				ProcessHelpClickEvent();
				return_val = true;
				break;
			}
			
			default:
			{
				return_val = super.onOptionsItemSelected(item);
				break;
			}
		}
		
		return return_val;
	}
	
	private void ProcessHelpClickEvent()
	{
		mPopupWin.Show();
	}
	
		/**
		 * Solves mSimplifier off the UI thread and then moves the previous result into history. It
		 * must be started only after mSimplifier is assigned, as ProcessEnterKey does.
		 */
		class SolverAsynTask extends AsyncTask<Void, Void, Void>
		{
			protected void onPreExecute() 
			{
				setProgressBarIndeterminateVisibility(true);
				
				// IsError is checked before Solve runs, so only errors already known when the
				// Simplifier was constructed stop the task here.
				if(mSimplifier.IsError())
				{
					mEdittProblemInput.setTextColor(Color.RED);
					mEdittProblemInput.setError(mSimplifier.GetErrorString());
					
					setProgressBarIndeterminateVisibility(false);
					// Cancelling before the background step means doInBackground and onPostExecute
					// do not run, so the red text and error stay on the input and mIAmRunning
					// stays false.
					cancel(true);
			 	}
				else
				{
					mIAmRunning = true;
				}
			}
			
			protected Void doInBackground(Void... param) 
			{
				// Runs on a worker thread; the results it leaves in mSimplifier are read in
				// onPostExecute on the UI thread.
				mSimplifier.Solve();
				
				return null;
			}
			
			protected void onPostExecute(Void param) 
			{
				 
				// Saves the result about to be replaced; right after opening, this is the first
				// fixed problem that onCreate solved.
				mSimplifierListAdapter.AddItem(new SimplifierListItem(mCurrentProblem, mCurrentSolution, mCurrentImageSolution, true));
				SetCurrentSolution(mSimplifier.GetCommandString(),
								   mSimplifier.GetAnswerString(), 
								   mSimplifier.GetAnswerBitmap());
				
				// Resets the input after a successful solve, undoing any red text and error left
				// by an earlier failed attempt.
				mEdittProblemInput.getText().clear();
				mEdittProblemInput.setTextColor(Color.BLACK);
				mEdittProblemInput.setError(null);
				mKeyboard.SetKeyboardInvisible();
				mSimplifierListAdapter.notifyDataSetChanged();
				mTextvProbHistory.setText(mResources.getString(R.string.str_simplifier_problem_history, 
																			   mSimplifierListAdapter.getCount()));
				mIAmRunning = false;
				setProgressBarIndeterminateVisibility(false);
			}
		}
		
		private class MyKeyListener implements KeyboardView.OnKeyboardActionListener 
		{
		    public void onPress(int primaryCode) { }
		    
		    public void onRelease(int primaryCode) { }
		    
		    public void swipeDown() { }
		    
		    public void swipeLeft() { }
		    
		    public void swipeRight() { }
		    
		    public void swipeUp() { }
		    
		    public void onText(CharSequence text) { }
		    
		    public void onKey(int primaryCode, int[] keyCodes) 
		    {
		    	// Only acts when the focused view's class is exactly EditText and that view is the
		    	// problem input; other views ignore key presses.
		    	View focussedView = getWindow().getCurrentFocus ();
				if (focussedView!= null && focussedView.getClass()== EditText.class) 
				{
					if(focussedView == mEdittProblemInput)
					{
						EditText editText = (EditText) focussedView;
			            Editable editable = editText.getText();
			            // Insertions and deletions happen at the cursor position rather than at
			            // the end of the text.
			            int start = editText.getSelectionStart();
			            
			            if(primaryCode == 13) //enter button
			            {
			            	ProcessEnterKey(editable);
			            }
			            else if(primaryCode == 400)
			            {
			            	// Also resets the text colour, which an earlier error may have set to
			            	// red.
			            	editable.clear();
			            	editText.setTextColor(Color.BLACK);
			            }
			            else if(primaryCode == 8)
			            {
				        	// At the start of the text there is nothing to delete; for example,
				        	// with "AB" and the cursor at 2, the range 1..2 removes "B".
				        	if(start > 0)
				        	{
				        		editable.delete(start - 1, start);
				        	}
				        }
			            else if(primaryCode == 300)
			            {
			            	// Codes 300 to 304 each insert a fixed word at the cursor instead of a
			            	// single character.
			            	editable.insert(start, "TTAB");
			            }
			            else if(primaryCode == 301)
			            {
			            	editable.insert(start, "SOP");
			            }
			            else if(primaryCode == 302)
			            {
			            	editable.insert(start, "POS");
			            }
			            else if(primaryCode == 303)
			            {
			            	editable.insert(start, "EQUL");
			            }
			            else if(primaryCode == 304)
			            {
			            	editable.insert(start, "SIMP");
			            }
			            else
			            {
			            	// Any other code is inserted as the single character with that code
			            	// value.
			            	editable.insert(start, Character.toString((char) primaryCode));
			            }
					 }
			    }
			}

			/**
			 * The exact-match strings are checked first, so an input equal to one of them is never
			 * sent to the Simplifier.
			 */
			private void ProcessEnterKey(Editable editable)
			{
				String  input_str = editable.toString();
						
				if(input_str.equals("ABC'D"))
				{
					RunRegression();
				}
				else if(input_str.equals("DEB"))
				{
					Toast.makeText(getApplicationContext(), "Thanks for installing the app !!", Toast.LENGTH_SHORT).show();
				}
				else if(input_str.equals("AB'CD'E"))
				{
					AddItemToSolutionList(R.array.simplifier_cheat_code1);
				}
				else if(input_str.equals("ABC'D'E'..."))
				{
					AddItemToSolutionList(R.array.simplifier_cheat_code2);
				}
				else if(input_str.equals("PIC"))
				{
			    	SaveCurrentBitmap();
				}
				else
				{
					// Only one solve may run at a time; a second Enter during a solve shows a
					// toast and discards nothing from the input.
					if(mIAmRunning)
					{
						Toast.makeText(getApplicationContext(), "Oops! Can't execute ....", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Built on the UI thread so that onPreExecute can check IsError before any
						// background work starts.
						mSimplifier = new Simplifier(ActivitySimplifier.this, input_str);
						new SolverAsynTask().execute();
					}
				}
			}
		}

		private class MyItemClickListener implements AdapterView.OnItemClickListener
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Indexes the same list that was handed to the adapter, then copies that problem
				// into the input for editing without solving it.
				SimplifierListItem item = mSolutionList.get(position);
				mEdittProblemInput.setText(item.GetProblem());
			}
		}
}
