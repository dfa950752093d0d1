/*
 * Shows one expert type as a pull-to-refresh, load-more list whose data comes from an
 * ExpertListPresenter. The presenter calls back through the ExpertListView methods below. Those
 * methods fill the adapter, move the footer between GONE, LOADING and THE_END, and switch the
 * ll_loading overlay between its loading, empty and error states. The root view and adapter
 * outlive view recreation, and refreshTime limits automatic reloads to once per 15 minutes. A new
 * presenter is created on each onCreateView, and the type from the arguments is handed to it then.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.ExpertListAdapter;
import com.galnovel.fortunetarot.entity.ExpertEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.ExpertListPresenter;
import com.galnovel.fortunetarot.view.ExpertListView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.LoadMoreFooterView;
import com.galnovel.fortunetarot.widget.RefreshHeaderView;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;

import java.util.ArrayList;

public class ExpertListFragment extends BaseFragment implements ExpertListView {

    private IRecyclerView recyclerView;
    private LoadMoreFooterView loadMoreFooterView;
    private RefreshHeaderView refreshHeaderView;
    private SpinnerLoading spinnerLoading;
    private LinearLayout ll_loading;
    private CustomFontTextView tv_loading;
    private ExpertListAdapter mListAdapter;
    private Context context;
    /**
     * Read from the arguments and passed to each new presenter in onCreateView.
     */
    private String type;
    private ExpertListPresenter mListPresenter;
    /**
     * Cached so that recreating the view reuses the same hierarchy and the adapter rows it still
     * shows.
     */
    private View rootView;
    /**
     * Starts at 0, so the first initView always triggers a load.
     */
    private long refreshTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        type = args.getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_info_list, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // A fresh presenter per view creation means setPresenter returns the current one, and the
        // type is re-applied each time.
        mListPresenter = new ExpertListPresenter(this);
        mListPresenter.setType(type);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        recyclerView= (IRecyclerView) initViewById(view,R.id.iRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        // Reused across view recreations, so a list that is not reloaded still shows its earlier
        // rows.
        if (mListAdapter==null){
            mListAdapter=new ExpertListAdapter(context);
        }
        // Load-more stays off until showRefreshData enables it, so the footer cannot request a
        // page before the first refresh has returned.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(true);
        loadMoreFooterView=new LoadMoreFooterView(context);
        recyclerView.setLoadMoreFooterView(loadMoreFooterView);
        refreshHeaderView=new RefreshHeaderView(context);
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setIAdapter(mListAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh, the timed initial load and the error retry all call reset before
                // requesting. Load-more requests do not.
                mListPresenter.reset();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                mListPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_LIST);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Also skipped while the footer says it cannot load, which avoids stacking a
                // second page request on one in flight.
                if (loadMoreFooterView.canLoadMore() && mListAdapter.getItemCount() > 0) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                    mListPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_LIST);
                }
            }
        });
        spinnerLoading = (SpinnerLoading) initViewById(view, R.id.spinnerLoading);
        ll_loading= (LinearLayout) initViewById(view,R.id.ll_loading);
        tv_loading= (CustomFontTextView) initViewById(view,R.id.tv_loading);
        // 15 * 60 * 1000 is 900000 ms. Coming back to this view after 10 minutes sends no request
        // and shows the cached rows, while after 16 minutes it reloads.
        if (System.currentTimeMillis() - refreshTime >= 15 * 60 * 1000) {
            refreshTime = System.currentTimeMillis();
            mListPresenter.reset();
            mListPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_LIST);
        }
    }

    @Override
    BasePresenter setPresenter() {
        return mListPresenter;
    }
    @Override
    public void refresh() {
        mListPresenter.reset();
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        mListPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_LIST);
    }

    @Override
    public void stopRefresh() {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void showRefreshData(ArrayList<ExpertEntity> listEntities) {
        stopRefresh();
        // 刷新数据
        mListAdapter.setData(listEntities, false);
        // Re-enables paging after every refresh, including one that follows showNoMore having
        // turned it off.
        recyclerView.setLoadMoreEnabled(true);
    }

    @Override
    public void showLoadMoreData(final ArrayList<ExpertEntity> listEntities) {
        // 加载更多
        loadMoreFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoadMore();
                // The second argument is true here, while the refresh path passes false.
                mListAdapter.setData(listEntities, true);
            }
        }, 500);
    }

    @Override
    public void stopLoadMore() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
    }

    @Override
    public void showNoMore() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        // Paging stays off until the next refresh delivers data.
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void showNoContentView() {
        // Empties the list with null so that stale rows do not show under the empty message.
        mListAdapter.setData(null, false);
        ll_loading.setVisibility(View.VISIBLE);
        tv_loading.setVisibility(View.VISIBLE);
        spinnerLoading.setVisibility(View.GONE);
        tv_loading.setText(R.string.tarot_nomore_expert);
    }

    @Override
    public void hideNoContentView() {
        ll_loading.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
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
        // Each error installs a retry listener that shows the spinner and then runs the same
        // reset-and-request path as pull-to-refresh.
        tv_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView();
                refresh();
            }
        });
    }
}
