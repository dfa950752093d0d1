/*
 * Hosts a FreeCardsFragment, created with 0, in the shared fragment layout, with the base class's
 * top bar and back button turned off. Card data is loaded through PublicUtils.loadCardLeibie
 * before anything else is set up. When NotchUtils reports the notch height, a positive value
 * becomes the top margin of top_layout, so that row starts below the notch.
 */
package com.galnovel.fortunetarot.controller;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.FreeCardsFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.publicutils.NotchUtils.NotchUtils;
import com.galnovel.publicutils.PublicUtils;

public class FreeCardsActivity extends BaseActivity {
    private FreeCardsFragment mFreeCardsFragment;
    private View top_layout=null;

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
        PublicUtils.loadCardLeibie(this);
        isNotchHeight=false;
        top_layout=initViewById(R.id.top_layout);
        needTop(false);
        needBack(false);
        getIntent().getStringExtra("name");
        mFreeCardsFragment=new FreeCardsFragment(0);
        setTv_title(getResources().getString(R.string.kapai_tarot));
        // Replaces whatever is in R.id.content and tags the new fragment "content".
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, mFreeCardsFragment,
                "content");
        transaction.commit();
        NotchUtils.assistNotHeight(this, new NotchUtils.NotHeightListener() {
            @Override
            public void theHight(int notHeight) {
                updateTop(notHeight);
            }
        });
    }

    private void updateTop(int notHeight) {
        if(null!=top_layout){
            // A zero or negative height leaves the margin unchanged. The cast expects top_layout
            // to sit inside a LinearLayout.
            if(notHeight>0){
                LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)top_layout.getLayoutParams();
                params.topMargin=notHeight;
            }
        }
    }
}
