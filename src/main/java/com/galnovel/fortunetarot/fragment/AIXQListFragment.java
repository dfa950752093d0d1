/*
 * Lists AI questions in a paged, pull-to-refresh list loaded through AIPresenter with
 * REQUEST_AI_XUQIULIST, and deletes single questions. The root view, adapter and presenter live as
 * long as the fragment object, so a view recreated within 15 minutes keeps its rows instead of
 * reloading. The presenter reports back through the AIZBView methods, which fill or append rows.
 * Those methods also drive a loading overlay that shows a spinner while loading, a message when
 * empty and a tap-to-reload text on error. Deleting also clears the user's locally stored AIEntity
 * when it holds the question being removed.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.AIXQListAdapter;
import com.galnovel.fortunetarot.entity.AIEntity;
import com.galnovel.fortunetarot.entity.AIInfoEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.AIPresenter;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.view.AIZBView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.LoadMoreFooterView;
import com.galnovel.fortunetarot.widget.RefreshHeaderView;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.SPUtil;

import java.util.ArrayList;

/**
 * @title ai提问问题列表fragment
 */

public class AIXQListFragment extends BaseFragment implements AIZBView {

    private IRecyclerView recyclerView;

    private AIXQListAdapter mListAdapter;

    private RefreshHeaderView refreshHeaderView;

    private LoadMoreFooterView loadMoreFooterView;

    private AIPresenter mListPresenter;

    private Context context;

