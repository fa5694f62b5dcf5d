/*
 * Holds one four-option question whose options are shuffled once when it is built. It keeps two
 * bit masks over the shuffled positions (bit 1 = first shown option up to bit 8 = fourth): the
 * correct answer and the user's current picks. The activity toggles pick bits and reads them back
 * to restore checkboxes, and IsAnswerCorrect compares the two masks.
 */
package com.evmemex.quiz;

import java.util.Random;

public class QuizQuestion {

	private String mQuestionStr = null;
	private String mOption1Str = null;
	private String mOption2Str = null;
	private String mOption3Str = null;
	private String mOption4Str = null;
	
	private int mQuestionImageId = 0;
	private int mOption1ImageId = 0;
	private int mOption2ImageId = 0;
	private int mOption3ImageId = 0;
	private int mOption4ImageId = 0;
	
	/**
	 * Correct options by shuffled position, built by the constructor.
	 */
	private int mCorrectAnswer = 0;
	/**
	 * User's picks by shuffled position; empty at construction.
	 */
	private int mSolvedAnswer = 0;
	
	public QuizQuestion(String questionStr, int questionImgId, String option1Str, String option2Str, 
			String option3Str, String option4Str, int option1ImgId, int option2ImgId, int option3ImgId, int option4ImgId, int answer){
		
		//Question
		mQuestionStr = questionStr;
		mQuestionImageId = questionImgId;
		
		mSolvedAnswer = 0;
		
		//Options, shuffled; the correct-answer bit mask follows the new positions
		int calc_value = 0, ans = 0, n = 0;
		// Draws original positions at random (nextInt(100)%4 gives 0 to 3 evenly, since 100 is a
		// multiple of 4) and turns each into bit 1, 2, 4 or 8. ans records bits already placed, so
		// repeated draws are skipped until all four are placed. The nth placed option goes into
		// slot n, and if its original bit is in answer, bit n is set in mCorrectAnswer. Example:
		// answer 2 with draws 8, 1, 2, 4 puts original option 2 into the third slot, giving
		// mCorrectAnswer 4.
		Random rand_gen = new Random();
		while(n < 4){			
			calc_value = rand_gen.nextInt(100)%4;
			calc_value = (int)Math.pow(2, calc_value);
			
			if((calc_value & ans) != calc_value){				
				ans += calc_value;
				if((calc_value & answer) == calc_value){
					mCorrectAnswer += Math.pow(2, n);
				}
					
				String opStr = option1Str;
				int opImg = option1ImgId;
				switch(calc_value){
				case 1:
					opStr = option1Str;
					opImg = option1ImgId;
					break;
				case 2:
					opStr = option2Str;
					opImg = option2ImgId;
					break;
				case 4:
					opStr = option3Str;
					opImg = option3ImgId;
					break;
				case 8:
					opStr = option4Str;
					opImg = option4ImgId;
					break;
				}
				
				switch(n){
				case 0:
					mOption1Str = opStr;
					mOption1ImageId = opImg;
					break;
				case 1:
					mOption2Str = opStr;
					mOption2ImageId = opImg;
					break;
				case 2:
					mOption3Str = opStr;
					mOption3ImageId = opImg;
					break;
				case 3:
					mOption4Str = opStr;
					mOption4ImageId = opImg;
					break;						
				}
				
				++n;
			}
		}
	}
	
	public String GetQuestionStr(){
		return mQuestionStr;
	}
	
	public int GetQuestionImageId(){
		return mQuestionImageId;
	}
	
	public String GetOption1Str(){
		return mOption1Str;
	}
	
	public int GetOption1ImageId(){
		return mOption1ImageId;
	}
	
	public String GetOption2Str(){
		return mOption2Str;
	}
	
	public int GetOption2ImageId(){
		return mOption2ImageId;
	}
	
	public String GetOption3Str(){
		return mOption3Str;
	}
	
	public int GetOption3ImageId(){
		return mOption3ImageId;
	}
	
	public String GetOption4Str(){
		return mOption4Str;
	}
	
	public int GetOption4ImageId(){
		return mOption4ImageId;
	}
	
	public boolean GetOption1Checked(){
		return ((mSolvedAnswer & 1) == 1);
	}
	
	public boolean GetOption2Checked(){
		return ((mSolvedAnswer & 2) == 2);
	}
	
	public boolean GetOption3Checked(){
		return ((mSolvedAnswer & 4) == 4);
	}
	
	public boolean GetOption4Checked(){
		return ((mSolvedAnswer & 8) == 8);
	}
	
	/**
	 * Adds the bit without testing whether it is already set, so the mask is right only while each
	 * check is followed by at most one matching uncheck.
	 */
	public void CheckAnswer(int ans){
		mSolvedAnswer += ans;
	}
	
	public void UnCheckAnswer(int ans){
		mSolvedAnswer -= ans;
	}
	
	/**
	 * True only on an exact match: every correct option picked and no other.
	 */
	public boolean IsAnswerCorrect(){
		
		if(mSolvedAnswer == mCorrectAnswer){
			return true;
		}else{
			return false;
		}
	}
}
