/*
 * Renders one truth table, or two side by side for comparison, into a bitmap sized to fit it. The
 * constructors run a fixed sequence: read dimensions, build paints, compute grid line positions
 * and allocate the bitmap, then draw lines, headers and rows. The row count is 2^n, where n is the
 * first table's literal count. Each table's minterm list decides which rows show 1, and with a
 * second table any row whose outputs differ is drawn in red.
 */
package com.evmemex.simplifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.evmemex.digitallogic.R;

import java.util.List;

public class TruthTableDrawer {

	private int 		mNumOfLiterals;
	private Context		mContext;
	private TruthTable 	mTable1, mTable2;
	private Canvas 		mCanvas;
	private Bitmap 		mBitmap;
	private Paint		mTextPaintHeader, mTextPaintOne, mTextPaintZero, mTextPaintUnMatch, mLinePaint;
	private float 		mVerticalSpace, mHorizontalSpace, mMargin, mLineStroke, mUnitTextWidth;
	private float 		mUnitTextHeight, mTextBaseLineHeight;
	private float		mRow[], mCol[];
	
	/**
	 * Order matters: InitializeBitmap measures text with the header paint built by
	 * InitializePaints, and DrawMe draws on the canvas that InitializeBitmap creates.
	 */
	TruthTableDrawer(Context context, TruthTable tbl1, TruthTable tbl2){
		this.Initialize(context, tbl1, tbl2);
		this.InitializePaints();
		this.InitializeBitmap();
		this.DrawMe();
	}

	TruthTableDrawer(Context context, TruthTable tbl1){
		this.Initialize(context, tbl1, null);
		this.InitializePaints();
		this.InitializeBitmap();
		this.DrawMe();
	}
	
	private void Initialize(Context context, TruthTable tbl1, TruthTable tbl2) {
		this.mContext = context;
		// Only the first table's literal count is read, so a second table gets the same rows and
		// input strings.
		this.mNumOfLiterals = tbl1.GetNumberOfLiterals();
		this.mTable1 = tbl1;
		this.mTable2 = tbl2;
		// Stroke, margin and spacing dimensions
		this.mLineStroke = mContext.getResources().getDimensionPixelSize( R.dimen.dim_line_stroke );
		this.mMargin = mContext.getResources().getDimensionPixelSize( R.dimen.dim_border_margin );
		this.mHorizontalSpace = mContext.getResources().getDimensionPixelSize( R.dimen.dim_horizontal_spacing ); 
		this.mVerticalSpace = mContext.getResources().getDimensionPixelSize( R.dimen.dim_vertical_spacing );
	}

	private void InitializePaints()
	{
		// Text Paint Header
		int font_size = mContext.getResources().getDimensionPixelSize( R.dimen.dim_font_size );
		
		mTextPaintHeader = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaintHeader.setStyle(Paint.Style.FILL_AND_STROKE);
		mTextPaintHeader.setTextSize(font_size);        
		mTextPaintHeader.setTypeface(Typeface.DEFAULT_BOLD);		        
		mTextPaintHeader.setColor(Color.rgb(50, 50, 50));
		
		// Text Paint One
		mTextPaintOne = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaintOne.setStyle(Paint.Style.STROKE);
		mTextPaintOne.setTextSize(font_size * 0.95f);
		mTextPaintOne.setColor(Color.rgb(0, 0, 200));
		        
		// Text Paint Zero
		mTextPaintZero = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaintZero.setStyle(Paint.Style.STROKE);
		mTextPaintZero.setTextSize(font_size * 0.95f);
		mTextPaintZero.setColor(Color.rgb(50, 50, 50));
		    
		// Text Paint unMatch
		mTextPaintUnMatch = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaintUnMatch.setStyle(Paint.Style.STROKE);
		mTextPaintUnMatch.setTextSize(font_size * 0.95f);
		mTextPaintUnMatch.setColor(Color.rgb(200, 0, 0));

		
		// Line Paint 
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(mLineStroke);
		mLinePaint.setColor(Color.BLACK);
	}

