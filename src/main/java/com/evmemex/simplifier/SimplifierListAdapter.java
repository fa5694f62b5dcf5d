/*
 * Binds each SimplifierListItem to a row showing the question, the answer text and the answer
 * Bitmap. Row views are reused through an ItemHolder stored as the view tag. Items are read from
 * the same list passed to ArrayAdapter, and AddItem inserts at position 0, so the newest item
 * comes first.
 */
package com.evmemex.simplifier;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmemex.digitallogic.R;

import java.util.List;

public class SimplifierListAdapter extends ArrayAdapter<SimplifierListItem>
{
  private Context                 mContext;
  private List<SimplifierListItem> mSolutionList;
  private int                     mLayoutResourceID;
  private boolean                 mRegressionMode;


  /**
   * Adapter for the ListView in which the Problem, the answer string and the
   * Bitmap will be displayed.
   */
  public SimplifierListAdapter( Context context, int layoutResourceID, List<SimplifierListItem> listItems )
  {
    super( context, layoutResourceID, listItems );
    
    this.mContext = context;
    this.mSolutionList = listItems;
    this.mLayoutResourceID = layoutResourceID;
    this.mRegressionMode = false;
  }


  @Override
  public View getView( int position, View convertView, ViewGroup parent ) 
  {
    View        row = convertView;
    ItemHolder  holder = null;

    if ( row == null )
    {
      // The cast requires the adapter to be built with an Activity context.
      LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

      holder = new ItemHolder();

      row = inflater.inflate( this.mLayoutResourceID, parent, false );

      holder.mTextvProblem   = ( TextView ) row.findViewById( R.id.textv_simplifier_item_fix_problem );
      holder.mTextvSolution  = ( TextView ) row.findViewById( R.id.textv_simplifier_item_fix_solution );
      holder.mImagevSolution = ( ImageView ) row.findViewById( R.id.imagev_simplifier_item_fix_solution );

      row.setTag( holder );
    }
    else
    {
      holder = ( ItemHolder ) row.getTag();
    }

    SimplifierListItem dItem = this.mSolutionList.get( position );

    holder.mTextvProblem.setText( "Q: " + dItem.GetProblem() );
    holder.mTextvSolution.setText( "Ans: " +  dItem.GetSolutionString() );
    holder.mImagevSolution.setImageBitmap( dItem.GetSolutionBitmap() );

    // The color is set in both branches because a recycled row may still be red from an earlier
    // item.
    if ( this.mRegressionMode && !dItem.IsAnswerCorrect() )
      holder.mTextvProblem.setTextColor( Color.RED );
    else
      holder.mTextvProblem.setTextColor( this.mContext.getResources().getColor( R.color.color_question ) );

    return row;
  }


  public void SetRegressionMode( boolean val )
  {
    this.mRegressionMode = val;
  }


  public void AddItem( SimplifierListItem item )
  {
    // Changes the backing list directly, so the ListView shows the new row once
    // notifyDataSetChanged is called.
    mSolutionList.add( 0, item );
  }


  /**
   * Caches a row's three child views, so findViewById runs once per inflated row rather than on
   * every bind.
   */
  private static class ItemHolder
  {
    TextView  mTextvProblem;
    TextView  mTextvSolution;
    ImageView mImagevSolution;
  }
}
