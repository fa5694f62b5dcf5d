/*
 * Works out step-by-step solutions for number-base problems read from a NumberCmdParser: base
 * conversion, complement, addition and subtraction. Solve picks the solver from the parsed
 * operation. Each solver writes the problem text, an HTML answer with the base as a subscript, and
 * formatted working lines into the shared NumberSolution, and also keeps a plain-text copy of the
 * answer. Conversions between base 2 and bases 8 or 16 also show bit grouping, and every
 * conversion is also worked through decimal. Subtraction calls the complement and addition
 * solvers, then throws away the steps they wrote and puts in its own two.
 */
package com.evmemex.numberconverter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * One instance keeps one parser and one NumberSolution for its whole life, and each Solve call
 * overwrites the answer fields of that same solution object.
 */
public class NumberConverter {
	
	/**
	 * Plain-text answer in the form "(digits)base", with no HTML markup; it stays empty until a
	 * solver has run.
	 */
	private String mRegressionAnswer;
	/**
	 * Source of the operation, both operands and the corrected command text that every solver
	 * copies into the solution.
	 */
	private NumberCmdParser mNumberCmdParser;
	/**
	 * Shared by all solvers; when one solver calls another (as subtraction does), the inner call
	 * writes here first and the outer call must overwrite afterwards.
	 */
	private NumberSolution mSolution;
	
	NumberConverter(NumberCmdParser inParser) {
		
		mNumberCmdParser = inParser;
		mSolution = new NumberSolution();
		
		mRegressionAnswer = "";
	}
	
	/**
	 * Returns true for every operation; an operation outside the four cases leaves the solution as
	 * it was.
	 */
	public boolean Solve() {
		
		switch(mNumberCmdParser.GetOperation()) {
		
			case BASE_CONVERSION:
				SolveConversion(mNumberCmdParser.GetNumber1(), mNumberCmdParser.GetNumber2());
				break;
			case COMPLEMENT:
				SolveComplement(mNumberCmdParser.GetNumber1(), mNumberCmdParser.GetNumber2());
				break;
			case ADDITION:
				SolveAddition(mNumberCmdParser.GetNumber1(), mNumberCmdParser.GetNumber2());
				break;
			case SUBTRACTION:
				SolveSubtraction(mNumberCmdParser.GetNumber1(), mNumberCmdParser.GetNumber2());
				break;
		}
		
		return true;
	}
	
	/**
	 * Only the base of inNum2 is used, as the target base; its digits are ignored.
	 */
	private Number SolveConversion(Number inNum1, Number inNum2 ) {
		
		// Cleared first so that the grouping step and the decimal step from this call are the only
		// entries.
		mSolution.mSteps.clear();
		mSolution.mProblem = mNumberCmdParser.GetCorrectedCmd();
		
		Number resultNum = ConvertUsingAlternativeMethod(inNum1, inNum2);
		// Runs even when grouping succeeded, so the list ends with a through-decimal entry after
		// any grouping entry; that entry is empty when either base is 10.
		Number decNum = ConvertNumberThruDecimal(inNum1, inNum2);
		
		// The grouping result takes precedence, and the decimal result is used only when no
		// grouping path applies.
		if(resultNum == null) {
			resultNum = decNum;
		}
		
		mSolution.mAnswer = Html.fromHtml("("+resultNum.GetNumberString()+")<sub>"+
											inNum2.GetBaseString()+"</sub>");
		
		mRegressionAnswer = "("+resultNum.GetNumberString()+")"+
				inNum2.GetBaseString();
		
		return resultNum;
	}
	
