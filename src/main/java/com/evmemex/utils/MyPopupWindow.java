/*
 * Shows a caller-supplied view inside an inflated popup layout that has a close image. It is
 * wrapped in a focusable PopupWindow of the given pixel size and centered on the display by Show.
 * The close image and Dismiss both close it.
 */
package com.evmemex.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evmemex.digitallogic.R;

public class MyPopupWindow implements View.OnClickListener{
	private Activity 	mActivity;
	private View 		mLayout;
	private PopupWindow mPopupWin;
	private float 		mDisWidth, mDisHeight;
	private float		mWinWidth, mWinHeight; 
	
	public MyPopupWindow(Activity activity, View view, float width, float height) {
		mActivity = activity;
		mDisWidth = DisplayRelated.GetDisplayWidth(mActivity);
		mDisHeight = DisplayRelated.GetDisplayHeight(mActivity);
		
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		mLayout =  inflater.inflate(R.layout.layout_popup_window,(ViewGroup) mActivity.findViewById(R.id.layout_popup_window));
		
		// Close image button
		ImageView bclose = (ImageView)mLayout.findViewById( R.id.imageb_popup_close );
		bclose.setOnClickListener( this );
		
		LinearLayout  lin_layout = (LinearLayout) mLayout.findViewById( R.id.layout_popup_for_adding_view );
		// The passed view must have no parent yet, because ViewGroup.addView throws
		// IllegalStateException otherwise.
		lin_layout.addView(view);
		
		mWinWidth = width;
		mWinHeight = height;
		// Width and height are truncated to whole pixels, while the float values are kept for
		// centering.
		mPopupWin = new PopupWindow(mLayout, (int)width, (int)height, true);
		
		if( mPopupWin != null ) {
			mPopupWin.setOutsideTouchable(false);
			mPopupWin.setFocusable(true);
		}
	}

	
	public void Show ()
	{
		if ( mPopupWin != null)
		{
			// Center the popup on the display
			int xPos =  (int)( (mDisWidth / 2.0f) - (mWinWidth / 2.0f)); 
			int yPos =  (int)( (mDisHeight / 2.0f) - (mWinHeight/ 2.0f)); 
			
			mPopupWin.showAtLocation(mLayout, Gravity.NO_GRAVITY, xPos, yPos);
		}
	}
	
	@Override
	public void onClick(View v) {
		if ( mPopupWin != null)
		{
			mPopupWin.dismiss();
		}
	}
	
	public boolean IsShowing(){
		if ( mPopupWin != null ){
			return mPopupWin.isShowing();
		}
		
		return false;
	}
	
	public void Dismiss(){
		if ( mPopupWin != null ){
			mPopupWin.dismiss();
		}
	}
}
