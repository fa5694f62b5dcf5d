package com.evmemex.digitallogic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One pager page: an empty container whose fragment the drawer swaps.
 */
public class FrameCommon extends Fragment
{
    private final int mContainerID;

    FrameCommon(int containerID)
    {
        mContainerID = containerID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(mContainerID);
        return frame;
    }

    /**
     * Puts fragment into the container, in place of the one there.
     */
    public void ReplaceFragment(FragmentManager fragmentMgr, Fragment fragment)
    {
        fragmentMgr.beginTransaction().replace(mContainerID, fragment).commit();
        fragmentMgr.executePendingTransactions();
    }
}
