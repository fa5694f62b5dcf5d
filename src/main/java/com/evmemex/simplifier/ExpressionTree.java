/*
 * Parses a Boolean expression into a binary tree and evaluates it for given literal values.
 * Literals are A to E, + is OR, . is AND, and a trailing ' is NOT. The constructor wraps the infix
 * text in parentheses and converts it to postfix with an operator stack. It then builds the tree
 * bottom-up with a node stack, except that the whole strings "1" and "0" skip conversion and
 * become constant leaves. Eval walks the tree recursively using a Hashtable from Character to
 * Boolean. Each node caches its subtree size so a binary operator can evaluate its smaller side
 * first and short-circuit.
 */
package com.evmemex.simplifier;

import java.util.Hashtable;
import java.util.Stack;

public class ExpressionTree 
{
	/**
	 * Null when the expression is empty; Eval then returns false.
	 */
	private TreeNode mRoot;
	
	ExpressionTree(String infixExpr)
	{
		if (!infixExpr.equals(""))
		{
			String postfixExpression = infixExpr;
			
			// Only a whole expression of 1 or 0 is taken as a constant here. Conversion treats
			// just A to E as operands, so any other character that is not a parenthesis or
			// operator is skipped.
			if ((!infixExpr.equals("1")) && (!infixExpr.equals("0")))
			{
				postfixExpression = ConvertInfixToPostFix(infixExpr);
			}
			ConstructExpressionTree(postfixExpression);
		}
		else
		{
			mRoot = null;
		}
	}
	
	private String ConvertInfixToPostFix(String infixExpr)
	{
		// The added outer parentheses make the final ')' flush every pending operator, so the loop
		// at the end normally finds nothing to emit.
		infixExpr = "(" + infixExpr + ")";
		
		Stack stack = new Stack();
		String postfixStr = "";
		char infix_ch;
		
		int len = infixExpr.length();
		
		for (int index = 0; index < len; index++)
		{
			infix_ch = infixExpr.charAt(index);
			
			if (IsOperand(infix_ch))
			{
				postfixStr += infix_ch;
			}
			else
			{
				if (infix_ch == '(')
				{
					stack.push(infix_ch);
				}
				else
				{
					if (infix_ch == ')')
					{
						while (true)
						{
							infix_ch = (char)stack.pop();
							
							if (infix_ch == '(')
							{
								break;		
							}
							postfixStr += infix_ch;
						}
					}
					else
					{
						if (IsOperator(infix_ch))
						{
							char op_ch;
							
							// Pops only operators of strictly higher precedence, so equal ones
							// stay stacked. Example: A+B.C emits A, B and C while + and . are
							// stacked, then ')' pops . and + to give ABC.+.
							while (!stack.isEmpty() &&
								(Precedence((char)stack.peek()) > Precedence(infix_ch)))
							{
								op_ch = (char)stack.pop();
								postfixStr += op_ch;
							}
							stack.push(infix_ch);
						}
					}
				}
			}
		}
		
		while (!stack.isEmpty())
		{
			char op_ch = (char)stack.pop();
			
			// Any '(' left on the stack by unbalanced input is dropped rather than emitted.
			if (IsOperator(op_ch))
			{
				postfixStr += op_ch;
			}
		}
		return postfixStr;
	}

	private void ConstructExpressionTree(String postfixExpr)
	{
		char ch;
		int len = postfixExpr.length();
		
		Stack stack = new Stack();
		TreeNode node = null;
		TreeNode rightNode = null;
		TreeNode leftNode = null;
		
		for (int index = 0; index < len; index++)
		{
			ch = postfixExpr.charAt(index);

			if ((IsOperand(ch)) || (ch == '1') || (ch == '0'))
			{
				node = new TreeNode(ch);
				
				stack.push(node);
			}
			else
			{
				if (IsBinaryOperator(ch))
				{
					// The first pop is the most recent operand, so it becomes the left child. For
					// ABC.+ the + node gets the B.C node on the left and A on the right.
					leftNode = (TreeNode)stack.pop();
					rightNode = (TreeNode)stack.pop();
					
					node = new TreeNode(ch, leftNode, rightNode);
					
					stack.push(node);
				}
				else
				{
					if (IsUnaryOperator(ch))
					{
						leftNode = (TreeNode)stack.pop();
						node = new TreeNode(ch, leftNode);
						
						stack.push(node);
					}
				}
			}
		}
		
		// Exactly one node must remain. With asserts disabled, leftover nodes leave mRoot null,
		// while too few operands make pop throw EmptyStackException earlier.
		if (stack.size() == 1)
		{
			mRoot = (TreeNode) stack.pop();
		}
		else
		{
			assert(false);
		}
	}

	/**
	 * '(' ranks lowest so no operator pops it off the stack; every other character ranks 0.
	 */
	private int Precedence(char ch)
	{
		switch (ch) 
        { 
            case '+': 
                return 2; 
  
            case '.': 
                return 3; 

            case '\'':
                return 4; 
  
            case '(': 
                return 1; 
        } 
        return 0; 		
	}
	
	private boolean IsBinaryOperator(char ch)
	{
		if ((ch == '.') ||
			(ch == '+'))
		{
			return true;
		}
		return false;
	}

