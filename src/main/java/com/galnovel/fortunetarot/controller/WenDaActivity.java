/*
 * Shows a list of records for one of two matrix ids: -3 when opened with "isorderpage" true,
 * otherwise -4, which the top-right menu can switch. The list supports pull-to-refresh and paging,
 * and rows can be deleted. The activity feeds the mode and the device identifier into
 * RecordPresenter and asks it for REQUEST_RECORD_LIST. The presenter answers through the
 * RecordListView callbacks: showRefreshData, showLoadMoreData, showNoMore, showErrorView and
 * delSucc. The string field matrixid is the shared state, and getMid parses it for the title, the
 * presenter and the switch check. initData, refresh and every listener use mRecordPresenter, which
 * only initPresenter assigns, so it must run before any of them.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.WenDaListAdapter;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.RecordPresenter;
import com.galnovel.fortunetarot.util.Util;
import com.galnovel.fortunetarot.view.RecordListView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.LoadMoreFooterView;
import com.galnovel.fortunetarot.widget.RefreshHeaderView;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.TarotGameActivity;

import java.util.ArrayList;

public class WenDaActivity extends BaseActivity implements RecordListView, View.OnClickListener {
    private RefreshHeaderView refreshHeaderView;
    private LoadMoreFooterView loadMoreFooterView;
    private IRecyclerView recyclerView;
    private WenDaListAdapter mWenDaListAdapter;
    private SpinnerLoading spinnerLoading;
    private LinearLayout ll_loading;
    private CustomFontTextView tv_loading;
    private RecordPresenter mRecordPresenter;
    /**
     * Held as text and read only through getMid(). The only values written to it are "-3", "-4"
     * and String.valueOf(toMid) in switchAction.
     */
    private String matrixid = "";
    /**
     * When true, no menu is installed, so nothing in this class moves the list off -3.
     */
    private boolean isOrderPage = false;

    @Override
    protected void initSelf() {
        needTop(true);
        needBack(true);
        // The extra defaults to false when it is absent, so the all-questions mode with its switch
        // menu is the default.
        isOrderPage = getIntent().getBooleanExtra("isorderpage",false);
        if(isOrderPage){
            // -3: the user's own questions
            matrixid = "-3";
        }else {
            setImg_base_right(R.mipmap.record_top_menu_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu's tv_switch item selects -4 and its tv_clear item selects -3.
                    // Clicks on any other view id are ignored, and switchAction does nothing if
                    // the chosen id is already current.
                    DialogUtils.getInstance().showWenDaMenu(WenDaActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(v.getId() == R.id.tv_switch){
                                switchAction(-4);
                            }else if(v.getId() == R.id.tv_clear){
                                switchAction(-3);
                            }
                        }
                    }).show();
                }
            });
            // -4: all questions
            matrixid = "-4";
        }
        updateTitle();
        tarot_tiwen = initViewById(R.id.tarot_tiwen);
        tarot_tiwen_imageview = (ImageView) initViewById(R.id.tarot_tiwen_imageview);
        tarot_tiwen.setVisibility(View.GONE);
        // Sets the push alias to the device identifier before starting TarotGameActivity with
        // fixed extras.
        tarot_tiwen_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.setJpushAlias(WenDaActivity.this,PublicUtils.getDeviceIdentifier(WenDaActivity.this));
                    Intent intent = new Intent(WenDaActivity.this, TarotGameActivity.class);
                    intent.putExtra("zhanbutypekey", "1");
                    intent.putExtra("matrixid", "91");
                    intent.putExtra("is_78mode_key", "1");
                    intent.putExtra("isautoopen", true);
                    startActivity(intent);
                }
            });

        recyclerView = (IRecyclerView) initViewById(R.id.iRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is built only once. Its click listener is this activity, so row taps reach
        // onClick below, which offers deletion.
        if (mWenDaListAdapter == null) {
            mWenDaListAdapter = new WenDaListAdapter(this);
            mWenDaListAdapter.setmOnClickListener(this);
        }
        // Paging starts off. showRefreshData turns it on once a first page arrives, and showNoMore
        // turns it off again.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(true);
        loadMoreFooterView = new LoadMoreFooterView(this);
        recyclerView.setLoadMoreFooterView(loadMoreFooterView);
        refreshHeaderView = new RefreshHeaderView(this);
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setIAdapter(mWenDaListAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same steps as refresh(): reset the presenter, hide the footer, then request the
                // list again.
                mRecordPresenter.reset();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                mRecordPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pages are requested only when the footer allows loading and the adapter already
                // holds rows. An empty list therefore never triggers paging.
                if (loadMoreFooterView.canLoadMore() && mWenDaListAdapter.getItemCount() > 0) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                    mRecordPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
                }
            }
        });
        spinnerLoading = (SpinnerLoading) initViewById(R.id.spinnerLoading);
        ll_loading = (LinearLayout) initViewById(R.id.ll_loading);
        tv_loading = (CustomFontTextView) initViewById(R.id.tv_loading);
    }

    private View tarot_tiwen;
    private ImageView tarot_tiwen_imageview;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1: record deleted, 2: record edited; requestCode 1004: record detail
        if(resultCode == 1){
            if(requestCode == 1004){
                int recordid = data.getIntExtra("recordid",0);
                int result = mWenDaListAdapter.clearOne(recordid+"");
                // When clearOne returns 0, the list is hidden and the no-content message is shown
                // instead.
                if(result == 0){
                    recyclerView.setVisibility(View.INVISIBLE);
                    showNoContentView();
                }
            }
        }else if(resultCode == 2){
            if(requestCode == 1004) {
                int recordid = data.getIntExtra("recordid", 0);
                String biji = data.getStringExtra("biji");
                int ismodifybiji = data.getIntExtra("ismodifybiji", 0);
                int iszixun = data.getIntExtra("iszixun",0);
                String tarottype = data.getStringExtra("tarottype");
                String tarottypename = data.getStringExtra("tarottypename");
                String question = data.getStringExtra("question");
                String status = data.getStringExtra("status");
                // Copies the edited fields into the matching row in place, without a new list
                // request.
                mWenDaListAdapter.modifyInfo(recordid + "", ismodifybiji, biji,iszixun,tarottype,tarottypename,question,status);
            }
        }
    }

    private void updateTitle() {
        String wenda_title = getResources().getString(R.string.wenda_all_title);
        // The local variable shadows the field. Only -3 gives the wenda_wode_title string, and
        // every other id keeps wenda_all_title.
        int matrixid = getMid();
        if(matrixid == -3){
            wenda_title = getResources().getString(R.string.wenda_wode_title);
        }else  if(matrixid == -4){
            wenda_title = getResources().getString(R.string.wenda_all_title);
        }
        setTv_title(wenda_title);
    }

    @Override
    protected void initData() {
        // The presenter must have the mode and the device id before the first list request is
        // sent.
        mRecordPresenter.setMatrixid(getMid());
        mRecordPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        mRecordPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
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
    public void showRefreshData(ArrayList<RecordEntity> objects) {
        recyclerView.setVisibility(View.VISIBLE);
        updateTitle();
        stopRefresh();
        // The flag is false here and true for pages delivered through showLoadMoreData.
        mWenDaListAdapter.setData(objects, false);
        // Paging is enabled only once a first page has arrived.
        recyclerView.setLoadMoreEnabled(true);
    }

    @Override
    public void showLoadMoreData(final ArrayList<RecordEntity> objects) {
        // Waits 500 ms before hiding the footer and handing the new page to the adapter. The list
        // is final so the Runnable can capture it.
        loadMoreFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoadMore();
                mWenDaListAdapter.setData(objects, true);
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
        // Paging stays off until the next showRefreshData turns it back on.
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void showNoContentView() {
        updateTitle();
        ll_loading.setVisibility(View.VISIBLE);
        tv_loading.setVisibility(View.VISIBLE);
        spinnerLoading.setVisibility(View.GONE);
        tv_loading.setText(R.string.wenda_no_tip);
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
        // Clears both the load-more footer and the pull-to-refresh spinner before showing the
        // retry text.
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        recyclerView.setRefreshing(false);
        ll_loading.setVisibility(View.VISIBLE);
        tv_loading.setVisibility(View.VISIBLE);
        spinnerLoading.setVisibility(View.GONE);
        tv_loading.setText(R.string.tarot_clickreload);
        // The message text itself becomes the retry button. A tap shows the spinner and reloads
        // the list from the start.
        tv_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                refresh();
            }
        });
    }

    @Override
    public void delSucc(int recordid) {
        // Handles a deletion the presenter has confirmed, the same way a deletion reported back
        // from the detail screen is handled.
        int result = mWenDaListAdapter.clearOne(recordid+"");
        if(result == 0){
            recyclerView.setVisibility(View.INVISIBLE);
            showNoContentView();
        }
    }

    public void refresh(){
        mRecordPresenter.reset();
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        mRecordPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_LIST);

    }

    /**
     * Parses matrixid. If the text is not a number, the stack trace is printed and -4 is returned.
     */
    public int getMid(){
        int intid;
        try{
            intid = Integer.parseInt(matrixid);
        }catch (Exception ex){
            ex.printStackTrace();
            intid = -4;
        }
        return intid;
    }


    /**
     * Does nothing if toMid is already current. Otherwise it hides the list, shows the spinner and
     * reloads with the new id. The title changes later, in showRefreshData or showNoContentView.
     */
    public void switchAction(int toMid) {
        if(getMid() != toMid) {
            matrixid = String.valueOf(toMid);
            recyclerView.setVisibility(View.INVISIBLE);
            showLoadingView();
            mRecordPresenter.setMatrixid(getMid());
            mRecordPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // The row's tag holds the record id as text. It is parsed with Integer.parseInt only after
        // the user confirms.
        final String recordid = (String) v.getTag();
        DialogUtils.getInstance().showInfoDialog(this, getResources().getString(R.string.record_detail_del_title_tip), getResources().getString(R.string.record_detail_del_content_tip), getResources().getString(R.string.public_confirm_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecordPresenter.setRecordid(Integer.parseInt(recordid));
                // action type 1: delete
                mRecordPresenter.setActiontype(1);
                mRecordPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(WenDaActivity.this));
                // A successful deletion comes back through delSucc.
                mRecordPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_CLEAR);
            }
        });
    }
}
