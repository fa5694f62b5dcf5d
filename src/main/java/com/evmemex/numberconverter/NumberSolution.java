/*
 * A plain holder for one solved problem: its problem text, its answer and an initially empty list
 * of steps.
 */
package com.evmemex.numberconverter;

import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

public class NumberSolution {
    Spanned         mProblem;
    Spanned         mAnswer;
    List<Spanned>   mSteps;

    NumberSolution() {
        mProblem = null;
        mAnswer = null;
        mSteps = new ArrayList<Spanned>();
    }
}
