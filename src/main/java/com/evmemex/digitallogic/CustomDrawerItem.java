/*
 * Describes one navigation drawer entry by string and drawable resource IDs, plus selectable and
 * clickable flags and a click callback. The first constructor builds a regular item with no header
 * ID, and the second builds a section header. A zero ID marks a field as absent, and IsHeader
 * relies on that: an entry is a header exactly when its header ID is nonzero.
 */
package com.evmemex.digitallogic;

public class CustomDrawerItem
{
    boolean mIsSelectable, mIsClickable;
    int mHeaderNameID, mItemNameID, mSubItemNameID, mIconID;
    ActivityMain.ItemClickCallBackFunction mCallBackFunc;

    public CustomDrawerItem(boolean selectable, boolean clickable, int itemName, int subItemName, int imgResID,
                            ActivityMain.ItemClickCallBackFunction func)
    {
        mIsSelectable = selectable;
        mIsClickable = clickable;
        mHeaderNameID = 0;
        mItemNameID = itemName;
        mSubItemNameID =  subItemName;
        mIconID = imgResID;
        mCallBackFunc = func;
    }

    /**
     * Passing 0 builds an entry that IsHeader reports as a non-header, since the header ID is its
     * only marker.
     */
    public CustomDrawerItem(int header)
    {
        mIsSelectable = false;
        mIsClickable = false;
        mHeaderNameID = header;
        mItemNameID = 0;
        mSubItemNameID = 0;
        mIconID = 0;
        mCallBackFunc = null;
    }

    public boolean IsClickable()
    {
        return  mIsClickable;
    }


    public boolean IsSelectable()
    {
        return  mIsSelectable;
    }

    public boolean IsHeader()
    {
        return (mHeaderNameID == 0) ? false : true;
    }

    public int GetHeaderName()
    {
        return  mHeaderNameID;
    }

    public int GetItemName()
    {
        return  mItemNameID;
    }

    public int GetSubItemName()
    {
        return  mSubItemNameID;
    }

    public int GetIconID()
    {
        return  mIconID;
    }

    public ActivityMain.ItemClickCallBackFunction GetCallBackFunction()
    {
        return  mCallBackFunc;
    }
}
