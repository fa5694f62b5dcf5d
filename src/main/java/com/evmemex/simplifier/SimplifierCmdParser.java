/*
 * Parses a command string of the form shown below into a command kind, a literal-to-weight table
 * and a list of normalized expressions. The constructor runs Parse, which splits the
 * brace-and-parenthesis syntax into tokens, then ExtractTokens, which checks the token count for
 * the command and validates each token. Any exception in either step sets the error flag, with the
 * message left in mErrorStr. Literal weights are distinct powers of two that TruthTable later uses
 * as bits of a row number. On error the getters return whatever was gathered before the failure.
 */
package com.evmemex.simplifier;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

//Command ::= TRUTH_TABLE | SUM_OF_PRODUCT | PRODUCT_OF_SUM | EQUAL | SIMPLIFY
//
//TRUTH_TABLE    = "{(TTAB),(Literals),(Expression)}"
//SUM_OF_PRODUCT = "{(SOP),(Literals),(Expression)}"
//PRODUCT_OF_SUM = "{(POS),(Literals),(Expression)}"
//EQUAL          = "{(EQUL),(Expression),(Expression)}"
//SIMPLIFY       = "{(SIMP),(Literals),(Expression)}" | "{(SIMP),(Literals),(Expression),(DC Bits)}"
//
//Literals   ::= Letters A to E (ASCII 65 to 69), separated by ','
//Expression ::= Literals combined with '.', '+', postfix ''' and parentheses


public class SimplifierCmdParser
{
  public static enum COMMAND
  {
    UNKNOWN, TRUTH_TABLE, SUM_OF_PRODUCT, PRODUCT_OF_SUM, SIMPLIFY, EQUAL;
  };

  
  private boolean       mError;
  private String        mErrorStr;
  private COMMAND       mCommand;
  private String        mCommandString;
  /**
   * Maps each literal Character to an Integer weight of 1, 2, 4 and so on; it is handed to
   * Simplifier and TruthTable through GetLiterals.
   */
  private Hashtable     mLiterals;
  /**
   * Normalized expressions in command order; for SIMPLIFY a second, empty entry stands for the
   * don't-care expression.
   */
  private List<String>  mExpressionList;
  private List<String>  mCommandTokenList;


  SimplifierCmdParser( String cmd_str )
  {
    Initialize( cmd_str );

    try
    {
      Parse( cmd_str );
      ExtractTokens();
    }
    catch ( Exception e )
    {
      // Only the explicit throws in this class set mErrorStr first, so any other exception leaves
      // it empty.
      this.mError = true;
    }
  }


  private void Initialize( String cmd_str )
  {
    this.mError            = false;
    this.mErrorStr         = "";
    this.mCommand          = SimplifierCmdParser.COMMAND.UNKNOWN;
    this.mCommandString    = cmd_str;
    this.mLiterals         = new Hashtable();
    this.mExpressionList   = new ArrayList();
    this.mCommandTokenList = new ArrayList();
  }


  /**
   * Splits on the separators "{(", "),(" and ")}". "{(" starts a token; each of the others closes
   * the text gathered since the previous separator as a token, even an empty one. Text after the
   * last separator is dropped. Token 0 is read as the command.
   */
  private void Parse( String cmd_str ) throws Exception
  {
    int    index = 0;
    String token = "";
    
    int len = cmd_str.length();

    while ( index < len )
    {
      char ch = cmd_str.charAt( index );

      // end1 and end2 clamp the two- and three-character lookahead at the string end, so substring
      // never runs past it. For "{(TTAB),(A,B),(A+B)}" the tokens are "TTAB", "A,B" and "A+B".
      int end1 = ( (len < index + 2) ? len : (index + 2) );
      int end2 = ( (len < index + 3) ? len : (index + 3) );

      String token1 = cmd_str.substring( index, end1 );
      String token2 = cmd_str.substring( index, end2 );

      //The opening {( only starts the first token
      if ( token1.equals( "{(" ) )
      {
        index = index + 2;
        token = "";
      }
      //Separate out )}
      else if ( token1.equals( ")}" ) )
      {
        this.mCommandTokenList.add( token );
        index = index + 2;
        token = "";
      }
      //Separate out ),(
      else if ( token2.equals( "),(" ) )
      {
        this.mCommandTokenList.add( token );
        index = index + 3;
        token = "";
      }
      //Append all other chars
      else
      {
        index = index + 1;
        token += ch;
      }
    }
    
    // No closing separator was found, for example in a string with neither ")}" nor "),(".
    if ( this.mCommandTokenList.isEmpty() )
    {
      this.mErrorStr = "Invalid command syntax";
      throw new Exception();
    }

    this.mCommand = this.ParseCommandStr( this.mCommandTokenList.get( 0 ) );
  }


