/*
 * Turns one command string into a solved answer. The constructor parses it with
 * SimplifierCmdParser, Solve dispatches on the parsed command to one Process method, and the
 * getters read back the results. Each Process method builds a TruthTable or BDD from the parsed
 * expressions and literal weights. It then fills three results: display text, an optional drawn
 * Bitmap and a bare string for regression comparison. SetRegressionMode must be called before
 * Solve for it to change the SIMPLIFY output. Before Solve the strings are empty and the bitmap is
 * null.
 */
package com.evmemex.simplifier;

import android.content.Context;
import android.graphics.Bitmap;

public class Simplifier
{
  private Context          mContext;
  private SimplifierCmdParser mCommandParser;
  private String           mAnswerString;
  private Bitmap           mAnswerBitmap;
  /**
   * Holds only the bare result (minterms, maxterms, "==" or "!=", or the simplified expression),
   * without the F(...) prefix or BDD dumps, so it can be compared with an expected string.
   */
  private String           mRegressionAnswer;

  //When set, the simplification answer also carries the BDD dumps and steps
  private boolean mRegressionMode;


  /**
   * Parsing happens here, so IsError and GetErrorString are valid right after construction.
   */
  Simplifier( Context context, String cmd_str )
  {
    this.mContext    = context;
    this.mCommandParser = new SimplifierCmdParser( cmd_str );

    this.mAnswerString  = "";
    this.mAnswerBitmap  = null;
    this.mRegressionAnswer = "";
    this.mRegressionMode = false;
  }


  public void SetRegressionMode( boolean val )
  {
    this.mRegressionMode = val;
  }


  /**
   * On a parser error nothing is computed, so the answer stays empty and the bitmap null. The
   * answer text is appended with +=, so a second call repeats it.
   */
  public void Solve()
  {
    if ( ! this.mCommandParser.IsError() )
    {
      switch ( this.mCommandParser.GetCommand() )
      {
        case TRUTH_TABLE:
          this.ProcessTruthTable();
          break;

        case SUM_OF_PRODUCT:
          this.ProcessSumOfProducts();
          break;

        case PRODUCT_OF_SUM:
          this.ProcessProductOfSums();
          break;

        case EQUAL:
          this.ProcessEqual();
          break;

        case SIMPLIFY:
          this.ProcessSimplify();
          break;

        // UNKNOWN cannot reach this branch, because the parser flags an unknown command as an
        // error.
        default:
          break;
      }
    }
    else
    {
      assert false;
    }
  }


  private void ProcessSimplify()
  {
    // Expression 1 is the empty don't-care entry the parser appends for SIMPLIFY, and the literal
    // table gives each variable its bit weight.
    BDD bdd = new BDD( this.mCommandParser.GetExpressions().get( 0 ), 
                   this.mCommandParser.GetExpressions().get( 1 ), 
                   this.mCommandParser.GetLiterals() );

    bdd.SetRegressionMode( this.mRegressionMode );
    bdd.Simplify( false );

    String answer = bdd.GetSimplifiedExpression();

    // The dumps and steps go before the answer in the display text, while mRegressionAnswer keeps
    // only the answer.
    if ( this.mRegressionMode )
    {
      this.mAnswerString += "\n" + bdd.PrintOrigBDD();
      this.mAnswerString += "\n" + bdd.PrintSimplifiedBDD();
      this.mAnswerString += "\n" + bdd.GetSteps();

    }

    this.mAnswerString += answer;

    KMapDrawer drawer = new KMapDrawer( this.mContext, bdd );

    this.mAnswerBitmap = drawer.GetBitMap();
    this.mRegressionAnswer = answer;
  }


  private void ProcessEqual()
  {
    // Both tables share one literal table holding the union of both expressions' literals, one
    // weight each. So minterm numbers name the same rows, and equal minterm strings mean equal
    // functions. For example, A.B and B.A with A=1, B=2 both give "m3".
    TruthTable truth_table1 = new TruthTable( this.mCommandParser.GetExpressions().get( 0 ), this.mCommandParser.GetLiterals() );
    TruthTable truth_table2 = new TruthTable( this.mCommandParser.GetExpressions().get( 1 ), this.mCommandParser.GetLiterals() );

    if ( truth_table1.GetMinTermsString().equals( truth_table2.GetMinTermsString() ) )
    {
      this.mAnswerString += "(" + truth_table1.GetExpression() + " == " + truth_table2.GetExpression() + ")";
      this.mRegressionAnswer = "==";
    }
    else
    {
      this.mAnswerString += "(" + truth_table1.GetExpression() + " != " + truth_table2.GetExpression() + ")";
      this.mRegressionAnswer = "!=";
    }

    TruthTableDrawer drawer  = new TruthTableDrawer( this.mContext, truth_table1, truth_table2 );
    
    this.mAnswerBitmap = drawer.GetBitMap();
  }


  private void ProcessProductOfSums()
  {
    TruthTable truth_table = new TruthTable( this.mCommandParser.GetExpressions().get( 0 ), this.mCommandParser.GetLiterals() );

    // With A=2, B=1, "A+B" is false only in row 0, so the answer ends "= M0". An always-true
    // expression leaves the maxterm string empty.
    this.mAnswerString += "F(" + truth_table.GetLiteralsInCorrectOrderStr() + ")"+ " = " + truth_table.GetExpression() +
                          "\n     = " + truth_table.GetMaxTermsString();
    this.mAnswerBitmap = null;
    this.mRegressionAnswer = truth_table.GetMaxTermsString();
  }


  private void ProcessSumOfProducts()
  {
    TruthTable truth_table = new TruthTable( this.mCommandParser.GetExpressions().get( 0 ), this.mCommandParser.GetLiterals() );

    this.mAnswerString += "F(" + truth_table.GetLiteralsInCorrectOrderStr() + ")"+ " = " + truth_table.GetExpression() +
                          "\n     = " + truth_table.GetMinTermsString();
    this.mAnswerBitmap = null;
    this.mRegressionAnswer = truth_table.GetMinTermsString();
  }


  private void ProcessTruthTable()
  {
    TruthTable truth_table = new TruthTable( this.mCommandParser.GetExpressions().get( 0 ), this.mCommandParser.GetLiterals() );

    this.mAnswerString += "F(" + truth_table.GetLiteralsInCorrectOrderStr() + ")"+ " = " + truth_table.GetExpression() +
                          "\n     = " + truth_table.GetMinTermsString();

    TruthTableDrawer drawer = new TruthTableDrawer( this.mContext, truth_table );
    
    this.mAnswerBitmap = drawer.GetBitMap();
    this.mRegressionAnswer = truth_table.GetMinTermsString();
  }


  public boolean IsError()
  {
    return this.mCommandParser.IsError();
  }


  public String GetErrorString()
  {
    return this.mCommandParser.GetErrorString();
  }


  public String GetCommandString()
  {
    return this.mCommandParser.GetCommandString();
  }


  public String GetAnswerString()
  {
    return this.mAnswerString;
  }


  public Bitmap GetAnswerBitmap()
  { 
    return this.mAnswerBitmap;
  }


  public String GetAnswerForRegression()
  {
    return this.mRegressionAnswer;
  }
}
