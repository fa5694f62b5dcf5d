/*
 * A fragment whose view is an empty FrameLayout carrying the container id that its subclass passes
 * in. Once that view exists, onViewCreated adds the subclass's FirstPage there, unless the manager
 * already has a fragment in that container. ReplaceFragment later swaps out whatever page is
 * shown, so the subclass decides which pager page this is only through its id and FirstPage.
 */
package com.evmemex.digitallogic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One pager page: a container that comes up holding the first chapter's page; the drawer swaps its
 * fragment.
 */
public abstract class FrameCommon extends Fragment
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
        // The id lets fragment transactions target this frame, and lets a restored fragment
        // manager put its saved page back into it.
        frame.setId(mContainerID);
        return frame;
    }

    /**
     * A fresh start only checks the first chapter, so the empty container gets its page here, in
     * the manager and container that ReplaceFragment uses. A restored one holds its page already.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        if (getFragmentManager().findFragmentById(mContainerID) == null)
            getFragmentManager().beginTransaction().add(mContainerID, FirstPage()).commit();
    }

    /**
     * The first chapter's page for this container.
     */
    abstract Fragment FirstPage();

    /**
     * Puts fragment into the container, in place of the one there.
     */
    public void ReplaceFragment(FragmentManager fragmentMgr, Fragment fragment)
    {
        fragmentMgr.beginTransaction().replace(mContainerID, fragment).commit();
        // Runs the pending replace right away, so the new page's view exists by the time this
        // returns.
        fragmentMgr.executePendingTransactions();
    }
}
