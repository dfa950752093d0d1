/*
 * Shows a paged list of entries for one expert, whose id and name come from the "expertid" and
 * "expertname" extras of the launching Intent. ExpertPingJiaPresenter fetches pages with
 * REQUEST_EXPERT_PINGJIALIST and calls back through the ExpertPingJiaListView methods here. Those
 * callbacks fill the adapter and switch between the list, a loading overlay, an empty message and
 * a retry message. Pull-to-refresh and the retry tap both reset the presenter before requesting
 * again. Load-more stays off until the first refreshed page arrives and is switched off again by
 * showNoMore.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.ExpertPingJiaListAdapter;
import com.galnovel.fortunetarot.entity.ExpertPJEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.ExpertPingJiaPresenter;
import com.galnovel.fortunetarot.view.ExpertPingJiaListView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.LoadMoreFooterView;
import com.galnovel.fortunetarot.widget.RefreshHeaderView;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;

import java.util.ArrayList;

public class ExpertPingJiaActivity extends BaseActivity implements ExpertPingJiaListView {
    private ExpertPingJiaPresenter mExpertPingJiaPresenter;
    private IRecyclerView recyclerView;
    private ExpertPingJiaListAdapter mExpertPingJiaListAdapter;
    private RefreshHeaderView refreshHeaderView;
    private LoadMoreFooterView loadMoreFooterView;
    private SpinnerLoading spinnerLoading;
    private LinearLayout ll_loading;
    private CustomFontTextView tv_loading;
    private String expertname="";
    private String expertid="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expertpingjia;
    }

    @Override
    protected void initSelf() {
        needTop(true);
        needBack(true);
        Intent intent=getIntent();
        expertid=intent.getStringExtra("expertid");
        expertname=intent.getStringExtra("expertname");
        setTv_title(String.format(getResources().getString(R.string.expert_allpingjiatitle),expertname));
        recyclerView = (IRecyclerView) initViewById(R.id.iRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is created only once and kept if initSelf runs again.
        if (mExpertPingJiaListAdapter == null) {
            mExpertPingJiaListAdapter =new ExpertPingJiaListAdapter(this);
        }
        // Load-more starts disabled, and showRefreshData turns it on once a first page has been
        // shown.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(true);
        loadMoreFooterView = new LoadMoreFooterView(this);
        recyclerView.setLoadMoreFooterView(loadMoreFooterView);
        refreshHeaderView = new RefreshHeaderView(this);
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setIAdapter(mExpertPingJiaListAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same steps as refresh: reset the presenter, hide the footer, then request the
                // list.
                mExpertPingJiaPresenter.reset();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                mExpertPingJiaPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_PINGJIALIST);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests another page only when the footer allows it and at least one item is
                // already shown, so an empty list never asks for more.
                if (loadMoreFooterView.canLoadMore() && mExpertPingJiaListAdapter.getItemCount() > 0) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                    mExpertPingJiaPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_PINGJIALIST);
                }
            }
        });
        spinnerLoading = (SpinnerLoading) initViewById(R.id.spinnerLoading);
        ll_loading = (LinearLayout) initViewById(R.id.ll_loading);
        tv_loading=(CustomFontTextView) initViewById(R.id.tv_loading);
    }

    @Override
    protected void initData() {
        // The expert id is given to the presenter before the first request.
        mExpertPingJiaPresenter.setExpertid(expertid);
        mExpertPingJiaPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_PINGJIALIST);
    }

    @Override
    protected BasePresenter initPresenter() {
        mExpertPingJiaPresenter = new ExpertPingJiaPresenter(this);
        return mExpertPingJiaPresenter;
    }

    @Override
    public void stopRefresh() {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void showRefreshData(ArrayList<ExpertPJEntity> list) {
        recyclerView.setVisibility(View.VISIBLE);
        stopRefresh();
        // A refresh passes false here, while showLoadMoreData passes true for each appended page.
        mExpertPingJiaListAdapter.setData(list,false);
        recyclerView.setLoadMoreEnabled(true);
    }

    @Override
    public void showLoadMoreData(final ArrayList<ExpertPJEntity> list) {
        // The page is added about 500 ms later on the footer view, and the footer is hidden in the
        // same step.
        loadMoreFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoadMore();
                mExpertPingJiaListAdapter.setData(list,true);
            }
        }, 500);
    }

    @Override
    public void stopLoadMore() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
    }

    @Override
    public void showNoMore() {
        // Marks the end of the list and disables load-more until a later refreshed page turns it
        // on again.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void showNoContentView() {
        // Clears the list by passing null, then shows the empty message without the spinner.
        mExpertPingJiaListAdapter.setData(null,false);
        ll_loading.setVisibility(View.VISIBLE);
        tv_loading.setVisibility(View.VISIBLE);
        spinnerLoading.setVisibility(View.GONE);
        tv_loading.setText(R.string.expert_nopingjia_tip);
    }

    @Override
    public void hideNoContentView() {
        ll_loading.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView(){
        ll_loading.setVisibility(View.VISIBLE);
        tv_loading.setVisibility(View.VISIBLE);
        spinnerLoading.setVisibility(View.VISIBLE);
        tv_loading.setText(R.string.tarot_loading);
    }

    @Override
    public void showErrorView() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        recyclerView.setRefreshing(false);
        ll_loading.setVisibility(View.VISIBLE);
        tv_loading.setVisibility(View.VISIBLE);
        spinnerLoading.setVisibility(View.GONE);
        tv_loading.setText(R.string.tarot_clickreload);
        tv_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                refresh();
            }
        });
    }


    /**
     * Resets the presenter, hides the footer and requests the list again. The retry tap in
     * showErrorView uses this.
     */
    public void refresh(){
        mExpertPingJiaPresenter.reset();
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        mExpertPingJiaPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_PINGJIALIST);
    }
}
