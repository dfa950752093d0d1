/*
 * Hosts an AIEditFragment in the shared single-container layout, under a top bar with a back
 * button and a title taken from string resources. The activity has no presenter and loads no data,
 * so all its work happens in initSelf.
 */
package com.galnovel.fortunetarot.controller;

import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.AIEditFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class AIEditActivity extends BaseActivity {

    private AIEditFragment mAIEditFragment;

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
        mAIEditFragment = new AIEditFragment();
        setTv_title(getResources().getString(R.string.tarot_aizb_edittext01));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace removes any fragment already in the container, so only one fragment tagged
        // "content" is left.
        transaction.replace(R.id.content, mAIEditFragment, "content");
        transaction.commit();
    }
}
