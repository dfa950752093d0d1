/*
 * Hosts a tab page with three child fragments in a ViewPager, with a ViewPagerIndicator strip
 * above it. initData builds the adapter and the tab titles in the same order, so title i labels
 * page i. A tap on the indicator moves the pager, and setViewPager hands the pager to the
 * indicator. A top banner and its tip both open AskActivity. getInstance returns a single shared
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
import com.galnovel.fortunetarot.controller.AskActivity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

// 运势碎片
public class YunShiFragment extends BaseFragment  {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static YunShiFragment instance;
	/**
	 * Starting page for the pager; as an int field it begins at 0.
	 */
	private int pos ;

	public static YunShiFragment getInstance() {
		if (null == instance) {
			instance = new YunShiFragment();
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
		View tarottop = initViewById(view, R.id.tarottop);;
		View tarottoptip = initViewById(view, R.id.tarottoptip);;
		tarottop.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AskActivity.class);
				startActivity(intent);
			}
		});
		tarottoptip.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Forwards the tap to the banner, so both views start AskActivity through one
				// handler.
				tarottop.performClick();
			}
		});
	    initData();
	  }
	
	private void initData() {
        // Child fragments go through getChildFragmentManager, which ties them to this fragment's
        // lifecycle. Their order must match the titles added below.
        commonAdapterForLittleFragment = new CommonAdapterForLittleFragment(
        		getChildFragmentManager(), 
                new BaseFragment[] {DailyFragment.newInstance(),XingZuoYunShiFragment.newInstance(),InfoFragment.newInstance()
                });
        ArrayList<String> titles = new ArrayList<String>();
        // Only the first tab title depends on the channel.
        if(PublicUtils.isSpecialChannel(getActivity()))
        	titles.add(getActivity().getResources().getString(R.string.kapai_tarot_huawei));
        else
        	titles.add(getActivity().getResources().getString(R.string.yunshi_name));
        titles.add(getActivity().getResources().getString(R.string.xingzuo));
        titles.add(getActivity().getResources().getString(R.string.tarot_zixun));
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
