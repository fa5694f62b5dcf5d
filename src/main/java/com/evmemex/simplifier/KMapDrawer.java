/*
 * Draws a Karnaugh map for the function held in a BDD onto an Android bitmap, doing all of the
 * work inside the constructor so that GetBitMap only hands back the finished image. Setup runs in
 * a fixed order: first the literal counts and Gray-code tables, then the paints, then the grid
 * geometry measured from those paints, with the bitmap sized to fit, and finally the drawing. Cell
 * drawing records every cell showing 1 in a minterm-to-point table, which the group pass reads to
 * place an outline for each product string. The group outline and its legend line share one pair
 * of paints, whose colour ColorIter advances after each product.
 */
package com.evmemex.simplifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.evmemex.digitallogic.R;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

//---------------------------------------------------------------------
public class KMapDrawer
{

    /**
     * Centre of a 1 cell together with its edge flags; DrawGroupForMinterms also uses instances
     * with sentinel coordinates as empty bounds.
     */
    private class Point
    {
        public float mX;
        public float mY;
        public int mType;
        Point(float x,float y,int type)
        {
            mX = x; mY = y; mType = type;
        }
        /**
         * False when either coordinate still holds one of the sentinels Float.MAX_VALUE or
         * Float.MIN_VALUE that DrawGroupForMinterms seeds its bounds with, so a bound no cell has
         * replaced reads as invalid.
         */
        public boolean IsValid()
        {
			return (mX!=Float.MAX_VALUE && mX!=Float.MIN_VALUE &&
							 mY!=Float.MAX_VALUE && mY!=Float.MIN_VALUE);
		}
    }

    /**
     * Bit flags for a cell's place inside its block of four rows by four columns. The four edge
     * flags combine, e.g. a top-left cell is U_EDGE|L_EDGE = 5, while IN_BTN is only ever set
     * alone.
     */
    public final int UNKNOWN =   0;
    public final int L_EDGE  =   1;
    public final int R_EDGE  =   2;
    public final int U_EDGE  =   4;
    public final int D_EDGE  =   8;
    public final int IN_BTN  =  16;

    private Context mContext;
    private Paint mTextPaintHeader;
    private Paint mTextPaintOne;
    private Paint mTextPaintZero;
    private Paint mGroupPaint;
    private Paint mGroupTextPaint;
    private Paint mLinePaint;

    private int mNumOfLiterals;
    /**
     * Rows take the lower half of the literal count and columns the rest, so five literals give 2
     * row literals (4 rows) and 3 column literals (8 columns).
     */
    private int mNumOfLiteralsVeritcal;
    private int mNumOfLiteralsHorizontal;
	/**
	 * Gray code shown at each grid row and column index; DrawHeaders prints them and DrawRows
	 * combines them into minterm numbers.
	 */
	private int mRowGreyNum[];
	private int mColGreyNum[];
	/**
	 * Pixel positions of the grid lines, one more than the number of columns or rows, so entry k
	 * is the left or top edge of cell k and the last entry closes the grid.
	 */
	private float mCol[];
	private float mRow[];

    private Canvas mCanvas;
	private BDD mBdd;
    private Bitmap mBitmap;
    private float mMargin;
    private float mHorizontalSpace;
    private float mVerticalSpace;
    private float mLineStroke;
    private float mTextBaseLineHeight;
    private float mUnitTextHeight;
    private float mUnitTextWidth;

    private ColorIter mColorIter;
    /**
     * Maps an Integer minterm to its Point. DrawRows fills it only for cells showing 1, and
     * DrawGroupForMinterms reads it, so it must be filled first.
     */
    private Hashtable mMinterm2PointHash;
    //---------------------------------------------------------------------

    KMapDrawer(Context context,BDD bdd)
    {
        // Order matters: the paints need mLineStroke from Initialize, the grid geometry needs text
        // metrics from the paints, and drawing needs the canvas made by InitializeBitmap.
        Initialize(context,bdd);
        InitializePaints();
        InitializeBitmap();
        DrawMe();

    }

