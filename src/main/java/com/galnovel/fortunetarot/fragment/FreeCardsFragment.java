/*
 * Hosts three TarotFragment pages (tarot, Lenormand and a third deck title) in a
 * NonSwipeableViewPager, and a ViewPagerIndicator moves between them. Only the first page reads
 * the user's saved deck, orientation and long-press settings from the "TarotPrefs" preferences.
 * The other two pages get fixed arguments. cardType, set through the one-argument constructor,
 * chooses which page is shown first. A back icon finishes the host activity.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.CommonAdapterForLittleFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;
import com.galnovel.publicutils.views.NonSwipeableViewPager;

import java.util.ArrayList;

public class FreeCardsFragment extends BaseFragment {
    private NonSwipeableViewPager viewPager;
    private ViewPagerIndicator viewPagerIndicator;
    /**
     * 1 or 2 opens that page first, and any other value leaves the pager on page 0.
     */
    private int cardType=0;
    private static FreeCardsFragment instance=null;
    CommonAdapterForLittleFragment commonAdapterForLittleFragment;
    public FreeCardsFragment() {
    }

    /**
     * The chosen page index is kept in a field, not in the arguments bundle.
     */
    public FreeCardsFragment(int cardtype) {
        cardType=cardtype;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_fatherfreecards,container, false);
    }

    @Override
    public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (NonSwipeableViewPager) initViewById(view, R.id.viewPager);
        viewPagerIndicator = (ViewPagerIndicator) initViewById(view, R.id.viewPagerIndicator);
        initViewById(view, R.id.img_base_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        initView(view);
    }
    private void initView(View view) {
        Context context = requireContext();
        SharedPreferences mSP = context.getSharedPreferences("TarotPrefs", Context.MODE_PRIVATE);
        // Each setting defaults to 0 when it has never been saved.
        int decktype= mSP.getInt("tarotdeckmode", 0);
        int oritetationtype= mSP.getInt("tarotoritetation", 0);
        int longpresstype= mSP.getInt("tarotlongpressrotate", 0);
        // Page order 0, 1, 2 must match the title order added to the indicator below.
        commonAdapterForLittleFragment=new CommonAdapterForLittleFragment(getChildFragmentManager(),
                new BaseFragment[]{TarotFragment.newInstance(0,decktype,oritetationtype,longpresstype),
                        TarotFragment.newInstance(1,0,1,0),TarotFragment.newInstance(2,0,1,0)});
        ArrayList<String> viewPagerIndicatorTitle=new ArrayList<>();
        viewPagerIndicatorTitle.add(getActivity().getResources().getString(R.string.kapai_tarot));
        viewPagerIndicatorTitle.add(getActivity().getResources().getString(R.string.kapai_lenormand));
        viewPagerIndicatorTitle.add(getActivity().getResources().getString(R.string.kapai_shenyuka));
        viewPagerIndicator.setTitles(viewPagerIndicatorTitle);
        // Selecting a title in the indicator moves the pager to the same index.
        viewPagerIndicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        // With only three pages, a limit of 3 keeps every TarotFragment alive while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(commonAdapterForLittleFragment);
        // Page 0 is set first, then replaced when cardType asks for page 1 or 2.
        viewPager.setCurrentItem(0);
        if (cardType==1){
            viewPager.setCurrentItem(1);
        }else if (cardType==2){
            viewPager.setCurrentItem(2);
        }
        // Attached after the start page is chosen, so the indicator is given a pager that is
        // already on the right page.
        viewPagerIndicator.setViewPager(viewPager);
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }
}
