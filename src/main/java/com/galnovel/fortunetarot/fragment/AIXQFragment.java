/*
 * Shows one AI question: its text sits in a list header, and the answers for it fill a paged,
 * pull-to-refresh list loaded through AIPresenter with REQUEST_AI_FANGANLIST. The question arrives
 * as an AIEntity through setArguments or updateAIEntity, and its xuqiu id is the presenter's query
 * key. A change of that id resets paging and reloads. The root view, header, adapter and presenter
 * live as long as the fragment object, so a recreated view reuses the rows it already holds and
 * only refetches after 15 minutes or for another id. The presenter reports back through the
 * AIZBView methods at the end, which fill or append rows, end the refresh and load-more states,
 * and toast on an empty result or an error.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.AIFAListAdapter;
import com.galnovel.fortunetarot.controller.AIXQListActivity;
import com.galnovel.fortunetarot.entity.AIEntity;
import com.galnovel.fortunetarot.entity.AIInfoEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.AIPresenter;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.view.AIZBView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.LoadMoreFooterView;
import com.galnovel.fortunetarot.widget.RefreshHeaderView;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 * @title AI详情fragment
 */

public class AIXQFragment extends BaseFragment implements AIZBView {

    private IRecyclerView recyclerView;

    private AIFAListAdapter mAIFangAnListAdapter;

    private RefreshHeaderView refreshHeaderView;

    private LoadMoreFooterView loadMoreFooterView;

    private AIPresenter mAIPresenter;

    // 提交缓存的AI完整数据
    private AIEntity aiEntity;

    private CustomFontTextView xqcontent;

    // 是否已提交了需求
    private boolean mHaveTiJiao = true;
    /**
     * The parent fragment given to the second constructor. The beginai click casts it to
     * AIFragment, and it stays null when the no-argument constructor is used.
     */
    private Fragment mFragment;

    private Context context;


    /**
     * These loading overlay views are looked up in initView and only ever hidden here, since
     * showLoadingView and hideNoContentView do nothing in this fragment.
     */
    private LinearLayout ll_loading;
    private SpinnerLoading spinnerLoading;
    private CustomFontTextView tv_loading;
    /**
     * Wall-clock time in milliseconds of the last list request sent from initView; it is 0 until
     * the first one.
     */
    private long refreshTime;

    /**
     * With this constructor the beginai button is hidden in initView, so its click, with its cast
     * of the still-null mFragment, cannot run.
     */
    public AIXQFragment() {
        mHaveTiJiao = false;
    }

