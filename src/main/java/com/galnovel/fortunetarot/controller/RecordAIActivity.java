/*
 * Shows a reading record through a RecordAIFragment in R.id.content, under a transparent light
 * status bar whose top margin follows the height NotchUtils reports. When recordid is not
 * positive, the record arrives as a serialized extra and sets the title at once. Back presses from
 * the bar and the system both go to the fragment's backAction.
 */
package com.galnovel.fortunetarot.controller;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.CommonAdapterForLittleFragment;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.fragment.RecordAIFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.widget.ViewPagerIndicatorSmall;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.NotchUtils.NotchUtils;
import com.galnovel.publicutils.StatusBarUtil;

public class RecordAIActivity extends BaseActivity {
	private RecordEntity record = null;// 当前占卜信息
	private View top_layout,btview;
	private RecordAIFragment mRecordAIFragment = null;
	private int userIdFromTaroter = 0;// taroter的userid
	private int isFromCard = 0;// 是否从卡片而来
	/**
	 * A value of 0 or less makes initSelf take the record from the "record" extra.
	 */
	private int recordId = 0;
	private boolean isExample = false;
	CommonAdapterForLittleFragment commonAdapterForLittleFragment;
	ViewPager viewPager;
	ViewPagerIndicatorSmall viewPagerIndicatorSmall;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment;
	}
	
	@Override
	protected BasePresenter initPresenter() {
		return null;
	}
	
	@Override
    protected void initData(){

	}

	@Override
	protected void initSelf() {
		isNotchHeight = false;
		StatusBarUtil.setTransparent(this);
		StatusBarUtil.setLightMode(this);
		recordId = getIntent().getIntExtra("recordid", 0);
		userIdFromTaroter = getIntent().getIntExtra("useridfromtaroter", 0);
		isFromCard = getIntent().getIntExtra("isfromcard", 0);
		isExample = getIntent().getBooleanExtra("isexample", false);
		top_layout = initViewById(R.id.top_layout);
		needTop(true);
		needBack(true);
		setLeftClick(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mRecordAIFragment.backAction();
			}});
		if(mRecordAIFragment == null){
			mRecordAIFragment = new RecordAIFragment();
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, mRecordAIFragment, "content");
		ft.commit();
		if (recordId <= 0) {
			// getSerializableExtra returns null when the extra is missing, and updateView would
			// then throw on r.getBaseinfos().
			record = (RecordEntity) getIntent().getSerializableExtra("record");
			updateView(record);
		}
		// 根据状态栏高度调整顶部边距
		NotchUtils.assistNotHeight(this, new NotchUtils.NotHeightListener() {
			@Override
			public void theHight(int height) {
				updateTop(height);
			}
		});
	}

	/**
	 * 顶部距离
	 * @param topmargin
	 */
	private void updateTop(int topmargin) {
		// Skipped when the view is absent or the reported height is zero or less; the cast
		// requires top_layout's parent to be a LinearLayout.
		if (top_layout!=null && topmargin>0){
			//修改对应的margin值
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) top_layout.getLayoutParams();
			layoutParams.topMargin = topmargin;
			top_layout.setLayoutParams(layoutParams);
		}
	}

	/****************************登陆*******************************************/
	private void gotoLogin() {
		// Maps each dialog button to a login route: tv_qq, tv_wechat and tv_weibo pass 1, 2 and 3
		// to thirdLogin, tv_other opens the other login; any other id does nothing.
		DialogFactory.getInstance().showLoginDialog(this,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_qq:
					LoginUtils.thirdLogin(RecordAIActivity.this, 1, null);
					break;
				case R.id.tv_wechat:
					LoginUtils.thirdLogin(RecordAIActivity.this, 2, null);
					break;
				case R.id.tv_weibo:
					LoginUtils.thirdLogin(RecordAIActivity.this, 3, null);
					break;
				case R.id.tv_other:
					LoginUtils.gotoOtherLogin(RecordAIActivity.this);
					break;
				}
			}
		}).show();
	}

	/**
	 * Always sets the title and stores r, then returns early for matrixid "91" when ispay is not
	 * "1", or when opened from a taroter or a card; only otherwise is isWoDe called.
	 */
	public void updateView(RecordEntity r) {
		setTv_title(r.getBaseinfos().getName());
		this.record = r;
		if ("91".equals(r.getBaseinfos().getMatrixid()) && !"1".equals(record.getBaseinfos().getIspay())) {
			return;
		}
		if (userIdFromTaroter > 0 || isFromCard > 0) {
			return;
		}
		record.getBaseinfos().isWoDe();
	}

	protected void needMyBTView(boolean need) {
		btview.setVisibility(need ? View.VISIBLE : View.GONE);
	}

	public void updateView(String title, View.OnClickListener t) {
		setTxt_base_right(title);
		setImg_base_right(R.drawable.tarotct_tip_icon,t);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered on this activity only when the fragment's className is
		// non-null.
		if (mRecordAIFragment.className != null) {
			unregisterReceiver(mRecordAIFragment.buyReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every return to the foreground, an existing presenter is marked cancellable again.
		if (mRecordAIFragment.mTaroterPresenter != null) {
			mRecordAIFragment.mTaroterPresenter.canCancel = true;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called, so leaving the screen is left to backAction.
		mRecordAIFragment.backAction();
	}
}
