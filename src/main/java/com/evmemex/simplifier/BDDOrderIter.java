package com.evmemex.simplifier;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Yields every ordering of the literals, n! of them, so 5 literals give 120. The base order
 * follows the Hashtable's key iteration order.
 */
public class BDDOrderIter
{
    private int mNumberofPermutation;	
    private List<String> mPermutationList;
    /**
     * Starts at -1 because GetNext increments first, so the first call returns element 0. Calling
     * GetNext after HasNext is false goes past the end of the list.
     */
    private int mCurrectIndex = -1;
	
    BDDOrderIter(Hashtable literals)
    {
	String literal_str = "";
	Set<Character> keys = literals.keySet();
	for(Character key : keys)
	    literal_str += key;
	mPermutationList = Permute(literal_str);
	mNumberofPermutation = mPermutationList.size();
    }
	
    /**
     * Keys are unique, so no ordering repeats. An empty string yields a single empty ordering.
     */
    private ArrayList<String> Permute(String str) 
    {  
	ArrayList resultList;
			
	// base case checks	
	if (str == null)
	{  
	    resultList = null;  
	}	
	else
	{   	
	    // result list of permutation Strings
	    resultList = new ArrayList(); 
			
	    // only one permutation for string with length 1
	    if (str.length() < 2)
	    { 
		resultList.add(str);
	    }
	    else 
	    {  
		// put each character in turn in front of every permutation of the remaining characters
		int length = str.length();
		for (int i = 0;  i < length;  i++)
		{ 		
		    // remove one character at the index from the target str
		    char currentChar = str.charAt(i);
		    String subString = str.substring(0, i) + str.substring(i + 1);  
				
		    // find all permuations of this substring
		    ArrayList<String> subPermutations = Permute(subString);  
				
		    // add the removed character to the front of each of its substring permutations
		    for (String item: subPermutations)
		    {			    
			resultList.add(currentChar + item);
		    }
		} 
	    } 
	} 
		
	return resultList;  
    }		

    boolean HasNext()
    {
	return (mCurrectIndex < (mNumberofPermutation - 1));
    }

    String GetNext()
    {
	mCurrectIndex++;
	return mPermutationList.get(mCurrectIndex);
    }
}
