package com.evmemex.simplifier;

import java.util.HashSet;
import java.util.Iterator;

/**
 * A node is either a childless constant or a literal with a left (0) and right (1) child. mParent
 * must always mirror the child links, because reductions rewire through it.
 */
public class BDDNode
{
    public static final short CONST_0 = 0x1;
    public static final short CONST_1 = 0x2;
    public static final short CONST_X = 0x3;	
    public static final short LITERAL = 0x4;
	
    private char mNodeName;
    private short mNodeType;	
    private BDDNode mLeftTree;
    private BDDNode mRightTree;
    private HashSet mParent;
	
    //For constant node
    BDDNode(short node_type)
    {
	switch (node_type)
	{
	case CONST_0:
	    mNodeName = '0';
	    break;

	case CONST_1:
	    mNodeName = '1';
	    break;

	case CONST_X:
	    mNodeName = 'X';
	    break;			
	}
	mNodeType = node_type;
	mLeftTree = null;
	mRightTree = null;
	mParent = new HashSet();
    }
	
    //The root node of a traversal is always a literal not a constant		
    BDDNode(char name, BDDNode left, BDDNode right)
    {
	mNodeName = name;
	mNodeType = LITERAL;
	mLeftTree = left;
	mRightTree = right;
	mParent = new HashSet();
		
	//Increment parent for left and right node
	AddMeAsParent(left);
	AddMeAsParent(right);		
    }
	
    /**
     * Being a set, a parent whose two children are the same node is recorded only once.
     */
    private void AddMeAsParent(BDDNode node)
    {
	node.mParent.add(this);
    }
	
    private void RemoveMeFromParent(BDDNode node)
    {
	node.mParent.remove(this);
    }
	
    public boolean IsLeafNode()
    {
	return (this.IsZeroNode() || this.IsOneNode() || this.IsDontCareNode());
    }
	
    public boolean IsDontCareNode()
    {
	if (mNodeType == CONST_X)
	    return true;
	else
	    return false;
    }
	
    public boolean IsOneNode()
    {
	if (mNodeType == CONST_1)
	    return true;
	else
	    return false;
    }

    public boolean IsZeroNode()
    {
	if (mNodeType == CONST_0)			
	    return true;
	else
	    return false;
    }

    public char GetNodeName()
    {
	return mNodeName;
    }
	
    public BDDNode GetLeftTree()
    {
	return mLeftTree;
    }
	
    public BDDNode GetRightTree()
    {
	return mRightTree;
    }
	
    //Assumption left and right must be same
    public void RemoveNode()
    {		
	assert(mLeftTree == mRightTree);
	RemoveMeFromParent(mLeftTree);
	Iterator<BDDNode> itr = mParent.iterator();
	while(itr.hasNext())
	{
	    BDDNode node = itr.next();
	    node.AddMeAsParent(mLeftTree);
	    if(node.mLeftTree==this)
		node.mLeftTree = mLeftTree;
	    if(node.mRightTree==this)
		node.mRightTree = mLeftTree;
	}
    }
	
    //Assumption left and right must be same
    //Important, node must have same type also but that will also be checked by above
    public void MergeNode(BDDNode node_to_merge)
    {
	assert(mLeftTree == node_to_merge.mLeftTree);
	assert(mRightTree == node_to_merge.mRightTree);
		
	Iterator<BDDNode> itr = node_to_merge.mParent.iterator();
	while(itr.hasNext())
	{
	    BDDNode node = itr.next();
	    node.AddMeAsParent(this);
	    if(node.mLeftTree==node_to_merge)
		node.mLeftTree = this;
	    if(node.mRightTree==node_to_merge)
		node.mRightTree = this;
	}
	node_to_merge.mParent.clear();		
	// The shared children keep only this node as their parent
	node_to_merge.RemoveMeFromParent(node_to_merge.mLeftTree);
	node_to_merge.RemoveMeFromParent(node_to_merge.mRightTree);
    }	
}
