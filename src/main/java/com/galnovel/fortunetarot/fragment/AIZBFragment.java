/*
 * Shows a header with totals, tip lines and a cover-flow pager of 50 question cards, above a
 * pull-to-refresh list of rating entries that AIPresenter loads with REQUEST_AI_PINGJIALIST. The
 * parent fragment pushes an AIEntity in through updateAIEntity, and updateAIView copies its texts
 * and hot questions into the header once initView has inflated it. The list reloads on a pull
 * gesture, on refresh(), and in initView when at least 15 minutes have passed since the last such
 * request; results return through showRefreshData, showNoContentView and showErrorView. Card taps
 * and the submit button hand the entity to mFragment, which must be an AIFragment.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.AIPingJiaListAdapter;
import com.galnovel.fortunetarot.adapter.ViewPagerAdapter;
import com.galnovel.fortunetarot.controller.AIXQListActivity;
import com.galnovel.fortunetarot.entity.AIEntity;
import com.galnovel.fortunetarot.entity.AIInfoEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.AIPresenter;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.view.AIInfoView;
import com.galnovel.fortunetarot.view.AIZBHeadView;
import com.galnovel.fortunetarot.view.AIZBView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.RefreshHeaderView;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.NotchUtils.NotchUtils;

import java.util.ArrayList;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

/**
 * Acts as the view for both the rating list (AIZBView) and the entity request (AIInfoView), and is
 * the click listener for every hot-question card.
 */
public class AIZBFragment extends BaseFragment implements AIZBView,AIInfoView,View.OnClickListener{
    private IRecyclerView recyclerView;
    private AIPresenter mAIPresenter;
    private AIPingJiaListAdapter mAIPingJiaListAdapter;
    private LayoutInflater mLayoutInflater;
    private LinearLayout ll_loading;
    private SpinnerLoading spinnerLoading;
    private CustomFontTextView tv_loading;
    private RefreshHeaderView refreshHeaderView;
    private View rootView;
    private AIZBHeadView aizbheadview;
    private View layout_aizb_head;
    private Context context;
    /**
     * Starts as an empty entity rather than null, so the submit and card handlers have an entity
     * to write currentcontent into before any update arrives.
     */
    private AIEntity aiEntity=new AIEntity();
    private Fragment mFragment;
    /**
     * Starts at 0, so the first initView always passes the 15-minute check and requests the list.
     */
    private long refreshTime;
    public AIZBFragment(){};
    /**
     * The given fragment is later cast to AIFragment; with the no-argument constructor it stays
     * null.
     */
    public AIZBFragment(Fragment fragment){
        mFragment=fragment;
    }
    @Override
    public void setArguments(Bundle args) {

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the layout manager and the refresh header in initView.
        this.context=context;
    }


