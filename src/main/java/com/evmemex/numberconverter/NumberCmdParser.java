/*
 * Parses a text command such as ADD{(12)10,(3)10} into an operation and two Number objects, and
 * records the first error as a message. Parse resets state, strips spaces and pulls out tokens
 * with GetToken, using mIndex as a shared cursor. The operation is named from the first token.
 * ExtractArguments then checks the token count and builds the numbers, and SanityCheck validates
 * bases, digits, base pairing and support for a point. Each later step does nothing once mError is
 * set, so the first message is the one kept.
 */
package com.evmemex.numberconverter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NumberCmdParser {

    /**
     * BAD_OPERATION marks an unrecognised first token; UNKNOWN remains only when no token was
     * read.
     */
    public enum OPERATION { UNKNOWN, BAD_OPERATION, BASE_CONVERSION, COMPLEMENT, ADDITION, SUBTRACTION };

    private String mErrorStr;
    private boolean mError;
    private OPERATION mOperation;
    private List<String> mTokenList;
    private int mIndex;         // used by GetToken()
    private Number mNumber1;    // the number whose base is to be changed
    /**
     * The second operand. For CONV and COMP it is a dummy Number with an empty string that carries
     * only the target or complement base.
     */
    private Number mNumber2;

    NumberCmdParser() {
        Initialize();
    }

    /**
     * Runs at the start of every Parse; mNumber1 and mNumber2 are only replaced when
     * ExtractArguments succeeds.
     */
    private void Initialize() {
        mIndex = 0;
        mError = false;
        mErrorStr = "";
        mOperation = OPERATION.UNKNOWN;
        mTokenList = new ArrayList<String>();
    }

    public void Parse(String cmdStr) {
        Initialize();
        // Spaces are dropped so tokens never carry them; GetToken splits only on braces,
        // parentheses and commas.
        String tmpCmd = cmdStr.replaceAll(" ", "");
        int cmdLen = tmpCmd.length();
        while (mIndex < cmdLen) {
            String token = GetToken(tmpCmd);
            // GetToken returns an empty token when only delimiters remain, and it moves mIndex to
            // the end, so this continue still lets the loop finish.
            if (token.equals("")) {
                continue;
            }
            // Any token containing '?' is dropped, so CONV{(1A)16,(?)2} leaves four tokens: CONV,
            // 1A, 16, 2.
            if (token.indexOf("?") != -1) { // skip '?'
                continue;
            }

            // identify the operation if still not identified
            if (mOperation == OPERATION.UNKNOWN) {
                // Only the first kept token is looked up; an unknown word sets the error, and the
                // check below ends the loop.
                mOperation = GetOperation(token);
            }

            if (IsError()) {
                break;  // stop further processing
            }

            mTokenList.add(token);
        }
        // Both steps run even after an error, but each checks IsError first. With an empty command
        // the operation stays UNKNOWN, falls into the five-token branch and fails as invalid
        // syntax.
        ExtractArguments();
        SanityCheck();
    }

    private void ExtractArguments() {
        if (!IsError()) {
            // see if bad number of arguments
            if (mOperation == OPERATION.COMPLEMENT || mOperation == OPERATION.BASE_CONVERSION) {
                // Token 0 is the operation, then the number, its base and the second base:
                // COMP{(101)2,1} gives COMP, 101, 2, 1.
                if (mTokenList.size() != 4) {
                    mError = true;
                    mErrorStr = "Invalid command syntax";
                } else {
                    mNumber1 = new Number(mTokenList.get(1), mTokenList.get(2));
                    // An empty number string makes a dummy Number that carries only the base.
                    mNumber2 = new Number("", mTokenList.get(3));
                }
            } else {
                // ADD and SUB need two number-and-base pairs, five tokens in all.
                if (mTokenList.size() != 5) {
                    mError = true;
                    mErrorStr = "Invalid command syntax";
                } else {
                    mNumber1 = new Number(mTokenList.get(1), mTokenList.get(2));
                    mNumber2 = new Number(mTokenList.get(3), mTokenList.get(4));
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is recorded: first base, second base,
     * first number, second number, then ValidateBase and CheckSupport.
     */
    private void SanityCheck() {
        // if sanity checking passed earlier, let's confirm things still OK
        if (!IsError()) {
            // validate bases
            if (!mNumber1.IsValidBase()) {
                mError = true;
                mErrorStr = "Invalid base";
            } else if (!mNumber2.IsValidBase()
                    && !(mOperation == OPERATION.COMPLEMENT && mNumber2.GetNumberBase() == 1)) {
                // 1 is still the complement base of a binary number (its r-1 complement)
                mError = true;
                // A base of 1 fails Number's 2..16 check, so its digits are never parsed; COMP
                // still accepts it, and ValidateBase then pairs it only with base 2.
                mErrorStr = "Invalid base";
            }
            // validate the numbers (the second one may be a dummy)
            else if (!mNumber1.IsValidNumber()) {
                mError = true;
                mErrorStr = "Invalid number";
            } else if (!mNumber2.IsDummyNumber() && !mNumber2.IsValidNumber()) {
                // The dummy second number of CONV and COMP has no digits, so it skips this check.
                mError = true;
                mErrorStr = "Invalid number";
            } else {
                // validate base
                ValidateBase();

                // let's do additional checking whether
                // the numbers are supported (mainly used
                // to rule out floating point numbers)
                CheckSupport();
            }
        }
    }

    /**
     * Only COMP and SUB are limited here, while ADD and CONV accept a point. For COMP the dummy
     * second number has an empty fraction list, so only the first number can fail.
     */
    private void CheckSupport() {
        if (!IsError()) {
            if (mOperation == OPERATION.COMPLEMENT || mOperation == OPERATION.SUBTRACTION) {
                // Don't support floating point numbers for COMPLEMENT/SUBTRACTION
                // as it can get messy, so just support integers (NO POINT)
                if (mNumber1.IsFloatingPointNumber() || mNumber2.IsFloatingPointNumber()) {
                    mError = true;
                    mErrorStr = "Point not supported";
                }
            }
        }
    }

    // checks that the bases of the two numbers fit the operation
    private void ValidateBase() {
        if (!IsError()) {
            if (mOperation == OPERATION.ADDITION || mOperation == OPERATION.SUBTRACTION) {
                if (mNumber1.GetNumberBase() != mNumber2.GetNumberBase()) {
                    mError = true;
                    mErrorStr = "Incompatible numbers";
                }
            } else if (mOperation == OPERATION.COMPLEMENT) {
                // the complement base may be the number's base
                // or one less than it
                int base1 = mNumber1.GetNumberBase();
                int base2 = mNumber2.GetNumberBase();
                // For example, a base 10 number accepts a complement base of 10 or 9, and a base 2
                // number accepts 2 or 1.
                if (base1 != base2 && base1 != base2 + 1) {
                    mError = true;
                    mErrorStr = "Incompatible numbers";
                }
            } else if (mOperation == OPERATION.BASE_CONVERSION) {
                // neither base may be greater than hex
                int base1 = mNumber1.GetNumberBase();
                int base2 = mNumber2.GetNumberBase();
                if (base1 > 16 || base2 > 16) {
                    mError = true;
                    mErrorStr = "Incompatible numbers";
                }
            }
        }
    }

    // Extracts a token out of cmdStr starting at mIndex
    private String GetToken(String cmdStr) {
        String token = "";
        int cmdLen = cmdStr.length();
        boolean isInToken = false;
        int i = mIndex;

        // Leading delimiters are skipped, and the first delimiter after token text ends the token,
        // with mIndex left on that delimiter for the next call; from "ADD{(12)10", successive
        // calls return ADD, 12 and 10.
        for (; i < cmdLen; ++i) {
            char ch = cmdStr.charAt(i);
            if (ch == '{' || ch == '(' || ch == ',' || ch == ')' || ch == '}') {
                if (isInToken) {
                    break;
                } else {
                    continue;
                }
            }
            isInToken = true;
            token += ch;
        }
        mIndex = i;
        return token;
    }

    // get the operation identified by the command e.g. CONV, ADD etc.
    private OPERATION GetOperation(String operationStr) {
        OPERATION opr = OPERATION.UNKNOWN;

        // Matching ignores case, so "add" is accepted.
        operationStr = operationStr.toUpperCase();
        if (operationStr.equals("CONV")) {
            opr = OPERATION.BASE_CONVERSION;
        } else if (operationStr.equals("COMP")) {
            opr = OPERATION.COMPLEMENT;
        } else if (operationStr.equals("ADD")) {
            opr = OPERATION.ADDITION;
        } else if (operationStr.equals("SUB")) {
            opr = OPERATION.SUBTRACTION;
        } else {
            mError = true;
            mErrorStr = "Invalid command";
            opr = OPERATION.BAD_OPERATION;
        }

        return opr;
    }

    /**
     * Builds the normalised command with bases as HTML subscripts, e.g.
     * ADD{(12)<sub>10</sub>,(3)<sub>10</sub>}. It reads mNumber1 and mNumber2, so call it only
     * after a Parse that got past ExtractArguments.
     */
    public Spanned GetCorrectedCmd() {
        String operationStr = GetOperationStr();
        Spanned cmd = Html.fromHtml(operationStr + "{");
        cmd = (Spanned) TextUtils.concat(cmd, Html.fromHtml("(" + mNumber1.GetNumberString() + ")<sub>" + mNumber1.GetBaseString() + "</sub>,"));
        if (mOperation == OPERATION.COMPLEMENT) {
            // The complement base is appended as plain text, not as a subscript.
            cmd = (Spanned) TextUtils.concat(cmd, mNumber2.GetBaseString() + "}");
        } else if (mOperation == OPERATION.BASE_CONVERSION) {
            cmd = (Spanned) TextUtils.concat(cmd, Html.fromHtml("(?)<sub>" + mNumber2.GetBaseString() + "</sub>}"));
        } else {
            cmd = (Spanned) TextUtils.concat(cmd, Html.fromHtml("(" + mNumber2.GetNumberString() + ")<sub>" + mNumber2.GetBaseString() + "</sub>}"));
        }

        return cmd;
    }

    private String GetOperationStr() {
        String oprStr = "";
        // UNKNOWN and BAD_OPERATION match no case and give an empty string.
        switch (mOperation) {
            case BASE_CONVERSION: {
                oprStr = "CONV";
            }
            break;
            case COMPLEMENT: {
                oprStr = "COMP";
            }
            break;
            case ADDITION:
                oprStr = "ADD";
                break;
            case SUBTRACTION:
                oprStr = "SUB";
                break;
        }
        return oprStr;
    }

    // Accessors
    public Boolean IsError() { return mError; };
    public String GetErrorStr() { return mErrorStr; }
    public OPERATION GetOperation() { return mOperation; }
    public Number GetNumber1() { return mNumber1; }
    public Number GetNumber2() { return mNumber2; }
}
