/*
 * Hosts a screen whose variant comes from the "type" string extra. The parsed value goes to a
 * QSFragment placed in R.id.content and also picks the title: astro_natal for 0, astro_syna for
 * anything else.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.QSFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class QSActivity extends BaseActivity {
	private QSFragment mQSFragment;

	@Override
	protected BasePresenter initPresenter() {
		return null;
	}

	@Override
	protected void initSelf() {
		needTop(true);
		needBack(true);
		Intent intent = getIntent();
		String typestr = intent.getStringExtra("type");
		// An empty or missing extra leaves type at 0; any other text goes through
		// Integer.parseInt, so a non-numeric value throws NumberFormatException here.
		int type = 0;
		if (!TextUtils.isEmpty(typestr)) {
			type = Integer.parseInt(typestr);
		}
		mQSFragment = new QSFragment(type);

		if (type == 0) {
			setTv_title(getResources().getString(
					R.string.astro_natal));
		} else {
			setTv_title(getResources().getString(
					R.string.astro_syna));
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, mQSFragment, "content");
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