    /**
     * Safe to call before the view exists: the entity is stored and initView draws it later
     * through updateAIView.
     */
    public void updateAIEntity(AIEntity aiEntity){
        this.aiEntity=aiEntity;
        updateAIView();
    }
    private void updateAIView(){
        // This does nothing until initView has inflated the header, and initView calls it once the
        // header is added. Entities with a XuQiu are never drawn here.
        if(aiEntity==null||aiEntity.isHaveXuQiu()||layout_aizb_head==null){
            return;
        }
        if(!TextUtils.isEmpty(aiEntity.getTotaltip1v3())){
            ((CustomFontTextView)layout_aizb_head.findViewById(R.id.totaltip1)).setText(aiEntity.getTotaltip1v3());
        }
        if(!TextUtils.isEmpty(aiEntity.getTotaltip2v3())){
            CustomFontTextView totaltip2=(CustomFontTextView)layout_aizb_head.findViewById(R.id.totaltip2);
            totaltip2.setVisibility(View.VISIBLE);
            totaltip2.setText(aiEntity.getTotaltip2v3());
        }
        // Each character becomes its own digit view. For example, "1280" gives four views showing
        // "1", "2", "8" and "0". The old digits are removed first so that repeated updates do not
        // append to them.
        if(!TextUtils.isEmpty(aiEntity.getTotalnum())){
            LinearLayout numlayout=(LinearLayout)layout_aizb_head.findViewById(R.id.numlayout);
            numlayout.removeAllViews();
            for(int i=0;i<aiEntity.getTotalnum().length();i++){
                View layout=mLayoutInflater.inflate(R.layout.layout_aizb_num,null);
                CustomFontTextView num=(CustomFontTextView)layout.findViewById(R.id.num);
                num.setText(String.valueOf(aiEntity.getTotalnum().charAt(i)));
                numlayout.addView(layout);
            }
        }
        if(!TextUtils.isEmpty(aiEntity.getTextline01textv3())){
            View textline01=layout_aizb_head.findViewById(R.id.textline01);
            CustomFontTextView tip=(CustomFontTextView)textline01.findViewById(R.id.textline01text);
            tip.setText(aiEntity.getTextline01textv3());
        }
        if(!TextUtils.isEmpty(aiEntity.getTextline02textv3())){
            View textline02=layout_aizb_head.findViewById(R.id.textline02);
            CustomFontTextView tip=(CustomFontTextView)textline02.findViewById(R.id.textline02text);
            tip.setText(aiEntity.getTextline02textv3());
        }
        if(!TextUtils.isEmpty(aiEntity.getTextline03textv3())){
            View textline03=layout_aizb_head.findViewById(R.id.textline03);
            textline03.setVisibility(View.VISIBLE);
            CustomFontTextView tip=(CustomFontTextView)textline03.findViewById(R.id.textline03text);
            tip.setText(aiEntity.getTextline03textv3());
        }

        // Hot questions are dealt to all 50 cards in turn. With 3 questions, card 25 gets question
        // 25 % 3 = 1, so every card shows text even when the list is short.
        if(aiEntity.getHotzhanbus()!=null&&aiEntity.getHotzhanbus().size()>0){
            for(int i=0;i<viewLists.size();i++) {
                AIEntity.HotZhanBu bu=aiEntity.getHotzhanbus().get(i%aiEntity.getHotzhanbus().size());
                View mView = viewLists.get(i);
                View theview=mView.findViewById(R.id.theview);
                View hottip1 = mView.findViewById(R.id.hottip1);
                View hottip2 = mView.findViewById(R.id.hottip2);
                CustomFontTextView wenti = (CustomFontTextView) mView.findViewById(R.id.wenti);
                hottip1.setVisibility(View.VISIBLE);
                hottip2.setVisibility(View.VISIBLE);
                wenti.setVisibility(View.VISIBLE);
                wenti.setText(bu.getContentv2());
                // The title stays on the card's inner view, where onClick reads it back when the
                // card is tapped.
                theview.setTag(R.id.tag_one, bu.getTitlev2());
                theview.setOnClickListener(this);
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is cached across view recreation, and it is detached from any previous
        // parent, because a view cannot be added to a second parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_aizb, container, false);
        }
        ViewGroup parentGroup = (ViewGroup) rootView.getParent();
        if (null != parentGroup) {
            parentGroup.removeView(rootView);
        }
        // A new presenter is created on every onCreateView, bound to this fragment for both view
        // roles.
        mAIPresenter = new AIPresenter(this,this);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        recyclerView = (IRecyclerView) initViewById(view,R.id.iRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mLayoutInflater=LayoutInflater.from(getActivity());
        // Detaches a header left from an earlier view before inflating a new one, so the old
        // recycler does not keep holding it.
        if(layout_aizb_head!=null&&layout_aizb_head.getParent()!=null){
            ((ViewGroup)layout_aizb_head.getParent()).removeView(layout_aizb_head);
        }
        layout_aizb_head=mLayoutInflater.inflate(R.layout.layout_aizb_head,null);
        aizbheadview=(AIZBHeadView)layout_aizb_head.findViewById(R.id.aizbheadview);
        PagerContainer pagerContainer =(PagerContainer) layout_aizb_head.findViewById(R.id.pager_container);
        pagerContainer.setOverlapEnabled(true);
        viewPager = (ViewPager) layout_aizb_head.findViewById(R.id.viewPager);
        viewLists=new ArrayList<View>();
        LayoutInflater inflater=getLayoutInflater();
        // Fifty identical cards with the pager starting at 25, so the user can swipe about 25
        // pages in either direction.
        for(int i=0;i<50;i++){
            View view1=inflater.inflate(R.layout.layout_aizb_head_viewtab, null,false);
            viewLists.add(view1);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(viewLists);
        // Setting the offscreen limit to the page count keeps all 50 pages instantiated, so the
        // visibility changes in updatePageViews apply to attached views.
        viewPager.setOffscreenPageLimit(viewLists.size());
        viewPager.setAdapter(adapter);
        new CoverFlow.Builder()
                .with(viewPager)
                .scale(0.3f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.public_f90))
                .spaceSize(0f)
                .build();
        // updatePageViews is called directly here because setCurrentItem runs before the page
        // listener is added.
        viewPager.setCurrentItem(25);
        updatePageViews(25);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updatePageViews(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        layout_aizb_head.findViewById(R.id.recordbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UserInfoUtils.isLogined()){
                    gotoLogin();
                }else{
                    Intent intent = new Intent(getActivity(), AIXQListActivity.class);
                    startActivity(intent);
                }

            }
        });
        ((ImageView)layout_aizb_head.findViewById(R.id.tijiao)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UserInfoUtils.isLogined()){
                    gotoLogin();
                }else{
                    // Cleared so the edit screen opens with no preset question, unlike a card tap,
                    // which presets the card's title.
                    aiEntity.setCurrentcontent("");
                    ((AIFragment)mFragment).gotoAIEdit(aiEntity);
                }

            }
        });
        // The header is added before updateAIView, because updateAIView returns early while
        // layout_aizb_head is still null.
        recyclerView.addHeaderView(layout_aizb_head);
        updateAIView();
        if (null==mAIPingJiaListAdapter) {
            mAIPingJiaListAdapter = new AIPingJiaListAdapter(getActivity());
        }
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(true);
        refreshHeaderView=new RefreshHeaderView(context);
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setIAdapter(mAIPingJiaListAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAIPresenter.reset();
                mAIPresenter.startRequestByCode(RequestCode.REQUEST_AI_PINGJIALIST);
            }
        });
        spinnerLoading = (SpinnerLoading) initViewById(view, R.id.spinnerLoading);
        ll_loading = (LinearLayout) initViewById(view, R.id.ll_loading);
        tv_loading = (CustomFontTextView) initViewById(view, R.id.tv_loading);
        spinnerLoading.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);
        // 15*1000*60 = 900000 ms, which is 15 minutes. Revisiting the view within that window
        // keeps the current list without a new request.
        if(System.currentTimeMillis()-refreshTime>=15*1000*60){
            refreshTime=System.currentTimeMillis();
            mAIPresenter.reset();
            mAIPresenter.startRequestByCode(RequestCode.REQUEST_AI_PINGJIALIST);
        }




        // The top frame is pushed down by the notch height reported asynchronously by NotchUtils.
        headframe_top=initViewById(layout_aizb_head,R.id.frame_top);
        if(headframe_top!=null) {
            NotchUtils.assistNotHeight(getActivity(), new NotchUtils.NotHeightListener() {
                @Override
                public void theHight(int hight) {
                    // A fragment replaced before this post runs has no resources left to read.
                    if (!isAdded()) {
                        return;
                    }
                    // Lines are added to the head view only when the notch is taller than the
                    // public_18 dimension; the difference is passed to updateLines.
                    int dnoth = hight - getResources().getDimensionPixelSize(R.dimen.public_18);
                    if (dnoth > 0) {
                        aizbheadview.updateLines(dnoth);
                        aizbheadview.invalidate();
                    }
                    updateTop(hight);
                }
            });
        }
    }


    private View headframe_top;
    /**
     * Changes the existing LinearLayout params object in place and ignores non-positive heights.
     * The cast requires the frame's parent to be a LinearLayout.
     */
    private void updateTop(int top){
        if(headframe_top!=null){
            if(top>0){
                LinearLayout.LayoutParams paramsl=(LinearLayout.LayoutParams)headframe_top.getLayoutParams();
                paramsl.topMargin=top;
            }
        }
    }
    /**
     * Each button in the login dialog maps to a fixed login-type code passed to
     * LoginUtils.thirdLogin, or to the other-login flow. Ids not listed do nothing.
     */
    private void gotoLogin(){
        DialogFactory.getInstance().showLoginDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.tv_qq://qq登录
                        LoginUtils.thirdLogin(getActivity(), 1, null);
                        break;
                    case R.id.tv_wechat://微信登录
                        LoginUtils.thirdLogin(getActivity(), 2, null);
                        break;
                    case R.id.tv_weibo://微博登录
                        LoginUtils.thirdLogin(getActivity(), 3, null);
                        break;

                    case R.id.tv_other://其他登录
                        LoginUtils.gotoOtherLogin(getActivity());
                        break;
                }
            }
        }).show();
    }

    /**
     * Shows the current card and its two neighbours, and hides cards two to six positions away, so
     * that only three cards appear in the cover flow. For example, at 25 it shows 24–26 and hides
     * 19–23 and 27–31. Cards farther away keep their last state.
     */
    private void updatePageViews(int position){
        setInVisibility(position-2);
        setInVisibility(position-3);
        setInVisibility(position-4);
        setInVisibility(position-5);
        setInVisibility(position-6);
        setInVisibility(position+2);
        setInVisibility(position+3);
        setInVisibility(position+4);
        setInVisibility(position+5);
        setInVisibility(position+6);
        setVisibility(position-1);
        setVisibility(position+1);
        setVisibility(position);
    }
    private void setVisibility(int position){
        // The bounds check absorbs offsets that fall outside the list near either end, such as
        // position-6 at page 3.
        if(position>=0&&position<viewLists.size()){
            View mView= viewLists.get(position);
            if(mView!=null){
                mView.setVisibility(View.VISIBLE);
            }
        }
    }
    private void setInVisibility(int position){
        if(position>=0&&position<viewLists.size()){
            View mView= viewLists.get(position);
            if(mView!=null){
                mView.setVisibility(View.INVISIBLE);
            }
        }
    }
    private ArrayList<View> viewLists;
    private ViewPager viewPager;//左右切换view
    @Override
    BasePresenter setPresenter() {
        return mAIPresenter;
    }

    @Override
    public void refresh() {
        mAIPresenter.reset();
        mAIPresenter.startRequestByCode(RequestCode.REQUEST_AI_PINGJIALIST);
    }

    @Override
    public void showLoadMoreData(final ArrayList<AIInfoEntity> list) {
    }

    @Override
    public void showNoMore() {
        recyclerView.setLoadMoreEnabled(false);
    }
    @Override
    public void stopRefresh() {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void showRefreshData(ArrayList<AIInfoEntity> list) {
        // Stops the pull spinner, then replaces the adapter data; false is the second argument to
        // setData.
        stopRefresh();
        mAIPingJiaListAdapter.setData(list, false);
    }

    @Override
    public void stopLoadMore() {

    }


    @Override
    public void showLoadingView() {
    }

    @Override
    public void showErrorView() {
        // Only stops the spinner, so the list keeps whatever data it showed before the failure.
        recyclerView.setRefreshing(false);
    }

    @Override
    public void showNoContentView() {
        // Clears the list by passing null data to the adapter.
        mAIPingJiaListAdapter.setData(null,false);

    }

    @Override
    public void hideNoContentView() {
    }

    @Override
    public void onClick(View v) {
        String name=(String)v.getTag(R.id.tag_one);
        aiEntity.setCurrentcontent(name);
        ((AIFragment)mFragment).gotoAIEdit(aiEntity);
    }

    @Override
    public void aisucc(AIEntity aiEntity) {
        aiEntity.setJustForZB(true);
        ((AIFragment)mFragment).aisucc(aiEntity);
    }

    @Override
    public void aifail(String error) {

    }
}
