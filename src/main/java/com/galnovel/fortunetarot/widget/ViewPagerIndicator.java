package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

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
     * Adds titles after the ones shown, as the pages they name are added after the first pages,
     * and builds the title row again.
     */
    public void updateTitles(ArrayList<String> titles) {
        ViewGroup row = findViewById(R.id.ll_title);
        ArrayList<String> all = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            all.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        all.addAll(titles);
        row.removeAllViews();
        setTitles(all);
    }
}
