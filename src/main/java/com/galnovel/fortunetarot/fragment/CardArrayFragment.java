/*
 * Shows a three-page ViewPager of DivinationListFragmentV2 pages, built with the arguments 0, 1
 * and 2, under a ViewPagerIndicator whose three titles match those pages by position.
 * onViewCreated finds the pager and the indicator and then calls initView. initView builds the
 * adapter and the titles, makes a tap on the indicator move the pager, and links the indicator to
 * the pager last. newInstance hands out one shared instance, and onDestroy drops it.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.CommonAdapterForLittleFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 * The spreads of the three decks (tarot, lenormand, oracle), one DivinationListFragmentV2 page
 * each, with a title indicator above the pager.
 */
public class CardArrayFragment extends BaseFragment {
    /**
     * Shared instance returned by newInstance. onDestroy clears it only when it still points at
     * the fragment being destroyed, so any other instance held here stays in place.
     */
    private static CardArrayFragment instance;
    CommonAdapterForLittleFragment commonAdapterForLittleFragment;

    private ViewPagerIndicator viewPagerIndicator;
    private ViewPager viewPager;

    public static CardArrayFragment newInstance() {
        if (instance == null) {
            instance = new CardArrayFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fathercardmeaning, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = initViewById(view, R.id.viewPager);
        viewPagerIndicator = initViewById(view, R.id.viewPagerIndicator);
        initView();
    }

    private void initView() {
        // The three pages are built anew each time the view is created and are handed to the child
        // fragment manager. Each argument 0, 1 or 2 sits at the same index as its title below.
        commonAdapterForLittleFragment = new CommonAdapterForLittleFragment(getChildFragmentManager(), new BaseFragment[]{new DivinationListFragmentV2(0), new DivinationListFragmentV2(1), new DivinationListFragmentV2(2)});

        ArrayList<String> tipStrings = new ArrayList<>();
        // Only the first title depends on PublicUtils.isSpecialChannel; the second and third
        // titles are the same either way.
        if (PublicUtils.isSpecialChannel(getActivity())) {
            tipStrings.add(getActivity().getResources().getString(R.string.kapai_tarot_huawei));
        } else {
            tipStrings.add(getActivity().getResources().getString(R.string.kapai_tarot));
        }
        tipStrings.add(getActivity().getResources().getString(R.string.kapai_lenormand));
        tipStrings.add(getActivity().getResources().getString(R.string.kapai_shenyuka));
        viewPagerIndicator.setTitles(tipStrings);

        viewPagerIndicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                viewPager.setCurrentItem(page);
            }
        });
        // The adapter is set and page 0 selected before the indicator is linked to the pager.
        viewPager.setAdapter(commonAdapterForLittleFragment);
        viewPager.setCurrentItem(0);
        viewPagerIndicator.setViewPager(viewPager);
    }

    /**
     * Returns no presenter; nothing on this page starts a request.
     */
    @Override
    BasePresenter setPresenter() {
        return null;
    }
}
