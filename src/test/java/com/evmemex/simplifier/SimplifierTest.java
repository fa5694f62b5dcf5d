package com.evmemex.simplifier;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimplifierTest {
    @Test
    public void explore() {
        for (String c : new String[] {"{(SIMP),(A,B,C),(A.B+A.B'+C)}", "{(SIMP),(A,B,C,D),(A.B.C.D+A.B.C.D'+A.B.C'.D+A.B.C'.D')}",
            "{(TTAB),(A,B),(A+B)}", "{(POS),(A,B),(A.B)}", "{(EQUL),(A.(B+C)),(A.B+A.C)}", "{(EQUL),(A+B),(A.B)}",
            "{(SIMP),(A,B),(A.B+A.B')}", "{(SIMP),(A,B),(A'.B+A.B')}", "{(SIMP),(A,B,C),(A'.B'.C'+A'.B.C'+A.B'.C'+A.B.C')}",
            "{(SIMP),(A,B,C,D),(A'.B'.C'.D'+A'.B'.C.D'+A.B'.C'.D'+A.B'.C.D')}", "{(SIMP),(A,B,C,D,E),(A.B.C.D.E+A.B.C.D.E'+A.B.C.D'.E+A.B.C.D'.E')}",
            "{(SIMP),(A,B,C),(A.B+A'.C+B.C)}", "{(SIMP),(A,B,C,D),(A.B+C.D)}", "{(SIMP),(A,B,C),(A.B.C+A'.B'.C')}",
            "{(SIMP),(A,B,C,D,E),(A.B'+C.D.E+A'.E')}", "{(SIMP),(A,B),(A+A')}", "{(SIMP),(A,B),(A.A')}", "{(SOP),(A,B,C),(A.B+C)}",
            "{(TTAB),(A,B,C),(A.B'+C)}", "{(EQUL),((A+B)'),(A'.B')}", "{(SIMP),(A,B,C),(A'.B+B.C'+A.B'.C)}",
            "{(SIMP),(A,B,C,D),(A'.B'.D+A'.B.C+A.B.C'+A.B'.D')}"}) {
            Simplifier s = new Simplifier(RuntimeEnvironment.getApplication(), c);
            if (s.IsError()) { System.out.println(c + " ERROR " + s.GetErrorString()); continue; }
            s.Solve();
            System.out.println(c + " -> [" + s.GetAnswerString().replace("\n", " / ") + "] reg=" + s.GetAnswerForRegression()
                + " bmp=" + (s.GetAnswerBitmap() == null ? null : s.GetAnswerBitmap().getWidth() + "x" + s.GetAnswerBitmap().getHeight()));
        }
    }
}
