/*
 * Runs the number conversion screen. A custom keyboard types commands into one input field,
 * NumberCmdParser checks them, NumberConverter solves them, and the result fills a fixed panel
 * with one or two step views. Each new valid problem first pushes the solution on show into a
 * history list backed by NumberListAdapter and then replaces the panel. The panel therefore holds
 * the latest solution and the list holds the earlier ones. A special input runs a regression check
 * that reads question and answer pairs from external storage and lists each result marked right or
 * wrong.
 */
package com.evmemex.numberconverter;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmemex.digitallogic.R;
import com.evmemex.utils.CustomKeyboard;
import com.evmemex.utils.MyPopupWindow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class ActivityNumberConverter extends ActionBarActivity
{
    private ActionBar mActionBar;
    private TextView mTextvProblem1, mTextvSolution1, mTextvSteps1, mTextvProblem2, mTextvSolution2, mTextvSteps2;
    private TextView mTextvProblemHistory;
    private LinearLayout mLinearlSteps2;
    private View mViewSolutionDivider;
    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener;
    private CustomKeyboard mKeyboard;
    private EditText mEdittProblemInput;
    private Resources mResources;
    /**
     * Solution shown in the fixed panel. It is pushed into the history list before each new
     * solution replaces it.
     */
    private NumberSolution mSolution;
    /**
     * Backing list shared with mNumberListAdapter. MyItemClickListener reads rows from it by list
     * position.
     */
    private List<CustomNumItem> mSolutionList;
    private NumberListAdapter mNumberListAdapter;
    private ListView mListvSolutionList;
    private NumberCmdParser mNumberParser;
    private MyPopupWindow mPopupWin;
    public static final String TAG = "NUMBER_CONVERTER";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_number_converter);

        // The order matters: InitializeStuffs must create the parser, adapter, resources and views
        // before the seeding step uses them.
        InitializeStuffs();
        AddItemToSolutionList(R.array.number_converter_fix_problems);
        ConfigureStuffs();
    }

    private void InitializeStuffs()
    {

        mActionBar = getSupportActionBar();
        mEdittProblemInput = (EditText)findViewById(R.id.editt_problem);
        mLinearlSteps2  = (LinearLayout)findViewById(R.id.layout_fix_solution2);
        mTextvProblem1 = (TextView)findViewById(R.id.textv_fix_problem1);
        mTextvSolution1 = (TextView)findViewById(R.id.textv_fix_solution1);
        mTextvSteps1 = (TextView)findViewById(R.id.textv_fix_steps1);

        mTextvProblem2 = (TextView)findViewById(R.id.textv_fix_problem2);
        mTextvSolution2 = (TextView)findViewById(R.id.textv_fix_solution2);
        mTextvSteps2 = (TextView)findViewById(R.id.textv_fix_steps2);

        mTextvProblemHistory = (TextView)findViewById(R.id.textv_number_converter_problem_history);

        mListvSolutionList = (ListView)findViewById(R.id.listv_solved_problem);
        mViewSolutionDivider = findViewById(R.id.view_solution_fix_divider);

        mResources = getResources();

        mOnKeyboardActionListener = new MyKeyListener();
        // The keyboard slides in and out with the two animations and sends each key to
        // mOnKeyboardActionListener.
        mKeyboard = new CustomKeyboard(this, R.id.keyboardview, R.xml.keys_number_converter, R.anim.anim_slide_up,
                                      R.anim.anim_slide_down, mOnKeyboardActionListener);
        mSolutionList = new ArrayList<CustomNumItem>();
        mNumberListAdapter = new NumberListAdapter(this, R.layout.layout_num_item, mSolutionList);
        mNumberParser = new NumberCmdParser();
        mSolution = new NumberSolution();

        LayoutInflater layoutInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // The help layout is inflated once here and shown in mPopupWin whenever the help menu item
        // is picked.
        View view = layoutInflater.inflate(R.layout.layout_number_converter_help, (ViewGroup)findViewById(R.id.layout_number_converter_help));

        int w = mResources.getDimensionPixelSize(R.dimen.dim_number_converter_help_win_width);
        int h = mResources.getDimensionPixelSize(R.dimen.dim_number_converter_help_win_height);
        mPopupWin = new MyPopupWindow(this, view, w, h);
    }

    /**
     * Seeds the screen from a string array. The entry at index 0 fills the panel, and later
     * entries that parse go into the list. Entries that fail to parse are skipped. For example,
     * four valid entries put the first in the panel and three in the list, so the history text
     * shows 3. If entry 0 fails, the panel keeps the empty NumberSolution.
     */
    private void AddItemToSolutionList(int id)
    {
        String[] problems = mResources.getStringArray(id);
        final int len = problems.length;

        for(int index = 0; index<len; index++)
        {
            mNumberParser.Parse(problems[index]);
            if(mNumberParser.IsError() == false)
            {
                NumberConverter numConv = new NumberConverter(mNumberParser);
                numConv.Solve();
                NumberSolution solution = numConv.GetSolution();

                if(index == 0)
                    SetCurrentSolution(solution);
                else
                    AddSolutionIntoList(solution, true);
            }
        }

        mTextvProblemHistory.setText(mResources.getString(R.string.str_number_converter_problem_history, mNumberListAdapter.getCount()));
    }

    private void SetCurrentSolution(NumberSolution solution)
    {
        mSolution = solution;
        // With exactly two steps, both halves show the same problem and answer with different
        // steps. Any other count shows only step 0 in one half, so the step list needs at least
        // one entry.
        if(solution.mSteps.size() == 2)
        {
            mViewSolutionDivider.setVisibility(View.VISIBLE);
            mLinearlSteps2.setVisibility(View.VISIBLE);

            mTextvProblem1.setText(TextUtils.concat("Q: ", solution.mProblem));
            mTextvSolution1.setText(TextUtils.concat("Ans: ", solution.mAnswer));
            mTextvSteps1.setText(solution.mSteps.get(0));

            mTextvProblem2.setText(TextUtils.concat("Q: ", solution.mProblem));
            mTextvSolution2.setText(TextUtils.concat("Ans: ", solution.mAnswer));
            mTextvSteps2.setText(solution.mSteps.get(1));
        }
        else
        {
            mViewSolutionDivider.setVisibility(View.GONE);
            mLinearlSteps2.setVisibility(View.GONE);

            mTextvProblem1.setText(TextUtils.concat("Q: ", solution.mProblem));
            mTextvSolution1.setText(TextUtils.concat("Ans: ", solution.mAnswer));
            mTextvSteps1.setText(solution.mSteps.get(0));
        }
    }

    /**
     * is_correct is true for ordinary problems. Only the regression run passes the result of its
     * comparison.
     */
    private void AddSolutionIntoList(NumberSolution solution, boolean is_correct)
    {
        if(solution.mSteps.size() == 2)
            mNumberListAdapter.AddItem(new CustomNumItem(solution.mProblem, solution.mAnswer, solution.mSteps.get(0),
                    solution.mSteps.get(1), is_correct));
        else
            mNumberListAdapter.AddItem(new CustomNumItem(solution.mProblem, solution.mAnswer, solution.mSteps.get(0), is_correct));
    }

    private void ConfigureStuffs()
    {
        mActionBar.setTitle(getString(R.string.number_converter));
        mActionBar.setBackgroundDrawable(new ColorDrawable(mResources.getColor(R.color.color_action_bar)));
        mActionBar.setStackedBackgroundDrawable(new ColorDrawable(mResources.getColor(R.color.color_action_bar)));

        mListvSolutionList.setAdapter(mNumberListAdapter);
        mListvSolutionList.setOnItemClickListener(new MyItemClickListener());
        // Attaches the custom keyboard to the problem input field.
        mKeyboard.RegisterEditText(R.id.editt_problem);
    }

    private class MyKeyListener implements KeyboardView.OnKeyboardActionListener
    {
        @Override
        public void onPress(int primaryCode)
        {

        }

        @Override
        public void onRelease(int primaryCode)
        {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes)
        {
            // Keys act only while the problem field itself has focus. The class check is an exact
            // match, so a subclass of EditText would not count.
            View focussedView = getWindow().getCurrentFocus();
            if (focussedView != null && focussedView.getClass() == EditText.class && focussedView == mEdittProblemInput)
            {
                EditText editText = (EditText) focussedView;
                Editable editable = editText.getText();
                // The cursor position: text is inserted there and backspace removes the character
                // before it.
                int start = editText.getSelectionStart();

                // Codes 300 to 303 insert command words at the cursor, and any other code is
                // inserted as the character with that code.
                if (primaryCode == 13) // Enter
                    ProcessEnterKey(editText, editable);
                else if (primaryCode == 400) // Reset
                {
                    editable.clear();
                    // Clears any red colour left by a previous parse error.
                    editText.setTextColor(Color.BLACK);
                }
                else if (primaryCode == 8) // Backspace
                {
                    // With the cursor at 0 there is no character before it to delete.
                    if (start > 0)
                        editable.delete(start - 1, start);
                }

                else if(primaryCode == 300)
                    editable.insert(start, "CONV");
                else if(primaryCode == 301)
                    editable.insert(start, "COMP");
                else if(primaryCode == 302)
                    editable.insert(start, "ADD");
                else if(primaryCode == 303)
                    editable.insert(start, "SUB");
                else
                    editable.insert(start, Character.toString((char) primaryCode));

            }
        }

        /**
         * Parses the typed text. On success it moves the old solution to the list, shows the new
         * one, clears the field and hides the keyboard. On failure the text is kept, turned red
         * and flagged with the parser's error message.
         */
        private void ProcessEnterKey(EditText editText, Editable editable)
        {
            String input_str = editable.toString();
            // This exact input runs the regression check instead of being parsed.
            if(input_str.equals("AB0D"))
                RunRegression();
            else
            {
                mNumberParser.Parse(input_str);
                if (mNumberParser.IsError() == false)
                {
                    // The old solution must be listed before mSolution is replaced, or it would be
                    // lost.
                    AddSolutionIntoList(mSolution, true);

                    NumberConverter numConv = new NumberConverter(mNumberParser);
                    numConv.Solve();
                    NumberSolution solution = numConv.GetSolution();
                    SetCurrentSolution(solution);

                    editable.clear();
                    editText.setTextColor(Color.BLACK);
                    editText.setError(null);

                    mTextvProblemHistory.setText(mResources.getString(R.string.str_number_converter_problem_history,
                            mNumberListAdapter.getCount()));
                    mKeyboard.SetKeyboardInvisible();

                    // The adapter is notified only after the item is added and the history count
                    // is updated.
                    mNumberListAdapter.notifyDataSetChanged();
                }
                else
                {
                    editText.setTextColor(Color.RED);
                    editText.setError(mNumberParser.GetErrorStr());
                }
            }
        }

        @Override
        public void onText(CharSequence text)
        {

        }

        @Override
        public void swipeLeft()
        {

        }

        @Override
        public void swipeRight()
        {

        }

        @Override
        public void swipeDown()
        {

        }

        @Override
        public void swipeUp()
        {

        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes the help popup, then hides the keyboard, and only then leaves the
        // screen.
        if (mPopupWin.IsShowing() == true)
            mPopupWin.Dismiss();
        else if (mKeyboard.IsKeyboardVisible() == true)
            mKeyboard.SetKeyboardInvisible();
        else
            super.onBackPressed();
    }

    private class MyItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // Clicking a history row copies its problem back into the input field so it can be
            // edited and entered again.
            CustomNumItem item = mSolutionList.get(position);
            mEdittProblemInput.setText(item.GetProblem());
        }
    }

    /**
     * Reads numberconverter.txt from external storage as lines that alternate question and answer.
     * Each question is solved, and the regression answer is compared with the expected line. The
     * result is listed with the expected answer shown under it and is marked right or wrong.
     */
    private void RunRegression()
    {
        BufferedReader myReader = null;
        try
        {

           // Switches the adapter into regression mode before any regression rows are added.
           mNumberListAdapter.SetRegressionMode(true);

           File dir = Environment.getExternalStorageDirectory();
           File myFile = new File(dir, "numberconverter.txt");

           myReader = new BufferedReader(new FileReader(myFile));

           String question, answer , ans_main;
           int wrong  = 0;

           while((question = myReader.readLine()) != null)
           {
               answer = myReader.readLine();
               // Each loop reads two lines, and a pair is dropped if either line is blank. If the
               // file ends right after a question, that question is dropped as well. For example,
               // a three-line file yields one checked pair.
               if (answer== null || question.equals("") || answer.equals(""))
                   continue;
               mNumberParser.Parse(question);
               NumberConverter numConv = new NumberConverter(mNumberParser);
               numConv.Solve();
               NumberSolution solution = numConv.GetSolution();

               String ans = numConv.GetRegressionAnswer();
               ans_main = ans + "<br>Correct: " + answer;
               solution.mAnswer = Html.fromHtml(ans_main);

               // The comparison is an exact string match, so any difference in spacing or case
               // counts as wrong.
               boolean is_correct = ans.equals(answer);
               if(is_correct == false)
                   wrong++;
               AddSolutionIntoList(solution, is_correct);
           }

           // The panel then shows a summary of the run. A single empty step makes
           // SetCurrentSolution use the one-half layout.
           NumberSolution curr_sol = new NumberSolution();
           curr_sol.mProblem = Html.fromHtml("Total Result");
           curr_sol.mAnswer = Html.fromHtml("Wrong Ans: " + String.valueOf(wrong));
           curr_sol.mSteps.add(Html.fromHtml(""));
           SetCurrentSolution(curr_sol);

           mTextvProblemHistory.setText(mResources.getString(R.string.str_number_converter_problem_history,
                   mNumberListAdapter.getCount()));
           mNumberListAdapter.notifyDataSetChanged();
        }
        catch(Exception e)
        {
            // Any exception, such as a missing file or no storage access, ends the run with this
            // toast. Rows added before the failure remain in the adapter.
            Toast.makeText(getApplicationContext(), "Error reading file !!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        finally
        {
            // the file is closed however the run ends
            try { if (myReader != null) myReader.close(); } catch (Exception e) { }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.number_system_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the help item is handled here. Every other item goes to the superclass.
        boolean result = false;
        switch (item.getItemId())
        {
            case R.id.number_system_help_menu:
                ProcessHelpClickEvent();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void ProcessHelpClickEvent()
    {
        mPopupWin.Show();
    }
}
