/*
 * Builds a binary decision diagram from a truth table of ones, don't-cares and zeros, reduces it,
 * and reads a sum of products off the reduced diagram. Initialize sorts every minterm index into
 * one of three shared constant leaves. Simplify then takes literal orderings from BDDOrderIter.
 * For each ordering, GetSimplifiedProducts rebuilds the full tree, alternates merging and removal
 * passes until neither changes anything, and traverses the result. The cheapest product set is
 * kept, measured by literal count. Simplify must run before GetProductStrings or
 * GetSimplifiedExpression, because mSimplifiedProducts stays null until then.
 */
package com.evmemex.simplifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class BDD
{
    /**
     * Sizes the slot array in GetOrderCorrected, so a literal weight of 32 or more would give a
     * slot past the end; IsLiteral likewise counts only the five letters A to E.
     */
    private final int NUMBER_OF_LITERALS_LIMIT = 5;
    private TruthTable mExpTruthTable;	
    private TruthTable mDontCareTruthTable;
    private int mNumberOfLiterals;
    private BDDNode mBDDRoot;
    private BDDNode mConstantZeroNode;
    private BDDNode mConstantOneNode;
    private BDDNode mConstantDontCareNode;
    /**
     * Maps every minterm index from 0 to 2^n-1 to one of the three shared constant nodes, so
     * leaves can be compared by identity.
     */
    private TreeMap mMinTermHash;
    /**
     * One list of literal nodes per position in the current ordering; the reduction passes scan
     * these lists instead of walking the tree.
     */
    private List<LinkedList<BDDNode>> mLevelBDDNode;
    private HashSet mSimplifiedProducts;
    /**
     * Starts at the largest int so that the first ordering's result is always taken.
     */
    private int mSimplifiedProductsCost;
    /**
     * Maps each literal character to its integer weight, which is OR-ed into a minterm index when
     * that literal is true.
     */
    private Hashtable mLiteralOrder;
    private BDDOrderIter mVariableOrderIter;
	
    /**
     * Print strings of the latest ordering; they are copied into the kept fields only when that
     * ordering wins on cost.
     */
    private String mOrigBddPrintStrTemp;
    private String mBddPrintStrTemp;
    private String mOrigBddPrintStr;
    private String mBddPrintStr;
    private String mStepsStr;
    private boolean mRegressionMode; 
	
    public BDD(String expr, String dont_care_expr, Hashtable literal_order)
    {
	Initialize(expr, dont_care_expr, literal_order);
    }

    private void Initialize(String expr, String dont_care_expr, Hashtable literal_order)
    {	
	mNumberOfLiterals = literal_order.size();
	mExpTruthTable = new TruthTable(expr, literal_order);
	mDontCareTruthTable = new TruthTable(dont_care_expr, literal_order);		
	mLiteralOrder = new Hashtable(literal_order);
	mVariableOrderIter = new BDDOrderIter(mLiteralOrder);
	
	mLevelBDDNode = null;
	mBDDRoot = null;	
	mConstantZeroNode = new BDDNode(BDDNode.CONST_0);
	mConstantOneNode = new BDDNode(BDDNode.CONST_1);		
	mConstantDontCareNode = new BDDNode(BDDNode.CONST_X);		
	mMinTermHash = new TreeMap();	
	List<Short> minterms = mExpTruthTable.GetMinTerms();
	int size = minterms.size();
	for(int index = 0; index<size; index++)
	{
	    int minterm = minterms.get(index).shortValue();
	    mMinTermHash.put(minterm, mConstantOneNode);
	}
		
	minterms = mDontCareTruthTable.GetMinTerms();
	size = minterms.size();
	for(int index = 0; index<size;index++)		
	{
	    int minterm = minterms.get(index).shortValue();
	    // A minterm listed in both tables stays a one, because ones are entered first and this
	    // check skips it.
	    if (!mMinTermHash.containsKey(minterm))//It shouldn't be within one
		mMinTermHash.put(minterm, mConstantDontCareNode);
	}
		
	//Add to zero the rest one
	size = (int) Math.pow(2, mNumberOfLiterals);
	// Any index not yet classified becomes zero; for example, with two literals, indices 0 to 3
	// are checked.
	for(int index=0; index<size;index++)
	{
	    if (!mMinTermHash.containsKey(index))
		mMinTermHash.put(index, mConstantZeroNode);
	}		
	mSimplifiedProducts = null;
	mSimplifiedProductsCost = Integer.MAX_VALUE;	
		
	mOrigBddPrintStr = "";
	mOrigBddPrintStrTemp = "";
	mBddPrintStr = "";
	mBddPrintStrTemp = "";
	mStepsStr = "";
	mRegressionMode = false;
    }


    public void Simplify(boolean do_steps)
    {
	// A strict less-than keeps the earliest ordering when two orderings give equal cost.
	while(mVariableOrderIter.HasNext())
	{
	    String variable_order = mVariableOrderIter.GetNext();			
	    HashSet products = GetSimplifiedProducts(variable_order, do_steps);
	    int new_cost = GetCostofProducts(products);
	    if (new_cost < mSimplifiedProductsCost){
		mSimplifiedProducts = products;
		mSimplifiedProductsCost = new_cost;
		mOrigBddPrintStr = mOrigBddPrintStrTemp;
		mBddPrintStr = mBddPrintStrTemp;
	    }
	    // Constants "1" and "0" contain no literal letters and cost 0, and a single one-letter
	    // product such as "A" costs 1.
	    if(mSimplifiedProductsCost < 2)
		//Minimum of one product covering one or more function minterms
		//So stop now
		break;
	}
    }

    private HashSet GetSimplifiedProducts(String variable_order, boolean do_steps)
    {
	//Constuct the BDD
	mBDDRoot = ConstructBDD(variable_order);
	// The tree is printed before and after reduction only in regression mode, since printing
	// concatenates every node.
	if(mRegressionMode)
	    mOrigBddPrintStrTemp = Print();
	//Eliminate the BDDs
	SimplifyInternal(do_steps);
	if(mRegressionMode)
	    mBddPrintStrTemp = Print();
		
	HashSet products;
	// Reduction can collapse the whole tree into a leaf; for instance, when all minterms are one,
	// every node has equal children and is removed. The traversal needs a literal node at the
	// root.
	if (mBDDRoot == mConstantOneNode)
	{
	    products = new HashSet();
	    products.add("1");
	}
	else if(mBDDRoot == mConstantZeroNode)
	{
	    products = new HashSet();
	    products.add("0");
	}
	else
	{			
	    products = TraverseTreeToGetExpression(mBDDRoot);
	}	
	return products;
    }

    private BDDNode ConstructBDD(String variable_order)
    {
	// Fresh level lists are made for each ordering, because nodes from the previous ordering are
	// discarded.
	mLevelBDDNode = new ArrayList<LinkedList<BDDNode>>(mNumberOfLiterals);
	for(int index = 0;index < mNumberOfLiterals;index++)
	{
	    mLevelBDDNode.add(new LinkedList<BDDNode>());
	}	
	return ConstructBDD(variable_order,0,0);
    }

    private BDDNode ConstructBDD(String variable_order, int level, int value)
    {				
	BDDNode node_left;
	BDDNode node_right;
	char literal;
	BDDNode new_node;
		
	if (level == mNumberOfLiterals)
	{
	    // A don't-care leaf is read as zero, so the products cover just the ones and the
	    // traversal meets only zero and one leaves.
	    BDDNode leaf = (BDDNode)mMinTermHash.get(value);
	    return leaf.IsDontCareNode() ? mConstantZeroNode : leaf;
	}
		
	// The left branch leaves the literal's bit clear and the right branch ORs in its weight. For
	// example, with ordering "AB" and weights A=1, B=2, going left at A and right at B reaches
	// value 2.
	node_left = ConstructBDD(variable_order,level+1,value);
	literal = variable_order.charAt(level);
			
	int weight = (Integer)mLiteralOrder.get(literal);		
	node_right = ConstructBDD(variable_order,level+1,value | weight);
	new_node = new BDDNode(literal,node_left,node_right);
	// Each node is registered at its level so that the reduction passes can find it.
	mLevelBDDNode.get(level).add(new_node);
	return new_node;
    }

    /**
     * Counts the letters A to E across all products, so primes, dots and constant strings add
     * nothing; for example, {"AB'", "C"} costs 3.
     */
    private int GetCostofProducts(HashSet products)
    {
	int cost = 0;
	int length;
	String prod;		
	Iterator<String> itr = products.iterator();
	while(itr.hasNext())
	{
	    prod = itr.next();
	    length = prod.length();
	    for(int index = 0;index<length;index++)
	    {
		if(IsLiteral(prod.charAt(index)))
		{
		    cost++;
		}
	    }
	}
	return cost;
    }

    /**
     * Each pass changes at most one node and then returns, so the loop repeats until one round of
     * both passes finds nothing.
     */
    private void SimplifyInternal(boolean do_steps)
    {
	boolean has_changed = true;
	while(has_changed)
	{
	    has_changed = (MergeIsomorphic()!=0);
	    has_changed |= (RemoveRedundantNode()!=0);
	}
    }

    /**
     * Removes the first node whose two children are the same object. Its parents are redirected to
     * that child, and the child replaces the node as root when needed. The pass returns at once
     * because the removal shortens the list being indexed.
     */
    private int RemoveRedundantNode()
    {
	BDDNode node;
	int has_removed = 0;
	int size1 = mLevelBDDNode.size();
	for(int index1 = 0; index1 < size1; index1++)
	{
	    LinkedList<BDDNode> list = mLevelBDDNode.get(index1);
	    int size2 = list.size();
	    for(int index2 = 0; index2 < size2; index2++)
	    {
		node = list.get(index2);
		if (node.GetLeftTree() == node.GetRightTree())
		{
		    if (node == mBDDRoot)
			mBDDRoot = node.GetLeftTree();
		    has_removed++;
		    list.remove(index2);
		    node.RemoveNode();
		    return 1;
		}
	    }
	}
	return has_removed;
    }

    /**
     * Children are compared by identity, which works because leaves are shared constants and lower
     * levels are already merged. Parents of the second node are moved to the first, and only one
     * merge is done per call.
     */
    private int MergeIsomorphic()
    {
	BDDNode node1, node2;
	int has_merged = 0;
	int size1 = mLevelBDDNode.size();
	for(int index1 = 0; index1 < size1; index1++)
	{
	    LinkedList<BDDNode> list = mLevelBDDNode.get(index1);
	    int size2 = list.size();
	    if(size2 > 1)
	    {			
		for(int index2 = 0; index2 < size2; index2++)
		{
		    for(int index3 = index2+1; index3 < size2; index3++)
		    {
			node1 = list.get(index2);
			node2 = list.get(index3);
			if ((node1.GetLeftTree() == node2.GetLeftTree()) &&
			    (node1.GetRightTree() == node2.GetRightTree()))
			{
			    node1.MergeNode(node2);
			    has_merged++;
			    list.remove(index3);
			    return 1;
			}
		    }
		}
	    }
	}
	return 0;
    }

    /**
     * Constant products pass through unchanged, and every other product is rewritten into weight
     * order.
     */
    public HashSet GetProductStrings()
    {
	String literal;
	HashSet ret_prod = new HashSet();
	Iterator<String> itr = mSimplifiedProducts.iterator();
	while(itr.hasNext())
	{
	    literal = itr.next();
	    if(!literal.equals("1") && !literal.equals("0"))
		literal = GetOrderCorrected(literal);
	    ret_prod.add(literal);
	}
	return ret_prod;
    }
	
    /**
     * Products are joined with " + " in HashSet iteration order, so their sequence is not fixed.
     */
    public String GetSimplifiedExpression()
    {
	String literal;
	String simpleExpr = "";		
	Iterator<String> itr = mSimplifiedProducts.iterator();
	while(itr.hasNext())
	{
	    literal = itr.next();
	    if(!literal.equals("1") && !literal.equals("0"))
		literal = GetOrderCorrected(literal);
	    if (simpleExpr.equals(""))
		simpleExpr = literal;
	    else
		simpleExpr = simpleExpr + " + " + literal;
	}
		
	return simpleExpr;
    }	
	
    /**
     * The traversal appends literals as it climbs, so they arrive in no fixed order. Each literal
     * goes to slot log2(weight), and the slots are read upward with each new literal prepended.
     * For example, "BA'" with A=1 and B=2 becomes "B.A'".
     */
    private String GetOrderCorrected(String prod_str)
    {
	String return_str = "";
	String[] literal_arr = new String[NUMBER_OF_LITERALS_LIMIT];
	String literal;
		
	int size = prod_str.length();
	int index = 0;
	while (index < size)
	{
	    literal = String.valueOf(prod_str.charAt(index));
	    // An apostrophe after a letter is part of that literal, so it is consumed together with
	    // it.
	    if ((index < size-1))
	    {
		if(prod_str.charAt(index+1)=='\'')
		{
		    literal = literal + "'";
		    index++;
		}
	    }

	    int weight = (Integer)mLiteralOrder.get(literal.charAt(0));
	    // The ratio of base-10 logarithms gives log2; for example, weight 4 gives slot 2.
	    int target_index = (int)(Math.log10(weight)/Math.log10(2));
	    literal_arr[target_index] = literal;
	    index++;
	}

		
	for(index=0;index < NUMBER_OF_LITERALS_LIMIT;index++)
	{
	    literal = literal_arr[index];
	    if ((literal != null) && (!literal.equals("")))
	    {			
		if (return_str.equals(""))
		    return_str =  literal;
		else
		    return_str =  literal + "." + return_str;
	    }
	}
	return return_str;
    }
	
    /**
     * Returns the products under which the subtree is one, reading the right child as the literal
     * true and the left child as false. A product is a plain concatenation of letters, each
     * optionally followed by an apostrophe.
     */
    private HashSet TraverseTreeToGetExpression(BDDNode node)
    {
	BDDNode left, right;
	left = node.GetLeftTree();
	right = node.GetRightTree();
	HashSet set;
	
	if ((left.IsZeroNode()) && (right.IsOneNode()))
	{
	    set = new HashSet();
	    String prod_str = String.valueOf(node.GetNodeName());
	    set.add(prod_str);
	}
	else if ((left.IsOneNode()) && (right.IsZeroNode()))
	{
	    set = new HashSet();
	    String prod_str = (String.valueOf(node.GetNodeName())) + "'";
	    set.add(prod_str);
	}
	else if((!left.IsLeafNode()) && (right.IsOneNode()))
	{
	    set = TraverseTreeToGetExpression(left);
	    String prod_str = String.valueOf(node.GetNodeName());
	    set.add(prod_str);
	}
	else if ((left.IsOneNode()) && (!right.IsLeafNode()))
	{
	    set = TraverseTreeToGetExpression(right);
	    String prod_str = (String.valueOf(node.GetNodeName())) + "'";
	    set.add(prod_str);
	}
	else if ((!left.IsLeafNode()) && (right.IsZeroNode()))
	{
	    HashSet node_to_add = new HashSet();
	    HashSet node_to_remove = new HashSet();
	    set = TraverseTreeToGetExpression(left);
	    Iterator<String> itr = set.iterator();
	    while(itr.hasNext())
	    {
		String literal = itr.next();
		node_to_remove.add(literal);
		literal += (node.GetNodeName() + "'");
		node_to_add.add(literal);
	    }
	    // The replacement is collected first and applied afterwards, because changing the set
	    // while iterating over it would throw.
	    set.removeAll(node_to_remove);
	    set.addAll(node_to_add);
	}
	else if((left.IsZeroNode()) && (!right.IsLeafNode()))
	{
	    HashSet node_to_add = new HashSet();
	    HashSet node_to_remove = new HashSet();
	    set = TraverseTreeToGetExpression(right);
	    Iterator<String> itr = set.iterator();
	    while(itr.hasNext())
	    {
		String literal = itr.next();
		node_to_remove.add(literal);
		literal += (node.GetNodeName());
		node_to_add.add(literal);
	    }
	    set.removeAll(node_to_remove);
	    set.addAll(node_to_add);
	}
	else if((!left.IsLeafNode()) && (!right.IsLeafNode()))
	{
	    // The root node has to be eliminated from both left and right
	    // subtrees
	    set = new HashSet();
	    HashSet prod_left = TraverseTreeToGetExpression(left);
	    HashSet prod_right = TraverseTreeToGetExpression(right);
	
	    // The copies are iterated while ProcessCommonLiteral removes entries from the originals,
	    // which keeps both iterations valid.
	    HashSet prod_left_dummy = new HashSet(prod_left);		
	    HashSet prod_right_dummy = new HashSet(prod_right);
		
	    Iterator<String> itr_left = prod_left_dummy.iterator();
	    while(itr_left.hasNext())
	    {
		String literal = itr_left.next();
		ProcessCommonLiteral(set, prod_left, prod_right, prod_left_dummy, prod_right_dummy, literal);
	    }

	    Iterator<String> itr_right = prod_right_dummy.iterator();
	    while(itr_right.hasNext())
	    {
		String literal = itr_right.next();
		ProcessCommonLiteral(set, prod_right, prod_left, prod_right_dummy, prod_left_dummy, literal);
	    }

	    // Products left on the left side get the complemented literal, and products left on the
	    // right side get the plain literal.
	    itr_left = prod_left.iterator();
	    while(itr_left.hasNext())
	    {
		String literal = itr_left.next();
		literal += (node.GetNodeName() + "'");
		set.add(literal);
	    }

	    itr_right = prod_right.iterator();
	    while(itr_right.hasNext())
	    {
		String literal = itr_right.next();
		literal += (node.GetNodeName());
		set.add(literal);
	    }
	}
	else
	{
	    assert(false);
	    set = null;
	}	
	return set;
    }
	
    /**
     * Searches the other side's snapshot for the given product. An exact match is kept without the
     * current literal and removed from both sides. Otherwise, the first product that contains it
     * as a substring, not followed by an apostrophe, is moved unchanged into the result and
     * dropped from the other side.
     */
    private void ProcessCommonLiteral(HashSet prod, HashSet prod_left, HashSet prod_right, HashSet prod_left_dummy, HashSet prod_right_dummy, String literal_to_found)
    {
	Iterator<String> itr = prod_right_dummy.iterator();
	while(itr.hasNext())
	{		
	    String literal = itr.next();
	    if(literal.equals(literal_to_found))
	    {
		prod.add(literal);
		prod_left.remove(literal);
		prod_right.remove(literal);
		break;
	    }
	    else if (literal.contains(literal_to_found))
	    {
		if(!literal.contains(literal_to_found + "'"))
		{
		    prod.add(literal);
		    prod_right.remove(literal);
		    break;
		}
	    }
	}
    }											
	
    /**
     * Letters outside A to E, including digits, dots and apostrophes, are not counted as literals.
     */
    private boolean IsLiteral(char ch)
    {
	if (ch < 'A')
	    return false;
	if (ch > 'E')
	    return false;
	return true;
    }

    /**
     * Writes one line per level, showing each node as left<-name->right; leaves show as 0, 1 or X.
     */
    private String Print()
    {
	String str = "";
	int size1 = mLevelBDDNode.size();
	for(int index1 = 0;index1 < size1;index1++)
	{
	    LinkedList<BDDNode> list = mLevelBDDNode.get(index1);
	    int size2 = list.size();
	    for(int index2 = 0;index2<size2;index2++)
	    {
		BDDNode node = list.get(index2);
		str += ((node.GetLeftTree().GetNodeName() + "<-" +
			 node.GetNodeName() + "->" + node.GetRightTree().GetNodeName())
			+ " ");
	    }
	    str += "\n";
	}

	return str;
    }

    public String PrintOrigBDD()
    {
	return mOrigBddPrintStr;
    }

    public String PrintSimplifiedBDD()
    {
	return mBddPrintStr;
    }

    public String GetSteps()
    {
	return mStepsStr;
    }

    public void SetRegressionMode(boolean val)
    {
	mRegressionMode = val;
    }

    public int GetNumberOfLiterals()
    {
	return mNumberOfLiterals;
    }

    public Hashtable GetLiterals()
    {
	return mLiteralOrder;
    }
	
    /**
     * Reads the classification from the original truth table, not from the reduced tree, so the
     * minterm must lie between 0 and 2^n-1.
     */
    public String GetMeOneZeroXForMinterm(int minterm)
    {
	BDDNode node = (BDDNode)mMinTermHash.get(minterm);
	return String.valueOf(node.GetNodeName());
    }
}
