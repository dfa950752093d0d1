/*
 * Shows a TarotFragment created with the arguments 1, 0, 1, 0 in the shared fragment layout, under
 * a top bar with a back button and the Lenormand title string. PublicUtils.loadCardLeibie runs
 * before the fragment is created and committed.
 */
package com.galnovel.fortunetarot.controller;

import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.TarotFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.publicutils.PublicUtils;

public class FreeCardsLenormandActivity extends BaseActivity{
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
        PublicUtils.loadCardLeibie(FreeCardsLenormandActivity.this);
        // Matches the oracle activity except for this first argument, which is 1 here and 2 there.
        mTarotFragment = TarotFragment.newInstance(1,0,1,0);
        setTv_title(getResources().getString(R.string.kapai_lenormand));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, mTarotFragment,
                "content");
        transaction.commit();
    }
}
