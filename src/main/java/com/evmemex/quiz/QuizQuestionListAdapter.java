/*
 * Binds each QuizQuestion in a list to a row showing the question text, an optional question image
 * and four check-box options, each with an optional image. getView inflates a row only when no
 * recycled view is passed in, and caches the row's child views in a QuestionItemHolder stored as
 * the row's tag. It then rewrites every field from the question, so nothing from a recycled row's
 * earlier question stays visible. SetResultCheckMode switches the question colouring to mark wrong
 * answers red. ClearAll and AddItem edit the shared backing list directly.
 */
package com.evmemex.quiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmemex.digitallogic.R;

import java.util.List;

public class QuizQuestionListAdapter extends ArrayAdapter<QuizQuestion> 
{
	/**
	 * Cast to Activity in getView to get an inflater, so the adapter must be built with an
	 * Activity context.
	 */
	private Context 					mContext;
	private int 						mLayoutResourceID;
	/**
	 * The same list object is passed to ArrayAdapter, so changes made here through ClearAll and
	 * AddItem are what getCount and the rows see.
	 */
	private List<QuizQuestion>  		mQuestionList;
	/**
	 * Starts false, so every question uses the normal colour until SetResultCheckMode(true) is
	 * called.
	 */
	private boolean						mResultCheckMode;
	
	public QuizQuestionListAdapter(Context context, int layoutResourceID, List<QuizQuestion> listItems)
	{
		super(context, layoutResourceID, listItems);
		mContext 		 = context;
		mLayoutResourceID = layoutResourceID;
		mQuestionList 	 = listItems;
		mResultCheckMode = false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View 		row = convertView;
		QuestionItemHolder 	itemHolder;
		
		if(row == null)
		{
			// Throws ClassCastException if the context given to the constructor is not an
			// Activity.
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			row = inflater.inflate(mLayoutResourceID, parent, false);
			
			// findViewById runs once per inflated row; recycled rows reuse these lookups through
			// the tag.
			itemHolder = new QuestionItemHolder(row);
            row.setTag(itemHolder);
		}
		else
		{
			itemHolder = (QuestionItemHolder)row.getTag();
		}
		
		QuizQuestion dItem = mQuestionList.get(position);

		itemHolder.mTextvQuestion.setText("Q: " + dItem.GetQuestionStr());
		
		//wrongly answered questions are shown in red while checking results.
		if(mResultCheckMode && !dItem.IsAnswerCorrect())
		{
			itemHolder.mTextvQuestion.setTextColor(Color.RED);
		}
		else
		{
			// Both branches set a colour because a recycled row may still be red from a wrongly
			// answered question shown earlier.
			itemHolder.mTextvQuestion.setTextColor(mContext.getResources().getColor(R.color.color_question));
		}
		
		// An id of 0 means the question has no image; the else branch clears the view so a
		// recycled row does not keep another question's picture.
		if(dItem.GetQuestionImageId() != 0)
		{
			itemHolder.mImagevQuestion.setImageResource(dItem.GetQuestionImageId());
		}
		else
		{
			itemHolder.mImagevQuestion.setImageBitmap(null);
        	itemHolder.mImagevQuestion.destroyDrawingCache();
		}
		
		itemHolder.mCheckbOption1.setText(dItem.GetOption1Str());
		itemHolder.mCheckbOption2.setText(dItem.GetOption2Str());
		itemHolder.mCheckbOption3.setText(dItem.GetOption3Str());
		itemHolder.mCheckbOption4.setText(dItem.GetOption4Str());
		
		// Check state comes from the model on every bind; no listener is set here, so these calls
		// do not write back into the question.
		itemHolder.mCheckbOption1.setChecked(dItem.GetOption1Checked());
		itemHolder.mCheckbOption2.setChecked(dItem.GetOption2Checked());
		itemHolder.mCheckbOption3.setChecked(dItem.GetOption3Checked());
		itemHolder.mCheckbOption4.setChecked(dItem.GetOption4Checked());
        
        // Each option repeats the question-image rule: a non-zero id sets the picture, and 0
        // clears whatever the recycled row showed.
        if(dItem.GetOption1ImageId() != 0)
        {
        	itemHolder.mImagevOption1.setImageResource(dItem.GetOption1ImageId());
        }
        else
        {
        	itemHolder.mImagevOption1.setImageBitmap(null);
        	itemHolder.mImagevOption1.destroyDrawingCache();
        }
		
		if(dItem.GetOption2ImageId() != 0)
        {
        	itemHolder.mImagevOption2.setImageResource(dItem.GetOption2ImageId());
        }
		else
        {
        	itemHolder.mImagevOption2.setImageBitmap(null);
        	itemHolder.mImagevOption2.destroyDrawingCache();
        }
		
		if(dItem.GetOption3ImageId() != 0)
        {
        	itemHolder.mImagevOption3.setImageResource(dItem.GetOption3ImageId());
        }
		else
        {
        	itemHolder.mImagevOption3.setImageBitmap(null);
        	itemHolder.mImagevOption3.destroyDrawingCache();
        }
		
		if(dItem.GetOption4ImageId() != 0)
        {
        	itemHolder.mImagevOption4.setImageResource(dItem.GetOption4ImageId());
        }
		else
        {
        	itemHolder.mImagevOption4.setImageBitmap(null);
        	itemHolder.mImagevOption4.destroyDrawingCache();
        }

		return row;
	}
	
	
	public void ClearAll()
	{
		// Neither ClearAll nor AddItem notifies the view; a caller must call notifyDataSetChanged
		// for the list to redraw.
		mQuestionList.clear();
	}
	
	public void AddItem(QuizQuestion item)
	{
		// Inserts at the front, so the newest item is shown first; for example, [A, B] followed by
		// AddItem(C) gives [C, A, B].
		mQuestionList.add(0, item);
	}

	public void SetResultCheckMode(boolean val)
	{
		mResultCheckMode = val;
	}
	
	/**
	 * Holds the ten child views of one row so getView can skip findViewById on recycled rows.
	 */
	private static class QuestionItemHolder 
	{
		TextView  mTextvQuestion;
		ImageView mImagevQuestion;
		
		CheckBox  mCheckbOption1;
		CheckBox  mCheckbOption2;
		CheckBox  mCheckbOption3;
		CheckBox  mCheckbOption4;
		
		ImageView mImagevOption1;
		ImageView mImagevOption2;
		ImageView mImagevOption3;
		ImageView mImagevOption4;
		
		QuestionItemHolder(View v)
		{
			mTextvQuestion   = (TextView) v.findViewById(R.id.textv_item_fix_question);
			mImagevQuestion  = (ImageView)v.findViewById(R.id.imagev_item_fix_question);
			
			mCheckbOption1  = (CheckBox) v.findViewById(R.id.checkb_item_option1);
			mCheckbOption2  = (CheckBox) v.findViewById(R.id.checkb_item_option2);
			mCheckbOption3  = (CheckBox) v.findViewById(R.id.checkb_item_option3);
			mCheckbOption4  = (CheckBox) v.findViewById(R.id.checkb_item_option4);
			
			mImagevOption1  = (ImageView)v.findViewById(R.id.imagev_item_option1);
			mImagevOption2  = (ImageView)v.findViewById(R.id.imagev_item_option2);
			mImagevOption3  = (ImageView)v.findViewById(R.id.imagev_item_option3);
			mImagevOption4  = (ImageView)v.findViewById(R.id.imagev_item_option4);
		}
	}
}