	/**
	 * Returns null unless the two bases are a pair among 2, 8 and 16 that differ and include at
	 * least one of 8 or 16; for example 10 to 2, or 8 to 8, gives null and the caller uses the
	 * decimal route.
	 */
	private Number ConvertUsingAlternativeMethod(Number inNum1, Number inNum2) {
		
		Number resultNum = null;
		if(inNum1.GetNumberBase() == 2 &&
			(inNum2.GetNumberBase() == 8 || inNum2.GetNumberBase() == 16)) {
			
			MyString step = new MyString();
			Spanned step_tmp = Html.fromHtml("&nbsp;&nbsp;&nbsp;("+inNum1.GetNumberString()+")"+"<sub>"+inNum1.GetBaseString()+"</sub>");
			
			resultNum = ConvertBinaryToOctalOrHexadecimal(inNum1, inNum2, step);
			// The step shows the source number, then the lines the helper appended to the holder,
			// then the result with its base subscript.
			Spanned step_tmp1 = (Spanned) TextUtils.concat(step_tmp, step.stepStr,
					"\n= ("+resultNum.GetNumberString()+")",
					Html.fromHtml("<sub>"+resultNum.GetBaseString()+"</sub>"));
			mSolution.mSteps.add(step_tmp1);
			
		}
		else if((inNum1.GetNumberBase() == 8 || inNum1.GetNumberBase() == 16) &&
				inNum2.GetNumberBase() == 2) {
			
			MyString step = new MyString();
			Spanned step_tmp = Html.fromHtml("   ("+inNum1.GetNumberString()+")"+"<sub>"+inNum1.GetBaseString()+"</sub>");
			resultNum = ConvertOctalOrHexadecimalToBinary(inNum1, inNum2, step);
			Spanned step_tmp1 = (Spanned) TextUtils.concat(step_tmp, step.stepStr,"\n= ("+resultNum.GetNumberString()+")" ,
					Html.fromHtml("<sub>"+resultNum.GetBaseString()+"</sub>"));

			mSolution.mSteps.add(step_tmp1);
		}
		else if((inNum1.GetNumberBase() == 8 && inNum2.GetNumberBase() == 16)||
				(inNum1.GetNumberBase() == 16 && inNum2.GetNumberBase() == 8)) {
			
			MyString step = new MyString();
			Spanned step_tmp = Html.fromHtml("   ("+inNum1.GetNumberString()+")"+"<sub>"+inNum1.GetBaseString()+"</sub>");
			
			// The empty Number only supplies base 2 for the intermediate result; both helpers
			// append to the same holder, so the step shows the chain through binary.
			Number binaryNum = ConvertOctalOrHexadecimalToBinary(inNum1, new Number("","2"), step);
			resultNum = ConvertBinaryToOctalOrHexadecimal(binaryNum, inNum2, step);
			
			Spanned step_tmp1 = (Spanned) TextUtils.concat(step_tmp, step.stepStr, 
					"\n= ("+resultNum.GetNumberString()+")",
					Html.fromHtml("<sub>"+resultNum.GetBaseString()+"</sub>"));
			
			mSolution.mSteps.add(step_tmp1);
		}
		
		return resultNum;
	}

	/**
	 * Replaces each digit with the bit group NumberUtil gives for it and joins the groups, keeping
	 * the point between the integer and fraction groups; for octal "5.2" the digit line reads
	 * "(5).(2)". The result is labelled with inNum2's base.
	 */
	private Number ConvertOctalOrHexadecimalToBinary(Number inNum1, Number inNum2, MyString step) {
		
		String numStream = "\n= ";
		String binaryStream = "\n= ";
		String numStr = "";
		int i, len;
		String digitStr;
		
		len = inNum1.GetNumberIntegerList().size();
		for(i = 0; i < len; i++) {
			
			short num = inNum1.GetNumberIntegerList().get(i);
			numStream += "("+NumberUtil.GetHexStringFromNumber(num)+")";
			
			if(inNum1.GetNumberBase() == 16) 
				digitStr = NumberUtil.GetBinaryFromHexNum(num);
			else
				digitStr = NumberUtil.GetBinaryFromOctalNum(num);
			
			
			
			binaryStream += "("+digitStr+")";
			
			numStr += digitStr;
		}
		
		String numFracStream = "";
		String binaryFracStream = "";
		// Starting at "." means the string is still "." only when there were no fraction digits,
		// which is the test used below.
		String numFracStr = ".";
		len = inNum1.GetNumberFractionList().size();
		for(i = 0; i < len; i++) {
			
			
			short num = inNum1.GetNumberFractionList().get(i);
			numFracStream += "("+NumberUtil.GetHexStringFromNumber(num)+")";
			
			if(inNum1.GetNumberBase() == 16) 
				digitStr = NumberUtil.GetBinaryFromHexNum(num);
			else
				digitStr = NumberUtil.GetBinaryFromOctalNum(num);
			
			
			binaryFracStream += "("+digitStr+")";
			numFracStr += digitStr;
		}
		
		if(!numFracStr.equals(".")) {
			numStr += numFracStr;
			numStream += "."+numFracStream;
			binaryStream += "."+binaryFracStream;
		}
		// Appended rather than assigned, so text already in the holder from an earlier conversion
		// stays in front.
		step.stepStr += numStream + binaryStream;
		return new Number(numStr,inNum2.GetBaseString());
	}

