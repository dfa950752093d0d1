/*
 * Hosts the screen for picking a sub-item of a free reading. The "matrixid" and "cardtype" extras
 * build a PickFreeCardsFragment, "name" becomes the title, and the fragment replaces whatever is
 * in R.id.content.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.PickFreeCardsFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

/**
 * 自由占卜，选择子项目
 */
public class PickFreeCardsActivity extends BaseActivity {
	private PickFreeCardsFragment mPickFreeCardsFragment;
	private String currentId;

	@Override
	protected BasePresenter initPresenter() {
		return null;
	}

	@Override
	protected void initSelf() {
		needTop(true);
		needBack(true);
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String matrixid = intent.getStringExtra("matrixid");
		// A missing "cardtype" extra defaults to 0; a missing "name" or "matrixid" arrives as null
		// and is passed on unchanged.
		int cardtype = intent.getIntExtra("cardtype", 0);

		mPickFreeCardsFragment = new PickFreeCardsFragment(matrixid, cardtype);

		setTv_title(name);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, mPickFreeCardsFragment, "content");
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