    //---------------------------------------------------------------------
    private void Initialize(Context context,BDD bdd)
    {
        mContext = context;
        mBdd     = bdd;
		mNumOfLiterals         = mBdd.GetNumberOfLiterals();
        mNumOfLiteralsVeritcal = mNumOfLiterals >> 1;
		mNumOfLiteralsHorizontal= mNumOfLiterals - mNumOfLiteralsVeritcal;
		mRowGreyNum= new int[1 << mNumOfLiteralsVeritcal];
		mColGreyNum= new int[1 << mNumOfLiteralsHorizontal];
        mLineStroke = mContext.getResources().getDimensionPixelSize(R.dimen.dim_line_stroke);
        mMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dim_border_margin);
        mHorizontalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.dim_horizontal_spacing);
        mVerticalSpace =   mContext.getResources().getDimensionPixelSize(R.dimen.dim_vertical_spacing);
        mMinterm2PointHash = new Hashtable<Integer,Point>();

        // remember grey code numbers for first and second half of minterms.
        // generally true for minterm of any number of literals but make sense for
        // odd length minterms (like 3 or 5) where one of the K-Map dimension is smaller
        for(int i = 0;i<mRowGreyNum.length;i++)
            mRowGreyNum[i]=GetGreyFromBinary(i,mNumOfLiteralsVeritcal);

        for(int i = 0;i<mColGreyNum.length;i++)
            mColGreyNum[i]=GetGreyFromBinary(i,mNumOfLiteralsHorizontal);

    }
    //---------------------------------------------------------------------
    private void InitializePaints()
    {
        int font_size = mContext.getResources().getDimensionPixelSize(R.dimen.dim_font_size);
        mTextPaintHeader = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaintHeader.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaintHeader.setTextSize(font_size);
        mTextPaintHeader.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaintHeader.setColor(Color.rgb(50,50,50));

        mTextPaintOne = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaintOne.setStyle(Paint.Style.STROKE);
        mTextPaintOne.setTextSize(font_size*0.95f);
        mTextPaintOne.setColor(Color.rgb(0,0,200));

        mTextPaintZero = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaintZero.setStyle(Paint.Style.STROKE);
        mTextPaintZero.setTextSize(font_size*0.95f);
        mTextPaintZero.setColor(Color.rgb(50,50,50));

        mColorIter = new ColorIter();
        // The first colour is taken now, so the first product's outline and legend use it, and
        // each later product uses the next one.
        int c = mColorIter.GetNextColor();
        mGroupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGroupPaint.setStyle(Paint.Style.STROKE);
        mGroupPaint.setStrokeWidth(mLineStroke*2);
        mGroupPaint.setColor(c);

        mGroupTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGroupTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mGroupTextPaint.setTextSize(font_size*0.95f);
        mGroupTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mGroupTextPaint.setColor(c);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mLineStroke);
        mLinePaint.setColor(Color.BLACK);

    }
    //---------------------------------------------------------------------
    private void InitializeBitmap()
    {
        // Baseline offset below the top of a text line, since ascent is negative; adding it to a
        // top edge gives the y that drawText expects.
        mTextBaseLineHeight =(-1f*mTextPaintHeader.ascent());
        mUnitTextHeight = (mTextPaintHeader.descent()-mTextPaintHeader.ascent());
        // Cell digits are one character each, so one character's width sizes the columns; a cell
        // is two of these wide plus spacing.
        mUnitTextWidth = (mTextPaintOne.measureText("A"));

		// calc x and y for each row/column
        int num_of_row = (1<<mNumOfLiteralsVeritcal)+1;
    	mRow = new float[num_of_row];
        for(int i = 0;i<num_of_row;i++)
        {
            // The first line sits three text lines below the margin, leaving room above the grid
            // for the column literal names and the column Gray codes.
            if(i==0)
                mRow[i]=   mMargin+
                           mUnitTextHeight*3.F;//- margin+1 literal name + 2 margin
            else
                mRow[i]= mRow[i-1]+
                         mLineStroke+
                         mUnitTextHeight*2.f+
                         mVerticalSpace;

        }

        int num_of_col = (1<<mNumOfLiteralsHorizontal)+1;
    	mCol = new float[num_of_col];
        // Room left of the grid is (row literals + 2) character widths. It holds the row Gray
        // codes and the row literal names, each as many characters as there are row literals.
        for(int i = 0;i<num_of_col;i++)
            if(i==0)
                mCol[i]=mMargin+
                        (mNumOfLiteralsVeritcal+2)*
                         mUnitTextWidth;

            else
                mCol[i]= mCol[i-1]+
                          mLineStroke+
                          mUnitTextWidth*2.f+
                          mHorizontalSpace;
		// leave room below the map for one legend line per product
        int num_of_prod = mBdd.GetProductStrings().size();
        // Width ends one margin past the last column line. Height adds one legend line per product
        // below the last row line, matching the y that DrawGroupForMinterms uses for legend number
        // prod_no.
        int w = (int) (mCol[mCol.length-1] + mMargin);
        int h = (int) (mRow[mRow.length-1] + num_of_prod*(mUnitTextHeight+mVerticalSpace) + mMargin);
        mBitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
    }
    //---------------------------------------------------------------------
    private void DrawMe()
    {
        // DrawRows must run before DrawGroups because it fills mMinterm2PointHash; the grid lines
        // go first so later text is drawn over them.
        DrawLines();
        DrawHeaders();
        DrawRows();
        // With no cell showing 1 there are no groups or legend lines to draw.
        if(mMinterm2PointHash.size()!=0)
            DrawGroups();
	}
    //---------------------------------------------------------------------
    private void DrawLines()
    {
		int row_count = mRow.length;
		int col_count = mCol.length;
		float x1,y1,x2,y2;
		// Each horizontal line spans from the first to the last column line, and each vertical
		// line from the first to the last row line.
		for(int i = 0;i<row_count;i++)
		{
			 x1 = mCol[0];
			 x2 = mCol[mCol.length-1];
			 y1 = mRow[i];
			 y2 = y1;
			 mCanvas.drawLine(x1,y1,x2,y2,mLinePaint);
		}

		for(int i = 0;i<col_count;i++)
		{
			 x1 = mCol[i];
			 x2 = mCol[i];
			 y1 = mRow[0];
			 y2 = mRow[mRow.length-1];

			 mCanvas.drawLine(x1,y1,x2,y2,mLinePaint);
		}


	}
    //---------------------------------------------------------------------
	private void DrawHeaders()
	{
		for(int i = 0;i < mColGreyNum.length;i++)
		{
            // Column codes sit in the text line just above the top grid line, inset a quarter of
            // the horizontal spacing.
            float x = mCol[i] + mHorizontalSpace/4f;
            float y = (mRow[0] - mUnitTextHeight)+mTextBaseLineHeight+mVerticalSpace/2;
            String str = GetBinaryStr(mColGreyNum[i],mNumOfLiteralsHorizontal);
            mCanvas.drawText(str,x,y,mTextPaintHeader);
		}
            
        for(int i = 0;i < mRowGreyNum.length;i++)
        {
            String str = GetBinaryStr(mRowGreyNum[i],mNumOfLiteralsVeritcal);
            // Measuring the string lets each row code be right-aligned against the first column
            // line.
            float text_width = mTextPaintHeader.measureText(str);
            float x = mCol[0]-text_width-mHorizontalSpace/4f;
            // Half a text line below the row line, plus half the vertical spacing, puts the text
            // in the vertical middle of a cell that is two text lines tall.
            float y = mRow[i]+mUnitTextHeight*0.5f+mTextBaseLineHeight+mVerticalSpace/2;
            mCanvas.drawText(str,x,y,mTextPaintHeader);
		}

		// Column literal names cover weights 2^0 up to 2^(horizontal-1), the low minterm bits, and
		// go one text line above the column codes.
		String str = GetLiterlsStr(0,mNumOfLiteralsHorizontal-1);
		float x =  mCol[0]-mUnitTextWidth+mHorizontalSpace/4f;
		float y =  (mRow[0] - mUnitTextHeight*2.0f)+mTextBaseLineHeight+mVerticalSpace/2;
		mCanvas.drawText(str,x,y,mTextPaintHeader);
			
		// Row literal names take the next higher weights and share the column codes' line,
		// starting at the left margin.
		str = GetLiterlsStr(mNumOfLiteralsHorizontal,
								mNumOfLiteralsHorizontal+mNumOfLiteralsVeritcal-1);
		x =  mMargin + mHorizontalSpace/2f;
		y =  (mRow[0] - mUnitTextHeight)+mTextBaseLineHeight+mVerticalSpace/2;
		mCanvas.drawText(str,x,y,mTextPaintHeader);
	}
    //---------------------------------------------------------------------
	private void DrawRows()
	{
        for(int i = 0;i<mRowGreyNum.length;i++)
            for(int j =0;j<mColGreyNum.length;j++)
			{
               // Row literals are the high bits. With four literals, grid row 2 (code 3) and
               // column 3 (code 2) give minterm 3*4+2 = 14.
               int minterm = mRowGreyNum[i]*mColGreyNum.length+
                             mColGreyNum[j];

                // The one-character text is centred in the cell: placing its left edge at half a
                // character plus half the spacing leaves equal room on each side, ignoring the
                // stroke.
                float x = mCol[j]+mUnitTextWidth*0.5f+mHorizontalSpace/2;
                float y = mRow[i]+(mUnitTextHeight)*0.5f+mTextBaseLineHeight+mVerticalSpace/2;
                // Only the exact string "1" counts as a one for grouping; any other value the BDD
                // returns is just printed with the zero paint.
                String str = mBdd.GetMeOneZeroXForMinterm(minterm);

                if(str.equals("1"))
				{
					// cell centre, used as the anchor point when drawing groups
					float x1 = mCol[j]+(mLineStroke+mUnitTextWidth*2.f+mHorizontalSpace)/2.F;
					float y1 = mRow[i]+(mLineStroke+mUnitTextHeight*2.f+mVerticalSpace)/2.F;
					// The flags depend on grid position within blocks of four, not on the Gray
					// code.
					int type = GetTypeOfPoint(i,j);

                    // The int key autoboxes to Integer, the same type DrawGroupForMinterms looks
                    // up with.
                    mMinterm2PointHash.put(minterm,new Point(x1,y1,type));
					mCanvas.drawText(str,x,y,mTextPaintOne);
				}
				else
                    mCanvas.drawText(str,x,y,mTextPaintZero);
  
			
		}
    }
    //---------------------------------------------------------------------
    private void DrawGroups()
	{
		// One quadrant per block of four columns by four rows, with at least one: five literals
		// give (8>>2)*(4>>2) = 2, while four or fewer give 1.
		int num_of_quadrant =  ((1<<mNumOfLiteralsHorizontal)>>2)* 
                               ((1<<mNumOfLiteralsVeritcal)>>2);
        if(num_of_quadrant<1)num_of_quadrant =1;
        int prod_no=1;
        // Products are numbered from 1 in the set's iteration order. The number places the legend
        // line, and each product takes the paints' current colour.
        HashSet products = mBdd.GetProductStrings();
        Iterator<String> itr = products.iterator();
        while(itr.hasNext())
        {
			TruthTable tt=null;
            String p = itr.next();
            // Expanding the product string over the BDD's literal table gives the minterms it
            // covers.
            tt = new TruthTable(p,mBdd.GetLiterals());
			List<Short> minterms = tt.GetMinTerms();
            DrawGroupForMinterms(minterms,prod_no,p,num_of_quadrant);
            prod_no++;
		}
		
	}
    //---------------------------------------------------------------------
    private void DrawGroupForMinterms(List<Short> minterms,
                                      int prod_no,
                                      String prod_str,
								 	  int num_of_quadrant)
	{

		//- for each quadrant save data on point type for further analysis
		Integer  u_edge_count[] = new Integer[num_of_quadrant];
		Integer  d_edge_count[] = new Integer[num_of_quadrant];
		Integer  l_edge_count[] = new Integer[num_of_quadrant];
		Integer  r_edge_count[] = new Integer[num_of_quadrant];
		Integer  in_btn_count[] = new Integer[num_of_quadrant];
		Point    p1          [] = new Point[num_of_quadrant];
		Point    p2          [] = new Point[num_of_quadrant];
		Integer  minterms_per_quadrant[] = new Integer[num_of_quadrant];
		int i;

		for(i =0;i<num_of_quadrant;i++)
		{
			u_edge_count[i] = 0;
			d_edge_count[i] = 0;
			l_edge_count[i] = 0;
			r_edge_count[i] = 0;
			in_btn_count[i] = 0;
			minterms_per_quadrant[i] = 0;
			// p1 starts at the largest float and p2 at Float.MIN_VALUE, the smallest positive
			// float. Any cell centre, being positive, replaces them, and IsValid then tells which
			// quadrants got no cells.
			p1[i] = new Point(Float.MAX_VALUE,Float.MAX_VALUE,0);
			p2[i] = new Point(Float.MIN_VALUE,Float.MIN_VALUE,0);
		}

		int size = minterms.size();
		for(i = 0;i<size;i++)
		{
			// Converting to int first matters: the table keys are Integer, and a Short key would
			// never equal them.
			int m = minterms.get(i);
			int q = GetQuandrantFromMinterm(m);
			minterms_per_quadrant[q]++;
			// Every minterm of the product must be a cell that DrawRows recorded as 1; otherwise
			// this is null and reading mType throws NullPointerException.
			Point p = (Point)mMinterm2PointHash.get(m);

			if((p.mType & U_EDGE) == U_EDGE)
				u_edge_count[q]++;

			if((p.mType & L_EDGE) == L_EDGE)
				l_edge_count[q]++;

			if((p.mType & R_EDGE) == R_EDGE)
				r_edge_count[q]++;

			if((p.mType & D_EDGE) == D_EDGE)
				d_edge_count[q]++;

			if((p.mType & IN_BTN) == IN_BTN)
				in_btn_count[q]++;

			// p1 and p2 are replaced whole by any point lying left of or above, or right of or
			// below, the current one; they are the two points the outline is drawn between.
			if(p.mX<p1[q].mX || p.mY<p1[q].mY)
				p1[q] = p; 

            if(p.mX>p2[q].mX || p.mY>p2[q].mY)
                p2[q] = p;

        }



        // Corner radii and the padding around cell centres scale with text size, so outlines grow
        // with the font.
        float r = mUnitTextWidth*1.2f;
        float e = mUnitTextHeight*0.70f;
        float x_bias = mUnitTextWidth*1.2f;
        float y_bias = mUnitTextHeight*0.7f;
        for(int j = 0;j<num_of_quadrant;j++)
        {
            // Quadrants with no minterm of this product keep their sentinels and get no outline.
            if(p1[j].IsValid() && p2[j].IsValid())
            {
                // Wrap-around shapes are tried only for maps of more than two literals, products
                // with more than one minterm, and quadrants with no cell away from the block's
                // edges.
                if(mNumOfLiterals>2 && size!=1 && in_btn_count[j]<=0)
                {
                    // Each edge count being 2 is what the four corner cells of a block give, each
                    // carrying two flags. The group then wraps both ways and is drawn as four arcs
                    // reaching out past the corners.
                    if(u_edge_count[j]==2 &&
                        l_edge_count[j]==2 &&
                        d_edge_count[j]==2 &&
                        r_edge_count[j]==2)
                    {
                        RectF rectF1 = new RectF(p1[j].mX-x_bias*2,
                                                 p1[j].mY-y_bias*2,
                                                 p1[j].mX+x_bias,
                                                 p1[j].mY+y_bias);

                        // Android measures arc angles clockwise from the positive x axis, with y
                        // pointing down. This 220-degree sweep runs from 300 through 0 to 160,
                        // bending round the lower right of an oval offset up and left of p1.
                        mCanvas.drawArc(rectF1,300,220,false,mGroupPaint);
						RectF rectF2 = new RectF(p2[j].mX-x_bias,
												 p1[j].mY-y_bias*2,
                                                 p2[j].mX+x_bias*2,
                                                 p1[j].mY+y_bias);

                        mCanvas.drawArc(rectF2,20,220,false,mGroupPaint);
						RectF rectF3 = new RectF(p1[j].mX-x_bias*2,
												 p2[j].mY-y_bias,
                                                 p1[j].mX+x_bias,
                                                 p2[j].mY+y_bias*2);

                        mCanvas.drawArc(rectF3,210,220,false,mGroupPaint);

						RectF rectF4 = new RectF(p2[j].mX-x_bias,
												 p2[j].mY-y_bias,
                                                 p2[j].mX+x_bias*2,
                                                 p2[j].mY+y_bias*2);

                        mCanvas.drawArc(rectF4,110,220,false,mGroupPaint);


                    }
                    else if(u_edge_count[j] == d_edge_count[j] &&
                             (u_edge_count[j]+d_edge_count[j]) == minterms_per_quadrant[j] &&
                             mNumOfLiteralsVeritcal>1 )
                        //- there is only a row in the group. Draw Arcs
                    {
                        // Example with four literals: minterms 0, 1, 8 and 9 fill grid rows 0 and
                        // 3 in columns 0 and 1. U and D are 2 each and sum to 4, so the group
                        // wraps from top to bottom.
                        RectF rectF1 = new RectF(p1[j].mX-x_bias,
                                                 p1[j].mY-y_bias,
                                                 p2[j].mX+x_bias,
                                                 p1[j].mY+y_bias);

                        // A 200-degree sweep from 350 covers the bottom half of the oval round the
                        // top row, leaving it open toward the top edge; the second arc is its
                        // mirror, open toward the bottom edge.
                        mCanvas.drawArc(rectF1,350,200,false,mGroupPaint);
                        RectF rectF2 = new RectF(p1[j].mX-x_bias,
                                                p2[j].mY-y_bias,
                                                p2[j].mX+x_bias,
                                                p2[j].mY+y_bias);

                        mCanvas.drawArc(rectF2,170,200,false,mGroupPaint);

                    }
                    else if (l_edge_count[j] == r_edge_count[j] &&
                             (l_edge_count[j]+r_edge_count[j]) == minterms_per_quadrant[j]
                              && mNumOfLiteralsHorizontal>1)
                        //- there is only a column in the group. Draw Arcs
                    {
                        // Same idea sideways: every cell is in the block's left or right column,
                        // split equally, so each column gets a half oval open toward its outer
                        // edge.
                        RectF rectF1 = new RectF(p1[j].mX-x_bias,
                                                p1[j].mY-y_bias,
                                                p1[j].mX+x_bias,
                                                p2[j].mY+y_bias);

                        mCanvas.drawArc(rectF1,260,200,false,mGroupPaint);

                        RectF rectF2 = new RectF(p2[j].mX-x_bias,
                                                p1[j].mY-y_bias,
                                                p2[j].mX+x_bias,
                                                p2[j].mY+y_bias);

                        mCanvas.drawArc(rectF2,80,200,false,mGroupPaint);

                    }
					else//-- no Group Row or Column Found:
                    {
                        // A group lying inside the block gets one rounded rectangle padded around
                        // p1 and p2.
                        RectF rectF = new RectF(p1[j].mX-x_bias,
                                                p1[j].mY-y_bias,
                                                p2[j].mX+x_bias,
                                                p2[j].mY+y_bias);

                        mCanvas.drawRoundRect(rectF,r,e,mGroupPaint);

                    }
                }
                else
                {//- this is either 2 variable map or a fully filled map
					//- two case previous cases above did not trap a fully filled map
					
                    RectF rectF = new RectF(p1[j].mX-x_bias,
                                            p1[j].mY-y_bias,
                                            p2[j].mX+x_bias,
                                            p2[j].mY+y_bias);

                    // Two-literal maps, single-minterm products and groups holding an inner cell
                    // all take this plain rounded rectangle.
                    mCanvas.drawRoundRect(rectF,r,e,mGroupPaint);

                }
                
                
            }
		}





		// The bias variables are reused for the legend position. Text starts one spacing past the
		// second column line, and legend line prod_no sits prod_no legend heights below the grid,
		// inside the space InitializeBitmap reserved.
		x_bias = mCol[1] + mHorizontalSpace;
		y_bias = mRow[mRow.length - 1] + prod_no*(mUnitTextHeight + mVerticalSpace);

		// A short stroke in the group colour spans the first column, half a text line above the
		// baseline, as the key for this product's outline.
		mCanvas.drawLine(mCol[0], y_bias - mUnitTextHeight/2, mCol[1], y_bias - mUnitTextHeight/2, mGroupPaint);

		mCanvas.drawText(prod_str, x_bias, y_bias, mGroupTextPaint);
		// Advancing only after drawing keeps a product's outline and legend in the same colour;
		// the next product gets the new one.
		int c = mColorIter.GetNextColor();
		mGroupTextPaint.setColor(c);
		mGroupPaint.setColor(c);
    }
    //---------------------------------------------------------------------
	private int GetQuandrantFromMinterm(int m)
	{
		// col_elem counts blocks of four columns, and the bits above the lowest two of the row
		// code and column code pick the block. With six literals, minterm 45 (row code 5, column
		// code 5) gives i = 45>>5 = 1, j = 5>>2 = 1, quadrant 1*2+1 = 3.
		int col_elem = (1<< mNumOfLiteralsHorizontal)>>2;
		int i = m>>(mNumOfLiteralsHorizontal+2);
		int j = (m%(1<< mNumOfLiteralsHorizontal))>>2;
				
		return (i*col_elem+j);
		
	}
    //---------------------------------------------------------------------
    private int GetTypeOfPoint(int i,int j)
	{
		int ret_val=0x0;
		boolean p = false;
		// Position inside a block of four: index 0 is its top or left line, and 3 its bottom or
		// right. In a map with only two rows or columns, index 1 gets neither flag.
		if(i%4==0)
		{//- upper line
			ret_val |= U_EDGE;
			p = true;
		}
			
		if(i%4==3)
		{//- lower line
			ret_val |= D_EDGE;
			p = true;
		}
			
		if(j%4==0)
		{//- left line
			ret_val |= L_EDGE;
			p = true;
		}
			
		if(j%4==3)
		{//- right line
			ret_val |= R_EDGE;
			p = true;
		}
			
		if(!p)
		{//- inside
			// A cell touching no block edge gets IN_BTN alone.
			ret_val = IN_BTN;
		}
			
		return ret_val;
		
	}
    //---------------------------------------------------------------------
    private String GetBinaryStr(int x,int literals)
    {
		String str="";// MSB will be at index 0, becomes leftmost char in BINARY
        for(int i = 0;i<literals;i++)
		{
			// Bits are read from the lowest up and each is prepended, so x = 2 with 3 literals
			// gives "010", padded to the literal count.
			int pow= (1<<i);
			if((x & pow)==pow)
                str="1"+str;  
			else
                str="0"+str;
		}
        return str;
	}
    //---------------------------------------------------------------------
    private int GetGreyFromBinary(int x,int num_var)
    {
		// Each bit i becomes bit i XOR bit i+1, which is x ^ (x >> 1) within num_var bits. So x =
		// 2 (binary 10) gives 11, and 0..3 map to 0, 1, 3, 2, so neighbouring indices differ in
		// one bit.
		int ret_val = 0;
        int mask = 0x01;
        for(int i = 0;i<num_var;i++)
        {
            int bit_cur = x & mask;
            int bit_nxt = ((x & (mask << 1)) >> 1);
            // The top bit has no higher neighbour within num_var bits and is copied unchanged.
            if(i==(num_var-1))
                ret_val |=bit_cur;
            else
                ret_val |=(bit_cur ^ bit_nxt);
            mask = mask << 1;

		}
		return ret_val;
		
	}
    //---------------------------------------------------------------------
    private String GetLiterlsStr(int start_index,int end_index)
    {
        // Each literal's weight in the table is a power of two. The name whose weight is 2^i is
        // prepended, so the highest weight ends up leftmost, as in the binary headers. An index
        // with no matching weight adds nothing.
        String var="";
        for(int i = start_index;i<=end_index;i++)
        {
            Hashtable h = mBdd.GetLiterals();
            Enumeration<Character> keys = h.keys();
            while( keys.hasMoreElements())
            {
                char v = keys.nextElement();
                int pow = (Integer)h.get(v);
                // The break keeps at most one name per weight.
                if(pow == (1<<i))
                { var = v+var;break;}

            }

        }


        return var;

	}
    //---------------------------------------------------------------------
    Bitmap GetBitMap()
    {
        // The bitmap is complete once the constructor returns.
        return mBitmap;
    }
    //---------------------------------------------------------------------
    private class ColorIter
    {
        /**
         * Step added to one channel on each call, wrapping modulo 256.
         */
        private final  int mStep = 180;
        private int mWhichColor;
        private int r;
        private int g;
        private int b;

        ColorIter()
        {
			// The counter starts at 1, so the first call steps red.
			mWhichColor= 1;
			r = 0;
			g = 0;
			b = 0;
            
        }
        /**
         * Bit 0 of the counter steps red, else bit 1 green, else blue, each by 180 modulo 256, so
         * no two calls in a row give the same colour. The first four colours are (180,0,0),
         * (180,180,0), (104,180,0) and (104,180,180).
         */
        public int GetNextColor()
        {

            if((mWhichColor&0x1)==1)
                r=(r+mStep)%256; 
			else if((mWhichColor&0x2)==2)
                g=(g+mStep)%256; 
			else
                b=(b+mStep)%256;
  
            mWhichColor++;
			
			// The channels persist between calls, so each colour is the previous one with a single
			// channel moved; Color.rgb makes it fully opaque.
			return Color.rgb(r,g,b);
		}
		
	}
	
}
