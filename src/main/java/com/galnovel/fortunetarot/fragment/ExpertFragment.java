/*
 * Builds a tabbed pager of expert lists, with an optional top bar whose right icon opens ordering
 * or login. The tab set comes from one of three sources. A non-null "type" argument gives one list
 * with the tabs hidden. Otherwise the expert types are parsed from the JSON stored under
 * "BaseConfig". If that is empty or unusable, a fixed pair of tabs with types "-1" and "0" is
 * used. Each page is an ExpertListFragment built by ExpertPagerAdapter from parallel class and
 * type arrays. Each tab label is a custom TextView whose colour a selection listener swaps. The
 * fields read by initView come only from setArguments, so arguments must be set before the view is
 * created.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.ExpertPagerAdapter;
import com.galnovel.fortunetarot.controller.ExpertOrderActivity;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.SPUtil;
import com.google.android.material.tabs.TabLayout;

public class ExpertFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ExpertPagerAdapter mExpertPagerAdapter;
    /**
     * Only the value 1 reveals the top bar, and its title and right icon are only wired in that
     * case.
     */
    private int ishavetop=0;
    private String topTitle="";
    /**
     * Null selects the config or fallback tab set, and any non-null value selects a single
     * untabbed list.
     */
    private String type;

    /**
     * The values are read when the arguments are set, so args must not be null. A missing
     * "ishavetop" reads as 0 and a missing "toptitle" reads as "".
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        ishavetop = args.getInt("ishavetop");
        topTitle = args.getString("toptitle","");
        // Stays null when the bundle has no "type" entry, which is what lets initView take the
        // tabbed path.
        type = args.getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_expert,container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fragments shown without setArguments keep the defaults (ishavetop 0, empty title, null
        // type), so they get no top bar and the tabbed layout.
        initView(view);
    }

    private void initView(View view) {
        if (ishavetop==1){
            initViewById(view, R.id.frame_top).setVisibility(View.VISIBLE);
            ((CustomFontTextView)initViewById(view, R.id.expert_title)).setText(topTitle);
            ((ImageView)initViewById(view, R.id.expert_right)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sUserInfo is dereferenced only in the logged-in branch, after isLogined has
                    // returned true.
                    if (!UserInfoUtils.isLogined()) {
                        DialogFactory.getInstance().showLoginDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dispatches on the id of the dialog button that was tapped. Ids
                                // not listed here do nothing.
                                switch (view.getId()) {
                                    case R.id.tv_other:
                                        LoginUtils.gotoOtherLogin(getActivity());
                                        break;
                                    case R.id.tv_weibo:
                                        // Each provider button passes its own fixed numeric code
                                        // to thirdLogin, along with a null last argument.
                                        LoginUtils.thirdLogin(getActivity(), 3, null);
                                        break;
                                    case R.id.tv_qq:
                                        LoginUtils.thirdLogin(getActivity(), 1, null);
                                        break;
                                    case R.id.tv_wechat:
                                        LoginUtils.thirdLogin(getActivity(), 2, null);
                                        break;
                                }
                            }
                        }).show();
                    } else {
                        Intent intent = new Intent(getActivity(), ExpertOrderActivity.class);
                        intent.putExtra("userid", String.valueOf(UserInfoUtils.sUserInfo.getUserId()));
                        // The order screen is always opened with the fixed expert id "-1" rather
                        // than a chosen expert.
                        intent.putExtra("expertid", "-1");
                        getActivity().startActivity(intent);
                    }
                }
            });
        }
        tabLayout= (TabLayout) initViewById(view,R.id.tablayout);
        viewPager= (ViewPager) initViewById(view,R.id.viewPager);
        // A missing preference falls back to "", so a fresh install leaves baseConfigEntity null
        // and skips JSON parsing.
        String infojsonStr=SPUtil.get(getActivity(), "BaseConfig", "").toString();
        BaseConfigEntity baseConfigEntity;
        if (!TextUtils.isEmpty(infojsonStr)) {
            baseConfigEntity= JsonUtils.jsonStringToEntity(infojsonStr, BaseConfigEntity.class);
        }else{
            baseConfigEntity=null;
        }
        String[] titles;
        String[] types;
        Class[] fragments;
        if (type != null) {
            // A given type (ExpertGuanZhuActivity passes "-1") shows that one list without tabs.
            titles = new String[]{getString(R.string.tarot_myguanzhu)};
            types = new String[]{type};
            fragments = new Class[]{ExpertListFragment.class};
            tabLayout.setVisibility(View.GONE);
        } else if (baseConfigEntity!=null&&baseConfigEntity.getExperttypes()!=null&&baseConfigEntity.getExperttypes().size()>0){
            titles=new String[baseConfigEntity.getExperttypes().size()];
            types=new String[baseConfigEntity.getExperttypes().size()];
            fragments=new Class[baseConfigEntity.getExperttypes().size()];
            for (int i=0;i<baseConfigEntity.getExperttypes().size();i++){
                BaseConfigEntity.ExpertType news_cate=baseConfigEntity.getExperttypes().get(i);
                titles[i]=news_cate.getName();
                types[i]=news_cate.getType();
                fragments[i]=ExpertListFragment.class;
            }
        }else{
            titles=new String[]{"关注","推荐"};
            types=new String[]{"-1","0"};
            fragments=new Class[]{ExpertListFragment.class,ExpertListFragment.class};
        }
        for (int i=0;i<titles.length;i++){
            // One tab is added per title so that getTabAt(i) in the styling loop below has a tab
            // for every index.
            tabLayout.addTab(tabLayout.newTab());
        }
        // Linked before the adapter exists. With autoRefresh false, the tabs are not rebuilt when
        // the adapter's data set changes.
        tabLayout.setupWithViewPager(viewPager,false);
        mExpertPagerAdapter=new ExpertPagerAdapter(getChildFragmentManager(),fragments);
        // types[i] is paired with fragments[i], so both arrays must have the same length and
        // order.
        mExpertPagerAdapter.setTypes(types);
        viewPager.setAdapter(mExpertPagerAdapter);
        LayoutInflater layoutInflater=LayoutInflater.from(getActivity());
        //给每个title加自定义的样式（textColor）
            for (int i=0;i<titles.length;i++){
                TextView mTextView= (TextView) layoutInflater.inflate(R.layout.expert_tab_textview,null);
                mTextView.setText(titles[i]);
                // Only the first label starts in the selected colour, matching the pager's initial
                // page 0. The other labels keep the layout's colour until they are unselected.
                if (i==0) {
                    mTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_selected_color));
                }
                tabLayout.getTabAt(i).setCustomView(mTextView);
            }
        // Keeps label colours in step with the selection. Tabs whose custom view is missing or is
        // not a TextView are left alone.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_selected_color));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_notselected_color));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    BasePresenter setPresenter() {
        return null;
    }
}
