/*
 * Hosts three AskFragment pages (types 0, 1 and 2) in a ViewPager, labelled by a
 * ViewPagerIndicator with tarot, Lenormand and oracle titles. The cardType passed at construction
 * picks the starting page. The indicator and pager are linked both ways, and the back arrow
 * finishes the host activity.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.CommonAdapterForLittleFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class AskFatherFragment extends BaseFragment {
    private ViewPager viewPager;
    private ViewPagerIndicator viewPagerIndicator;
    //需要选中的卡牌类型 0：塔罗牌 1:雷诺曼 2:神谕卡
    private int cardType = 0;
    private static AskFatherFragment instance;

    public AskFatherFragment() {
    }

    /**
     * Only 1 and 2 change the starting page; any other value leaves the pager on page 0.
     */
    public AskFatherFragment(int cardtype) {
        this.cardType = cardtype;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fatherask, container, false);
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }


    CommonAdapterForLittleFragment commonAdapterForLittleFragment;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = initViewById(view,R.id.viewPager);
        viewPagerIndicator = initViewById(view,R.id.viewPagerIndicator);
        initViewById(view,R.id.img_base_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        initView(view);
    }

    private void initView(View view) {
        // Page order here must match the title order added below, because the indicator maps its
        // position straight onto the pager item.
        commonAdapterForLittleFragment = new CommonAdapterForLittleFragment(getChildFragmentManager(), new BaseFragment[]{new AskFragment(0), new AskFragment(1),new AskFragment(2)});

        ArrayList<String> list = new ArrayList<>();
        // Special channels get a different tarot title string; the other two titles are the same
        // on every channel.
        if (PublicUtils.isSpecialChannel(getActivity())){
            list.add(getActivity().getResources().getString(R.string.kapai_tarot_huawei));
        }else{
            list.add(getActivity().getResources().getString(R.string.kapai_tarot));
        }
        list.add(getActivity().getResources().getString(R.string.kapai_lenormand));
        list.add(getActivity().getResources().getString(R.string.kapai_shenyuka));
        viewPagerIndicator.setTitles(list);
        // A tap on the indicator moves the pager; setViewPager() at the end links pager swipes
        // back to the indicator.
        viewPagerIndicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageChanged(int currentPage) {
                viewPager.setCurrentItem(currentPage);
            }
        });
        // A limit of 3 covers both non-visible pages, so none of the three fragments is torn down
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(commonAdapterForLittleFragment);
        viewPager.setCurrentItem(0);
        if (cardType == 1) {
            viewPager.setCurrentItem(1);
        } else if (cardType == 2) {
            viewPager.setCurrentItem(2);
        }
        viewPagerIndicator.setViewPager(viewPager);
    }

}
