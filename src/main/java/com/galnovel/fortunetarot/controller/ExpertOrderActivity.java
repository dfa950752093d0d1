/*
 * Hosts an OrderFragment in R.id.content and passes it the "userid" and "expertid" intent extras.
 * An expertid of "-1" shows the title 我的订单 ("my orders") and calls needBTView(false). Any other
 * value, null included, shows 选择订单 ("choose order"). The activity has no presenter and forwards
 * results for request code 1021 to the fragment.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.OrderFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class ExpertOrderActivity extends BaseActivity {
	private OrderFragment mOrderFragment;

	@Override
	protected void initSelf() {
		needTop(true);
		needBack(true);
		mOrderFragment = new OrderFragment();
		Intent intent = getIntent();
		String userId = intent.getStringExtra("userid");
		String expertId = intent.getStringExtra("expertid");
		// Both ids are set on the fragment before the transaction commits.
		mOrderFragment.setUserId(userId);
		mOrderFragment.setExpertId(expertId);
		if ("-1".equals(expertId)) {
			setTv_title("我的订单");
			needBTView(false);
		} else {
			setTv_title("选择订单");
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = fragmentManager
				.beginTransaction();
		beginTransaction.replace(R.id.content, mOrderFragment, "content");
		beginTransaction.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected BasePresenter initPresenter() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1021 with RESULT_OK is handled; data must then be non-null and carry
		// "orderid", which is passed to the fragment's updateYiPingJia.
		if (requestCode == 1021 && resultCode==RESULT_OK) {
			String orderId = data.getStringExtra("orderid");
			System.out.println("@@@ExpertOrderActivity-->>>"+orderId);
			mOrderFragment.updateYiPingJia(orderId);
		}
	}
}
