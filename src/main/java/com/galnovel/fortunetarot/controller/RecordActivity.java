/*
 * Shows a pull-to-refresh, paginated list of saved reading records, filtered by a matrix id that
 * arrives as a string in the launching intent. RecordPresenter runs the list, clear and delete
 * requests, and reports back through the RecordListView callbacks, which swap between the list, a
 * spinner, an empty message and a tap-to-reload message. The string matrixid is the shared filter
 * state: getMid parses it on every use, and switchAction toggles it between the starting value and
 * "-2". Load-more stays off until a first page arrives and is turned off again when the presenter
 * reports no more data. Results from request 1004 remove a row, update a row, or pass a record
 * back to this activity's caller.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.RecordListAdapter;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.RecordPresenter;
import com.galnovel.fortunetarot.view.RecordListView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.LoadMoreFooterView;
import com.galnovel.fortunetarot.widget.RefreshHeaderView;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class RecordActivity extends BaseActivity implements RecordListView, View.OnClickListener {
    private String matrixname = "";//牌阵名
    private String defaultMatrixid = "";//初始进来的matrixid
    private String matrixid = "";//当前matrixid

    private LinearLayout ll_loading = null;
    private SpinnerLoading spinnerLoading = null;
    private CustomFontTextView tv_loading = null;
    private RecordListAdapter mRecordListAdapter;
    private LoadMoreFooterView loadMoreFooterView;
    private RefreshHeaderView refreshHeaderView;
    private RecordPresenter mRecordPresenter;
    private IRecyclerView recyclerView;
    private int userIdFromTaroter = 0;//从塔罗师监测传过来

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initSelf() {

        needTop(true);
        needBack(true);

        Intent intent = getIntent();
        // Either extra may be missing; getMid falls back to -2 when matrixid is null or not
        // numeric.
        matrixname = intent.getStringExtra("matrixname");
        matrixid = intent.getStringExtra("matrixid");
        userIdFromTaroter = intent.getIntExtra("useridfromtaroter", 0);

        // Kept unchanged so switchAction can return to the filter the screen opened with.
        defaultMatrixid = matrixid;

        // The top-right menu (switch / clear) is added only when the intent carried no nonzero
        // useridfromtaroter value.
        if (userIdFromTaroter == 0) {

            setImg_base_right(R.mipmap.record_top_menu_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The menu receives the current parsed filter, and its clicks are routed by
                    // view id to switchAction or clearAction.
                    DialogUtils.getInstance().showRecordMenu(getMid(), RecordActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.tv_switch) {
                                switchAction();
                            } else if (v.getId() == R.id.tv_clear) {
                                clearAction();
                            }
                        }
                    }).show();

                }
            });

        }

        updateTitle();

        recyclerView = (IRecyclerView) initViewById(R.id.iRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The activity registers itself as the adapter's click listener, so delete taps on rows
        // reach onClick at the bottom of this class.
        if (mRecordListAdapter == null) {
            mRecordListAdapter = new RecordListAdapter(this);
            mRecordListAdapter.setmOnClickListener(this);
        }
        mRecordListAdapter.setUserIdFromTaroter(userIdFromTaroter);
        // Load-more is disabled until showRefreshData enables it after the first page, so the
        // footer cannot fire a request against an empty list.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(true);

        loadMoreFooterView = new LoadMoreFooterView(this);
        recyclerView.setLoadMoreFooterView(loadMoreFooterView);
        refreshHeaderView = new RefreshHeaderView(this);
        recyclerView.setRefreshHeaderView(refreshHeaderView);

        recyclerView.setIAdapter(mRecordListAdapter);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Same reset, hide-footer and request sequence as refresh().
                mRecordPresenter.reset();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                mRecordPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);

            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads the next page only while the footer is in a loadable state and the adapter
                // already holds items.
                if (loadMoreFooterView.canLoadMore() && mRecordListAdapter.getItemCount() > 0) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                    mRecordPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
                }
            }
        });

        /*init noContent*/
        spinnerLoading = (SpinnerLoading) initViewById(R.id.spinnerLoading);
        ll_loading = (LinearLayout) initViewById(R.id.ll_loading);
        tv_loading = (CustomFontTextView) initViewById(R.id.tv_loading);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 for request 1004 removes that record's row. clearOne returns the remaining
        // count, and at 0 the list is hidden and the empty message is shown.
        if (resultCode == 1) {

            if (requestCode == 1004) {

                int recordid = data.getIntExtra("recordid", 0);

                int size = mRecordListAdapter.clearOne(String.valueOf(recordid));

                if (size == 0) {

                    recyclerView.setVisibility(View.INVISIBLE);
                    showNoContentView();

                }

            }

        } else if (resultCode == 2) {

            // Result 2 rewrites the fields of the matching row in place. Missing int extras
            // default to 0.
            if (requestCode == 1004) {

                int recordid = data.getIntExtra("recordid", 0);
                String biji = data.getStringExtra("biji");
                int ismodifybiji = data.getIntExtra("ismodifybiji", 0);
                int iszixun = data.getIntExtra("iszixun", 0);
                String tarottype = data.getStringExtra("tarottype");
                String tarottypename = data.getStringExtra("tarottypename");
                String question = data.getStringExtra("question");
                String status = data.getStringExtra("status");
                mRecordListAdapter.modifyInfo(String.valueOf(recordid), ismodifybiji, biji, iszixun, tarottype, tarottypename, question, status);

            }

        } else if (resultCode == 3) {

            // Result 3 forwards the returned record to this activity's own caller with RESULT_OK
            // and closes the list.
            if (requestCode == 1004) {

                RecordEntity record = (RecordEntity) data.getSerializableExtra("record");

                Intent intent = new Intent();
                intent.putExtra("record", record);
                setResult(RESULT_OK, intent);
                finish();

            }

        }
    }

    /**
     * Title rules: a positive filter of 92 uses matrixname as is, and any other positive filter
     * formats matrixname into record_title when it is non-empty, otherwise the default title
     * stays. A filter of -3 uses the taroter "all" title, and any other non-positive filter uses
     * record_title_all (for example "-2" or an unparseable id). A nonzero user id from the intent
     * overrides all of these.
     */
    private void updateTitle() {
        String title = getResources().getString(R.string.record_title_default);
        if (getMid() > 0) {

            if (getMid() == 92) {
                title = matrixname;
            } else {

                if (!TextUtils.isEmpty(matrixname)) {
                    title = String.format(getResources().getString(R.string.record_title), matrixname);
                }

            }

        } else {

            if (getMid() == -3) {
                title = getResources().getString(R.string.record_tarotertitle_all);;
            } else {
                title = getResources().getString(R.string.record_title_all);
            }

        }
        if (userIdFromTaroter > 0) {
            title = getResources().getString(R.string.record_choosetitle_all);
        }
        setTv_title(title);
    }

    @Override
    protected void initData() {
        // mRecordPresenter must already have been created by initPresenter. The presenter is given
        // the user id, filter and device id before the first list request.
        mRecordPresenter.setUserIdFromTaroter(userIdFromTaroter);
        mRecordPresenter.setMatrixid(getMid());
        mRecordPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        mRecordPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
    }


    @Override
    protected BasePresenter initPresenter() {
        mRecordPresenter = new RecordPresenter(this);
        return mRecordPresenter;
    }

    @Override
    public void stopRefresh() {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void showRefreshData(ArrayList<RecordEntity> list) {
        recyclerView.setVisibility(View.VISIBLE);
        // Refreshes the title because switchAction may have changed the filter. setData with false
        // replaces the rows, and load-more is re-enabled after showNoMore may have disabled it.
        updateTitle();
        stopRefresh();
        mRecordListAdapter.setData(list, false);
        recyclerView.setLoadMoreEnabled(true);
    }

    @Override
    public void showLoadMoreData(final ArrayList<RecordEntity> list) {
        // Waits 500 ms before hiding the footer and appending the page (setData with true).
        loadMoreFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoadMore();
                mRecordListAdapter.setData(list, true);
            }
        }, 500);
    }

    @Override
    public void stopLoadMore() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
    }

    @Override
    public void showNoMore() {
        // Load-more stays disabled until the next showRefreshData turns it back on.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void showNoContentView() {
        // The empty state reuses the loading panel with the spinner hidden and the no-records text
        // shown.
        updateTitle();
        ll_loading.setVisibility(View.VISIBLE);
        tv_loading.setVisibility(View.VISIBLE);
        spinnerLoading.setVisibility(View.GONE);
        tv_loading.setText(R.string.record_no_tip);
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
        // Tapping the error text shows the spinner again and restarts from the first page.
        tv_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                refresh();
            }
        });
    }

    /**
     * Resets the presenter so the next list request starts over instead of continuing pagination.
     */
    public void refresh() {
        mRecordPresenter.reset();
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        mRecordPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
    }

    /**
     * Parses matrixid on every call. For example "15" gives 15, while null or "abc" is caught and
     * gives -2.
     */
    public int getMid() {
        int matrixidSelf = -2;
        try {
            matrixidSelf = Integer.parseInt(matrixid);
        } catch (Exception e) {
            e.printStackTrace();
            matrixidSelf = -2;
        }
        return matrixidSelf;
    }

    /**
     * A positive filter switches to "-2" (all records), and anything else restores
     * defaultMatrixid. With a starting value of "15", the first switch gives -2 and the second
     * gives 15 again. With a starting value of "-3", the filter stays at -3. The list is hidden
     * behind the spinner until the new first page or the empty view arrives.
     */
    public void switchAction() {

        if (getMid() > 0) {
            matrixid = "-2";
        } else {
            matrixid = defaultMatrixid;
        }
        recyclerView.setVisibility(View.INVISIBLE);
        showLoadingView();
        mRecordPresenter.setMatrixid(getMid());
        mRecordPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        refresh();

    }

    public void clearAction() {

        // Nothing happens when the adapter holds no records. Otherwise the confirmation text
        // depends on whether the filter is positive, -3, or another value.
        int size = mRecordListAdapter.recordSize();
        if (size > 0) {

            // Captured when the dialog opens, so confirming clears the filter that was shown at
            // that moment.
            final int mid = getMid();

            String contentTip = "";

            if (mid > 0) {
                contentTip = getResources().getString(R.string.record_clearmatrix_content_tip);
            } else {

                if (mid == -3) {
                    contentTip = getResources().getString(R.string.record_cleartaroter_content_tip);
                } else {
                    contentTip = getResources().getString(R.string.record_clearall_content_tip);
                }

            }

            DialogUtils.getInstance().showInfoDialog(
                    RecordActivity.this,
                    getResources().getString(R.string.record_clear_title_tip),
                    contentTip,
                    getResources().getString(R.string.public_confirm_tip),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doClear(mid);
                        }
                    }
            ).show();

        }

    }

    /**
     * recordid 0 with actiontype 1 and the captured filter sends a bulk clear request. The UI
     * switches to the empty view immediately, without waiting for the response.
     */
    private void doClear(int mid) {

        mRecordPresenter.setClearMatrixid(mid);
        mRecordPresenter.setRecordid(0);
        mRecordPresenter.setActiontype(1);
        mRecordPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        mRecordPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_CLEAR);

        recyclerView.setVisibility(View.INVISIBLE);
        showNoContentView();

    }

    @Override
    public void delSucc(int recordid) {

        // Same row-removal path as result code 1 in onActivityResult.
        int size = mRecordListAdapter.clearOne(String.valueOf(recordid));

        if (size == 0) {

            recyclerView.setVisibility(View.INVISIBLE);
            showNoContentView();

        }

    }

    @Override
    public void onClick(View v) {

        // The clicked row view carries its record id as a String tag, which is parsed to int only
        // after the user confirms.
        final String recordid = (String) v.getTag();

        DialogUtils.getInstance().showInfoDialog(
                RecordActivity.this,
                getResources().getString(R.string.record_detail_del_title_tip),
                getResources().getString(R.string.record_detail_del_content_tip),
                getResources().getString(R.string.public_confirm_tip),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike doClear, this sets a nonzero record id and leaves the clear
                        // filter at whatever value was last set.
                        mRecordPresenter.setRecordid(Integer.parseInt(recordid));
                        mRecordPresenter.setActiontype(1);
                        mRecordPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(RecordActivity.this));
                        mRecordPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_CLEAR);
                    }
                }
        ).show();

    }
}
