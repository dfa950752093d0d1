/*
 * Hosts the dream screen: it turns on the top bar and back control, sets the title from a string
 * resource, and swaps a new DreamFragment into the content container of the shared fragment
 * layout.
 */
package com.galnovel.fortunetarot.controller;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.DreamFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class DreamActivity extends BaseActivity {
    private DreamFragment mDreamFragment;
    private String currentId;

    @Override
    protected int getLayoutId() {
        // This layout must provide the content container that initSelf fills.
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
        String name = getIntent().getStringExtra("name");
        mDreamFragment = DreamFragment.newInstance();
        setTv_title(getResources().getString(R.string.dream_name));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Using replace clears whatever fragment the container already holds before adding this
        // one under the tag content.
        fragmentTransaction.replace(R.id.content, mDreamFragment, "content");
        fragmentTransaction.commit();
    }

}
