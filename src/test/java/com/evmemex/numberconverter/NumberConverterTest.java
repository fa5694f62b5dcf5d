/*
 * Tests the number-conversion command parser and solver. Error runs only the parser and returns
 * its message. Solve parses, requires that there is no error, then solves and returns the
 * converter, so a test can read the regression answer or the text of a step. Every helper builds a
 * fresh parser, so the tests share no state.
 */
package com.evmemex.numberconverter;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberConverterTest {

    /**
     * Returns an empty string when the parser accepts the command, so a valid case compares ""
     * against "".
     */
    private static String Error(String cmd) {
        NumberCmdParser parser = new NumberCmdParser();
        parser.Parse(cmd);
        return parser.IsError() ? parser.GetErrorStr() : "";
    }

    private static NumberConverter Solve(String cmd) {
        NumberCmdParser parser = new NumberCmdParser();
        parser.Parse(cmd);
        // Checking the parse error before building the converter makes a bad case fail with the
        // parser's own message, instead of a later and vaguer failure.
        assertEquals("", parser.GetErrorStr());
        NumberConverter conv = new NumberConverter(parser);
        conv.Solve();
        return conv;
    }

    @Test
    public void parserErrors() {
        assertEquals("Invalid command", Error("MUL{(1)2,(1)2}"));
        assertEquals("Invalid command syntax", Error("ADD{(1)2}"));
        assertEquals("Invalid command syntax", Error("CONV{(1)2,(?)10,(1)2}"));
        assertEquals("Invalid command syntax", Error(""));
        assertEquals("Invalid base", Error("CONV{(1)17,(?)2}"));
        assertEquals("Invalid base", Error("CONV{(1)2,(?)X}"));
        assertEquals("Invalid base", Error("CONV{(5)10,(?)1}"));
        assertEquals("Invalid base", Error("CONV{(0)0,(?)2}"));
        // COMP takes a bare digit as its second argument, not a bracketed number: (101)2 with 1 is
        // accepted, while (1)10 with 8 is rejected below as incompatible.
        assertEquals("", Error("COMP{(101)2,1}"));
        assertEquals("Invalid number", Error("CONV{(12)2,(?)10}"));
        assertEquals("Invalid number", Error("ADD{(1)2,(2)2}"));
        assertEquals("Invalid number", Error("ADD{(1.1.1)2,(1)2}"));
        assertEquals("Invalid number", Error("ADD{(1a)16,(1)16}"));
        assertEquals("Point not supported", Error("SUB{(1.1)2,(1)2}"));
        assertEquals("Point not supported", Error("COMP{(1.1)2,2}"));
        assertEquals("Incompatible numbers", Error("ADD{(1)2,(1)8}"));
        assertEquals("Incompatible numbers", Error("COMP{(1)10,8}"));
        // Lower-case command names are accepted, and a trailing point with no digits after it is
        // not taken as a fraction, which SUB would refuse.
        assertEquals("", Error("add{(1)2,(1)2}"));
        assertEquals("", Error("SUB{(5.)10,(1)10}"));
    }

    @Test
    public void eachRouteOfEachOperationGivesTheRightAnswer() {
        // Worked routes: 1101 groups from the point as 1|101, giving 1 and 5. FF is 11111111,
        // regrouped as 011 111 111, giving 377. (12)3 is 5, which is 10 in base 5. 250 taken from
        // 999 gives 749.
        String[][] cases = {
            {"CONV{(1101)2,(?)8}", "(15)8"},          // short top group
            {"CONV{(0.11)2,(?)16}", "(0.C)16"},       // fraction grouped from the point
            {"CONV{(FF)16,(?)8}", "(377)8"},          // through binary
            {"CONV{(11010)2,(?)10}", "(26)10"},
            {"CONV{(0.1)2,(?)10}", "(0.5)10"},
            {"CONV{(12)3,(?)5}", "(10)5"},            // through decimal
            {"CONV{(0.1)10,(?)2}", "(0.000110)2"},     // endless fraction cut at its digit limit
            {"ADD{(9A)16,(7)16}", "(A1)16"},
            {"ADD{(0.5)10,(0.25)10}", "(0.75)10"},
            {"COMP{(250)10,9}", "(749)10"},
            {"COMP{(1A)16,15}", "(E5)16"},
            {"SUB{(500)10,(25)10}", "(475)10"},
        };
        for (String[] c : cases)
            assertEquals(c[0], c[1], Solve(c[0]).GetRegressionAnswer());
        // The first step of the hex complement must show the all-F number FF minus 1A on a line of
        // its own.
        assertTrue(Solve("COMP{(1A)16,15}").GetSolution().mSteps.get(0).toString().contains("\n= FF - 1A\n"));
    }

    @Test
    public void subtractionEndAroundCarryKeepsEveryDigit() {
        // The complement of 0000 is 1111, and 1010 + 1111 = 11001. Dropping the carry leaves 1001,
        // and adding it back gives 1010, so the top 1 must not be lost.
        NumberConverter conv = Solve("SUB{(1010)2,(0)2}");
        assertTrue(conv.GetSolution().mSteps.get(1).toString().endsWith("Ans: 1001 + 1 = 1010"));
    }
}
