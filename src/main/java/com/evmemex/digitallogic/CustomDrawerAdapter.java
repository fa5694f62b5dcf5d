/*
 * Feeds a navigation drawer list from a list of CustomDrawerItem entries. Every row is drawn from
 * one layout that holds both a header section and an item section, and getView shows one of them
 * and hides the other. Recycled rows carry a DrawerItemHolder in their tag, so the child views are
 * looked up only when a row is first inflated. The checked index, set from outside through
 * SetCheckedIndex, decides which item row gets the selection background and indicator. The setter
 * does not notify the list, so the caller must make the list redraw for a change to show.
 */
package com.evmemex.digitallogic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter<CustomDrawerItem>
{
    private Context mContext;
    private int mLayoutResID;
    private List<CustomDrawerItem> mDrawerItemList;
    /**
     * Position of the highlighted row. The start value of -1 matches no position, so no row is
     * highlighted until SetCheckedIndex is called.
     */
    private int mCheckedIndex;
    private Resources mResources;

    public CustomDrawerAdapter(Context context, int layoutResourceID, List<CustomDrawerItem> listItems)
    {
        super(context, layoutResourceID, listItems);
        mContext = context;
        mLayoutResID = layoutResourceID;
        mDrawerItemList = listItems;
        mCheckedIndex = -1;
        // Cached so getView can build the formatted sub-item text without fetching resources on
        // each call.
        mResources = mContext.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        DrawerItemHolder drawerHolder;

        // A null convertView means there is no row to recycle, so a new row is inflated, its
        // children are found once and the holder is stored in the tag. A recycled row already
        // carries its holder, which the else branch reads back.
        if(row == null)
        {
            // The context is cast to Activity to get its inflater, so this adapter must be built
            // with an Activity context or the cast throws ClassCastException.
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            // Passing parent with false gives the row the parent's layout params without attaching
            // it, since the ListView attaches rows itself.
            row = inflater.inflate(mLayoutResID, parent, false);
            drawerHolder.mTextvHeaderName   = (TextView)row.findViewById(R.id.textv_header);
            drawerHolder.mTextvItemName     = (TextView)row.findViewById(R.id.textv_item_name);
            drawerHolder.mTextvSubItemName  = (TextView)row.findViewById(R.id.textv_sub_item);
            drawerHolder.mImagevIcon        = (ImageView) row.findViewById(R.id.imagev_icon);
            drawerHolder.mViewIndicator     = row.findViewById(R.id.view_select_indicator);
            drawerHolder.mLayoutHeader      = (LinearLayout) row.findViewById(R.id.layout_header);
            drawerHolder.mLayoutItem        = (LinearLayout) row.findViewById(R.id.layout_item);

            row.setTag(drawerHolder);
        }
        else
            drawerHolder = (DrawerItemHolder)row.getTag();

        CustomDrawerItem dItem = mDrawerItemList.get(position);

        // Both branches set background, visibility and indicator explicitly, because a recycled
        // row may last have shown the other kind of entry.
        if(dItem.IsHeader() == true)
        {
           row.setBackgroundColor(mContext.getResources().getColor(R.color.color_header_background));
          
            drawerHolder.mLayoutHeader.setVisibility(View.VISIBLE);
            drawerHolder.mLayoutItem.setVisibility(View.GONE);

            drawerHolder.mTextvHeaderName.setText(dItem.GetHeaderName());
        }
        else
        {
            int c;

            // Only the item whose position equals mCheckedIndex gets the select colour and the
            // visible indicator. Every other item gets the plain colour and a hidden indicator.
            if (mCheckedIndex == position)
            {
                c = mContext.getResources().getColor(R.color.color_item_select_background);
                drawerHolder.mViewIndicator.setVisibility(View.VISIBLE);
            }
            else
            {
                c = mContext.getResources().getColor(R.color.color_item_background);
                drawerHolder.mViewIndicator.setVisibility(View.GONE);
            }

            row.setBackgroundColor(c);

            drawerHolder.mLayoutHeader.setVisibility(View.GONE);
            drawerHolder.mLayoutItem.setVisibility(View.VISIBLE);

            // A zero resource ID means the entry has no such text, so setText is skipped rather
            // than called with an invalid ID.
            if(dItem.GetHeaderName() != 0)
                drawerHolder.mTextvHeaderName.setText(dItem.GetHeaderName());

            // The icon is set with no zero check, so every non-header entry needs a valid drawable
            // ID.
            drawerHolder.mImagevIcon.setImageDrawable(row.getResources().getDrawable(dItem.GetIconID()));

            if(dItem.GetItemName() != 0)
                drawerHolder.mTextvItemName.setText(dItem.GetItemName());

            // A zero sub-item ID hides the sub-item view. Otherwise the view is made visible
            // again, since a recycled row may have hidden it.
            if(dItem.GetSubItemName() == 0)
                drawerHolder.mTextvSubItemName.setVisibility(View.GONE);
            else
            {
                drawerHolder.mTextvSubItemName.setVisibility(View.VISIBLE);
                // This one string is a format string, so it is filled in at draw time with
                // app_version_name as its argument. Every other sub-item ID is shown as it stands.
                if(dItem.GetSubItemName() ==  R.string.str_drawer_menu_about_sub)
                {
                    String version_name = mResources.getString(R.string.app_version_name);
                    String sub_str = mResources.getString(R.string.str_drawer_menu_about_sub, version_name);
                    drawerHolder.mTextvSubItemName.setText(sub_str);
                }
                else
                    drawerHolder.mTextvSubItemName.setText(dItem.GetSubItemName());
            }
        }

        return row;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private static class DrawerItemHolder
    {
        TextView   mTextvHeaderName;
        TextView   mTextvItemName;
        TextView   mTextvSubItemName;
        ImageView  mImagevIcon;
        View       mViewIndicator;
        LinearLayout mLayoutHeader;
        LinearLayout mLayoutItem;
    }

    /**
     * Sets the position highlighted on the next redraw. Use -1 to highlight nothing.
     */
    public void SetCheckedIndex(int position)
    {
        mCheckedIndex = position;
    }

    public int GetCheckedIndex()
    {
        return  mCheckedIndex;
    }
}
