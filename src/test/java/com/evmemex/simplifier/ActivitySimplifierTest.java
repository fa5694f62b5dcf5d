/*
 * Drives the simplifier screen through its on-screen keyboard. Keys types and taps keys on the
 * KeyboardView, and solving runs as an AsyncTask on a paused executor. The tests check the shown
 * problem and answer, the drawn map bitmap, the history list and toasts. The executor holds queued
 * tasks until runAll, so each test decides when a background solve finishes, and the main looper
 * must then be idled for the result to reach the views. Each test gets a fresh activity from the
 * Before step, and the After step shuts the executor down.
 */
package com.evmemex.simplifier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.digitallogic.R;
import com.evmemex.utils.Keys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivitySimplifierTest {

    /**
     * Queued background work waits here until runAll, so tests can look at the screen while a
     * solve is still pending.
     */
    private final PausedExecutorService mBackground = new PausedExecutorService();
    private ActivitySimplifier mActivity;
    private EditText mInput;
    private KeyboardView mKeyboardView;

    private void Start() {
        // This must run before the activity is built, so that its AsyncTasks go to the paused
        // executor instead of running at once.
        ShadowPausedAsyncTask.overrideExecutor(mBackground);
        mActivity = Robolectric.buildActivity(ActivitySimplifier.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        mInput = (EditText) mActivity.findViewById(R.id.editt_simplifier_problem);
        mKeyboardView = (KeyboardView) mActivity.findViewById(R.id.keyboardview_simplifier);
        // Focusing and clicking the input shows the custom keyboard, which later checks expect to
        // be visible.
        mInput.requestFocus();
        mInput.performClick();
    }

    @Before
    public void StartScreen() {
        Start();
    }

    @After
    public void Stop() {
        mBackground.shutdown();
    }

    /** Types the command with the keys and Enter, then lets the background solve finish. */
    private void Solve(String command) throws Exception {
        Keys.Command(mKeyboardView, command);
        // runAll performs the solve, and the idle then lets its result post to the UI.
        mBackground.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void Enter(String text) throws Exception {
        // Sets the text directly and puts the cursor at its end, so the Enter tap acts on the
        // whole text. The executor is not run, so this suits inputs that need no background solve.
        mInput.setText(text);
        mInput.setSelection(text.length());
        Keys.Tap(mKeyboardView, "Enter");
    }

    private String Text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private boolean HasBitmap() {
        BitmapDrawable image = (BitmapDrawable) ((ImageView) mActivity.findViewById(R.id.imagev_simplifier_fix_solution))
                .getDrawable();
        // A null drawable or a null bitmap both count as no map being drawn.
        return image != null && image.getBitmap() != null;
    }

    private ListView History() {
        return (ListView) mActivity.findViewById(R.id.listv_simplifier_solved_problem);
    }

    private TextView HistoryRow(int position, int id) {
        return (TextView) History().getAdapter().getView(position, null, History()).findViewById(id);
    }

    @Test
    public void openShowsTheFirstFixedProblemSolvedAndTheRestInHistory() {
        // On open, the first built-in problem is already solved and drawn, and four more are in
        // history with the EQUL problem first.
        assertEquals("Q: {(SIMP),(A,B,C),(A.B+A.B'+C)}", Text(R.id.textv_simplifier_fix_problem));
        assertEquals("Ans: A + C", Text(R.id.textv_simplifier_fix_solution));
        assertTrue(HasBitmap());
        assertEquals(4, History().getAdapter().getCount());
        assertEquals("History (4)", Text(R.id.textv_problem_history));
        assertEquals("Q: {(EQUL),(A.(B+C)),(A.B+A.C)}", HistoryRow(0, R.id.textv_simplifier_item_fix_problem).getText().toString());
        assertEquals("Ans: F(A,B) = A+B\n     = m1 + m2 + m3",
                HistoryRow(3, R.id.textv_simplifier_item_fix_solution).getText().toString());
    }

    @Test
    public void typedCommandsAreSolvedInTheBackground() throws Exception {
        // Each row holds a command, its expected answer, and whether a map bitmap is drawn; SOP
        // and POS draw none.
        Object[][] cases = {
            {"{(SIMP),(A,B),(A.B+A.B')}", "A", true},
            {"{(SIMP),(A,B,C),(A.B+A.B'+C)}", "A + C", true},
            {"{(SIMP),(A,B,C,D),(A.B.C.D+A.B.C.D'+A.B.C'.D+A.B.C'.D')}", "A.B", true},
            {"{(SIMP),(A,B,C,D,E),(A.B.C.D.E+A.B.C.D.E'+A.B.C.D'.E+A.B.C.D'.E')}", "A.B.C", true},
            {"{(TTAB),(A,B),(A+B)}", "F(A,B) = A+B\n     = m1 + m2 + m3", true},
            {"{(SOP),(A,B,C),(A.B+C)}", "F(A,B,C) = A.B+C\n     = m1 + m3 + m5 + m6 + m7", false},
            {"{(POS),(A,B),(A.B)}", "F(A,B) = A.B\n     = M0 . M1 . M2", false},
            {"{(EQUL),(A.(B+C)),(A.B+A.C)}", "(A.(B+C) == A.B+A.C)", true},
            {"{(EQUL),(A+B),(A.B)}", "(A+B != A.B)", true},
        };
        // Each solve moves the previously shown problem to the top of history. previous tracks the
        // problem expected at row 0, and count rises by one per case, starting from four.
        String previous = Text(R.id.textv_simplifier_fix_problem);
        int count = 4;
        for (Object[] c : cases) {
            // Clicking again reopens the keyboard, which each solve hides.
            mInput.performClick();
            Solve((String) c[0]);
            assertEquals("Q: " + c[0], Text(R.id.textv_simplifier_fix_problem));
            assertEquals("Ans: " + c[1], Text(R.id.textv_simplifier_fix_solution));
            assertEquals(c[0].toString(), c[2], HasBitmap());
            assertEquals(previous, HistoryRow(0, R.id.textv_simplifier_item_fix_problem).getText().toString());
            assertEquals("History (" + ++count + ")", Text(R.id.textv_problem_history));
            assertEquals("", mInput.getText().toString());
            assertEquals(View.GONE, mKeyboardView.getVisibility());
            previous = Text(R.id.textv_simplifier_fix_problem);
        }
    }

    @Test
    public void aBadCommandShowsTheParsersErrorAndAddsNothing() throws Exception {
        // An invalid literal leaves the text in the input, coloured red, with the parser's message
        // as the field error. The history and the shown answer stay as they were.
        Solve("{(SIMP),(A,B),(A.C)}");
        assertEquals("{(SIMP),(A,B),(A.C)}", mInput.getText().toString());
        assertEquals(Color.RED, mInput.getCurrentTextColor());
        assertEquals("Invalid literal: 'C'", String.valueOf(mInput.getError()));
        assertEquals(4, History().getAdapter().getCount());
        assertEquals("Ans: A + C", Text(R.id.textv_simplifier_fix_solution));
    }

    @Test
    public void anotherEnterWhileSolvingIsRefused() throws Exception {
        // The first Enter queues a solve that the paused executor does not run. The second Enter
        // therefore arrives while that solve is pending and is refused with a toast.
        Keys.Command(mKeyboardView, "{(SIMP),(A,B),(A+B)}");
        Keys.Tap(mKeyboardView, "Enter");
        assertEquals("Oops! Can't execute ....", ShadowToast.getTextOfLatestToast());
        mBackground.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Only one solve takes place, so exactly one history row is added.
        assertEquals("Ans: A + B", Text(R.id.textv_simplifier_fix_solution));
        assertEquals(5, History().getAdapter().getCount());
    }

    @Test
    public void editingKeys() throws Exception {
        // Command keys insert their labels as text.
        for (String key : new String[] {"E", "TTAB", "SOP", "POS", "EQUL", "SIMP", "'"})
            Keys.Tap(mKeyboardView, key);
        assertEquals("ETTABSOPPOSEQULSIMP'", mInput.getText().toString());
        mInput.setSelection(1);
        // With the cursor after E, the first Del removes the E and the second, at position zero,
        // removes nothing.
        Keys.Tap(mKeyboardView, "Del");
        Keys.Tap(mKeyboardView, "Del");
        assertEquals("TTABSOPPOSEQULSIMP'", mInput.getText().toString());
        Keys.Tap(mKeyboardView, "Reset");
        assertEquals("", mInput.getText().toString());
    }

    @Test
    public void tappingAHistoryRowCopiesItsProblem() {
        // Tapping a row copies its problem into the input; row 2 holds the SOP problem.
        History().performItemClick(null, 2, 2);
        assertEquals("{(SOP),(A,B,C),(A.B+C)}", mInput.getText().toString());
    }

    @Test
    public void helpThenBackClosesThePopupThenTheKeyboardThenLeaves() {
        shadowOf(mActivity).clickMenuItem(R.id.number_system_help_menu);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Back first closes the popup, then hides the keyboard that Start opened, and only after
        // that finishes the activity.
        mActivity.onBackPressed();
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, mKeyboardView.getVisibility());
        mActivity.onBackPressed();
        assertEquals(View.GONE, mKeyboardView.getVisibility());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void regressionRunsTheFileAndCountsTheWrongAnswers() throws Exception {
        // With no simplifier.txt in external storage, this input reports a read error. The later
        // plain Enter runs it again once the file exists.
        Keys.Command(mKeyboardView, "ABC'D");
        assertEquals("Error reading file !!", ShadowToast.getTextOfLatestToast());

        FileWriter file = new FileWriter(new File(Environment.getExternalStorageDirectory(), "simplifier.txt"));
        // The file alternates a problem line with its expected answer, and the blank lines yield
        // no problem, which leaves three. The expected m3 is wrong because A+B gives m1 + m2 + m3.
        file.write("{(SIMP),(A,B),(A.B+A.B')}\nA\n{(SOP),(A,B),(A+B)}\nm3\n\n\n{(EQUL),(A+B),(B+A)}\n==\n");
        file.close();
        Keys.Tap(mKeyboardView, "Enter");
        // The run ends by showing a summary as the problem and the count of wrong answers as its
        // answer.
        assertEquals("Q: Total Result", Text(R.id.textv_simplifier_fix_problem));
        assertEquals("Ans: Wrong Ans: 1", Text(R.id.textv_simplifier_fix_solution));
        assertEquals("History (7)", Text(R.id.textv_problem_history));
        // The newest problem, EQUL, is row 0 and correct. The SOP problem at row 1 is red, and its
        // answer has the expected text appended after "Correct:".
        assertEquals(Color.RED, HistoryRow(1, R.id.textv_simplifier_item_fix_problem).getCurrentTextColor());
        assertNotEquals(Color.RED, HistoryRow(0, R.id.textv_simplifier_item_fix_problem).getCurrentTextColor());
        assertEquals("Ans: F(A,B) = A+B\n     = m1 + m2 + m3\nCorrect: m3",
                HistoryRow(1, R.id.textv_simplifier_item_fix_solution).getText().toString());
    }

    @Test
    public void specialInputs() throws Exception {
        // DEB only shows a toast and solves nothing.
        Keys.Command(mKeyboardView, "DEB");
        assertEquals("Thanks for installing the app !!", ShadowToast.getTextOfLatestToast());

        Keys.Tap(mKeyboardView, "Reset");
        // This input loads the first built-in array into history on top of the four existing rows,
        // and shows the SIMP problem with the answer A.
        Keys.Command(mKeyboardView, "AB'CD'E");
        int cheat1 = mActivity.getResources().getStringArray(R.array.simplifier_cheat_code1).length;
        assertEquals(4 + cheat1, History().getAdapter().getCount());
        assertEquals("Q: {(SIMP),(A,B),(A.B+A.B')}", Text(R.id.textv_simplifier_fix_problem));
        assertEquals("Ans: A", Text(R.id.textv_simplifier_fix_solution));
        // The second input adds the rows of the second array and leaves A.B.C shown.
        Enter("ABC'D'E'...");
        int cheat2 = mActivity.getResources().getStringArray(R.array.simplifier_cheat_code2).length;
        assertEquals(4 + cheat1 + cheat2, History().getAdapter().getCount());
        assertEquals("Ans: A.B.C", Text(R.id.textv_simplifier_fix_solution));

        File jpeg = new File(Environment.getExternalStorageDirectory(), "kmap.jpeg");
        // PIC saves the shown map as kmap.jpeg in external storage and toasts its path; the saved
        // file must decode as an image.
        Enter("PIC");
        assertEquals(jpeg.getAbsoluteFile() + "  -- Saved!!", ShadowToast.getTextOfLatestToast());
        assertNotNull(BitmapFactory.decodeFile(jpeg.getPath()));

        jpeg.delete();
        mInput.setText("");
        // POS draws no map, so PIC writes no file afterwards. The earlier file was deleted first,
        // so its absence proves that nothing was written.
        Solve("{(POS),(A,B),(A.B)}");
        Enter("PIC");
        assertFalse(jpeg.exists());
    }

    @Test
    public void rateUsPopupShowsOnTheTenthLaunchAndItsButtonsWork() {
        // Writing 9 before a second Start makes that launch the one that shows the popup. The
        // popup appears after a delay, so the looper is advanced by a second.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("launchcount", 9).commit();
        Start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The rate button closes the popup, starts an activity for this app's store page and
        // stores a gap of 20.
        popup.getContentView().findViewById(R.id.btn_rate_us).performClick();
        assertFalse(popup.isShowing());
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.evmemex.digitallogic", rate.getDataString());
        assertEquals(20, mActivity.getSharedPreferences("apprater", 0).getLong("launchgap", 0));

        // The popup is shown again by hand so the other button can be tested; declining stores a
        // gap of 40.
        popup.showAtLocation(popup.getContentView(), 0, 0, 0);
        popup.getContentView().findViewById(R.id.btn_rate_us_no).performClick();
        assertFalse(popup.isShowing());
        assertEquals(40, mActivity.getSharedPreferences("apprater", 0).getLong("launchgap", 0));
    }
}