	/**
	 * Groups bits from the point outward and turns each group into one digit. For binary 1011 to
	 * octal, the bits are read right to left: 1, 1, 0 give 3 and are flushed, then the lone 1 is
	 * flushed at i == 0, giving "13" (eleven).
	 */
	private Number ConvertBinaryToOctalOrHexadecimal(Number inNum1, Number inNum2, MyString step) {
		String numStream = "";
		String binaryStream = "";
		int i;
		long num = 0, pow = 1;
		int len;
		String digitStr;
		short digit;
		String numStr = "";
		//binary digits are grouped by 4 for hexadecimal and by 3 for octal
		int numSize = 1, padSize = (inNum2.GetNumberBase() == 16) ? 4: 3;
		
		len = inNum1.GetNumberIntegerList().size();
		for(i = len-1; i >= 0; i--) {
			
			digit = inNum1.GetNumberIntegerList().get(i);
			num += (digit * pow);
			pow *= inNum1.GetNumberBase();
			
			// A group is flushed when it is full or at the most significant bit, so a short
			// leading group such as the single 1 above still becomes a digit.
			if(numSize%padSize == 0 || i == 0) {
				
				// A group is worth less than 16, so the short cast keeps the value.
				digitStr = NumberUtil.GetHexStringFromNumber((short) num);
				numStr = digitStr + numStr;
				
				if(inNum2.GetNumberBase() == 16) 
					digitStr = NumberUtil.GetBinaryFromHexNum((short) num);
				else
					digitStr = NumberUtil.GetBinaryFromOctalNum((short) num);
				
				binaryStream = "("+digitStr+")"+binaryStream;
				
				
				numStream = "("+NumberUtil.GetHexStringFromNumber((short) num)+")"+numStream;
				
				pow = 1;
				num = 0;
			}
			numSize++;
		}
		
		String numFracStream = "";
		String binaryFracStream = "";
		num = 0;
		// The fraction weight starts at the group's top bit, 4 for octal and 8 for hex. A short
		// final group keeps zeros in its low positions, so .11 becomes 4+2=6 and gives ".6"
		// (0.75).
		pow = (long) (Math.pow(2, padSize-1));
		numSize = 1;
		String numFracStr = ".";
		len = inNum1.GetNumberFractionList().size();
		for(i=0; i < len; i++) {
			
			digit = inNum1.GetNumberFractionList().get(i);
			num += (digit * pow);
			// Integer division on a long; the input base here is 2 on every path, so the weight
			// halves down to 1.
			pow /= inNum1.GetNumberBase();
			
			if(numSize%padSize == 0 || i == len-1) {
				digitStr = NumberUtil.GetHexStringFromNumber((short) num);
				numFracStr += digitStr;
				
				if(inNum2.GetNumberBase() == 16) 
					digitStr = NumberUtil.GetBinaryFromHexNum((short) num);
				else
					digitStr = NumberUtil.GetBinaryFromOctalNum((short) num);
				
				
				binaryFracStream += "("+digitStr+")";
				
				numFracStream += "("+NumberUtil.GetHexStringFromNumber((short) num)+")";
				
				num = 0;
				pow = (long) (Math.pow(2, padSize-1));
			}
			numSize++;
		}
		
		if(!numFracStr.equals(".")) {
			numStr += numFracStr;
			numStream += "."+numFracStream;
			binaryStream += "."+binaryFracStream;
		}
		// The bit-group line comes first, then the resulting digits.
		step.stepStr += "\n= " + binaryStream + "\n= " + numStream;
		
		return new Number(numStr, inNum2.GetBaseString());
	}

