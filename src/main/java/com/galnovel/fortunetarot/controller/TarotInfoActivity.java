/*
 * Shows the tarot info page with a title from a string resource and a new InfoFragment placed in
 * R.id.content.
 */
package com.galnovel.fortunetarot.controller;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.InfoFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class TarotInfoActivity extends BaseActivity {

    private InfoFragment mInfoFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSelf() {
        //初始化界面
        this.needTop(true);
        this.needBack(true);
        this.setTv_title(this.getResources().getString(R.string.tarot_info_title));

        //显示fragment
        mInfoFragment=InfoFragment.newInstance();

        FragmentManager fManager = this.getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        // Each run of initSelf creates a fresh InfoFragment and replaces whatever is tagged
        // "content" in the container.
        fTransaction.replace(R.id.content, mInfoFragment, "content");
        fTransaction.commit();
    }

}
