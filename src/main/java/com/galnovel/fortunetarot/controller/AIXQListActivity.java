/*
 * Hosts an AIXQListFragment in the shared single-container layout, under a top bar with a back
 * button and a title from resources. No presenter or data loading is involved.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.AIXQListFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class AIXQListActivity extends BaseActivity {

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
        needTop(true);
        needBack(true);
        setTv_title(getResources().getString(R.string.tarot_aixqlist_title));
        // A new fragment is built on each initSelf call, and no existing instance is looked up by
        // its tag.
        AIXQListFragment mAIXQListFragment = new AIXQListFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, mAIXQListFragment, "content");
        transaction.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
