/*
 * Shows a JMListFragment for the "leibieindex" and "word" extras of the launching Intent, passing
 * both unchanged in the fragment's argument Bundle. The title depends on the index. "-1" puts word
 * into the jm_search_title format string, and any other value, a missing one included, shows word
 * itself.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.JMListFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class JMListActivity extends BaseActivity{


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
        JMListFragment mJMListFragment;
        Intent intent=getIntent();
        String leibieindex=intent.getStringExtra("leibieindex");
        String word=intent.getStringExtra("word");
        // The constant is placed first in the comparison, so a null extra takes the else branch
        // instead of throwing.
        if("-1".equals(leibieindex)){
            setTv_title(String.format(getResources().getString(R.string.jm_search_title),word));
        }
        else{
            setTv_title(word);
        }
        Bundle bundle = new Bundle();

        bundle.putString("leibieindex", leibieindex);
        bundle.putString("word", word);
        mJMListFragment = new JMListFragment();
        mJMListFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, mJMListFragment,"content");
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
