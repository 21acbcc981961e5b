/*
 * Serves fragments from a list the caller supplies; the page count is the list size, and each
 * title is read at the same index.
 */
package com.velrivel.tknown.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter for the tab screens: page i shows fragments[i] under titles[i].
 */
public class MTabPaperAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final List<? extends Fragment> fragments;

    public MTabPaperAdapter(FragmentManager fm, String[] titles, List<? extends Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or this throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
