/*
 * Holds one number written as a string in a given base. The constructor reads the base first and
 * checks each digit only when that base is between 2 and 16. The digits are split into an integer
 * list and a fraction list, and validity flags are set, which the command parser reads afterwards.
 * An empty number string gives a dummy number with empty lists that stays valid.
 */
package com.evmemex.numberconverter;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Number {
    /**
     * The digits read as a decimal value, so it is only meaningful when mBase is 10; "12.5" in
     * base 10 gives 12.
     */
    private long    mIntegerPart;
    /**
     * The fraction digits read as a decimal value; "12.5" in base 10 gives 0.5.
     */
    private double  mFractionPart;

    /**
     * Digit values in order of appearance, each 0..15; "1A.8" in base 16 gives [1, 10] here and
     * [8] in the fraction list.
     */
    private List<Short> mNumIntegerList;
    private List<Short> mNumFractionList;

    private short mBase;
    private String mNumberStr;
    private String mBaseStr;

    /**
     * Both flags start true and are only ever cleared. mIsValidNumber stays true when the base
     * check fails, because the digits are then never examined.
     */
    private boolean mIsValidNumber = true;
    private boolean mIsValidBase = true;

    Number(String numStr, String baseStr) {
        mNumberStr = numStr;
        mBaseStr = baseStr;
        mIntegerPart = 0;
        mFractionPart = 0;
        mNumIntegerList = new ArrayList<Short>();
        mNumFractionList = new ArrayList<Short>();

        // ensure valid base: 2 to 16
        mBase = NumberUtil.GetNumberFromDecimalString(mBaseStr);
        // A base string with a non-digit gives -1 and an empty one gives 0, so both fail here.
        if (mBase < 2 || mBase > 16) {
            mIsValidBase = false;
        } else {
            SplitDigitsFromNumberString();
        }
    }

    /////////////////////////////////
    // Public methods
    /////////////////////////////////
    public String GetNumberString() {
        return mNumberStr;
    }
    public String GetBaseString() {
        return mBaseStr;
    }
    public short GetNumberBase() {
        return mBase;
    }
    public List<Short> GetNumberIntegerList() {
        return mNumIntegerList;
    }
    public List<Short> GetNumberFractionList() {
        return mNumFractionList;
    }
    public boolean IsValidNumber() {
        return mIsValidNumber;
    }
    public boolean IsValidBase() {
        return mIsValidBase;
    }

    /**
     * Scans left to right and stops at the first invalid character, so the lists hold only the
     * digits read before it.
     */
    protected void SplitDigitsFromNumberString() {
        boolean isIntegerPart = true;
        short numDots = 0;

        int strLen = mNumberStr.length();
        for (int i = 0; i < strLen; ++i) {
            char ch = mNumberStr.charAt(i);
            // numCh is the number corresponding to the # ch
            short numCh = NumberUtil.GetNumberFromHexChar(ch);
            // GetNumberFromHexChar returns the raw character code for non-hex characters, so
            // lowercase letters (codes above 15) and symbols fall through to the point check or
            // the error branch.
            if (numCh >= 0x0 && numCh <= 0xF) {
                // check if valid number in base
                if (numCh >= mBase) {
                    mIsValidNumber = false;
                    return;
                }
                // add digit to appropriate list
                if (isIntegerPart) {
                    mNumIntegerList.add(numCh);

                    // keep updated value of current integer part, which is read only in base 10
                    if (mBase == 10 && mIntegerPart > (Long.MAX_VALUE - numCh) / 10) {
                        Log.e(ActivityNumberConverter.TAG, "Number integer part overflow/underflow !!");
                        mIsValidNumber = false;
                    }
                    // The value is accumulated the decimal way whatever the base: "123" goes 1,
                    // 12, 123.
                    mIntegerPart = (mIntegerPart * 10) + numCh;
                } else {
                    // Each fraction digit is weighted by 10 to the minus its position, so ".25"
                    // adds 0.2 and then 0.05.
                    mNumFractionList.add(numCh);
                    // mFractionPart keeps updated value of fraction part
                    mFractionPart += (((double)numCh)/(Math.pow(10, mNumFractionList.size())));
                    if (mFractionPart == Double.MAX_VALUE || mFractionPart == Double.MIN_VALUE) {
                        Log.e(ActivityNumberConverter.TAG, "Number fraction part overflow/underflow !!");
                        mIsValidNumber = false;
                    }
                }
            } else if (numCh == 46) { // if '.' is encountered (46 is the ASCII of '.')
                // Digits after the point go to the fraction list; a leading "." just leaves the
                // integer list empty.
                isIntegerPart = false;
                numDots++;
                if (numDots > 1) {
                    mIsValidNumber = false;
                    return;
                }
            } else {
                mIsValidNumber = false;
                return;
            }
        }
    }

    public boolean IsFloatingPointNumber() {
        return (mNumFractionList.size() != 0);
    }

    /**
     * True for the empty string that the parser passes when no second number is given.
     */
    public boolean IsDummyNumber() {
        return mNumberStr.equals("");
    }

    public long GetIntegerPart() {
        return mIntegerPart;
    }

    public double GetFractionPart() {
        return mFractionPart;
    }
}