	/**
	 * Always adds exactly one step, and the step is empty when one of the bases is 10.
	 */
	private Number ConvertNumberThruDecimal(Number inNum1, Number inNum2) {
		
		// Sets how many fraction digits to allow: 16 to 2 gives 16/2+1=9, so two hex fraction
		// digits allow 18 output digits; 2 to 16 gives 0+1=1. ConvertFromDecimal raises the limit
		// to at least 5.
		int expansion = inNum1.GetNumberBase()/inNum2.GetNumberBase() + 1;
		int decimalCountLimit = inNum1.GetNumberFractionList().size() * expansion; 
		
				
		
		Number resultNumber;
		
		// With neither base decimal, the step shows both hops: the source, its decimal value, then
		// the target.
		if(inNum1.GetNumberBase() != 10 &&
				inNum2.GetNumberBase() != 10) {
			
			Number decimalNumber = ConvertToDecimal(inNum1);
			
			Spanned step_tmp = Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;("+inNum1.GetNumberString()+")"+"<sub>"+inNum1.GetBaseString()+"</sub>");
			Spanned step_tmp1 = (Spanned) TextUtils.concat(step_tmp,
			"\n = ("+decimalNumber.GetNumberString()+")", 
			Html.fromHtml("<sub>10</sub>"));
			resultNumber = ConvertFromDecimal(decimalNumber, inNum2.GetNumberBase(), decimalCountLimit);
			
			Spanned step_tmp2 = (Spanned) TextUtils.concat(step_tmp1,
					"\n = ("+resultNumber.GetNumberString()+")" , Html.fromHtml("<sub>"+resultNumber.GetBaseString()+"</sub>"));
			
			mSolution.mSteps.add(step_tmp2);
			
		}
		else if(inNum1.GetNumberBase() == 10) {
			
			resultNumber = ConvertFromDecimal(inNum1, inNum2.GetNumberBase(), decimalCountLimit);
			// An empty entry is still added so that this path adds one step, as the other paths
			// do.
			mSolution.mSteps.add(Html.fromHtml(""));
		}
		else if(inNum2.GetNumberBase() == 10) {
			
			resultNumber = ConvertToDecimal(inNum1);
			mSolution.mSteps.add(Html.fromHtml(""));
		}
		else {
			
			//unreachable, as one of the bases is decimal at this point
			resultNumber = inNum1;
			mSolution.mSteps.add(Html.fromHtml(""));
		}
				
		
		return resultNumber;
		
	}

	/**
	 * Builds the integer digits by repeated division and the fraction digits by repeated
	 * multiplication.
	 */
	private Number ConvertFromDecimal(Number decimalNum, short base, int decimalCountLimit) {
		
		String numIntegerStr = "";
		long integerPart = decimalNum.GetIntegerPart();
		
		// Remainders come out least significant first and are prepended; 13 in base 2 gives
		// remainders 1, 0, 1, 1, which builds "1101".
		while(integerPart != 0) {
			
			numIntegerStr = NumberUtil.GetHexStringFromNumber((short) (integerPart % base)) + numIntegerStr;
			integerPart /= base;
		}
		// zero, or a pure fraction, still has its integer digit
		if(numIntegerStr.equals(""))
			numIntegerStr = "0";
		
		String numFractionStr = ".";
		
		// A copy, so the loop can replace num each round without touching the caller's number.
		Number num = new Number(decimalNum.GetNumberString(),
				decimalNum.GetBaseString());
		
		int decimalCount = 0, maxDecimal;
		maxDecimal = decimalCountLimit;
		
		if(maxDecimal < 5) 
			maxDecimal = 5;
		
		// Stops when the fraction reaches zero or the digit cap is hit, so a fraction that does
		// not end in the target base is cut off; .375 in base 2 gives 0.75 → 0, 1.5 → 1, 1.0 → 1,
		// which is ".011".
		while((decimalCount < maxDecimal) &&
				num.GetFractionPart() != 0) {
			
			double fraction = num.GetFractionPart();
			fraction *= base;
			
			// The product is parsed again as a decimal Number; its integer part is the next digit
			// and its fraction part drives the next round.
			num = new Number(String.valueOf(fraction), "10");
			
			numFractionStr += NumberUtil.GetHexStringFromNumber((short) num.GetIntegerPart());
			decimalCount++;
		}
		
		String numStr = numIntegerStr;
		if(!numFractionStr.equals("."))
			numStr += numFractionStr;
		
		return new Number(numStr,String.valueOf(base));
	}

