/*
 * Lets ScrollView measure as usual, then clips the measured height to a cap that starts at
 * Integer.MAX_VALUE, which means no limit.
 */
package com.evmemex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView whose measured height never passes the cap set by setMaxHeight.
 */
public class MyScrollView extends ScrollView {
	private int mMaxHeight = Integer.MAX_VALUE;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxHeight(int max_height) {
		mMaxHeight = max_height;
		// Asks for a new layout so that the new cap applies on the next measure pass.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The cap only ever shrinks: with a cap of 200, a view measured at 300 ends at 200, while
		// one measured at 150 keeps 150.
		if (getMeasuredHeight() > mMaxHeight) {
			setMeasuredDimension(getMeasuredWidth(), mMaxHeight);
		}
	}
}
