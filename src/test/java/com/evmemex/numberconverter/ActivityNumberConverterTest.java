/*
 * Robolectric tests of ActivityNumberConverter. Each test opens the activity with the problem
 * field focused and clicked, enters input through the on-screen KeyboardView via Keys, then checks
 * the solved-problem panel, the history list and its count label. Each successful solve moves the
 * problem shown before it to history row 0. Fixed problems from a resource array fill the screen
 * on open.
 */
package com.evmemex.numberconverter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.digitallogic.R;
import com.evmemex.utils.Keys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ActivityNumberConverterTest {

    private ActivityNumberConverter mActivity;
    private EditText mInput;
    private KeyboardView mKeyboardView;

    @Before
    public void Start() {
        mActivity = Robolectric.buildActivity(ActivityNumberConverter.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        mInput = (EditText) mActivity.findViewById(R.id.editt_problem);
        mKeyboardView = (KeyboardView) mActivity.findViewById(R.id.keyboardview);
        mInput.requestFocus();
        // The click opens the custom keyboard; the typed-commands test expects it to be VISIBLE
        // after a click and GONE after a solve.
        mInput.performClick();
    }

    private void Tap(String label) throws Exception {
        // Presses one key by its label; Enter instead hands a whole command to Keys.Command.
        Keys.Tap(mKeyboardView, label);
    }

    private void Enter(String command) throws Exception {
        Keys.Command(mKeyboardView, command);
    }

    private String Text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private ListView History() {
        return (ListView) mActivity.findViewById(R.id.listv_solved_problem);
    }

    private String HistoryRow(int position, int id) {
        // Builds a fresh row from the adapter with the list as its parent, so its text can be read
        // without scrolling the list.
        View row = History().getAdapter().getView(position, null, History());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void openShowsTheFirstFixedProblemSolvedAndTheRestInHistory() {
        String[] problems = mActivity.getResources().getStringArray(R.array.number_converter_fix_problems);
        assertEquals("Q: CONV{(1A)16,(?)2}", Text(R.id.textv_fix_problem1));
        assertEquals("Ans: (00011010)2", Text(R.id.textv_fix_solution1));
        assertTrue(Text(R.id.textv_fix_steps1).endsWith("= (00011010)2"));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.layout_fix_solution2).getVisibility());
        assertTrue(Text(R.id.textv_fix_steps2).endsWith("= (26)10\n = (11010)2"));
        // Every fixed problem except the first one goes to history: with 5 in the array, 1 is
        // shown solved and 4 are listed, which the label echoes as History (4).
        assertEquals(problems.length - 1, History().getAdapter().getCount());
        assertEquals("History (4)", Text(R.id.textv_number_converter_problem_history));
        assertEquals("Q: SUB{(1010)2,(11)2}", HistoryRow(0, R.id.textv_problem1));
        assertEquals("Q: CONV{(25.625)10,(?)2}", HistoryRow(3, R.id.textv_problem1));
        assertEquals("Ans: (11001.101)2", HistoryRow(3, R.id.textv_solution1));
    }

    @Test
    public void typedCommandsAreSolvedAndTheOldSolutionMovesToHistory() throws Exception {
        // Each case pairs a command with the answer expected after Ans:. They cover hex and
        // fractional conversion, complements in two bases, a carry into a new digit and a negative
        // difference.
        String[][] cases = {
            {"CONV{(1A)16,(?)2}", "(00011010)2"},
            {"CONV{(25.625)10,(?)2}", "(11001.101)2"},
            {"CONV{(777)8,(?)16}", "(1FF)16"},
            {"COMP{(250)10,10}", "(750)10"},
            {"COMP{(0101)2,1}", "(1010)2"},
            {"ADD{(101)2,(11)2}", "(1000)2"},
            {"ADD{(1.1)2,(1.1)2}", "(11.0)2"},
            {"SUB{(1010)2,(11)2}", "(0111)2"},
            {"SUB{(11)2,(1010)2}", "(-0111)2"},
        };
        String previous = Text(R.id.textv_fix_problem1);
        int count = History().getAdapter().getCount();
        for (String[] c : cases) {
            mInput.performClick();
            assertEquals(View.VISIBLE, mKeyboardView.getVisibility());
            Enter(c[0]);
            assertEquals("Q: " + c[0], Text(R.id.textv_fix_problem1));
            assertEquals("Ans: " + c[1], Text(R.id.textv_fix_solution1));
            // The problem shown before this solve must now sit at history row 0, and both the
            // count and the label grow by one.
            assertEquals(previous, HistoryRow(0, R.id.textv_problem1));
            assertEquals(++count, History().getAdapter().getCount());
            assertEquals("History (" + count + ")", Text(R.id.textv_number_converter_problem_history));
            // A good solve clears the field and hides the keyboard.
            assertEquals("", mInput.getText().toString());
            assertEquals(View.GONE, mKeyboardView.getVisibility());
            previous = Text(R.id.textv_fix_problem1);
        }
        // After the last case, a SUB with a negative result, steps panel 1 ends with the 2's
        // complement line and panel 2 with the 1's complement line.
        assertTrue(Text(R.id.textv_fix_steps1).endsWith("Ans: 2's Complement = -0111"));
        assertTrue(Text(R.id.textv_fix_steps2).endsWith("Ans: 1's Complement = -0111"));
    }

    @Test
    public void aBadCommandStaysRedWithTheParsersError() throws Exception {
        // The digit 2 in a binary number makes the command invalid. The text stays in the field,
        // turns red and carries the parser's error, and neither the shown problem nor the history
        // changes.
        Enter("ADD{(12)2,(1)2}");
        assertEquals("ADD{(12)2,(1)2}", mInput.getText().toString());
        assertEquals(Color.RED, mInput.getCurrentTextColor());
        assertEquals("Invalid number", String.valueOf(mInput.getError()));
        assertEquals("Q: CONV{(1A)16,(?)2}", Text(R.id.textv_fix_problem1));
        assertEquals(4, History().getAdapter().getCount());
    }

    @Test
    public void editingKeys() throws Exception {
        Tap("A");
        Tap("CONV");
        Tap("COMP");
        Tap("ADD");
        Tap("SUB");
        Tap("?");
        assertEquals("ACONVCOMPADDSUB?", mInput.getText().toString());
        // With the cursor after A, the first Del removes A; the second, now at position 0, removes
        // nothing.
        mInput.setSelection(1);
        Tap("Del");
        Tap("Del");
        assertEquals("CONVCOMPADDSUB?", mInput.getText().toString());
        Tap("Reset");
        assertEquals("", mInput.getText().toString());
    }

    @Test
    public void tappingAHistoryRowCopiesItsProblem() {
        // Tapping history row 1 copies its problem into the field without solving it, so the shown
        // problem stays the same.
        History().performItemClick(null, 1, 1);
        assertEquals("ADD{(101)2,(11)2}", mInput.getText().toString());
        assertEquals("Q: CONV{(1A)16,(?)2}", Text(R.id.textv_fix_problem1));
    }

    @Test
    public void helpThenBackClosesThePopupThenTheKeyboardThenLeaves() {
        // Back closes the help popup first, then the keyboard, and only the third back finishes
        // the activity.
        shadowOf(mActivity).clickMenuItem(R.id.number_system_help_menu);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        mActivity.onBackPressed();
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, mKeyboardView.getVisibility());
        mActivity.onBackPressed();
        assertEquals(View.GONE, mKeyboardView.getVisibility());
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void regressionRunsTheFileAndCountsTheWrongAnswers() throws Exception {
        // The first Enter is on an empty field. The toast comes from the second Enter, with AB0D
        // typed, when numberconverter.txt does not exist yet.
        Tap("Enter");
        mInput.setText("AB0D");
        Tap("Enter");
        assertEquals("Error reading file !!", ShadowToast.getTextOfLatestToast());

        // The file holds command lines, each followed by its expected answer, and blank lines
        // between pairs are skipped. The ADD pair expects (11)2 while the solver gives (10)2, so
        // exactly one answer is wrong.
        FileWriter file = new FileWriter(new File(Environment.getExternalStorageDirectory(), "numberconverter.txt"));
        file.write("CONV{(1A)16,(?)10}\n(26)10\nADD{(1)2,(1)2}\n(11)2\n\n\nCOMP{(250)10,10}\n(750)10\n");
        file.close();
        Tap("Enter");
        // The summary takes the fixed slot, and the three problems go to history for a count of 7,
        // with the last one read at row 0. The wrong one is drawn red and shows both its answer
        // and the correct one.
        assertEquals("Q: Total Result", Text(R.id.textv_fix_problem1));
        assertEquals("Ans: Wrong Ans: 1", Text(R.id.textv_fix_solution1));
        assertEquals("History (7)", Text(R.id.textv_number_converter_problem_history));
        assertEquals("Q: COMP{(250)10,10}", HistoryRow(0, R.id.textv_problem1));
        View wrong = History().getAdapter().getView(1, null, History());
        assertEquals(Color.RED, ((TextView) wrong.findViewById(R.id.textv_problem1)).getCurrentTextColor());
        assertEquals("Ans: (10)2\nCorrect: (11)2", HistoryRow(1, R.id.textv_solution1));
        View right = History().getAdapter().getView(2, null, History());
        assertNotEquals(Color.RED, ((TextView) right.findViewById(R.id.textv_problem1)).getCurrentTextColor());
    }
}
