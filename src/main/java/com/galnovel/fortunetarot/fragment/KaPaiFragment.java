/*
 * Hosts the card section as a three-page pager with a tab indicator, plus a free-card entry that
 * opens FreeCardsActivity. onViewCreated finds the views and routes clicks on the top banner and
 * its tip to the free-card entry. It then builds the pages in initData and applies the base config
 * cached in SPUtil. update forwards that config to the first page and reveals the free-card entry
 * when the config's flag is 1. Later update calls, such as after a config refresh, reach the same
 * views until onDestroyView clears them.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.CommonAdapterForLittleFragment;
import com.galnovel.fortunetarot.controller.FreeCardsActivity;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;

import java.util.ArrayList;

/**
 * Card section fragment whose presenter is null, so all work happens directly in the view
 * callbacks below.
 */
public class KaPaiFragment extends BaseFragment {
    /**
     * Created on the first getInstance call and returned on every later call, so callers share one
     * fragment object.
     */
    private static KaPaiFragment instance;
    CommonAdapterForLittleFragment commonAdapterForLittleFragment;
    ViewPager viewPager;
    ViewPagerIndicator viewPagerIndicator;
    private DivinationFragment mDivinationFragment;
    private View freecard;
    /**
     * Index of the page shown first when the pager is set up; it holds Java's default of 0 unless
     * assigned.
     */
    private int pos;

    public static KaPaiFragment getInstance() {
        if (instance == null) {
            instance = new KaPaiFragment();
        }
        return instance;
    }

    public KaPaiFragment() {
        // Required empty public constructor
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kapai,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        viewPager = (ViewPager) initViewById(view, R.id.viewPager);
        viewPagerIndicator = (ViewPagerIndicator) initViewById(view, R.id.viewPagerIndicator);
        freecard = initViewById(view, R.id.freecard);

        View tarottop = initViewById(view, R.id.tarottop);
        View tarottoptip = initViewById(view, R.id.tarottoptip);

        freecard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FreeCardsActivity.class);
                startActivity(intent);

            }
        });

        // The tip and the banner reuse the free-card listener through performClick, so all three
        // open the same activity.
        tarottoptip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freecard.performClick();
            }
        });
        tarottop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 freecard.performClick();
            }
        });

        // initData must run before update so that mDivinationFragment exists when the cached
        // config is forwarded to it.
        initData();
        // Reads the JSON stored under "BaseConfig" (empty string by default) and parses it; update
        // accepts a null entity and only skips its work.
        update(JsonUtils.jsonStringToEntity(SPUtil.get(getActivity(), "BaseConfig", "").toString(), BaseConfigEntity.class));

    }
    private void initData() {
        mDivinationFragment = new DivinationFragment();

        // Page order fixes the indicator order: index 0 is the divination page, and indexes 1 and
        // 2 are list pages built with 1 and 2.
        commonAdapterForLittleFragment =
                new CommonAdapterForLittleFragment(
                        getChildFragmentManager(),
                        new BaseFragment[]{mDivinationFragment,new DivinationListFragmentV2(1),new DivinationListFragmentV2(2)}
                );

        ArrayList<String> titles = new ArrayList<>();
        // Special channels get a different string for the first title; the other two titles are
        // the same on every channel.
        if(PublicUtils.isSpecialChannel(getActivity())){
            titles.add(getActivity().getResources().getString(R.string.kapai_tarot_huawei));
        }else{
            titles.add(getActivity().getResources().getString(R.string.kapai_tarot));
        }
        titles.add(getActivity().getResources().getString(R.string.kapai_lenormand));
        titles.add(getActivity().getResources().getString(R.string.kapai_shenyuka));
        viewPagerIndicator.setTitles(titles);
        // Taps on the indicator move the pager to the chosen page.
        viewPagerIndicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.setAdapter(commonAdapterForLittleFragment);
        viewPager.setCurrentItem(pos);

        // Linked last, after the adapter and the starting page are set on the pager.
        viewPagerIndicator.setViewPager(viewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes a later update call skip its work through the null checks instead
        // of touching a dead view.
        viewPager = null;
        viewPagerIndicator = null;
        freecard = null;
        commonAdapterForLittleFragment = null;
        mDivinationFragment = null;
    }

    @Override
    public void nofifyChanged(Intent intent) {

    }

    /**
     * Visibility only ever changes to VISIBLE here, so once shown the free-card entry stays shown
     * until the view is rebuilt.
     */
    public void update(BaseConfigEntity baseConfigEntity) {
        if(mDivinationFragment!=null){
            mDivinationFragment.update(baseConfigEntity);
        }

        if(baseConfigEntity != null && baseConfigEntity.getFreecardopen()==1 && freecard!=null){
            freecard.setVisibility(View.VISIBLE);
        }

    }

}