	private boolean IsUnaryOperator(char ch)
	{
		if (ch == '\'')
		{
			return true;
		}
		return false;
	}

	private boolean IsOperator(char ch)
	{
		if (IsBinaryOperator(ch) || IsUnaryOperator(ch))
		{
			return true;
		}
		return false;
	}
	
	private boolean IsOperand(char ch)
	{
		if ((ch >= 'A') && (ch <= 'E'))
		{
			return true;
		}
		return false;
	}
	
	public boolean Eval(Hashtable literal_values)
	{
		boolean val = false;
		
		if (mRoot != null)
		{
			val = EvalInternal(mRoot, literal_values);
		}
		return val;
	}
	
	private boolean EvalInternal(TreeNode root, Hashtable literal_values)
	{
		boolean val = false;
		boolean lhs_val; 
		char op;

		op = root.GetNodeName();
		
		// '0' is handled by leaving val at false.
		if (op == '1')
		{
			val = true;
		}
		else if (op != '0')
		{
			if (root.IsBinary())
			{		
				val = ApplyOperation(root.GetLeftTree(), root.GetRightTree(), literal_values, op);
			}
			else
			{
				if (root.IsUnary())
				{
					lhs_val = EvalInternal(root.GetLeftTree(), literal_values);
					
					val = ApplyOperation(lhs_val, op);
				}
				else
				{
					// Keys are Characters autoboxed from the node name. A missing literal yields
					// false when asserts are off.
					if (literal_values.containsKey(root.GetNodeName()))
					{
						val = (boolean)literal_values.get(root.GetNodeName());
					}
					else
					{
						assert(false);
					}
				}
			}
		}
		return val;
	}

	private boolean ApplyOperation(boolean val, char op)
	{
		boolean res = false;
		
		if (op == '\'')
		{
			if (val == false)
			{
				res = true;
			}
		}
		else
		{
			assert(false);
		}
		return res;
	}

	// Evaluates the smaller subtree first so the larger one can be skipped by short-circuiting.
	private boolean ApplyOperation(TreeNode node1, TreeNode node2, 
							Hashtable literal_values, char op)
	{
		boolean res = false;
		
		TreeNode leftNode = null;
		TreeNode rightNode = null;
		int node_count1 = node1.GetNodeCount();
		int node_count2 = node2.GetNodeCount();
		boolean short_ckt_val = false;
		
		// Ties go to the else branch, so node2 is evaluated first. Example: with node1 A.B (count
		// 3) and node2 C (count 1), C is evaluated first, and for + a true C returns true without
		// evaluating A.B.
		if (node_count1 < node_count2)
		{
			leftNode = node1;
			rightNode = node2;
			
			short_ckt_val = EvalInternal(leftNode, literal_values);
			
			switch (op)
			{
				case '+':
					if (short_ckt_val == true)
					{
						res = true;
					}
					else
					{
						res = EvalInternal(rightNode, literal_values);
					}
					break;
					
				case '.':
					if (short_ckt_val == false)
					{
						res = false;
					}
					else
					{
						res = EvalInternal(rightNode, literal_values);
					}
					break;
					
				default:
					assert(false);
					break;
			}
		}
		else
		{
			rightNode = node1;
			leftNode = node2;
			
			short_ckt_val = EvalInternal(leftNode, literal_values);
			
			switch (op)
			{
				case '+':
					if (short_ckt_val == true)
					{
						res = true;
					}
					else
					{
						res = EvalInternal(rightNode, literal_values);
					}
					break;
					
				case '.':
					if (short_ckt_val == false)
					{
						res = false;
					}
					else
					{
						res = EvalInternal(rightNode, literal_values);
					}
					break;
					
				default:
					assert(false);
					break;
			}
		}
		return res;
	}
	
	/**
	 * An inner class, so IsBinary and IsUnary use the enclosing tree's operator tests. Leaves have
	 * both children null, and unary nodes keep their operand on the left.
	 */
	class TreeNode
	{
		private char mNodeName;
		private TreeNode mLeftTree;
		private TreeNode mRightTree;
		/**
		 * Number of nodes in this subtree, fixed at construction; for A.B it is 1 + 1 + 1 = 3.
		 */
		private int mNodeCount;
		
		TreeNode(char ch)
		{
			mNodeName = ch;
			mLeftTree = null;
			mRightTree = null;
			
			mNodeCount = 1;
		}
		
		TreeNode(char ch, TreeNode left, TreeNode right)
		{
			mNodeName = ch;
			mLeftTree = left;
			mRightTree = right;
			
			mNodeCount = (left.GetNodeCount() + right.GetNodeCount() + 1);
		}

		TreeNode(char ch, TreeNode left)
		{
			mNodeName = ch;
			mLeftTree = left;
			mRightTree = null;
			
			mNodeCount = left.GetNodeCount() + 1;
		}

		public TreeNode GetLeftTree()
		{
			return mLeftTree;
		}
		
		public TreeNode GetRightTree()
		{
			return mRightTree;
		}
		
		public boolean IsBinary()
		{
			return IsBinaryOperator(mNodeName);
		}
		
		public boolean IsUnary()
		{
			return IsUnaryOperator(mNodeName);
		}
		
		public char GetNodeName()
		{
			return mNodeName;
		}
		
		public int GetNodeCount()
		{
			return mNodeCount;
		}
	}
}