    private LinearLayout ll_loading;
    private SpinnerLoading spinnerLoading;
    private CustomFontTextView tv_loading;
    /**
     * Time in milliseconds of the last list request from initView. It is 0 until the first one, so
     * the first view always loads.
     */
    private long refreshTime;
    private String type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setArguments(Bundle args) {
        // This does not call super, so a restored fragment is given null. Only the "type" string
        // is kept.
        if (args != null) {
            type = args.getString("type");
        }
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once per fragment object and reused, so the list and its rows
        // survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_info_list, container,
                    false);
        }
        // A retained view may still sit in its old container. It is detached first because a view
        // that has a parent cannot be added to a new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // The presenter is kept with the fragment, so paging goes on with the rows kept in the
        // adapter.
        if (mListPresenter == null) {
            mListPresenter = new AIPresenter(this);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {

        recyclerView = (IRecyclerView) initViewById(view,
                R.id.iRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));

        if (mListAdapter == null) {
            // The adapter is built with this fragment rather than the activity and is kept across
            // views.
            mListAdapter = new AIXQListAdapter(this);
        }

        // Load more stays off until showRefreshData or the kept-rows branch below turns it on.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(true);
        loadMoreFooterView = new LoadMoreFooterView(context);
        recyclerView.setLoadMoreFooterView(loadMoreFooterView);
        refreshHeaderView = new RefreshHeaderView(context);
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setIAdapter(mListAdapter);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets paging and hides the footer before asking for the first
                // page again.
                mListPresenter.reset();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                mListPresenter.startRequestByCode(RequestCode.REQUEST_AI_XUQIULIST);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more only fires when the footer allows it and rows already exist. The
                // footer shows LOADING until a later callback changes it.
                if (loadMoreFooterView.canLoadMore()
                        && mListAdapter.getItemCount() > 0) {
                    loadMoreFooterView
                            .setStatus(LoadMoreFooterView.Status.LOADING);
                    mListPresenter
                            .startRequestByCode(RequestCode.REQUEST_AI_XUQIULIST);
                }
            }
        });

        spinnerLoading = (SpinnerLoading) initViewById(view, R.id.spinnerLoading);
        ll_loading = (LinearLayout) initViewById(view, R.id.ll_loading);
        tv_loading = (CustomFontTextView) initViewById(view, R.id.tv_loading);

        // Only time decides here. Example: a view recreated 600,000 ms after the last load skips
        // the request and reuses the kept rows, while one at 900,000 ms or later reloads from the
        // first page.
        if (System.currentTimeMillis() - refreshTime >= 15 * 60 * 1000) { // 距上次刷新超过15分钟
            refreshTime = System.currentTimeMillis();
            mListPresenter.reset();
            mListPresenter.startRequestByCode(RequestCode.REQUEST_AI_XUQIULIST);
        } else {
            recyclerView.setLoadMoreEnabled(mListAdapter.getItemCount() > 0);
        }
    }

    @Override
    BasePresenter setPresenter() {
        return mListPresenter;
    }

    @Override
    public void showLoadingView() {
        // Shows the overlay with the spinner and the loading text.
        ll_loading.setVisibility(View.VISIBLE);
        tv_loading.setVisibility(View.VISIBLE);
        spinnerLoading.setVisibility(View.VISIBLE);
        tv_loading.setText(R.string.tarot_loading);
    }

    @Override
    public void hideNoContentView() {
        // Hiding the outer layout hides the spinner and the text with it.
        ll_loading.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        mListPresenter.reset();
        loadMoreFooterView
                .setStatus(LoadMoreFooterView.Status.GONE);
        mListPresenter.startRequestByCode(RequestCode.REQUEST_AI_XUQIULIST);
    }

    @Override
    public void stopRefresh() {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void showRefreshData(ArrayList<AIInfoEntity> dataInfo) {
        stopRefresh();
        mListAdapter.setData(dataInfo, false);
        recyclerView.setLoadMoreEnabled(true);
    }

    @Override
    public void showLoadMoreData(final ArrayList<AIInfoEntity> dataInfo) {
        loadMoreFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoadMore();
                mListAdapter.setData(dataInfo, true);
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
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void showNoContentView() {
        // Rows are cleared by passing null, and the overlay shows the empty message without the
        // spinner.
        mListAdapter.setData(null, false);
        ll_loading.setVisibility(View.VISIBLE);
        tv_loading.setVisibility(View.VISIBLE);
        spinnerLoading.setVisibility(View.GONE);
        tv_loading.setText(R.string.tarot_nomore_xq);
    }

    @Override
    public void showErrorView() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        recyclerView.setRefreshing(false);
        ll_loading.setVisibility(View.VISIBLE);
        tv_loading.setVisibility(View.VISIBLE);
        spinnerLoading.setVisibility(View.GONE);
        tv_loading.setText(R.string.tarot_clickreload);
        // The listener is set again on each error. A tap shows the spinner and reloads the first
        // page.
        tv_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                refresh();
            }
        });
    }

    /**
     * 删除一条问题记录，并判断是否需要删除缓存问题详情
     * @param entity
     */
    public void delAIInfo(AIInfoEntity entity) {
        // 如果本地有缓存，并且是当前的要删除的问题，则删除缓存
        String aiEntityStr = SPUtil
                .get(getActivity(), "aiEntityStr-"
                        + UserInfoUtils.sUserInfo.getUserId(), "").toString();
        // The cache key is "aiEntityStr-" plus the user id, so UserInfoUtils.sUserInfo must be
        // set. An empty stored string means nothing is cached, and this step is skipped.
        if (!TextUtils.isEmpty(aiEntityStr)) {
            AIEntity aie = JsonUtils.jsonStringToEntity(aiEntityStr,
                    AIEntity.class);
            // The cache is cleared only when the stored JSON parses, has a question with an id,
            // and that id equals the deleted one. Clearing writes an empty string under the same
            // key.
            if (aie != null && aie.getXuqiu() != null
                    && aie.getXuqiu().getId() != null
                    && aie.getXuqiu().getId().equals(entity.getId())) {
                // 需要删除缓存
                SPUtil.put(getActivity(),
                        "aiEntityStr-"
                                + UserInfoUtils.sUserInfo.getUserId(), "");
            }
        }

        // 先设置参数，再请求删除
        mListPresenter.setAixqid(entity.getId());

        // The delete request relies on the question id set just above, so that call must come
        // first.
        mListPresenter.startRequestByCode(RequestCode.REQUEST_AI_XUQIUDEL);

        // The row is removed from the list at once, without waiting for the delete to succeed.
        mListAdapter.removeEntity(entity);
    }
}
