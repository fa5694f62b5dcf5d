/*
 * Static helpers that convert single digit values to and from characters and strings. They map a
 * hex character to its value, a decimal string to its value, a value to a hex character, and a
 * value to a fixed-width binary group for hex and octal digits. Number uses the first two to read
 * its digits and base.
 */
package com.evmemex.numberconverter;

// NOTE:
// We use Short as type of numbers but it is expected that the numbers
// are thought of as single digits (0x0 to 0xF).

public class NumberUtil {

    // static methods
    public static short GetNumberFromHexChar(char numCh) {
        // Non-digit characters keep their character code: '.' gives 46, which Number checks for,
        // and lowercase 'a' gives 97, which is not a digit.
        short num = (short) numCh;      // A = 65 as ASCII

        if (numCh >= 'A' && numCh <= 'F') {
            // 'C' gives (67 - 65) + 10 = 12.
            num = (short) ((numCh - 65) + (0x0A));
        } else if (numCh >= '0' && numCh <= '9') {
            num = (short) (numCh - '0');
        } else {
            // not a hex digit: the character code itself is returned
        }
        return num;
    }

    /**
     * Reads base-10 digits only: "16" gives 1 and then 16, an empty string gives 0, and any other
     * character, including A to F, gives -1.
     */
    public static short GetNumberFromDecimalString(String decNumStr) {
        short num = 0;
        int len = decNumStr.length();
        for (int i = 0; i < len; ++i) {
            char ch = decNumStr.charAt(i);
            short dig = NumberUtil.GetNumberFromHexChar(ch);
            // valid numbers are { 0, 1, ..., 9 }
            if (dig < 0 || dig > 9) {
                num = -1;
                break;
            }
            num = (short) ((num * 10) + dig);
        }
        return num;
    }

    public static String GetHexStringFromNumber(short num) {
        char ch = '0';

        if (num >= 0 && num <= 9) {
            ch = (char) (num + '0');       // typecast is needed
        } else if (num >= 0x0A && num <= 0x0F) {
            // 11 gives 11 + 65 - 10 = 66, which is 'B'.
            ch = (char) ((num + 65) - 10); // A = 65 as ASCII
        } else {
            // Values outside 0..15 trip the assert only when assertions are enabled; otherwise ch
            // keeps '0'.
            assert (false);
        }
        return String.valueOf(ch);
    }

    /**
     * Four bits per hex digit, most significant first, so 10 gives "1010"; values outside 0..15
     * give an empty string.
     */
    public static String GetBinaryFromHexNum(short num) {
        String binList = "";
        switch (num) {
            case 0:
                binList = "0000";
                break;
            case 1:
                binList = "0001";
                break;
            case 2:
                binList = "0010";
                break;
            case 3:
                binList = "0011";
                break;
            case 4:
                binList = "0100";
                break;
            case 5:
                binList = "0101";
                break;
            case 6:
                binList = "0110";
                break;
            case 7:
                binList = "0111";
                break;
            case 8:
                binList = "1000";
                break;
            case 9:
                binList = "1001";
                break;
            case 10:
                binList = "1010";
                break;
            case 11:
                binList = "1011";
                break;
            case 12:
                binList = "1100";
                break;
            case 13:
                binList = "1101";
                break;
            case 14:
                binList = "1110";
                break;
            case 15:
                binList = "1111";
                break;
            default:
                binList = "";
                break;
        }
        return binList;
    }

    /**
     * Three bits per octal digit, so 5 gives "101"; values outside 0..7 give an empty string.
     */
    public static String GetBinaryFromOctalNum(short num) {
        String binList = "";
        switch (num) {
            case 0:
                binList = "000";
                break;
            case 1:
                binList = "001";
                break;
            case 2:
                binList = "010";
                break;
            case 3:
                binList = "011";
                break;
            case 4:
                binList = "100";
                break;
            case 5:
                binList = "101";
                break;
            case 6:
                binList = "110";
                break;
            case 7:
                binList = "111";
                break;
            default:
                binList = "";
                break;
        }
        return binList;
    }
}