  private SimplifierCmdParser.COMMAND ParseCommandStr( String cmd )
  {
    if ( cmd.equals( "TTAB" ) )
      return SimplifierCmdParser.COMMAND.TRUTH_TABLE;

    if ( cmd.equals( "SOP" ) )
      return SimplifierCmdParser.COMMAND.SUM_OF_PRODUCT;

    if ( cmd.equals( "POS" ) )
      return SimplifierCmdParser.COMMAND.PRODUCT_OF_SUM;

    if ( cmd.equals( "EQUL" ) )
      return SimplifierCmdParser.COMMAND.EQUAL;

    if ( cmd.equals( "SIMP" ) )
      return SimplifierCmdParser.COMMAND.SIMPLIFY;

    return SimplifierCmdParser.COMMAND.UNKNOWN;
  }


  private void ExtractTokens() throws Exception
  {
    switch ( this.mCommand )
    {
      case TRUTH_TABLE:
      case SUM_OF_PRODUCT:
      case PRODUCT_OF_SUM:
      {
        // Requires exactly command, literals and expression, so "{(SOP),(A,B)}" with only 2 tokens
        // fails here.
        if ( this.mCommandTokenList.size() != 3 )
        {
          this.mErrorStr = "Invalid command syntax";
          throw new Exception();
        }

        ExtractLiterals( this.mCommandTokenList.get( 1 ) );
        ExtractExpression( this.mCommandTokenList.get( 2 ), true, 1 );

      } break;

      case EQUAL:
      {
        if ( this.mCommandTokenList.size() != 3 )
        {
          this.mErrorStr = "Invalid command syntax";
          throw new Exception();
        }

        // For TTAB, literals are explicitly mentioned and will be used to construct the truth table
        // EQUAL command will infer the literals and rely on the hashtable to consolidate the literals from the 2 expressions
        int w = ExtractExpression( this.mCommandTokenList.get( 1 ), false, 1 );
        // w is the next free weight after the first expression, so a literal first seen in the
        // second expression gets a new bit. For example, "A.B" then "B+C" gives A=1, B=2, C=4.
        ExtractExpression( this.mCommandTokenList.get( 2 ), false, w );

      } break;

      case SIMPLIFY:
      {
        // A fourth don't-care token passes this count check, but it is rejected below after the
        // literals and expression are validated.
        if ( ( this.mCommandTokenList.size() != 3 ) && ( this.mCommandTokenList.size() != 4 ))
        {
          this.mErrorStr = "Invalid command syntax";
          throw new Exception();
        }

        ExtractLiterals( this.mCommandTokenList.get( 1 ) );
        ExtractExpression( this.mCommandTokenList.get( 2 ), true, 1 );

        // Don't-care bits are not supported
        if ( this.mCommandTokenList.size() == 4 )
        {
          this.mErrorStr = "Don't-care not supported";
          throw new Exception();
        }

        // Empty don't-care expression
        this.mExpressionList.add( "" );

      } break;

      default:
        this.mErrorStr = "Invalid command";
        throw new Exception();
    }
  }


  /**
   * Reads right to left, so the last literal gets weight 1 and each earlier one doubles it:
   * "A,B,C" gives C=1, B=2, A=4. Commas are only skipped, never checked, so "ABC" builds the same
   * table.
   */
  private void ExtractLiterals( String str ) throws Exception
  {
    int weight = 1;
    
    // Verify string backwards
    for ( int index = str.length()-1; index >= 0; index-- )
    {
      char ch = str.charAt( index );

      if ( ch != ',' )
      {
        if ( ! IsValidLiteral( ch ) )
        {
          this.mErrorStr = "Invalid literal: '" + ch + "'";
          throw new Exception();
        }

        if ( this.mLiterals.containsKey( ch ) )
        {
          this.mErrorStr = "Duplicate literal: '" + ch + "'";
          throw new Exception();
        }

        this.mLiterals.put( ch, weight );

        weight *= 2;
      }
    }
  }


