/*
 * Hosts the number-picking step of a reading: the "count" and "matrixid" extras configure a
 * PickNumberFragment shown in R.id.content, and "name" sets the title. When cardtype is 0, a
 * top-right text button is added that asks the fragment to switch mode, then updates its own label
 * and shows a toast to match the mode the fragment reports back.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.PickNumberFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.publicutils.PublicUtils;

public class PickNumberActivity extends BaseActivity {
	private PickNumberFragment mPickNumberFragment;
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
		int count = intent.getIntExtra("count",0);
		String name = intent.getStringExtra("name");
		String matrixid = intent.getStringExtra("matrixid");
		int cardtype = intent.getIntExtra("cardtype",0);
		// cardtype is not given to the fragment; it only decides below whether the mode button
		// appears.
		mPickNumberFragment = new PickNumberFragment(count,matrixid);
		setTv_title(name);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, mPickNumberFragment, "content");
		ft.commit();

		// 右上角按钮切换78模式或22模式
		if (cardtype == 0) {
			setTxt_base_right(getResources().getString(R.string.mode78),new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// switchMode returns the mode now in force; 1 selects the 78 label and toast,
					// and any other value selects the 22 label and toast, so the label always
					// follows the fragment's own state.
					int mode = mPickNumberFragment.switchMode();
					if(mode == 1)
					{
						setTxt_base_right(getResources().getString(R.string.mode78));
						PublicUtils.toastInfo(PickNumberActivity.this,R.string.mode_switchto78);
					}
					else
					{
						setTxt_base_right(getResources().getString(R.string.mode22));
						PublicUtils.toastInfo(PickNumberActivity.this,R.string.mode_switchto22);
					}
				}
			});
		}
	}

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent
	 data) {
		 super.onActivityResult(requestCode, resultCode, data);
	 }

	@Override
	protected void initData() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment;
	}
}
