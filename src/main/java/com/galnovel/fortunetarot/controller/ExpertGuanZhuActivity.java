/*
 * Hosts an ExpertFragment in R.id.content, created with the argument "type" set to "-1", under the
 * title from R.string.tarot_myguanzhu; the activity itself has no presenter and loads no data.
 */
package com.galnovel.fortunetarot.controller;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.ExpertFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class ExpertGuanZhuActivity extends BaseActivity {
	private ExpertFragment mFragment;
	@Override
	protected void initSelf() {
		needTop(true);
		needBack(true);
		mFragment = new ExpertFragment();
		// The arguments are set before the fragment is committed, so "type" is already present
		// when the fragment is attached.
		Bundle bundle = new Bundle();bundle.putString("type", "-1");mFragment.setArguments(bundle);
		setTv_title(getResources().getString(R.string.tarot_myguanzhu));
		FragmentManager fragmentManager = getSupportFragmentManager();		
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		beginTransaction.replace(R.id.content, mFragment, "content");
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
		// Returns null because this page does its work through the fragment and has no presenter.
		return null;
	}
}
