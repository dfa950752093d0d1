/*
 * Serves a fixed list of prebuilt Views as ViewPager pages. Each page's key object is the View
 * itself, added to the container when the pager asks for it and removed when the pager drops it.
 */
package com.galnovel.publicutils.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 以 View 列表为页面的 PagerAdapter
 */
public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * The caller's list is kept by reference, and getCount reads its current size.
	 */
	private List<View> mViews;

	public ViewPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the View itself, so a page matches only its own View.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
