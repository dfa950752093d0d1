/*
 * Hosts a DivinationListFragmentV2 under a fixed Lenormand title, using the shared fragment
 * layout. The fragment is created in initSelf and swapped into R.id.content by a single committed
 * transaction. initData does nothing and no presenter is used.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.DivinationListFragmentV2;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class LenormandActivity extends BaseActivity {
    /**
     * Kept as a field so the hosted list fragment stays reachable from the activity after the
     * transaction commits.
     */
    private DivinationListFragmentV2 mDivinationListFragmentV2;
    private String currentId;


    @Override
    protected void initSelf() {
        needTop(true);
        needBack(true);
        Intent intent=getIntent();
        intent.getStringExtra("name");
        mDivinationListFragmentV2=new DivinationListFragmentV2(1);
        setTv_title(getResources().getString(R.string.kapai_lenormand));
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // The "content" tag lets the fragment be looked up again through findFragmentByTag.
        fragmentTransaction.replace(R.id.content,mDivinationListFragmentV2,"content");
        fragmentTransaction.commit();
    }


    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
