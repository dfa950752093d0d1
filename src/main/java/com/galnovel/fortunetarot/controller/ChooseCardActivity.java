/*
 * Shows the card-choosing fragment for the card type read from the intent, under a top bar with a
 * back button and a fixed title. initSelf first calls PublicUtils.loadCardLeibie with this
 * activity. It then builds a ChooseCardFragment and uses it to replace the content container.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.ChooseCardFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.publicutils.PublicUtils;

public class ChooseCardActivity extends BaseActivity{
    private ChooseCardFragment mChooseCardFragment;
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
        PublicUtils.loadCardLeibie(this);
        Intent intent = getIntent();
        // Without a "cardtype" extra, the type is 0, and that value is passed to the fragment's
        // constructor.
        int cardtype = intent.getIntExtra("cardtype", 0);

        mChooseCardFragment = new ChooseCardFragment(cardtype);
        setTv_title(getResources().getString(R.string.choosecard_title));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, mChooseCardFragment, "content");
        transaction.commit();

    }
}
