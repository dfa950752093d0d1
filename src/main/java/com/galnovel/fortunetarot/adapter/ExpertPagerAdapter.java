/*
 * Builds a new fragment for each page by reflection and passes it the expert type string stored
 * for that position. setTypes must be called before the pager first asks for a page. Its array
 * needs one entry for each fragment class, in the same order.
 */
package com.galnovel.fortunetarot.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * One page per fragment class; page i is told its expert type types[i] as argument "type".
 */
public class ExpertPagerAdapter extends FragmentPagerAdapter {

    private Class[] fragmentClasses;
    private String[] types;

    public ExpertPagerAdapter(FragmentManager fm, Class[] fragmentClasses) {
        super(fm);
        this.fragmentClasses = fragmentClasses;
    }

    public void setTypes(String[] types) {
        this.types = types;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // newInstance needs an accessible no-argument constructor; reflection failures are
            // rethrown unchecked.
            Fragment fragment = (Fragment) fragmentClasses[position].newInstance();
            Bundle bundle = new Bundle();
            // The types array is read in step with fragmentClasses, so it must be set and hold an
            // entry for this position.
            bundle.putString("type", types[position]);
            fragment.setArguments(bundle);
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getCount() {
        return fragmentClasses.length;
    }
}
