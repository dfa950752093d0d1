/*
 * Shows the card groups of one card type as swipeable pages with a tab strip, so the user can
 * browse every card group. initData reads "cardtype" from the host activity's intent and asks
 * CardUtil for the groups. It builds one PickFreeSonFragment and one tab title per group. Tapping
 * a tab moves the pager, and a single group hides the strip.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.CommonAdapterForLittleFragment;
import com.galnovel.fortunetarot.entity.ArcanaCardGroup;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;

import java.util.ArrayList;

public class PickFreeFragment extends BaseFragment {
    private static PickFreeFragment instance;
    ViewPager viewPager;
    ViewPagerIndicator viewPagerIndicator;
    CommonAdapterForLittleFragment commonAdapterForLittleFragment;
    private int pos;

    private String selectidx = "-1";
    private int cardType = 0;

    /**
     * Hands out one shared instance, created on first call, so a selectidx set on it reaches only
     * the child pages built by later initData runs.
     */
    public static PickFreeFragment getInstance() {
        if (instance == null) {
            instance = new PickFreeFragment();
        }
        return instance;
    }

    /**
     * Must be called before the view is created, because initData copies the current value into
     * every child page.
     */
    public void setSelectidx(String selectidx) {
        this.selectidx = selectidx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pickfree, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = initViewById(view, R.id.viewPager);
        viewPagerIndicator = initViewById(view, R.id.viewPagerIndicator);
        initData();
    }

    private void initData() {
        // Defaults to 0 when the intent has no "cardtype"; the same value drives the card lookup
        // and each child page.
        cardType = getActivity().getIntent().getIntExtra("cardtype", 0);
        ArrayList<ArcanaCardGroup> data = CardUtil.getCardsInfo(cardType);
        // Fragment i and title i are filled in the same loop pass, so tab i always matches page i;
        // an empty group list gives zero pages.
        BaseFragment[] fragments = new BaseFragment[data.size()];
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            fragments[i] = new PickFreeSonFragment(selectidx, data.get(i).getCards(), cardType);
            titles.add(data.get(i).getSTypeName());
        }
        commonAdapterForLittleFragment = new CommonAdapterForLittleFragment(getChildFragmentManager(), fragments);
        viewPagerIndicator.setTitles(titles);
        viewPagerIndicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageChanged(int pagePosition) {
                viewPager.setCurrentItem(pagePosition);
            }
        });
        // With one group the tab strip has nothing to switch between, so it is removed from
        // layout.
        if (titles.size() == 1) {
            viewPagerIndicator.setVisibility(View.GONE);
        }

        viewPager.setAdapter(commonAdapterForLittleFragment);
        // pos keeps its default of 0 in this class, so the first group opens.
        viewPager.setCurrentItem(pos);
        viewPagerIndicator.setViewPager(viewPager);
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }
}
