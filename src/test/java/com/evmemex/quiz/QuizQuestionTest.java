/*
 * Tests QuizQuestion scoring and the chapter filter of QuizQuestionGenerator. Options are
 * addressed by the one-bit values 1, 2, 4 and 8 for the first to fourth shown option. The answer
 * key uses the same bits in the constructor's last argument.
 */
package com.evmemex.quiz;

import static org.junit.Assert.*;

import com.evmemex.digitallogic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizQuestionTest {

    @Test
    public void shuffleKeepsTheRightAnswersRight() {
        // The shuffle is random, so fifty rounds make many different orders likely. In each round
        // the options whose text starts with r are checked at whatever positions they are shown.
        for (int round = 0; round < 50; round++) {
            // The mask 2 | 8 marks r2 and r4, the second and fourth options given.
            QuizQuestion q = new QuizQuestion("Q", 0, "w1", "r2", "w3", "r4", 0, 0, 0, 0, 2 | 8);
            String[] shown = {q.GetOption1Str(), q.GetOption2Str(), q.GetOption3Str(), q.GetOption4Str()};
            for (int option = 0; option < 4; option++)
                if (shown[option].startsWith("r"))
                    q.CheckAnswer(1 << option);
            assertTrue(q.IsAnswerCorrect());
        }
    }

    @Test
    public void scoringNeedsExactlyTheRightOptions() {
        QuizQuestion q = new QuizQuestion("Q", 0, "a", "b", "c", "d", 0, 0, 0, 0, 1);
        // Finds the bit for the shown position of the single right option a, since the shuffle may
        // have moved it.
        int right = q.GetOption1Str().equals("a") ? 1 : q.GetOption2Str().equals("a") ? 2
                : q.GetOption3Str().equals("a") ? 4 : 8;
        int wrong = right == 1 ? 2 : 1;
        assertFalse(q.IsAnswerCorrect());
        q.CheckAnswer(right);
        // The right option plus one extra checked option scores wrong; unchecking the extra makes
        // the score right again.
        q.CheckAnswer(wrong);
        assertFalse(q.IsAnswerCorrect());
        q.UnCheckAnswer(wrong);
        assertTrue(q.IsAnswerCorrect());
    }

    @Test
    public void generatorTakesOnlyTheChaptersOfItsBits() {
        Map<String, Set<String>> numbers = ActivityQuizTest.Questions(R.array.quiz_number_systems);
        Map<String, Set<String>> gates = ActivityQuizTest.Questions(R.array.quiz_logic_gates);
        QuizQuestionGenerator generator = new QuizQuestionGenerator(RuntimeEnvironment.getApplication(), 2 | 8);
        int fromNumbers = 0, fromGates = 0;
        // Draws until the generator returns null, which shows it stops once its pool is used up.
        for (QuizQuestion q = generator.GetRandomQuestion(); q != null; q = generator.GetRandomQuestion()) {
            if (numbers.containsKey(q.GetQuestionStr())) fromNumbers++;
            else if (gates.containsKey(q.GetQuestionStr())) fromGates++;
            else fail(q.GetQuestionStr());
        }
        assertTrue(fromNumbers > 0 && fromGates > 0);
        // A mask of 1 selects none of these chapters, so the very first draw is already null.
        assertNull(new QuizQuestionGenerator(RuntimeEnvironment.getApplication(), 1).GetRandomQuestion());
    }
}
