/*
 * Builds a pool of questions from string-array resources for the chapters whose bits are set in
 * the given mask, then hands them out one at a time at random without repeats. Each selected
 * chapter contributes a random subset of its entries. RestartGenerator discards whatever is left
 * and draws a fresh pool from the same mask.
 */
package com.evmemex.quiz;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.evmemex.digitallogic.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class QuizQuestionGenerator {
	
	/**
	 * Bits tested against the chapter mask; bit 1 is unused, and the seven values sum to
	 * ActivityQuiz.CHAPTER_ALL.
	 */
	private final int CHAPTER_NUMBER_SYSTEM = 2;
	private final int CHAPTER_BOOLEAN_ALGEBRA = 4;
	private final int CHAPTER_LOGIC_GATES = 8;
	private final int CHAPTER_BOOLEAN_SIMPLIFICATION = 16;
	private final int CHAPTER_COMBO_LOGIC = 32;
	private final int CHAPTER_SEQUENTIAL_LOGIC = 64;
	private final int CHAPTER_REGISTER_COUNTER = 128;

	private List<QuizQuestion> mQuestionList = null;
	private Random mRandomNumberGenerator = null;
	private Context mContext = null;
	
	private int mChapterNumber = 0;
	
	/**
	 * Number of random draws per selected chapter: 5 for CHAPTER_ALL, otherwise set to 30 by
	 * AddQuestions.
	 */
	private int mQuestionPerChapter = 5;
	
	public QuizQuestionGenerator(Context context, int chapterNumber){
		Initialize(context, chapterNumber);
		
		AddQuestions();
	}
	
	private void Initialize(Context context, int chapterNumber){
		
		mContext = context;
		mChapterNumber = chapterNumber;
		mQuestionPerChapter = 5;
		mRandomNumberGenerator = new Random();
		mQuestionList = new ArrayList<QuizQuestion>();
	}
	
	private void AddQuestions(){
		
		// With every chapter selected each one gives few questions; a narrower mask draws up to
		// thirty from each selected chapter.
		if(mChapterNumber != ActivityQuiz.CHAPTER_ALL){
			mQuestionPerChapter = 30;
		}
		
		if((mChapterNumber & CHAPTER_NUMBER_SYSTEM) == CHAPTER_NUMBER_SYSTEM){
			GenerateNumberSystemQuestions();
		}
		
		if((mChapterNumber & CHAPTER_BOOLEAN_ALGEBRA) == CHAPTER_BOOLEAN_ALGEBRA){
			GenerateBooleanAlgebraQuestions();
		}
		
		if((mChapterNumber & CHAPTER_LOGIC_GATES) == CHAPTER_LOGIC_GATES){
			GenerateLogicGatesQuestions();
		}
		
		if((mChapterNumber & CHAPTER_BOOLEAN_SIMPLIFICATION) == CHAPTER_BOOLEAN_SIMPLIFICATION){
			GenerateBooleanSimplificationQuestions();
		}
		
		if((mChapterNumber & CHAPTER_COMBO_LOGIC) == CHAPTER_COMBO_LOGIC){
			GenerateCombinationalLogicQuestions();
		}
		
		if((mChapterNumber & CHAPTER_SEQUENTIAL_LOGIC) == CHAPTER_SEQUENTIAL_LOGIC){
			GenerateSequentialLogicQuestions();
		}
		
		if((mChapterNumber & CHAPTER_REGISTER_COUNTER) == CHAPTER_REGISTER_COUNTER){
			GenerateRegistersCountersQuestions();
		}
		
	}
	
	private void GenerateRegistersCountersQuestions(){
		LoadQuestionFromRes(R.array.quiz_register_counter);
	}
	
	private void GenerateSequentialLogicQuestions(){
		LoadQuestionFromRes(R.array.quiz_sequential_logic);
	}
	
	private void GenerateCombinationalLogicQuestions(){
		LoadQuestionFromRes(R.array.quiz_combo_logic);
	}	
	
	private void GenerateBooleanSimplificationQuestions(){	
		LoadQuestionFromRes(R.array.quiz_boolean_simplification);
	}	
	
	
	private void GenerateLogicGatesQuestions(){
		LoadQuestionFromRes(R.array.quiz_logic_gates);
	}	
	
	private void GenerateBooleanAlgebraQuestions(){
		LoadQuestionFromRes(R.array.quiz_boolean_algebra);
	}
	
	private void GenerateNumberSystemQuestions(){
		LoadQuestionFromRes(R.array.quiz_number_systems);	
	}
	
	
	/**
	 * Adds to the pool a random subset of the entries in a typed array of string-array resource
	 * ids. Entries are added in resource order; the random order comes later from
	 * GetRandomQuestion.
	 */
	private void LoadQuestionFromRes(int resId){
		
		Resources res = mContext.getResources();
		TypedArray questions = res.obtainTypedArray(resId);
		int int_index = 0;
		
		int len = questions.length();
		
		String[] quizQues;
		Set<Integer> question_index = new HashSet<Integer>();
		// Draws mQuestionPerChapter random indexes into a set, so duplicates collapse and the
		// subset can be smaller. Example: 30 draws from 40 entries usually give fewer than 30
		// distinct ones. nextInt needs len above zero, so each chapter array must be non-empty.
		for(int_index = 0; int_index < mQuestionPerChapter; ++int_index)
			question_index.add(mRandomNumberGenerator.nextInt(len));
		
		for(int_index = 0; int_index < len; ++int_index)
		{
			if(question_index.contains(int_index))
			{
				// Each entry holds 11 strings: question, question image name, four option texts,
				// four option image names, then the correct-answer bit mask as a decimal integer.
				quizQues = res.getStringArray(questions.getResourceId(int_index, 0));
				
				mQuestionList.add(new QuizQuestion(quizQues[0], GetImageResourceFromString(quizQues[1]), 
						quizQues[2], quizQues[3], quizQues[4], quizQues[5], 
						GetImageResourceFromString(quizQues[6]), GetImageResourceFromString(quizQues[7]), 
						GetImageResourceFromString(quizQues[8]), GetImageResourceFromString(quizQues[9]), 
						Integer.valueOf(quizQues[10])));				
			}
		}
		
		// TypedArray instances must be recycled after use.
		questions.recycle();
	}
	
	/**
	 * Looks up a drawable by name in the app package; getIdentifier returns 0 when no such
	 * drawable exists, and the activity treats 0 as "no image".
	 */
	private int GetImageResourceFromString(String res){		
		
		int resId = 0;
		String name = "com.evmemex.digitallogic:drawable/"+res;
		resId = mContext.getResources().getIdentifier(name, null, null);
		
		return resId;
	}
	
	/**
	 * Keeps the chapter mask and per-chapter count, so the new pool comes from the same chapters.
	 */
	public void RestartGenerator(){
		mQuestionList.clear();
		AddQuestions();
	}
	
	/**
	 * Removes and returns a random remaining question, so none repeats until restart, and returns
	 * null once the pool is empty. With one question left, index 0 is used without a random draw.
	 */
	public QuizQuestion GetRandomQuestion(){
		
		QuizQuestion item = null;
		int index = 0, size = 0;
		
		size = mQuestionList.size();
		if(size != 0){
			if(size > 1){
				index = mRandomNumberGenerator.nextInt(size);
			}
			item = mQuestionList.get(index);
			mQuestionList.remove(index);
		}
		
		return item;
	}
	
}
