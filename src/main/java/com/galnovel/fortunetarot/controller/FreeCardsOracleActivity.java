/*
 * Shows a TarotFragment created with the arguments 2, 0, 1, 0 in the shared fragment layout, under
 * a top bar with a back button and the kapai_shenyuka title string. PublicUtils.loadCardLeibie
 * runs before the fragment is created and committed.
 */
package com.galnovel.fortunetarot.controller;

import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.TarotFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.publicutils.PublicUtils;

public class FreeCardsOracleActivity extends BaseActivity {
    private TarotFragment mTarotFragment;
    private String currentId;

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
        PublicUtils.loadCardLeibie(FreeCardsOracleActivity.this);
        // Differs from the Lenormand activity only in this first argument and in the title.
        mTarotFragment = TarotFragment.newInstance(2,0,1,0);
        setTv_title(getResources().getString(R.string.kapai_shenyuka));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, mTarotFragment,
                "content");
        transaction.commit();
    }
}