	/**
	 * Sums each digit times its positional weight, with integer weights growing right to left and
	 * fraction weights shrinking left to right.
	 */
	private Number ConvertToDecimal(Number inNum1) {
		
		long resultNum = 0;
		double pow = 1;
		int len;
		int i;
		
		len = inNum1.GetNumberIntegerList().size();
		for(i = len-1; i >=0; i--) {
			
			// For binary 101.1 this loop gives 1·4+0·2+1·1=5, and the fraction loop adds 1·0.5,
			// giving 5.5.
			resultNum += inNum1.GetNumberIntegerList().get(i) * pow;
			pow *= inNum1.GetNumberBase();
		}
		
		// With no fraction digits this integer string is the result.
		String numStr = String.valueOf(resultNum);
		
		//the fraction digits need a floating point accumulator
		double fractionNum = resultNum;
		pow = 1;
		len = inNum1.GetNumberFractionList().size();
		for(i = 0; i < len; i++) {
			pow /= inNum1.GetNumberBase();
			fractionNum += inNum1.GetNumberFractionList().get(i) * pow;
		}
		
		if(len > 0) 
			numStr = BigDecimal.valueOf(fractionNum).toPlainString();
			
		return new Number(numStr, "10");
		
	}
	
	/**
	 * Shows the subtraction twice, once with the radix complement and once with the diminished
	 * complement, both on the padded operands.
	 */
	private Number SolveSubtraction(Number inNum1, Number inNum2) {
		
		//extend the smaller number to match the size of the bigger number
		if(inNum1.GetNumberIntegerList().size() > inNum2.GetNumberIntegerList().size()) {
			
			String numStr = inNum2.GetNumberString();
			int n = inNum1.GetNumberIntegerList().size() - inNum2.GetNumberIntegerList().size();
			
			while(n > 0) {
				numStr = "0" + numStr;
				n--;
			}
			inNum2 = new Number(numStr, inNum2.GetBaseString());
		} else {
			
			String numStr = inNum1.GetNumberString();
			int n = inNum2.GetNumberIntegerList().size() - inNum1.GetNumberIntegerList().size();

			while(n > 0) {
				numStr = "0" + numStr;
				n--;
			}
			inNum1 = new Number(numStr, inNum1.GetBaseString());
		}
		
		//method 1 - subtraction using complement 
		Number comp = SolveComplement(inNum2, new Number("",inNum2.GetBaseString()));
		Number add = SolveAddition(inNum1, comp);
		
		mSolution.mProblem = mNumberCmdParser.GetCorrectedCmd();
		Spanned spnStr = Html.fromHtml("<u><i>"+inNum2.GetBaseString()+"'s Complement:</b></i>");
		spnStr = (Spanned) TextUtils.concat(spnStr, 
				"\n   ("+inNum1.GetNumberString()+ " - " +inNum2.GetNumberString()+")");
		
		spnStr =  (Spanned) TextUtils.concat(spnStr, 
				"\n= "+inNum1.GetNumberString()+ " + " + inNum2.GetBaseString()+
				"'s comp("+inNum2.GetNumberString()+")"
				);
		spnStr = (Spanned) TextUtils.concat(spnStr,
				"\n= " + inNum1.GetNumberString() + " + "+comp.GetNumberString());
		spnStr = (Spanned) TextUtils.concat(spnStr,"\n= " + add.GetNumberString());
		
		String AnsStr;
		// A sum longer than the operands means an end carry. For 52 − 17, 10's comp(17)=83,
		// 52+83=135, and dropping the leading 1 gives 35.
		if(add.GetNumberIntegerList().size() > inNum1.GetNumberIntegerList().size()) {
			AnsStr = add.GetNumberString().substring(1, add.GetNumberString().length());
			spnStr = (Spanned) TextUtils.concat(spnStr, "\nAns: "+AnsStr);
		}
		else {
			// With no end carry the result is negative and its size is the complement of the sum:
			// 17 − 52 gives 17+48=65, whose complement is 35, so the answer is "-35".
			Number comp1 = SolveComplement(new Number(add.GetNumberString(),add.GetBaseString()),
					new Number("",inNum2.GetBaseString())
					);
			AnsStr = comp1.GetNumberString();
			
			AnsStr = "-"+AnsStr;
			spnStr = (Spanned) TextUtils.concat(spnStr, 
					"\nAns: "+inNum2.GetBaseString()+"'s Complement = "+AnsStr);
		}
		
		//method 2 - subtraction using r-1 complement 
		Number comp2 = SolveComplement(inNum2, new Number("",String.valueOf(inNum2.GetNumberBase()-1)));
		Number add2 = SolveAddition(inNum1, comp2);
		
		Spanned spnStr2 = Html.fromHtml("<u><i>"+String.valueOf(inNum2.GetNumberBase()-1)+
						"'s Complement:</b></i>");
		spnStr2 = (Spanned) TextUtils.concat(spnStr2, 
										"\n   ("+inNum1.GetNumberString()+ " - "+inNum2.GetNumberString()+")");
		spnStr2 = (Spanned) TextUtils.concat(spnStr2, 
					"\n= "+inNum1.GetNumberString()+
					" + "+String.valueOf(inNum2.GetNumberBase()-1)+
					"'s comp("+inNum2.GetNumberString()+")");
		spnStr2 = (Spanned) TextUtils.concat(spnStr2,
				"\n= " + inNum1.GetNumberString() + " + "+comp2.GetNumberString());
		spnStr2 = (Spanned) TextUtils.concat(spnStr2, "\n= " + add2.GetNumberString());
		
		
		
		// End-around carry: 52 + 9's comp(17) = 52+82 = 134; dropping the 1 and adding it back
		// gives 34+1=35.
		if(add2.GetNumberIntegerList().size() > inNum1.GetNumberIntegerList().size()) {
			
			String temp = add2.GetNumberString().substring(1, add2.GetNumberString().length());

			// This call also writes the solution's answer and a step, and both are overwritten or
			// cleared below.
			Number additionAns = SolveAddition(new Number(temp, inNum1.GetBaseString()),
													new Number("1", inNum1.GetBaseString()));
			
			spnStr2 = (Spanned) TextUtils.concat(spnStr2, 
					"\nAns: "+temp + " + " + "1 = "+additionAns.GetNumberString());
		}
		else {
			
			Number comp1 = SolveComplement(new Number(add2.GetNumberString(),add2.GetBaseString()),
															new Number("",String.valueOf(inNum2.GetNumberBase()-1))
			);
			AnsStr = comp1.GetNumberString();
			
			AnsStr = "-"+AnsStr;
			spnStr2 = (Spanned) TextUtils.concat(spnStr2,
					"\nAns: "+String.valueOf(inNum2.GetNumberBase()-1)+
					"'s Complement = "+AnsStr);
		}
		
		// Must come after every helper call, because SolveComplement and SolveAddition each
		// appended steps; clearing earlier would leave their steps in the list.
		mSolution.mSteps.clear();
		// AnsStr holds method 1's answer when method 2 had an end carry, and method 2's negated
		// complement otherwise.
		mSolution.mAnswer = Html.fromHtml("("+AnsStr+")"+"<sub>"+
				inNum1.GetBaseString()+"</sub>");
		
		mRegressionAnswer = "("+AnsStr+")"+inNum1.GetBaseString();
		
		mSolution.mSteps.add(spnStr);
		mSolution.mSteps.add(spnStr2);
		return new Number(AnsStr, inNum1.GetBaseString());
	}

