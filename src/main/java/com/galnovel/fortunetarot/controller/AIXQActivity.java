/*
 * Shows an AIXQFragment for one request passed in by intent. initSelf reads the serialized
 * AIInfoEntity extra "aiinfoentity" and wraps it in a new AIEntity. That entity has havexuqiu set
 * to "1" and isindex set to "0". It reaches the fragment as its "aientity" argument, and the
 * fragment is then placed in the content container.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.AIEntity;
import com.galnovel.fortunetarot.entity.AIInfoEntity;
import com.galnovel.fortunetarot.fragment.AIXQFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class AIXQActivity extends BaseActivity {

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
        setTv_title(getResources().getString(R.string.tarot_aixq_title));
        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is absent, and that null is passed to
        // setXuqiu unchanged.
        AIInfoEntity xuqiu_aiinfoentity = (AIInfoEntity) intent.getSerializableExtra("aiinfoentity");
        AIEntity aientity = new AIEntity();
        aientity.setXuqiu(xuqiu_aiinfoentity);
        aientity.setHavexuqiu("1");
        aientity.setIsindex("0");
        Bundle arguments = new Bundle();
        arguments.putSerializable("aientity", aientity);
        AIXQFragment mAIXQFragment = new AIXQFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The arguments are set before the commit, so the fragment has them by the time it is
        // attached and created.
        mAIXQFragment.setArguments(arguments);
        transaction.replace(R.id.content, mAIXQFragment, "content");
        transaction.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
