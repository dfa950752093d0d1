/*
 * Serves a fragment array built by the caller to a ViewPager. Each request for a position returns
 * the same fragment instance, and the page count is the array length.
 */
package com.galnovel.fortunetarot.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galnovel.fortunetarot.fragment.BaseFragment;

/**
 * Pages over a fixed array of fragments built by the caller.
 */
public class CommonAdapterForLittleFragment extends FragmentPagerAdapter {

    private BaseFragment[] fragments;

    public CommonAdapterForLittleFragment(FragmentManager fm, BaseFragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // No bounds check here: position must be below the array length that getCount reports.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