	/**
	 * Adds column by column from the rightmost fraction digit to the leftmost integer digit,
	 * reading both operands in inNum1's base, and records a carry row and padding for the
	 * displayed working.
	 */
	private Number SolveAddition(Number inNum1, Number inNum2) {
		
		short numBase = inNum1.GetNumberBase();
		List<Short> numList1 = inNum1.GetNumberIntegerList();
		List<Short> numList2 = inNum2.GetNumberIntegerList();
		List<Short> numFractionList1 = inNum1.GetNumberFractionList();
		List<Short> numFractionList2 = inNum2.GetNumberFractionList();
		
		String AnsStr="",num1Padding="", num2Padding="";
		
		String dashStream = "";
		String carryStream = "";
		int i, j;
		boolean carry = false;
		short digit = -1;
		int fractionSize1 = numFractionList1.size();
		int fractionSize2 = numFractionList2.size();
		int fractionSize = Math.max(fractionSize1, fractionSize2);
		
		// A column that only one operand has takes that digit alone, which is the same as padding
		// the shorter fraction with trailing zeros.
		for(i = fractionSize-1; i >=0; i--) {
			
			if(i < fractionSize1 && i < fractionSize2) {
				digit = (short) (numFractionList1.get(i) + numFractionList2.get(i));
				
			} else {
				
				if(i < fractionSize1)
					digit = numFractionList1.get(i);
				else if(i < fractionSize2)
					digit = numFractionList2.get(i);
			}
			
			if(carry) {
				carryStream = "1" + carryStream;
				digit++;
			}
			else
				carryStream = "0" + carryStream;
			
			// A column is at most 2(base−1)+1, which is below 2·base, so the carry is never more
			// than 1.
			if((digit/numBase) != 0)
				carry = true;
			else
				carry = false;
			
			digit %= numBase;
			
			AnsStr = NumberUtil.GetHexStringFromNumber(digit) + AnsStr;
			dashStream += "--";
		}
		
		if(fractionSize != 0) {
			// The "-" puts a mark in the carry row above the decimal point.
			carryStream = "-"+carryStream;
			AnsStr = "." + AnsStr;
		}
		
		i = numList1.size()-1;
		j = numList2.size()-1;

		// i and j line the integer digits up from the right and run until both operands are used
		// up.
		while(i >= 0 || j >= 0) {
			
			if(i >= 0 && j >= 0) {
				digit = (short) (numList1.get(i) + numList2.get(j));
			}
			else {
				
				if(i >= 0) {
					digit = numList1.get(i);
					// Counts the leading zeros needed to line up the shorter operand in the
					// displayed sum.
					num2Padding += "0";
				}
				else if(j >= 0) {
					digit = numList2.get(j);
					num1Padding += "0";
				}
			}
			
			if(carry) {
				carryStream = "1" + carryStream;
				digit++;
			}
			else
				carryStream = "0" + carryStream;
			
			if((digit/numBase) != 0)
				carry = true;
			else
				carry = false;
			
			digit %= numBase;
			
			AnsStr = NumberUtil.GetHexStringFromNumber(digit) + AnsStr;
			i--;
			j--;
			dashStream += "--";
		}
		
		// A final carry adds a digit. In base 2, 11 + 1 gives columns 1+1=2 → 0 carry and 1+1=2 →
		// 0 carry, so the sum is "100" and the carry row is "110".
		if(carry) {
			AnsStr = "1" + AnsStr;
			carryStream =  "1" + carryStream;
		}
		else
			carryStream = "0" + carryStream;
		
		
		Spanned stepStr = Html.fromHtml("<i>&nbsp;"+carryStream+" &lt;- carry</i>");
		stepStr = (Spanned) TextUtils.concat(stepStr,
				"\n   "+num1Padding+inNum1.GetNumberString());
		stepStr = (Spanned) TextUtils.concat(stepStr,"\n+ "+num2Padding+inNum2.GetNumberString());
		
		// When the sum gained a digit, the dash and answer lines start one column further left so
		// the digits stay lined up.
		if(carry){
			
			stepStr = (Spanned) TextUtils.concat(stepStr,
					"\n  "+dashStream);
			stepStr = (Spanned) TextUtils.concat(stepStr,
					"\n "+AnsStr);
		} else {
			
			stepStr = (Spanned) TextUtils.concat(stepStr,
					"\n   "+dashStream);
			stepStr = (Spanned) TextUtils.concat(stepStr,"\n   "+AnsStr);
		}
		
		//save the solution into the solution data structure
		mSolution.mProblem = mNumberCmdParser.GetCorrectedCmd();
		mSolution.mAnswer = Html.fromHtml("("+AnsStr+")"+"<sub>"+
				inNum1.GetBaseString()+"</sub>");
		
		mRegressionAnswer = "("+AnsStr+")"+inNum1.GetBaseString();
		
		mSolution.mSteps.add(stepStr);
		
		return new Number(AnsStr, inNum1.GetBaseString());
	}