  /**
   * Validates one expression, stores it with implicit AND made explicit and returns the next
   * unused weight. With check_literal, every literal must already be declared; without it, a new
   * literal takes the current weight, which then doubles. A literal or ')' counts as an operand
   * end, and a postfix quote keeps that state, so "AB'(C+D)" becomes "A.B'.(C+D)".
   */
  private int ExtractExpression( String str, boolean check_literal, int start_wt ) throws Exception
  {
    int     start_parenthesis_count     = 0;
    int     end_parenthesis_count       = 0;
    int     weight                      = start_wt;
    String  modifiedExpr                = "";
    int     literal_count_btn_parenthesis = 0;
    boolean lastCharWasLiteral          = false;
    

    int len = str.length();

    for ( int index = 0; index < len; index++ )
    {
      char ch = str.charAt( index );

      if ( IsValidLiteral( ch ) )
      {
        if ( check_literal )
        {
          if ( ! this.mLiterals.containsKey( ch ) )
          {
            this.mErrorStr = "Invalid literal: '" + ch + "'";
            throw new Exception();
          }
        }
        else
        {
          if ( ! this.mLiterals.containsKey( ch ) )
          {
            this.mLiterals.put( ch, weight );
            weight *= 2;
          }
        }

        if ( lastCharWasLiteral )
          modifiedExpr += ".";

        modifiedExpr += ch;
        lastCharWasLiteral = true;

        literal_count_btn_parenthesis += 1;
      }
      else if ( IsBinaryOperator( ch ) )
      {
        // A '.' or '+' must follow an operand, so "+A" and "A++B" fail.
        if ( ! lastCharWasLiteral )
        {
          this.mErrorStr = "Invalid expression";
          throw new Exception();
        }

        modifiedExpr += ch;
        lastCharWasLiteral = false;
      }
      else if ( IsUnaryOperator( ch ) )
      {
        if ( ! lastCharWasLiteral )
        {
          this.mErrorStr = "Invalid expression";
          throw new Exception();
        }

        modifiedExpr += ch;
      }
      else if ( ch == '(' )
      {
        start_parenthesis_count++;

        if ( lastCharWasLiteral )
          modifiedExpr += ".";

        modifiedExpr += ch;
        lastCharWasLiteral = false;
        // Reset here so an empty "()" is caught at its ')'. Since ')' does not reset it, the count
        // measures literals since the latest '('.
        literal_count_btn_parenthesis = 0;
      }
      else if ( ch == ')' )
      {
        end_parenthesis_count++;

        modifiedExpr += ch;
        lastCharWasLiteral = true;

        // A ')' with no earlier unmatched '(' also fails, as in "A)".
        if ( ( start_parenthesis_count < end_parenthesis_count ) || ( literal_count_btn_parenthesis == 0 ) )
        {
          this.mErrorStr = "Invalid expression";
          throw new Exception();
        }
      }
      else
      {
        this.mErrorStr = "Invalid character: '" + ch + "'";
        throw new Exception();
      }
    }

    // Rejects unbalanced input, a trailing binary operator and the empty expression, where
    // lastCharWasLiteral is still false.
    if ( ( start_parenthesis_count != end_parenthesis_count ) || ! lastCharWasLiteral )
    {
      this.mErrorStr = "Invalid expression";
      throw new Exception();
    }

    this.mExpressionList.add( modifiedExpr );
    
    return weight;
  }


  private boolean IsValidLiteral( char ch )
  {
    //65 to 69
    return ( ( ch >= 'A' ) && ( ch <= 'E' ) ) ;
  }


  private boolean IsBinaryOperator( char ch )
  {
    return ( ( ch == '.' ) || ( ch == '+' ) );
  }


  private boolean IsUnaryOperator( char ch )
  {
    return ( ch == '\'' );
  }


  public SimplifierCmdParser.COMMAND GetCommand()
  {
    return this.mCommand;
  }


  public Hashtable GetLiterals()
  {
    return this.mLiterals;
  }


  public List<String> GetExpressions()
  {
    return this.mExpressionList;
  }


  public boolean IsError()
  {
    return this.mError;
  }


  public String GetErrorString()
  {
    return this.mErrorStr;
  }


  public String GetCommandString()
  {
    return this.mCommandString;
  }
}
