/*
 * Hosts the question screen: the type, question and tag extras, plus the "nickname" extra held as
 * bazi, go into a QSAskFragment shown in R.id.content. type also picks the title,
 * astro_natal_asktitle for 0 and astro_syna_asktitle for any other value.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.QSAskFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class QSAskActivity extends BaseActivity {
	private QSAskFragment mQSAskFragment;

	@Override
	protected BasePresenter initPresenter() {
		return null;
	}

	@Override
	protected void initSelf() {
		needTop(true);
		needBack(true);
		Intent intent = getIntent();
		// Here type is read as an int extra defaulting to 0, unlike the string extra QSActivity
		// parses, so a caller that stores it as a string gets the default 0.
		int type = intent.getIntExtra("type", 0);
		String question = intent.getStringExtra("question");
		String tag = intent.getStringExtra("tag");
		String bazi = intent.getStringExtra("nickname");

		mQSAskFragment = new QSAskFragment(type, question, tag, bazi);
		if (type == 0) {
			setTv_title(getResources().getString(
					R.string.astro_natal_asktitle));
		} else {
			setTv_title(getResources().getString(
					R.string.astro_syna_asktitle));
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, mQSAskFragment, "content");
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
