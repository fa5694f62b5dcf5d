/*
 * Drives the quiz screen under Robolectric. Questions reads each chapter's question arrays from
 * resources as an answer key. Start launches the activity with a chapter bit mask, and the tests
 * then work it through menu clicks, checkbox clicks and list taps. Each menu action idles the main
 * looper, so posted work finishes before the checks read the views. The tests follow three pieces
 * of screen state across calls: the question panel, the list of answered questions and the result
 * text.
 */
package com.evmemex.quiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmemex.digitallogic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ActivityQuizTest {

    /**
     * All seven chapter arrays, used to check every chapter and to build an answer key that covers
     * any question a mixed quiz can show.
     */
    static final int[] CHAPTERS = {R.array.quiz_number_systems, R.array.quiz_boolean_algebra, R.array.quiz_logic_gates,
            R.array.quiz_boolean_simplification, R.array.quiz_combo_logic, R.array.quiz_sequential_logic,
            R.array.quiz_register_counter};
    static final int[] OPTIONS = {R.id.checkb_fix_option1, R.id.checkb_fix_option2, R.id.checkb_fix_option3,
            R.id.checkb_fix_option4};

    private ActivityQuiz mActivity;

    /** Each question of a chapter's array, with the texts of its right options. */
    static Map<String, Set<String>> Questions(int chapter) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        TypedArray array = res.obtainTypedArray(chapter);
        Map<String, Set<String>> questions = new HashMap<String, Set<String>>();
        for (int i = 0; i < array.length(); i++) {
            // Each question array holds the question text at index 0, the option texts at 2 to 5,
            // and at 10 a bit mask of the right options. For example, a mask of 10 (binary 1010)
            // marks the options at indexes 3 and 5 as right.
            String[] q = res.getStringArray(array.getResourceId(i, 0));
            Set<String> right = new HashSet<String>();
            for (int option = 0; option < 4; option++)
                if ((Integer.parseInt(q[10]) & (1 << option)) != 0)
                    right.add(q[2 + option]);
            // The map is keyed by question text, so two questions with the same text collapse into
            // one entry and the later one wins.
            questions.put(q[0], right);
        }
        // The TypedArray is recycled only after every resource id has been read from it.
        array.recycle();
        return questions;
    }

    private void Start(int chapter) {
        // The "chapter" extra carries the chapter bit mask. setup runs the lifecycle through
        // resume, and the idle lets posted UI work land before the first check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityQuiz.class).putExtra("chapter", chapter);
        mActivity = Robolectric.buildActivity(ActivityQuiz.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String Text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private String Shown() {
        // Strips the "Q: " prefix that the panel adds, so the result matches the question text
        // used as the key in Questions.
        return Text(R.id.textv_fix_question).substring("Q: ".length());
    }

    private boolean PanelShown() {
        return mActivity.findViewById(R.id.layout_fix_question).getVisibility() == View.VISIBLE;
    }

    /** Checks the shown question's options: the right ones, or a wrong set. */
    private void Answer(Map<String, Set<String>> questions, boolean right) {
        // Clicks an option when its membership in the right set equals the wanted outcome. For
        // right it checks exactly the right options; otherwise it checks exactly the others, which
        // is always wrong because every right set is non-empty.
        Set<String> correct = questions.get(Shown());
        for (int id : OPTIONS) {
            CheckBox option = (CheckBox) mActivity.findViewById(id);
            if (correct.contains(option.getText().toString()) == right)
                option.performClick();
        }
    }

    private void Menu(int id) {
        shadowOf(mActivity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView List() {
        return (ListView) mActivity.findViewById(R.id.listv_quiz_question);
    }

    private TextView ListedQuestion(int position) {
        // Builds a fresh row view from the adapter instead of reading the list's children, so it
        // works even when the list has not laid out its rows.
        return (TextView) List().getAdapter().getView(position, null, List()).findViewById(R.id.textv_item_fix_question);
    }

    @Test
    public void eachChapterHasAtLeastSixWellFormedQuestions() {
        for (int chapter : CHAPTERS) {
            Map<String, Set<String>> questions = Questions(chapter);
            // Each chapter needs at least six questions, and every question needs at least one
            // right option.
            assertTrue(questions.size() >= 6);
            for (Set<String> right : questions.values())
                assertFalse(right.isEmpty());
        }
    }

    @Test
    public void oneChapterShowsItsQuestionsUntilThePoolIsEmpty() {
        Map<String, Set<String>> gates = Questions(R.array.quiz_logic_gates);
        // 8 is the logic-gates bit, as the generator test pairs 2 | 8 with the number-systems and
        // logic-gates chapters. The loop presses Next until the panel hides, and no question may
        // come back twice.
        Start(8);
        Set<String> seen = new HashSet<String>();
        while (PanelShown()) {
            assertTrue(Shown(), gates.containsKey(Shown()));
            Set<String> options = new HashSet<String>();
            for (int id : OPTIONS)
                options.add(((CheckBox) mActivity.findViewById(id)).getText().toString());
            // Four distinct option texts mean every checkbox shows a different option, and the
            // right ones must be among them.
            assertEquals(4, options.size());
            assertTrue(options.containsAll(gates.get(Shown())));
            assertTrue(seen.add(Shown()));
            Menu(R.id.quiz_next_menu);
        }
        // Once the pool runs out, every seen question sits in the list and the counter reports the
        // same number.
        assertEquals(seen.size(), List().getAdapter().getCount());
        assertEquals("Questions done: " + seen.size(), Text(R.id.textv_quiz_solved_questions));
    }

    @Test
    public void nextMovesTheShownQuestionToTheTopAndStopsAtTen() {
        // 254 sets every bit from 1 to 7. Each Next pushes the shown question to the top of the
        // list, so after the n-th press the list holds n rows.
        Start(254);
        for (int count = 1; count < 10; count++) {
            String shown = Shown();
            Menu(R.id.quiz_next_menu);
            assertEquals("Q: " + shown, ListedQuestion(0).getText().toString());
            assertEquals(count, List().getAdapter().getCount());
        }
        // Nine listed plus one shown makes ten, so the tenth Next only shows a toast and changes
        // neither the shown question nor the list.
        String shown = Shown();
        Menu(R.id.quiz_next_menu);
        assertEquals("At most 10 questions per quiz. Submit to see your score.", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, Shown());
        assertEquals(9, List().getAdapter().getCount());
    }

    @Test
    public void submitScoresTheListedAndTheShownQuestions() {
        Map<String, Set<String>> all = new HashMap<String, Set<String>>();
        for (int chapter : CHAPTERS)
            all.putAll(Questions(chapter));
        Start(254);
        Answer(all, true);
        Menu(R.id.quiz_next_menu);
        Answer(all, false);
        Menu(R.id.quiz_next_menu);
        Answer(all, true);
        // Clicking the first option twice returns it to its earlier state, so the third question
        // is still answered right.
        CheckBox first = (CheckBox) mActivity.findViewById(R.id.checkb_fix_option1);
        first.performClick();
        first.performClick();
        Menu(R.id.quiz_submit_menu);
        // Submit also adds the shown question to the list, newest first: third, second, first. The
        // wrongly answered second question is therefore row 1, the only red row.
        assertEquals("2 correct of 3", Text(R.id.textv_quiz_result));
        assertFalse(PanelShown());
        assertEquals(Color.RED, ListedQuestion(1).getCurrentTextColor());
        assertNotEquals(Color.RED, ListedQuestion(0).getCurrentTextColor());
        assertNotEquals(Color.RED, ListedQuestion(2).getCurrentTextColor());
        assertEquals("Questions done: 3", Text(R.id.textv_quiz_solved_questions));
    }

    @Test
    public void tappingAListedQuestionSwapsItWithTheShownOne() {
        Start(254);
        String first = Shown();
        Menu(R.id.quiz_next_menu);
        String second = Shown();
        // Tapping row 0 brings the first question back to the panel and lists the second in its
        // place, so the count stays at one.
        List().performItemClick(null, 0, 0);
        assertEquals(first, Shown());
        assertEquals("Q: " + second, ListedQuestion(0).getText().toString());
        assertEquals(1, List().getAdapter().getCount());
    }

    @Test
    public void restartHelpAndBack() {
        Start(254);
        Menu(R.id.quiz_next_menu);
        Menu(R.id.quiz_next_menu);
        Menu(R.id.quiz_restart_menu);
        // The restart confirmation is a popup, and Back closes it before anything else without
        // leaving the screen.
        PopupWindow restart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(restart.isShowing());
        mActivity.onBackPressed();
        assertFalse(restart.isShowing());
        Menu(R.id.quiz_restart_menu);
        View button = ((android.view.ViewGroup) restart.getContentView().findViewById(R.id.layout_quiz_restart))
                .getChildAt(1);
        // The button's laid-out height must equal its measured height at its own width, so its
        // text is not cut off.
        int height = button.getHeight();
        button.measure(View.MeasureSpec.makeMeasureSpec(button.getWidth(), View.MeasureSpec.EXACTLY), 0);
        assertEquals(button.getMeasuredHeight(), height);
        // Confirming the restart hides the popup, shows the panel again, hides the result and
        // empties the list.
        button.performClick();
        assertFalse(restart.isShowing());
        assertTrue(PanelShown());
        assertEquals(View.GONE, mActivity.findViewById(R.id.layout_quiz_result).getVisibility());
        assertEquals(0, List().getAdapter().getCount());
        // After the idle the list must also hold no child views, so no rows from before the
        // restart are left on screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, List().getChildCount());
        String fresh = Shown();
        Menu(R.id.quiz_next_menu);
        // With one question listed after the restart, tapping row 0 must bring back the fresh
        // question, not one from before the restart.
        List().performItemClick(null, 0, 0);
        assertEquals(fresh, Shown());

        Menu(R.id.quiz_help_menu);
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(help.isShowing());
        // The first Back closes the help popup; only the second Back finishes the activity.
        mActivity.onBackPressed();
        assertFalse(help.isShowing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }
}
