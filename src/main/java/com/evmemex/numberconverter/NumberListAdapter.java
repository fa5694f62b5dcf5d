/*
 * Fills list rows that show solved problems, one CustomNumItem per row. A holder object kept in
 * each row's tag lets recycled rows skip the view lookups. Each row shows a problem, an answer and
 * steps, plus a second panel with its own steps when the item has a double solution. The list
 * passed in is the adapter's backing list. AddItem puts new items at its front, and
 * SetRegressionMode turns on red problem text for items whose answer is wrong.
 */
package com.evmemex.numberconverter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmemex.digitallogic.R;

import java.util.List;

public class NumberListAdapter extends ArrayAdapter<CustomNumItem> {

    private Context mContext;
    private int mLayoutResourceID;
    private List<CustomNumItem> mSolutionList;
    /**
     * Off by default; only SetRegressionMode changes it.
     */
    private boolean mRegressionMode;

    public NumberListAdapter(Context context, int LayoutResourceID, List<CustomNumItem> listItems) {
        super(context, LayoutResourceID, listItems);

        this.mContext = context;
        this.mSolutionList = listItems;
        this.mLayoutResourceID = LayoutResourceID;
        this.mRegressionMode = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        NumItemHolder holder;

        // caching of the views for better performance
        if (row == null) {
            // The context must be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

            holder = new NumItemHolder();

            row = inflater.inflate(mLayoutResourceID, parent, false);
            holder.mTextvProblem1 = (TextView) row.findViewById(R.id.textv_problem1);
            holder.mTextvSolution1 = (TextView) row.findViewById(R.id.textv_solution1);
            holder.mTextvSteps1 = (TextView) row.findViewById(R.id.textv_steps1);
            holder.mTextvProblem2 = (TextView) row.findViewById(R.id.textv_problem2);
            holder.mTextvSolution2 = (TextView) row.findViewById(R.id.textv_solution2);
            holder.mTextvSteps2 = (TextView) row.findViewById(R.id.textv_steps2);
            holder.mLayoutSolution1 = (LinearLayout) row.findViewById(R.id.layout_solution1);
            holder.mLayoutSolution2 = (LinearLayout) row.findViewById(R.id.layout_solution2);
            holder.mViewSolutionDivider = row.findViewById(R.id.view_solution_divider);

            // The holder is stored on the row so the else branch can reuse its views when the row
            // is recycled.
            row.setTag(holder);
        } else {
            holder = (NumItemHolder) row.getTag();
        }

        // set the row values
        CustomNumItem dItem = mSolutionList.get(position);
        if (dItem.IsDoubleSolution()) {
            // Visibility and text are set in both branches because a recycled row may still show
            // the other layout.
            holder.mLayoutSolution1.setVisibility(View.VISIBLE);
            holder.mLayoutSolution2.setVisibility(View.VISIBLE);
            holder.mViewSolutionDivider.setVisibility(View.VISIBLE);

            holder.mTextvProblem1.setText(TextUtils.concat("Q: ", dItem.GetProblem()));
            holder.mTextvSolution1.setText(TextUtils.concat("Ans: ", dItem.GetSolution()));
            holder.mTextvSteps1.setText(dItem.GetSteps1());

            // Both panels show the same problem and answer; only the steps differ.
            holder.mTextvProblem2.setText(TextUtils.concat("Q: ", dItem.GetProblem()));
            holder.mTextvSolution2.setText(TextUtils.concat("Ans: ", dItem.GetSolution()));
            holder.mTextvSteps2.setText(dItem.GetSteps2());
        } else {
            holder.mLayoutSolution1.setVisibility(View.VISIBLE);
            holder.mLayoutSolution2.setVisibility(View.GONE);
            holder.mViewSolutionDivider.setVisibility(View.GONE);

            holder.mTextvProblem1.setText(TextUtils.concat("Q: ", dItem.GetProblem()));
            holder.mTextvSolution1.setText(TextUtils.concat("Ans: ", dItem.GetSolution()));
            holder.mTextvSteps1.setText(dItem.GetSteps1());
        }
        // if in regression mode, show incorrect entries in different color
        if (mRegressionMode && (dItem.IsAnswerCorrect() == false)) {
            holder.mTextvProblem1.setTextColor(Color.RED);
            holder.mTextvProblem2.setTextColor(Color.RED);
        } else {
            holder.mTextvProblem1.setTextColor(mContext.getResources().getColor(R.color.color_question));
            holder.mTextvProblem2.setTextColor(mContext.getResources().getColor(R.color.color_question));
        }
        return row;
    }

    public void AddItem(CustomNumItem item) {
        // Writes straight into the backing list at index 0, so the newest item comes first. This
        // method sends no change notice, so the adapter must be notified before the list view
        // shows the item.
        mSolutionList.add(0, item);
    }

    public void SetRegressionMode(boolean regr) {
        mRegressionMode = regr;
    }

    /**
     * Holds the nine views looked up once per inflated row.
     */
    private static class NumItemHolder {
        TextView mTextvProblem1;
        TextView mTextvSolution1;
        TextView mTextvSteps1;
        TextView mTextvProblem2;
        TextView mTextvSolution2;
        TextView mTextvSteps2;
        LinearLayout mLayoutSolution1;
        LinearLayout mLayoutSolution2;
        View mViewSolutionDivider;
    }
}
