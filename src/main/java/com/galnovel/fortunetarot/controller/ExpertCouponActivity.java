/*
 * Shows the user's expert coupons in a vertical refreshable list, either for browsing or, when
 * started with the extra "ischoose" set to "1", for picking one. initSelf wires the views and the
 * adapter, initPresenter creates the ExpertCouponPresenter, and initData asks that presenter for
 * REQUEST_EXPERT_COUPONS. The presenter then calls back through the ExpertCouponListView methods
 * to show data, an empty notice, a spinner or a retry prompt. The loading panel ll_loading, with
 * its spinner and text, is shared by the empty, loading and error states, and each state sets
 * which of its parts show.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.ExpertCouponListAdapter;
import com.galnovel.fortunetarot.entity.ExpertCouponEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.ExpertCouponPresenter;
import com.galnovel.fortunetarot.view.ExpertCouponListView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;

import java.util.ArrayList;

public class ExpertCouponActivity extends BaseActivity implements
		ExpertCouponListView {
	private IRecyclerView recyclerView;
	private ExpertCouponListAdapter mExpertCouponListAdapter;
	private ExpertCouponPresenter mExpertCouponPresenter;
	/**
	 * The default "0" is overwritten in initSelf by the intent extra, which is null when the extra
	 * is absent; only the exact string "1" selects choose mode, so null behaves like "0" there.
	 */
	private String ischoose="0";
	private LinearLayout ll_loading;
	private SpinnerLoading spinnerLoading;
	private CustomFontTextView tv_loading;

	@Override
	protected void initSelf() {
		needTop(true);
		needBack(true);
		ischoose=getIntent().getStringExtra("ischoose");
		if ("1".equals(ischoose)) {
			setTv_title(getResources().getString(R.string.expert_choosecoupon_tip));
			FrameLayout choose_layout = (FrameLayout) initViewById(R.id.choose_layout);
			choose_layout.setVisibility(View.VISIBLE);
			View notuse = initViewById(R.id.notuse);
			// Choosing no coupon still ends with RESULT_OK, so the caller tells this apart from a
			// picked coupon by the "notuse" extra being "1".
			notuse.setOnClickListener(v -> {
				Intent intent = new Intent();
				intent.putExtra("notuse", "1");
				setResult(RESULT_OK, intent);
				finish();
			});
		}else {
			setTv_title(getResources().getString(R.string.expert_mycoupon_tip));
		}
		recyclerView = (IRecyclerView) initViewById(R.id.iRecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(
				ExpertCouponActivity.this, LinearLayoutManager.VERTICAL, false));
		// The adapter is built only once and is handed the same mode flag read above, which may be
		// null.
		if(mExpertCouponListAdapter == null){
			mExpertCouponListAdapter = new ExpertCouponListAdapter(this);
			mExpertCouponListAdapter.setIschoose(ischoose);
		}
		recyclerView.setIAdapter(mExpertCouponListAdapter);
		spinnerLoading =(SpinnerLoading) initViewById(R.id.spinnerLoading);
		ll_loading = (LinearLayout) initViewById(R.id.ll_loading);
		tv_loading = (CustomFontTextView) initViewById(R.id.tv_loading);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_expertcoupon;
	}

	@Override
	protected void initData() {
		// Uses the presenter created in initPresenter, so that method must have run before this
		// one or the field is still null.
		mExpertCouponPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_COUPONS);
	}

	@Override
	protected BasePresenter initPresenter() {
		mExpertCouponPresenter = new ExpertCouponPresenter(this);
		return mExpertCouponPresenter;
	}

	@Override
	public void stopRefresh() {
		recyclerView.setRefreshing(false);
	}

	@Override
	public void showRefreshData(ArrayList<ExpertCouponEntity> mExpertCouponList) {
		// Refreshed data replaces what the adapter holds, and load-more is turned back on, undoing
		// any earlier showNoMore.
		recyclerView.setVisibility(View.VISIBLE);
		stopRefresh();
		mExpertCouponListAdapter.setData(mExpertCouponList, false);
		recyclerView.setLoadMoreEnabled(true);
	}
	@Override
	public void showLoadMoreData(final ArrayList<ExpertCouponEntity> mExpertCouponList) {
		
	}

	@Override
	public void stopLoadMore() {

	}

	@Override
	public void showNoMore() {
		recyclerView.setLoadMoreEnabled(false);
	}

	@Override
	public void showNoContentView() {
		// Passing null empties the list before the panel switches to the no-coupon text with the
		// spinner hidden.
		mExpertCouponListAdapter.setData(null, false);
		ll_loading.setVisibility(View.VISIBLE);
		tv_loading.setVisibility(View.VISIBLE);
		spinnerLoading.setVisibility(View.GONE);
		tv_loading.setText(R.string.expert_nocoupon_tip);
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
		// Stops the pull-to-refresh indicator and turns the panel text into a tap target; a tap
		// shows the spinner again and reruns the request through refresh.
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
	 * Calls reset on the presenter before issuing the same request that initData sends.
	 */
	public void refresh(){
		mExpertCouponPresenter.reset();
		mExpertCouponPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_COUPONS);
	}
}
