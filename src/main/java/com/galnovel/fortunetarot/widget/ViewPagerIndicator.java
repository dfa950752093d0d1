package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.galnovel.fortunetarot.R;

import java.util.ArrayList;

/**
 * A ViewPagerIndicatorFill that takes its titles as a list and can be given a new number of
 * titles later.
 */
public class ViewPagerIndicator extends ViewPagerIndicatorFill {

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(ArrayList<String> titles) {
        setTitles(titles.toArray(new String[0]));
    }

    /**
     * Builds the title row again, so the count may differ from the one before.
     */
    public void updateTitles(ArrayList<String> titles) {
        ((ViewGroup) findViewById(R.id.ll_title)).removeAllViews();
        setTitles(titles);
    }
}
