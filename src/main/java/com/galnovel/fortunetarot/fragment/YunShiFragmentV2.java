/*
 * Shows the same tab layout as YunShiFragment, but with four child fragments and no banner:
 * DailyFragment, XingZuoYunShiFragment, CardMeaningFatherFragment and CardArrayFragment. Titles
 * are added in the same order as the pages, so title i labels page i. A tap on the indicator moves
 * the pager, and setViewPager hands the pager to the indicator. getInstance returns one shared
 * object.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.CommonAdapterForLittleFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;

import java.util.ArrayList;

// 运势碎片
public class YunShiFragmentV2 extends BaseFragment  {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static YunShiFragmentV2 instance;
	/**
	 * Starting page for the pager; as an int field it begins at 0.
	 */
	private int pos ;

	public static YunShiFragmentV2 getInstance() {
		if (null == instance) {
			instance = new YunShiFragmentV2();
		}

		return instance;
	}
	ViewPagerIndicator viewPagerIndicator;
	ViewPager viewPager;
	CommonAdapterForLittleFragment commonAdapterForLittleFragment;

	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate( R.layout.fragment_yunshi, container, false);
	  }

	@Override
	  public void onViewCreated(View view, Bundle savedInstanceState) {
	    viewPager = (ViewPager) initViewById(view, R.id.viewPager);
	    viewPagerIndicator = (ViewPagerIndicator) initViewById(view, R.id.viewPagerIndicator);
	    initData();
	  }
	
	private void initData() {
        // Child fragments go through getChildFragmentManager, which ties them to this fragment's
        // lifecycle. The array order must match the four titles added below.
        commonAdapterForLittleFragment = new CommonAdapterForLittleFragment(
        		getChildFragmentManager(), 
                new BaseFragment[] {DailyFragment.newInstance(),XingZuoYunShiFragment.newInstance(),CardMeaningFatherFragment.newInstance(),CardArrayFragment.newInstance()
                });
        ArrayList<String> titles = new ArrayList<String>();
        titles.add(getActivity().getResources().getString(R.string.taluo));
        titles.add(getActivity().getResources().getString(R.string.xingzuo));
        titles.add(getActivity().getResources().getString(R.string.tarot_paiyi));
        titles.add(getActivity().getResources().getString(R.string.tarot_paizheng));
        viewPagerIndicator.setTitles(titles);
        viewPagerIndicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageChanged(int currentPage) {
            	viewPager.setCurrentItem(currentPage);
            }
        });
        viewPager.setAdapter(commonAdapterForLittleFragment);
        // The start page is set before the indicator is attached.
        viewPager.setCurrentItem(pos);
        viewPagerIndicator.setViewPager(viewPager);
    }

	@Override
	BasePresenter setPresenter() {
		return null;
	}

	@Override
	public void nofifyChanged(Intent intent) {

	}
}
