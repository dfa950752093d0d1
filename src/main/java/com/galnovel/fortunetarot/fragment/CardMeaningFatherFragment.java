/*
 * Hosts a three-page ViewPager of card meaning lists, one CardMeaningFragment for each card type
 * 0, 1 and 2, with a ViewPagerIndicator of matching titles above it. newInstance caches one
 * instance in a static field, and onDestroy releases it. initView runs only after onViewCreated
 * has found the pager and the indicator, because it wires the two together.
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

public class CardMeaningFatherFragment extends BaseFragment {
    private static CardMeaningFatherFragment instance;
    CommonAdapterForLittleFragment commonAdapterForLittleFragment;

    private ViewPagerIndicator viewPagerIndicator;
    private ViewPager viewPager;

    /**
     * This returns one cached instance. A call creates it when none is cached, and later calls
     * reuse the same object until it is destroyed.
     */
    public static CardMeaningFatherFragment newInstance() {
        if (instance == null) {
            instance = new CardMeaningFatherFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache only if it still points to this object, so destroying an older copy
        // does not drop a newer one.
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
        initView(view);
    }

    private void initView(View view) {
        // The adapter uses the child fragment manager, so the pages follow this fragment's
        // lifecycle. The page order 0, 1, 2 must match the title list built below.
        commonAdapterForLittleFragment = new CommonAdapterForLittleFragment(getChildFragmentManager(), new BaseFragment[]{new CardMeaningFragment(0), new CardMeaningFragment(1), new CardMeaningFragment(2)});

        ArrayList<String> tipStrings = new ArrayList<>();
        // Only the first title changes by channel. Titles match pages by index, so title 0 labels
        // the type-0 page.
        if (PublicUtils.isSpecialChannel(getActivity())) {
            tipStrings.add(getActivity().getResources().getString(R.string.kapai_tarot_huawei));
        } else {
            tipStrings.add(getActivity().getResources().getString(R.string.kapai_tarot));
        }

        tipStrings.add(getActivity().getResources().getString(R.string.kapai_lenormand));
        tipStrings.add(getActivity().getResources().getString(R.string.kapai_shenyuka));

        viewPagerIndicator.setTitles(tipStrings);

        // Tapping a title moves the pager to that page index.
        viewPagerIndicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                viewPager.setCurrentItem(page);
            }
        });
        viewPager.setAdapter(commonAdapterForLittleFragment);
        viewPager.setCurrentItem(0);

        viewPagerIndicator.setViewPager(viewPager);

    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }
}
