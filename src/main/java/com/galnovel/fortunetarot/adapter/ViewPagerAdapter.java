package com.galnovel.fortunetarot.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * The app's name for com.galnovel.publicutils.views.ViewPagerAdapter, a pager over ready views.
 */
public class ViewPagerAdapter extends com.galnovel.publicutils.views.ViewPagerAdapter {

    public ViewPagerAdapter(ArrayList<View> views) {
        super(views);
    }
}
