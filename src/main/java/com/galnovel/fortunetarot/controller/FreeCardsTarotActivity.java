/*
 * Shows a TarotFragment whose first argument is 0 and whose other three arguments come from saved
 * preferences, in the shared fragment layout with a top bar and back button. Card data is loaded
 * through PublicUtils.loadCardLeibie before the fragment is built.
 */
package com.galnovel.fortunetarot.controller;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.TarotFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.publicutils.PublicUtils;

public class FreeCardsTarotActivity extends BaseActivity {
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
        PublicUtils.loadCardLeibie(FreeCardsTarotActivity.this);
        // Reads three ints from the private "TarotPrefs" file. Any key never saved yields 0, so
        // with nothing stored the call becomes newInstance(0, 0, 0, 0).
        SharedPreferences prefs = getSharedPreferences("TarotPrefs", MODE_PRIVATE);
        int myfreetarotdeckmode=prefs.getInt("tarotdeckmode", 0);
        int myfreetarotoritetation=prefs.getInt("tarotoritetation", 0);
        int myfreetarotlongpressrotate=prefs.getInt("tarotlongpressrotate", 0);
        // The preferences are read during setup, so the fragment gets whatever is stored at the
        // moment the activity starts.
        mTarotFragment = TarotFragment.newInstance(0,myfreetarotdeckmode,myfreetarotoritetation,myfreetarotlongpressrotate);
        setTv_title(getResources().getString(R.string.kapai_tarot));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, mTarotFragment,
                "content");
        transaction.commit();
    }


}
