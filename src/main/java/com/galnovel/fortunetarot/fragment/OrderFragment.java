/*
 * Shows a user's orders as ViewPager pages of OrderListFragment, each with a custom TextView tab
 * whose colour follows selection. Callers create the fragment with newInstance and must set the
 * expert and user ids before its view is created, because initView reads them once. An expert id
 * of "-1" gives three tabs. Any other value, including null, gives a single page with the tab bar
 * hidden. updateYiPingJia forwards an order id to the adapter once the pages exist.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.InfoPagerAdapter;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Order list fragment whose presenter is null, so all setup happens in initView.
 */
public class OrderFragment extends BaseFragment {

    private static OrderFragment instance;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private InfoPagerAdapter infoPagerAdapter;

    /**
     * Decides the layout in initView: "-1" gives three tabs, and anything else gives one page.
     */
    private String expertId;
    private String userId;

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns a new fragment each time. The expert and user ids must be set on each new instance.
     */
    public static OrderFragment newInstance() {

        return new OrderFragment();
    }

    public OrderFragment() {
        // Required empty public constructor
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        tabLayout = (TabLayout) initViewById(view, R.id.tablayout);
        viewPager = (ViewPager) initViewById(view, R.id.viewPager);

        // The default three titles are used when expertId is "-1".
        String[] titles = new String[]{
                getActivity().getResources().getString(R.string.order_daizhifu)
                , getActivity().getResources().getString(R.string.order_daipingjia)
                , getActivity().getResources().getString(R.string.order_daiquanbu)
        };

        // For example, an expert id of "12" or null replaces the titles with the single "all"
        // title and hides the tab bar.
        if (!"-1".equals(expertId)) {
            titles = new String[]{
                    getActivity().getResources().getString(R.string.order_daiquanbu)
            };
            tabLayout.setVisibility(View.GONE);
        }

        // One OrderListFragment class per title, for the adapter to build pages from; this gives 3
        // entries in tab mode and 1 otherwise.
        ArrayList<Class> fragments = new ArrayList<>();

        for (int i = 0; i < titles.length; i++) {
            fragments.add(OrderListFragment.class);
            tabLayout.addTab(tabLayout.newTab());
        }
        // autoRefresh is false. Tabs follow the adapter set further down, so the custom views are
        // attached after setAdapter.
        tabLayout.setupWithViewPager(viewPager, false);
        infoPagerAdapter = new InfoPagerAdapter(getChildFragmentManager(), fragments);
        infoPagerAdapter.setUserId(userId);
        infoPagerAdapter.setExpertId(expertId);
        // The adapter built its pages before the ids were set, so each page gets them here.
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            // Each page's type is its index. In tab mode this is 0, 1 and 2, and in single-page
            // mode the one page gets 0.
            bundle.putInt("type", i);
            bundle.putString("userid", userId);
            bundle.putString("expertid", expertId);
            infoPagerAdapter.getItem(i).setArguments(bundle);
        }
        viewPager.setAdapter(infoPagerAdapter);

        LayoutInflater vi = LayoutInflater.from(getActivity());
        for (int i = 0; i < titles.length; i++) {
            TextView view1 = (TextView) vi.inflate(R.layout.expert_tab_textview, null);
            view1.setText(titles[i]);
            // The first tab gets the selected colour by hand, because the selection listener is
            // added later and does not fire for the starting tab.
            if (i == 0) {
                view1.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_selected_color));
            }
            tabLayout.getTabAt(i).setCustomView(view1);
        }

        // Swaps each custom tab's text colour between the selected and unselected colours as the
        // selection moves.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_selected_color));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_notselected_color));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Does nothing before initView has built the adapter; after that it passes the order id on to
     * the adapter.
     */
    public void updateYiPingJia(String orderID) {
        if (infoPagerAdapter != null) {
            infoPagerAdapter.updateYiPingJia(orderID);
        }
    }
}