    /**
     * mHaveTiJiao keeps its true initial value here, so the beginai button stays visible.
     */
    public AIXQFragment(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setArguments(Bundle args) {
        // The arguments are also passed to super, so they are restored when the fragment is
        // recreated. args must be non-null, and it must hold an AIEntity before the view is
        // created, because initView dereferences aiEntity right away.
        super.setArguments(args);
        aiEntity = (AIEntity) args.getSerializable("aientity");
    }

    /**
     * Swaps in a new question and redraws the header. If the new id differs from the presenter's,
     * updateAIView also resets paging and fetches that question's list. It uses views set in
     * initView, so call it only after the view exists.
     */
    public void updateAIEntity(AIEntity ai) {
        aiEntity = ai;
        updateAIView();
    }

    private View rootView;

    // The list header, inflated and added once to the retained list.
    private View headView;

    // The question id the list was last requested for from initView.
    private String refreshId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once per fragment object and returned again on later calls, so
        // the list, header and adapter survive view recreation.
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.fragment_aixq, container, false);
        }
        // A retained view may still sit in its old container. It is detached first because a view
        // that has a parent cannot be added to a new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // The presenter is kept across view recreation, so its paging goes on with the rows kept
        // in the adapter. initView sets its question id again before any request.
        if (mAIPresenter == null) {
            mAIPresenter = new AIPresenter(this);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {

        // An isindex of "1" turns the top bar into a titled bar with an icon that opens
        // AIXQListActivity after a login check. Any other value, including null, hides the whole
        // top frame.
        if ("1".equals(aiEntity.getIsindex())) {
            // 如果是AI首页入口，则提供AI提问记录按钮列表入口
            CustomFontTextView title = (CustomFontTextView) initViewById(view,
                    R.id.xq_title);
            title.setText(R.string.tarot_aixq_text03);

            ImageView xqRightView = (ImageView) initViewById(view, R.id.xq_right);
            xqRightView.setVisibility(View.VISIBLE);
            xqRightView.setImageResource(R.mipmap.ai_zb_head_view_faicon);
            xqRightView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!UserInfoUtils.isLogined()) {
                        gotoLogin();
                        return;
                    }

                    Intent intent = new Intent(getActivity(),
                            AIXQListActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            initViewById(view, R.id.frame_top).setVisibility(View.GONE);
        }

        recyclerView = (IRecyclerView) initViewById(view,
                R.id.iRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));

        // The header is inflated with a null parent and added to the list only the first time
        // initView runs, because the root view and its list are retained.
        if (headView == null) {
            headView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.layout_aixq_head, null);
            recyclerView.addHeaderView(headView);
        }
        xqcontent = (CustomFontTextView) headView.findViewById(R.id.xqcontent);

        ImageView bv = (ImageView) view
                .findViewById(R.id.beginai);
        if (!mHaveTiJiao) {
            bv.setVisibility(View.GONE);
        }

        // On tap, a logged-out user gets the login dialog. Otherwise the current content of the
        // shared aiEntity object is cleared, and that same object is passed to gotoAIEdit on
        // mFragment, which must then be an AIFragment.
        bv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UserInfoUtils.isLogined()) {
                    gotoLogin();
                    return;
                }

                // 前往提交新的需求
                aiEntity.setCurrentcontent("");
                ((AIFragment) mFragment).gotoAIEdit(aiEntity);

            }
        });

        // The adapter is created once and keeps its rows, which is what lets the time check below
        // skip a reload.
        if (mAIFangAnListAdapter == null) {
            mAIFangAnListAdapter = new AIFAListAdapter(getActivity());
        }

        // Load more starts disabled and is turned on by showRefreshData or by the kept-rows branch
        // below. New footer and header views are attached on every initView.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(true);
        loadMoreFooterView = new LoadMoreFooterView(context);
        recyclerView.setLoadMoreFooterView(loadMoreFooterView);
        refreshHeaderView = new RefreshHeaderView(context);
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setIAdapter(mAIFangAnListAdapter);

        // Pull-to-refresh restarts from the first page: paging is reset and the footer hidden
        // before the request.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAIPresenter.reset();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                mAIPresenter.startRequestByCode(RequestCode.REQUEST_AI_FANGANLIST);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more only fires when the footer allows it and the list already holds rows.
                // The footer then shows LOADING until showLoadMoreData, showNoMore or
                // showErrorView changes its status.
                if (loadMoreFooterView.canLoadMore()
                        && mAIFangAnListAdapter.getItemCount() > 0) {
                    loadMoreFooterView
                            .setStatus(LoadMoreFooterView.Status.LOADING);
                    mAIPresenter
                            .startRequestByCode(RequestCode.REQUEST_AI_FANGANLIST);
                }
            }
        });

        spinnerLoading = (SpinnerLoading) initViewById(view, R.id.spinnerLoading);
        ll_loading = (LinearLayout) initViewById(view, R.id.ll_loading);
        tv_loading = (CustomFontTextView) initViewById(view, R.id.tv_loading);
        spinnerLoading.setVisibility(View.GONE);
        ll_loading.setVisibility(View.GONE);

        // The id is set before updateAIView, so updateAIView sees the same id and does not send a
        // request of its own. The request comes only from the check below. getXuqiu()
        // must be non-null here.
        mAIPresenter.setAixqid(aiEntity.getXuqiu().getId());
        updateAIView();
        // refreshTime starts at 0, so the first initView always requests. A view recreated within
        // 900,000 ms (15 × 60 × 1000) for the same question id keeps the data already in the adapter.
        if (System.currentTimeMillis() - refreshTime >= 15 * 60 * 1000 // 距上次刷新超过15分钟
                || !aiEntity.getXuqiu().getId().equals(refreshId)) {
            // The time and id are recorded before the request, so the next initView compares
            // against this request.
            refreshTime = System.currentTimeMillis();
            refreshId = aiEntity.getXuqiu().getId();
            mAIPresenter.reset();
            mAIPresenter.startRequestByCode(RequestCode.REQUEST_AI_FANGANLIST);
        } else {
            // Example: a view recreated 300,000 ms after the last request for the same id falls
            // here, and load more is turned on only if the kept adapter has rows.
            recyclerView.setLoadMoreEnabled(mAIFangAnListAdapter.getItemCount() > 0);
        }
    }

    // 调起登录界面
    private void gotoLogin() {
        // Each of the four dialog buttons starts one LoginUtils login path; a click on any other
        // id does nothing.
        DialogFactory.getInstance().showLoginDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.tv_wechat:
                        LoginUtils.thirdLogin(getActivity(), 2, null);
                        break;
                    case R.id.tv_qq:
                        LoginUtils.thirdLogin(getActivity(), 1, null);
                        break;
                    case R.id.tv_weibo:
                        LoginUtils.thirdLogin(getActivity(), 3, null);
                        break;
                    case R.id.tv_other:
                        LoginUtils.gotoOtherLogin(getActivity());
                        break;
                }
            }
        }).show();
    }

    /**
     * 更新ai提问内容数据
     */
    private void updateAIView() {
        // 更新提问内容
        if (aiEntity != null && aiEntity.getXuqiu() != null) {
            xqcontent.setText(aiEntity.getXuqiu().getContent());

            // getId() must be non-null here. Example: a presenter id "a" and an entity id "b"
            // differ, so the key becomes "b", paging is reset and the first page is requested.
            // Equal ids only update the header text.
            if (!aiEntity.getXuqiu().getId().equals(mAIPresenter.getAixqid())) {
                // 更换请求参数
                mAIPresenter.setAixqid(aiEntity.getXuqiu().getId());
                mAIPresenter.reset();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                mAIPresenter.startRequestByCode(RequestCode.REQUEST_AI_FANGANLIST);
            }
        }
    }

    @Override
    BasePresenter setPresenter() {
        // Returns the presenter built in onCreateView, so it is null before the view is first
        // created.
        return mAIPresenter;
    }

    /**
     * Left empty, so this fragment shows no loading overlay.
     */
    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideNoContentView() {

    }

    @Override
    public void refresh() {
        // Same first-page reload as pull-to-refresh.
        mAIPresenter.reset();
        loadMoreFooterView
                .setStatus(LoadMoreFooterView.Status.GONE);
        mAIPresenter.startRequestByCode(RequestCode.REQUEST_AI_FANGANLIST);
    }

    @Override
    public void stopRefresh() {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void showRefreshData(ArrayList<AIInfoEntity> dataInfo) {
        stopRefresh();
        // false replaces the rows with this first page, and load more is then enabled for the next
        // pages.
        mAIFangAnListAdapter.setData(dataInfo, false);
        recyclerView.setLoadMoreEnabled(true);
    }

    @Override
    public void showLoadMoreData(final ArrayList<AIInfoEntity> dataInfo) {
        // Appending waits 500 ms on the footer's handler, and the footer is hidden just before the
        // rows are added. The list is captured as final so the delayed task can use it.
        loadMoreFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoadMore();
                mAIFangAnListAdapter.setData(dataInfo, true);
            }
        }, 500);
    }

    @Override
    public void stopLoadMore() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
    }

    @Override
    public void showNoMore() {
        // After the last page the footer shows its end state and load more is switched off.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void showNoContentView() {
        // On an empty result the rows are cleared by passing null, and a toast is shown instead of
        // an overlay.
        mAIFangAnListAdapter.setData(null, false);
        PublicUtils.toastInfo(getActivity(), R.string.tarot_aifa_nomore);
    }

    @Override
    public void showErrorView() {
        // On failure both the footer and the pull-to-refresh spinner are stopped, and a toast is
        // shown.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        recyclerView.setRefreshing(false);
        PublicUtils.toastInfo(getActivity(), R.string.tarot_aifa_failtip);
    }
}
