/*
 * A test screen titled "测试" that shows a new AIXQListFragment in R.id.content.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.AIXQListFragment;
import com.galnovel.fortunetarot.fragment.AIZBFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class TestActivity extends BaseActivity {

    private AIZBFragment mAIZBFragment = null;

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
        this.needTop(true);
        this.needBack(true);
        // Created fresh on every initSelf and swapped in under the tag "content", replacing any
        // earlier fragment there.
        AIXQListFragment mAIXQFragment=new AIXQListFragment();
        this.setTv_title("测试");

        //显示fragment
        FragmentManager fManager = this.getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.content, mAIXQFragment, "content");
        fTransaction.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super keeps FragmentActivity's forwarding of results to fragments that started
        // the request.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
