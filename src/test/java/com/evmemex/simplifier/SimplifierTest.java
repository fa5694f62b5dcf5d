/*
 * Tests the Boolean simplifier core directly. SimplifierCmdParser checks commands and yields the
 * expressions and literal weights. TruthTable turns an expression into minterm and maxterm lists
 * over those weights, and Simplifier solves a whole command. BDD and BDDNode cover the diagram
 * reduction steps. Two expressions count as equivalent when their minterm strings over the same
 * literal table are equal.
 */
package com.evmemex.simplifier;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class SimplifierTest {

    private static String Error(String cmd) {
        SimplifierCmdParser parser = new SimplifierCmdParser(cmd);
        // Returns an empty string for a command the parser accepts.
        return parser.IsError() ? parser.GetErrorString() : "";
    }

    private static Hashtable Literals(String cmd) {
        return new SimplifierCmdParser(cmd).GetLiterals();
    }

    @Test
    public void parserErrors() {
        assertEquals("Invalid literal: 'C'", Error("{(SIMP),(A,B),(A.C)}"));
        assertEquals("Invalid literal: 'F'", Error("{(TTAB),(A,F),(A)}"));
        assertEquals("Duplicate literal: 'A'", Error("{(SIMP),(A,B,A),(A)}"));
        assertEquals("Invalid command", Error("{(MULT),(A),(A)}"));
        assertEquals("Invalid command syntax", Error("{(TTAB),(A,B)}"));
        assertEquals("Invalid command syntax", Error("{(EQUL),(A),(B),(C)}"));
        assertEquals("Invalid command syntax", Error("SIMP"));
        assertEquals("Invalid expression", Error("{(SIMP),(A,B),((A+B)}"));
        assertEquals("Invalid expression", Error("{(SIMP),(A,B),(A+B))}"));
        assertEquals("Invalid expression", Error("{(SIMP),(A,B),()}"));
        assertEquals("Invalid expression", Error("{(SIMP),(A,B),(A.())}"));
        assertEquals("Invalid expression", Error("{(SIMP),(A,B),(A+)}"));
        assertEquals("Invalid expression", Error("{(POS),(A,B),('A)}"));
        assertEquals("Invalid character: 'a'", Error("{(SOP),(A,B),(a)}"));
        // A fourth group gets its own message rather than a syntax error.
        assertEquals("Don't-care not supported", Error("{(SIMP),(A,B),(A+B),(A)}"));
        assertEquals("", Error("{(EQUL),(A+B),(B+A)}"));
    }

    @Test
    public void expressionsGetExplicitAndsAndLiteralWeights() {
        // Adjacent factors gain explicit dots. With three literals A weighs 4 and C weighs 1, so
        // the first declared literal is the highest bit.
        SimplifierCmdParser parser = new SimplifierCmdParser("{(SOP),(A,B,C),(AB'(C)+(A)B)}");
        assertEquals("A.B'.(C)+(A).B", parser.GetExpressions().get(0));
        assertEquals(4, parser.GetLiterals().get('A'));
        assertEquals(1, parser.GetLiterals().get('C'));
        // EQUL declares no literals, so they are taken from both expressions; the expected order
        // here is C,B,A.
        SimplifierCmdParser equal = new SimplifierCmdParser("{(EQUL),(A+B),(B.C)}");
        assertEquals("C,B,A", new TruthTable("A", equal.GetLiterals()).GetLiteralsInCorrectOrderStr());
    }

    @Test
    public void truthTablesGiveMintermsAndMaxterms() {
        Hashtable abc = Literals("{(TTAB),(A,B,C),(A)}");
        // With A=4, B=2 and C=1, C is true at 1, 3, 5 and 7, and A.B' at 4 and 5. The minterms are
        // therefore 1, 3, 4, 5 and 7, and the maxterms are the rest: 0, 2 and 6.
        TruthTable table = new TruthTable("A.B'+C", abc);
        assertEquals("m1 + m3 + m4 + m5 + m7", table.GetMinTermsString());
        assertEquals("M0 . M2 . M6", table.GetMaxTermsString());
        assertEquals("m3 + m4 + m5 + m6 + m7", new TruthTable("A+B.C", abc).GetMinTermsString());
        assertEquals("m0 + m1", new TruthTable("(A+B)'", abc).GetMinTermsString());
        assertEquals("m1 + m3 + m5 + m7", new TruthTable("C''", abc).GetMinTermsString());
        // A tautology has all eight minterms and no maxterms, so its maxterm string is empty.
        TruthTable always = new TruthTable("A+A'", abc);
        assertEquals("", always.GetMaxTermsString());
        assertEquals(8, always.GetMinTerms().size());
    }

    @Test
    public void simplifiedExpressionsAreEqualAndMinimal() {
        // Each row holds the literals, the expression and the exact expected answer; rows with
        // null check only that the answer is equivalent.
        String[][] cases = {
            {"A,B", "A.B+A.B'", "A"},
            {"A,B", "A+A'", "1"},
            {"A,B", "A.A'", "0"},
            {"A,B,C", "A.B+A.B'+C", "A + C"},
            {"A,B,C", "A'.B'.C'+A'.B.C'+A.B'.C'+A.B.C'", "C'"},
            {"A,B,C,D", "A.B.C.D+A.B.C.D'+A.B.C'.D+A.B.C'.D'", "A.B"},
            {"A,B,C,D", "A'.B'.C'.D'+A'.B'.C.D'+A.B'.C'.D'+A.B'.C.D'", "B'.D'"},
            {"A,B,C,D,E", "A.B.C.D.E+A.B.C.D.E'+A.B.C.D'.E+A.B.C.D'.E'", "A.B.C"},
            {"A,B,C", "A.B+A'.C+B.C", null},
            {"A,B,C", "A'.B+B.C'+A.B'.C", null},
        };
        for (String[] c : cases) {
            Simplifier simplifier = new Simplifier(RuntimeEnvironment.getApplication(),
                    "{(SIMP),(" + c[0] + "),(" + c[1] + ")}");
            simplifier.Solve();
            String answer = simplifier.GetAnswerForRegression();
            if (c[2] != null)
                assertEquals(c[1], c[2], answer);
            // Both expressions are evaluated over the same weights, so equal minterm strings mean
            // the two functions are equal.
            Hashtable literals = Literals("{(TTAB),(" + c[0] + "),(A)}");
            assertEquals(c[1], new TruthTable(c[1], literals).GetMinTermsString(),
                    new TruthTable(answer, literals).GetMinTermsString());
            assertNotNull(simplifier.GetAnswerBitmap());
        }
    }

    @Test
    public void dontCareMintermsLeaveACoverOfTheOnes() {
        Hashtable ab = Literals("{(TTAB),(A,B),(A)}");
        // The expected result keeps just the ones term A.B and is not widened to A through the
        // second argument's A.B'.
        BDD bdd = new BDD("A.B", "A.B'", ab);
        bdd.Simplify(false);
        assertEquals("A.B", bdd.GetSimplifiedExpression());
        // A.A' is never true, so the result is 0 whatever the second argument covers.
        BDD none = new BDD("A.A'", "A+B", ab);
        none.Simplify(false);
        assertEquals("0", none.GetSimplifiedExpression());
    }

    @Test
    public void reductionRewiresBothLinksOfAParent() {
        BDDNode zero = new BDDNode(BDDNode.CONST_0), one = new BDDNode(BDDNode.CONST_1);
        // Both links of the redundant node lead to one. Removing it must redirect both of the
        // parent's links, since both point to it.
        BDDNode redundant = new BDDNode('B', one, one);
        BDDNode parent = new BDDNode('A', redundant, redundant);
        redundant.RemoveNode();
        assertSame(one, parent.GetLeftTree());
        assertSame(one, parent.GetRightTree());
        BDDNode kept = new BDDNode('B', zero, one), merged = new BDDNode('B', zero, one);
        parent = new BDDNode('A', merged, merged);
        // Merging the duplicate must move both parent links from merged to kept.
        kept.MergeNode(merged);
        assertSame(kept, parent.GetLeftTree());
        assertSame(kept, parent.GetRightTree());
    }
}
