/*
 * Hosts the conversation list: setup hides the top bar and back control, then places a new
 * MainConversationListFragment in the R.id.content container of the shared fragment layout. It
 * uses no presenter and loads no data of its own.
 */
package com.galnovel.fortunetarot.controller;

import androidx.fragment.app.FragmentTransaction;

import cn.rongcloud.im.ui.fragment.MainConversationListFragment;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class MainConversationActivity extends BaseActivity{

    private MainConversationListFragment mMainConversationListFragment;

    @Override
    protected void initSelf() {
        needTop(false);
        needBack(false);
        mMainConversationListFragment = new MainConversationListFragment();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // replace clears whatever fragment already sits in the container, and the "content" tag
        // lets the fragment manager find this one later.
        t.replace(R.id.content, mMainConversationListFragment, "content");
        t.commit();
    }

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
}
