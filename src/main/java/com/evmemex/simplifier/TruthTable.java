/*
 * Evaluates an expression over every assignment of its literals and records the rows where it is
 * true (minterms) and false (maxterms). Each literal's weight is one bit of the row number, so
 * with n literals the rows run from 0 to 2^n-1. Row r sets exactly those literals whose weight bit
 * is in r. The expression is parsed once into an ExpressionTree and evaluated per row; every
 * result is computed in the constructor and only read afterwards.
 */
package com.evmemex.simplifier;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TruthTable
{
  private ExpressionTree mExpressionTree;
  private Hashtable      mLiteralOrder;
  private String         mInfixExpressionStr;
  private String         mMinTermString;
  private String         mMaxTermString;
  private List<Short>    mMinTerm;


  TruthTable( String infix_expr, Hashtable literal_order )
  {
    Initialize( infix_expr, literal_order );
    PopulateTruthTable( literal_order );
  }


  private void Initialize( String infix_expr, Hashtable literal_order )
  {
    this.mInfixExpressionStr = infix_expr;
    this.mExpressionTree  = new ExpressionTree( infix_expr );

    this.mLiteralOrder = new Hashtable( literal_order );

    this.mMinTerm        = new ArrayList();
    this.mMinTermString  = "";
    this.mMaxTermString  = "";
  }


  private void PopulateTruthTable( Hashtable literal_order )
  {
    // This assumes the weights are the distinct powers 1 to 2^(n-1) that the parser assigns, so
    // these rows cover each assignment once. With at most five literals the short index reaches
    // 31.
    int size = 1 << this.mLiteralOrder.size();
    
    for ( short index = 0; index < size; index++ )
    {
      Hashtable literal_values = GetLiteralValues( index, literal_order );

      boolean func_val = this.mExpressionTree.Eval( literal_values );

      // For literals A=2, B=1 and the expression A.B, the minterm string is "m3" and the maxterm
      // string is "M0 . M1 . M2". A function that is never true leaves the minterm string empty.
      if ( func_val )
      {
        mMinTerm.add( index );

        if ( this.mMinTermString.equals( "" ) )
        {
          this.mMinTermString += "m" + String.valueOf( index );
        }
        else
        {
          this.mMinTermString += " + m" + String.valueOf( index );
        }
      }
      else
      {
        if ( this.mMaxTermString.equals( "" ) )
        {
          this.mMaxTermString += "M" + String.valueOf( index );
        }
        else
        {
          this.mMaxTermString += " . M" + String.valueOf( index );
        }
      }
    }
  }


  // A literal is true in row 'index' when its weight bit is set
  private Hashtable GetLiteralValues( int index, Hashtable literal_order )
  {
    Hashtable literal_values = new Hashtable();

    Enumeration literals = literal_order.keys();

    for ( ; literals.hasMoreElements(); )
    {
      char ch      = ( Character )literals.nextElement();
      int weight   = ( Integer )literal_order.get( ch );
     
      boolean is_set = ( ( weight & index ) != 0 );

      literal_values.put( ch, is_set );
    }

    return literal_values;
  }

  public String GetLiteralsInCorrectOrderStr()
  {
    // Sorting by weight and prepending each later entry lists the highest weight first, so A=4,
    // B=2, C=1 gives "A,B,C", the order written in the command.
    TreeMap literal_correct_order = new TreeMap();

    Enumeration literals = mLiteralOrder.keys();

    for ( ; literals.hasMoreElements(); )
    {
      char ch      = ( Character )literals.nextElement();
      int weight   = ( Integer )mLiteralOrder.get( ch );
     
      literal_correct_order.put( weight, ch );
    }

    String literal_str = "";

    Set set = literal_correct_order.entrySet();
    Iterator i = set.iterator();
    while( i.hasNext() )
    {
      Map.Entry me = (Map.Entry)i.next();

      if ( literal_str.equals( "" ) )
      {
        literal_str += me.getValue();
      }
      else
      {
        literal_str = me.getValue() + "," + literal_str;
      }
    }

    return literal_str;
  }


  public String GetExpression()
  {
    return this.mInfixExpressionStr;
  }


  public String GetMinTermsString()
  {
    return this.mMinTermString;
  }


  public String GetMaxTermsString()
  {
    return this.mMaxTermString;
  }


  public List<Short> GetMinTerms()
  {
    return this.mMinTerm;
  }


  public int GetNumberOfLiterals()
  {
    return this.mLiteralOrder.size();
  }
}
