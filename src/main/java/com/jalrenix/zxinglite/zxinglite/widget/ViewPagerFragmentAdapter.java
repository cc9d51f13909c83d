/*
 * Feeds a ViewPager from the caller's list, held by reference, so the page count and the pages
 * follow whatever that list holds when the pager asks.
 */
package com.jalrenix.zxinglite.zxinglite.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, page i showing fragment i.
 */
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to getCount() - 1, and FragmentPagerAdapter asks only for pages it
        // has no fragment for yet.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
