/*
 * Hosts the free-reading category screen. It reads the "selectidx" extra and hands it to the
 * shared PickFreeFragment instance, titles the bar from the matching entry in
 * PickFreeCardsFragment.cards, and places the fragment in R.id.content.
 */
package com.galnovel.fortunetarot.controller;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.PickFreeCardsFragment;
import com.galnovel.fortunetarot.fragment.PickFreeFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.publicutils.PublicUtils;

/**
 * 自由占卜，选择门类
 */
public class PickFreeActivity extends BaseActivity {
	private PickFreeFragment mPickFreeFragment;
	private String currentId;

	@Override
	protected BasePresenter initPresenter() {
		return null;
	}

	@Override
	protected void initSelf() {
		needTop(true);
		needBack(true);
		PublicUtils.loadCardLeibie(this);
		String nameidx = getIntent().getStringExtra("selectidx");
		mPickFreeFragment = PickFreeFragment.getInstance();
		mPickFreeFragment.setSelectidx(nameidx);
		// The title comes from the cards map keyed by the same index string the fragment receives;
		// if the map has no entry for nameidx (including a missing extra, where nameidx is null),
		// getDesc() is called on null and throws.
		setTv_title(PickFreeCardsFragment.cards.get(nameidx).getDesc());

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, mPickFreeFragment, "content");
		ft.commit();
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment;
	}
}
