/*
 * Holds one solved problem for the list: command text, answer text, an optional Bitmap and a
 * correctness flag that SimplifierListAdapter uses in regression mode to color the question red.
 */
package com.evmemex.simplifier;

import android.graphics.Bitmap;

public class SimplifierListItem
{
  private String  mProblemStr;
  private String  mSolutionStr;
  private Bitmap  mSolutionBitmap;
  private boolean mCorrectAnswer;

  SimplifierListItem( String problem, String solution_str, Bitmap solution_bitmap, boolean is_correct )
  {
    this.mProblemStr = problem;
    this.mSolutionStr = solution_str;
    this.mSolutionBitmap = solution_bitmap;
    this.mCorrectAnswer = is_correct;
  }


  public String GetProblem()
  {
    return this.mProblemStr;
  }


  public String GetSolutionString()
  {
    return this.mSolutionStr;
  }


  public Bitmap GetSolutionBitmap()
  {
    return this.mSolutionBitmap;
  }


  public boolean IsAnswerCorrect()
  {
    return this.mCorrectAnswer;
  }
}
