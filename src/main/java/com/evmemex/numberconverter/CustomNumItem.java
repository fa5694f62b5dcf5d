/*
 * Holds one history row for the number converter: the problem, the answer and one or two step
 * texts, all as styled Spanned text, plus whether the answer was judged correct. The constructor
 * chosen sets the double-solution flag. With the single-step constructor GetSteps2 returns null,
 * so IsDoubleSolution tells whether a second step exists.
 */
package com.evmemex.numberconverter;

import android.text.Spanned;

public class CustomNumItem
{
    private Spanned mProblem;
    private Spanned mSolution;
    private Spanned mSteps1, mSteps2;
    private Boolean mIsDoubleSolution;
    private Boolean mIsCorrect;

    CustomNumItem(Spanned problem, Spanned solution, Spanned steps, boolean correct)
    {
        mIsDoubleSolution = false;
        mProblem = problem;
        mSolution = solution;
        mSteps1 = steps;
        mIsCorrect = correct;
    }

    CustomNumItem(Spanned problem, Spanned solution1, Spanned steps1, Spanned steps2, boolean correct)
    {
        mIsDoubleSolution = true;
        mProblem = problem;
        mSolution = solution1;
        mSteps1 = steps1;
        mSteps2 = steps2;
        mIsCorrect = correct;
    }

    Boolean IsDoubleSolution() { return mIsDoubleSolution; }

    Spanned GetProblem()
    {
        return mProblem;
    }

    Spanned GetSolution()
    {
        return mSolution;
    }

    Spanned GetSteps1()
    {
        return mSteps1;
    }

    Spanned GetSteps2()
    {
        return mSteps2;
    }

    public boolean IsAnswerCorrect()
    {
        return  mIsCorrect;
    }
}