	private void  InitializeBitmap() {
		// Now, prepare the bitmap. 
		
		mTextBaseLineHeight = -1.0f * mTextPaintHeader.ascent();
		mUnitTextHeight =  mTextPaintHeader.descent() - mTextPaintHeader.ascent();
		
		// One row per input combination, plus the header row and the closing line
		int num_of_row = (int)(Math.pow(2.0, mNumOfLiterals));
		mRow = new float[num_of_row+2];
		for(int i = 0; i < num_of_row + 2; i++){
			if ( i == 0 ){
				mRow[i] = mMargin;
			} else {
				mRow[i] = mRow[i-1] + mLineStroke + mUnitTextHeight + mVerticalSpace;
			}
		}
		
		// Output columns are sized to their header, F or F1 and F2, while the first column is sized
		// to the full literal header string, both in the header paint they are drawn with.
		mUnitTextWidth = mTextPaintHeader.measureText(mTable2 != null ? "F1" : "F");
		float unit_text_width = mTextPaintHeader.measureText(mTable1.GetLiteralsInCorrectOrderStr());
		
		// The entries are x positions of vertical lines: 3 lines bound the literal and F cells,
		// and 4 add the F2 cell.
		if ( mTable2 != null )
			mCol = new float[4];
		else
			mCol = new float[3];
		
		mCol[0] = mMargin;
		mCol[1] = mCol[0] + mLineStroke + unit_text_width + mHorizontalSpace;
		mCol[2] = mCol[1] + mLineStroke + mUnitTextWidth + mHorizontalSpace;
		
		if ( mTable2 != null)
			mCol[3] = mCol[2] + mLineStroke + mUnitTextWidth + mHorizontalSpace;
		
		// The bitmap extends one margin past the last line, matching the margin before the first.
		int width = (int) (mCol[mCol.length - 1] + mMargin);
		int height = (int) (mRow[mRow.length-1] + mMargin);
		
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}
	
	private void DrawMe () {
		DrawLines();
		DrawHeaders();
		DrawRows();
	}
	

	// Draws the table grid lines
	private void DrawLines() {
		float x1, y1, x2, y2;
		int row_count = mRow.length;
		int col_count = mCol.length;
		
		// Draw lines
		for (int i = 0; i < row_count; i++ ) {
			x1 = mCol[0];
			x2 = mCol[mCol.length - 1];
			
			y1 = y2 = mRow[i];
			
			mCanvas.drawLine(x1, y1, x2, y2, mLinePaint);
		}
		
		for (int i = 0; i < col_count; i++ ) {
			y1 = mRow[0];
			y2 = mRow[mRow.length-1];
			
			x1 = x2 = mCol[i];

			mCanvas.drawLine(x1, y1, x2, y2, mLinePaint);
		}
		
	}
	
	
	// Draws header data
	private void DrawHeaders() {
		// Headers
		float xPos = mCol[0] + (mHorizontalSpace / 4);
		// The baseline sits the ascent plus half the vertical gap below the top line, the same
		// rule the data rows use.
		float yPos = mRow[0] + mTextBaseLineHeight + (mVerticalSpace / 2);
		mCanvas.drawText(mTable1.GetLiteralsInCorrectOrderStr(), xPos, yPos, mTextPaintHeader);

		String header1 = "F";
		if ( mTable2 != null )
		{
			header1 += "1";
			xPos = mCol[2] + (mHorizontalSpace / 4);
			yPos = mRow[0] + mTextBaseLineHeight + (mVerticalSpace / 2);
			mCanvas.drawText("F2", xPos, yPos, mTextPaintHeader);
			
			
		}
		
		xPos = mCol[1] + (mHorizontalSpace / 4);
		yPos = mRow[0] + mTextBaseLineHeight + (mVerticalSpace / 2);
		mCanvas.drawText(header1, xPos, yPos, mTextPaintHeader);
		
	}

	
	
