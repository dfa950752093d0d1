/*
 * Hosts four tabbed pages in a ViewPager driven by a ViewPagerIndicator, plus a top banner that
 * opens AskActivity. getInstance hands out one shared fragment object until onDestroy clears it.
 * nofifyChanged records a requested page in pos and jumps to it at once when the pager exists;
 * otherwise initData applies pos after the adapter is set. onDestroyView drops the view
 * references, so a later nofifyChanged only stores the page.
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

public class CardsFragment extends BaseFragment {

    ViewPager viewPager;
    ViewPagerIndicator viewPagerIndicator;
    CommonAdapterForLittleFragment commonAdapterForLittleFragment;

    /**
     * Page index to show, taken from the "type" extra in nofifyChanged; it stays 0 until such an
     * intent arrives.
     */
    private int pos;

    /**
     * Created lazily on the first call; later calls return that same fragment object until it is destroyed.
     */
    public static CardsFragment getInstance() {
        if (instance == null) {
            instance = new CardsFragment();
        }
        return instance;
    }

    /**
     * Cleared in onDestroy only when it still points at this object.
     */
    private static CardsFragment instance;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = initViewById(view, R.id.viewPager);
        viewPagerIndicator = initViewById(view, R.id.viewPagerIndicator);
        final View tarottop = initViewById(view, R.id.tarottop);
        final View tarottoptip = initViewById(view, R.id.tarottoptip);

        tarottop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AskActivity.class);
                startActivity(intent);
            }
        });
        // The tip view has no action of its own; it replays the banner click so both open
        // AskActivity.
        tarottoptip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tarottop.performClick();
            }
        });

        initData();
    }

    private void initData() {

        boolean isNeedShow = ("huaweifalse".equals(PublicUtils.getChannel(getActivity()))) ? false : true;
        // The four pages and the four titles below are matched by index: page 0 gets tarot_paiyi,
        // 1 tarot_paizheng, 2 voices_tip and 3 tarot_tujian, so adding a page needs a title in the
        // same slot.
        commonAdapterForLittleFragment = new CommonAdapterForLittleFragment(getChildFragmentManager(),
                new BaseFragment[]{CardMeaningFatherFragment.newInstance(), CardArrayFragment.newInstance(), VoicesFragment.newInstance(), TarotTuJianFragment.newInstance()});
        ArrayList<String> strings = new ArrayList();
        strings.add(getActivity().getResources().getString(R.string.tarot_paiyi));
        strings.add(getActivity().getResources().getString(R.string.tarot_paizheng));
        strings.add(getActivity().getResources().getString(R.string.voices_tip));
        strings.add(getActivity().getResources().getString(R.string.tarot_tujian));
        viewPagerIndicator.setTitles(strings);
        // Tapping the title at index n moves the pager to page n.
        viewPagerIndicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.setAdapter(commonAdapterForLittleFragment);
        // This must follow setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter, and a pos stored before the view existed would otherwise be lost.
        viewPager.setCurrentItem(pos);
        viewPagerIndicator.setViewPager(viewPager);
    }

    @Override
    public void nofifyChanged(Intent intent) {
        // Only intents whose "notification_clicked_to_main" extra equals 3 select a page here; a
        // missing extra reads as 0 and is ignored. For example, extra 3 with "type" 2 shows the
        // third page.
        if (intent != null && intent.getIntExtra("notification_clicked_to_main", 0) == 3) {
            pos = intent.getIntExtra("type", 0);
            if (viewPager != null) {
                viewPager.setCurrentItem(pos);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewPager = null;
        viewPagerIndicator = null;
        commonAdapterForLittleFragment = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }
}