	/**
	 * Complements only the integer digits, keeping their count. It uses the radix complement when
	 * the complement base equals the number's base and the diminished complement otherwise.
	 */
	private Number SolveComplement(Number inNum1, Number inNum2 ) {

		short numBase = inNum1.GetNumberBase();
		short compBase = inNum2.GetNumberBase();
		String AnsStr = "";
		
		//base to the power of the digit count, written in the number's base, shown in the steps
		String rPlusOneCompl = "1";
		String rCompl = "";
		
		boolean carry = false;
		int i;
		short digit;
		int integerSize = inNum1.GetNumberIntegerList().size();
		
		for(i = integerSize-1; i >=0; i--) {
			
			// The last digit is taken from the base and the others from base−1, which together
			// equal base^n − x; 17 gives 3 then 8, so "83".
			if(numBase == compBase && i ==  integerSize-1) {
				digit = (short) (compBase - inNum1.GetNumberIntegerList().get(i));
			} else {
				
				digit = (short) (numBase-1 - inNum1.GetNumberIntegerList().get(i));
			}
			
			if(carry) {
				carry = false;
				digit++;
			}
			// Only 10−0 can reach the base; it becomes 0 and carries, so 50 gives "50". A carry
			// beyond the leftmost digit is dropped, which keeps n digits.
			if(digit >= numBase) {
				carry = true;
				digit = 0;
			}
			rPlusOneCompl = rPlusOneCompl + "0";
			// rCompl is n copies of the top digit, which is base^n − 1 written in the number's
			// base.
			rCompl += NumberUtil.GetHexStringFromNumber((short) (numBase-1));
			AnsStr = NumberUtil.GetHexStringFromNumber(digit) + AnsStr;
		}
		
		// The step header shows base^n − x, or (base^n − 1) − x, with n equal to the integer digit
		// count.
		Spanned stepStr = Html.fromHtml("&nbsp;&nbsp;&nbsp;("+String.valueOf(numBase)+"<sup>"+String.valueOf(integerSize)+"</sup> - ");
		
		if(numBase == compBase) {
			stepStr = (Spanned) TextUtils.concat(stepStr,inNum1.GetNumberString()+")");
			stepStr = (Spanned) TextUtils.concat(stepStr,"\n= " + rPlusOneCompl + " - " + inNum1.GetNumberString());
		} else {
			stepStr = (Spanned) TextUtils.concat(stepStr,"1) - " + inNum1.GetNumberString());
			stepStr = (Spanned) TextUtils.concat(stepStr,"\n= " + rCompl + " - " + inNum1.GetNumberString());		
		}
		
		stepStr = (Spanned) TextUtils.concat(stepStr,"\n= " + AnsStr);
		
		//save the solution into the solution data structure
		mSolution.mProblem = mNumberCmdParser.GetCorrectedCmd();
		mSolution.mAnswer = Html.fromHtml("("+AnsStr+")"+"<sub>"+
				inNum1.GetBaseString()+"</sub>");
		
		mRegressionAnswer = "("+AnsStr+")"+inNum1.GetBaseString();
		
		mSolution.mSteps.add(stepStr);
		
		return new Number(AnsStr, inNum1.GetBaseString());
	}
	
	/**
	 * Returns the same object on every call; its contents describe the latest Solve.
	 */
	NumberSolution GetSolution() {
		return mSolution;
	}
	
	/**
	 * Plain-text answer from the latest solver call, in the same "(digits)base" form.
	 */
	public String GetRegressionAnswer() {
		return mRegressionAnswer;
	}
	/**
	 * Java strings cannot be changed, so the conversion helpers share this holder and append to
	 * its stepStr to pass their text back.
	 */
	class MyString {
		String stepStr = "";
	}
	
	
}