	// Draws rows data
	private void DrawRows() {

        // These are cursors into the minterm lists and advance only when their entry equals the
        // row index. Each list must therefore be ascending without duplicates, or later entries
        // are never reached.
        int idx1 = 0, idx2 = 0;
        List<Short> minterm1 = mTable1.GetMinTerms();
        List<Short> minterm2 = null;
        
        if ( mTable2 != null )
        	minterm2 = mTable2.GetMinTerms();
		
		// Values
		int total_rows = (int) Math.pow(2.0, mNumOfLiterals);
		
		for (int i = 0; i < total_rows; i++ ) {
	        
			String str = GetBinaryStr(i);
			
			float op1X, op2X, opY, opX;
			
			op1X = mCol[0] + (mHorizontalSpace / 2); 
			// Data row i lies between lines mRow[i+1] and mRow[i+2], because the header takes the
			// first cell. Data text is inset half the gap, twice the header's inset.
			opY =  mRow[i+1] + mTextBaseLineHeight + (mVerticalSpace / 2);
			
			// Print value for literals
			if ( mTable2 == null ) {
				opX = mCol[1] + (mHorizontalSpace / 2);
				// With a single table, output-1 rows draw both the input bits and the output in
				// the blue paint, and the others in gray.
				if ( IsMinTermPresent(minterm1, idx1, i) ){
					idx1++;
					mCanvas.drawText(str, op1X, opY, mTextPaintOne);
					mCanvas.drawText("1", opX, opY, mTextPaintOne);
				} else {
					mCanvas.drawText(str, op1X, opY, mTextPaintZero);
					mCanvas.drawText("0", opX, opY, mTextPaintZero);			
				}
			} else {
				opX = mCol[1] + (mHorizontalSpace / 2);
				float opX1 = mCol[2] + (mHorizontalSpace / 2);
				Paint cur = mTextPaintZero;
				
				// Rows where the two functions differ are highlighted
				if ( IsMinTermPresent(minterm1, idx1, i) != IsMinTermPresent(minterm2, idx2, i) ) {
					cur = mTextPaintUnMatch;
				}
					
				if ( IsMinTermPresent(minterm1, idx1, i) ){
					idx1++;
					mCanvas.drawText(str, op1X, opY, cur);
					mCanvas.drawText("1", opX, opY, cur);
				} else {
					mCanvas.drawText(str, op1X, opY, cur);
					mCanvas.drawText("0", opX, opY, cur);			
				}

				if ( IsMinTermPresent(minterm2, idx2, i) ){
					idx2++;
					mCanvas.drawText("1", opX1, opY, cur);
				} else {
					mCanvas.drawText("0", opX1, opY, cur);			
				}
					
			}
		}
	}
	
	// Minterm lists are sorted, so only the next unconsumed entry needs checking
	private boolean IsMinTermPresent(List<Short>min, int idx, int i){
		// Only the entry at idx is compared. Once idx passes the end, every remaining row reads as
		// 0.
		if ( idx < min.size() && (min.get(idx)).shortValue() == i )
		{
			return true; 
		} else {
			return false;
		}
	}
	
	
	/**
	 * Prepends each bit from the lowest up, giving n characters with the most significant bit
	 * first. For n = 3, the value 5 yields bits 1, 0, 1 and "101". Bits at or above n are dropped.
	 */
	private String GetBinaryStr(int value)
	{
		String binary_str = "";
		
		for(int i = 0 ; i < mNumOfLiterals ; i++)
		{
			int step = (int) Math.pow(2.0, i);  // 0 -> 0001, 1 -> 0010, 2 -> 0100 ...
			
			if ( ( value & step ) == step ) {
				binary_str = "1" + binary_str;
			} else {
				binary_str = "0" + binary_str;
			}
		}
		
		return binary_str;
	}
	
	/**
	 * Returns the bitmap drawn during construction; every call gives the same instance.
	 */
	Bitmap GetBitMap(){
		return mBitmap ;
	}
}
