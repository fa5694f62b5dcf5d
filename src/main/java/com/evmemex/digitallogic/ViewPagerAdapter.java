/*
 * Keeps a two-page ViewPager and two action bar tabs in step with each other. The constructor
 * registers this adapter as the pager's page-change listener and adds the two tabs with this
 * adapter as their listener. A tab click moves the pager to that tab's position, and a page swipe
 * selects the matching tab. getCount, getItem and the tab order all assume exactly two pages, with
 * position 0 for the first fragment and 1 for the second.
 */
package com.evmemex.digitallogic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

public class ViewPagerAdapter extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener
{
    private ViewPager mViewPager;
    private ActionBar mActionBar;
    private Fragment mFragmentOne, mFragmentTwo;
    private FragmentManager mFragmentMgr;

    public ViewPagerAdapter(FragmentManager fm, ViewPager vp, ActionBar ab, Fragment fragmentOne, Fragment fragmentTwo)
    {
        super(fm);
        mFragmentMgr = fm;
        mViewPager = vp;
        mActionBar = ab;
        mFragmentOne = fragmentOne;
        mFragmentTwo = fragmentTwo;

        mViewPager.setOnPageChangeListener(this);
        mActionBar.addTab(mActionBar.newTab().setText(R.string.page_content).setTabListener(this));
        mActionBar.addTab(mActionBar.newTab().setText(R.string.page_game).setTabListener(this));
    }

    @Override
    public Fragment getItem(int i)
    {
        // Any index other than 0 returns the second fragment.
        if(i == 0)
            return mFragmentOne;
        else
            return  mFragmentTwo;
    }

    @Override
    public int getCount()
    {
        return 2;
    }


    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
    {
        // A tab's position equals its page index because the tabs were added in page order.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
    {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
    {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2)
    {
        // Do nothing
    }

    @Override
    public void onPageSelected(int position)
    {
        // The action bar is shown again on each page change, so the tabs stay reachable after a
        // page hides it.
        mActionBar.show();
        mActionBar.setSelectedNavigationItem(position);

        // Asks the host activity to rebuild its options menu, so the menu can change with the
        // page. The fragment is looked up by position in the manager's fragment list.
        mFragmentMgr.getFragments().get(position).getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
        // Do nothing
    }
}
