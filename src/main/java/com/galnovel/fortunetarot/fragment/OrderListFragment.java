/*
 * Shows a refreshable, paged list of orders and hands all loading to an OrderListPresenter, which
 * calls back through the OrderListView methods here. setArguments must run before onCreateView,
 * because that is where the presenter is built from the category, user id and expert id. The root
 * view and the adapter outlive a destroyed view, so a recreated page keeps its rows. A network
 * load starts only when initView runs at least 15 minutes after the last automatic one. Load-more
 * stays off until the first refresh result arrives.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.OrderListAdapter;
import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.OrderListPresenter;
import com.galnovel.fortunetarot.view.OrderListView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.LoadMoreFooterView;
import com.galnovel.fortunetarot.widget.RefreshHeaderView;
import com.galnovel.fortunetarot.widget.spinnerloading.SpinnerLoading;

import java.util.ArrayList;

/**
 * 订单列表Fragment
 */
public class OrderListFragment extends BaseFragment implements OrderListView{
	/**
	 * Kept across onDestroyView, so onCreateView inflates only once per fragment instance.
	 */
	private View rootView;
	private IRecyclerView recyclerView;
	private LoadMoreFooterView loadMoreFooterView;
	private RefreshHeaderView refreshHeaderView;
	private OrderListAdapter mOrderListAdapter;
	private OrderListPresenter mOrderListPresenter;
	private SpinnerLoading spinnerLoading;
	private CustomFontTextView tv_loading;
	private LinearLayout ll_loading;
	private Context context;
	/**
	 * Millisecond time of the last automatic load. It starts at 0, so the first initView always
	 * loads.
	 */
	private long refreshTime;
	private int leibie;
	private String userId;
	private String expertId;
	/**
	 * Holds an order id from setArguments only briefly; it is reset to "-1" right after use.
	 */
	private String pingJiaid="-1";
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void setArguments(Bundle args) {
		// args must not be null. A bundle without "type" (InfoPagerAdapter.updateYiPingJia's) keeps
		// the list's settings, and only a bundle with it is kept for a restore. A real "orderid" is
		// applied to the adapter only if it already exists. It is then reset to "-1" so it is never
		// applied twice. If the adapter is still null, the id is dropped.
		if (args.containsKey("type")) {
			super.setArguments(args);
			leibie = args.getInt("type");
			userId = args.getString("userid");
			expertId = args.getString("expertid");
		}
		pingJiaid = args.getString("orderid","-1");
		if(!"-1".equals(pingJiaid)){
			if(mOrderListAdapter!=null){
				mOrderListAdapter.updateToYiPingJia(pingJiaid);
			}
			pingJiaid = "-1";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_info_list, container, false);
		}
		// The reused view may still be attached to its old container. A view can have only one
		// parent, so adding it again without detaching would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Rebuilt on every onCreateView from fields set in setArguments. setPresenter returns null
		// before this runs.
		mOrderListPresenter = new OrderListPresenter(this);
		mOrderListPresenter.setLeibie(leibie);
		mOrderListPresenter.setUserid(userId);
		mOrderListPresenter.setExpertId(expertId);
		

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		recyclerView = initViewById(view, R.id.iRecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

		// Only built once, so rows loaded earlier stay when the view is recreated. setArguments
		// can mark an order through it only after this point.
		if (mOrderListAdapter == null) {
			mOrderListAdapter = new OrderListAdapter( getActivity());
			mOrderListAdapter.setExpertId(expertId);
		}

		// Off until showRefreshData turns it on, so the footer cannot ask for a next page before a
		// first page exists.
		recyclerView.setLoadMoreEnabled(false);
		recyclerView.setRefreshEnabled(true);

		loadMoreFooterView = new LoadMoreFooterView(context);
		recyclerView.setLoadMoreFooterView(loadMoreFooterView);

		refreshHeaderView = new RefreshHeaderView(context);
		recyclerView.setRefreshHeaderView(refreshHeaderView);

		recyclerView.setIAdapter(mOrderListAdapter);

		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Same sequence as refresh(): reset the presenter, hide the footer, then request
				// the list again.
				mOrderListPresenter.reset();
				loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
				mOrderListPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_ORDERLIST);
			}
		});

		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Both must hold. A footer already loading or at THE_END, or an empty list, gets
				// no extra request.
				if (loadMoreFooterView.canLoadMore() && mOrderListAdapter.getItemCount() > 0) {
					loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
					mOrderListPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_ORDERLIST);
				}
			}
		});

		spinnerLoading = initViewById(view, R.id.spinnerLoading);
		ll_loading = initViewById(view, R.id.ll_loading);
		tv_loading = initViewById(view, R.id.tv_loading);
		// 1000*60*15 = 900000 ms. If the view is recreated 5 minutes after a load, the kept
		// adapter rows are shown and no request is sent.
		if (System.currentTimeMillis() - refreshTime >= 1000 * 60 * 15) {//十五分钟刷新一次
			refreshTime = System.currentTimeMillis();
			mOrderListPresenter.reset();
			mOrderListPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_ORDERLIST);
		}
	}

	@Override
	BasePresenter setPresenter() {
		return mOrderListPresenter;
	}

	@Override
	public void refresh() {
		mOrderListPresenter.reset();
		loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
		mOrderListPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_ORDERLIST);
	}

	@Override
	public void stopRefresh() {
		recyclerView.setRefreshing(false);
	}

	@Override
	public void showRefreshData(ArrayList<OrderEntity> orders) {
		// 下拉刷新之后，启用加载更多功能
		stopRefresh();
		// The flag is false here and true in showLoadMoreData for a further page.
		mOrderListAdapter.setData(orders, false);
		recyclerView.setLoadMoreEnabled(true);
	}

	@Override
	public void showLoadMoreData(final ArrayList<OrderEntity> orders) {
		// Rows are added and the footer is hidden 500 ms after the response rather than at once.
		// The runnable runs on the footer's handler, so it stays on the UI thread.
		loadMoreFooterView.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopLoadMore();
				mOrderListAdapter.setData(orders, true);
			}
		}, 500);
	}



	@Override
	public void stopLoadMore() {
		loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
	}

	@Override
	public void showNoMore() { loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
		// Load-more stays off until the next showRefreshData turns it back on.
		recyclerView.setLoadMoreEnabled(false);
	}

	@Override
	public void showNoContentView() {
		// Clears the adapter before the empty message is shown.
		mOrderListAdapter.setData(null, false);
		ll_loading.setVisibility(View.VISIBLE);
		tv_loading.setVisibility(View.VISIBLE);
		spinnerLoading.setVisibility(View.GONE);
		tv_loading.setText(R.string.tarot_nomore_order);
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
		tv_loading.setText(R.string.tarot_nomore_order);
	}

	@Override
	public void showErrorView() {
		loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
		recyclerView.setRefreshing(false);
		ll_loading.setVisibility(View.VISIBLE);
		tv_loading.setVisibility(View.VISIBLE);
		spinnerLoading.setVisibility(View.GONE);
		tv_loading.setText(R.string.tarot_clickreload);
		// The listener is set again on each error. A tap shows the spinner and repeats the refresh
		// sequence.
		tv_loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingView();
				refresh();
			}
		});
	}
}
