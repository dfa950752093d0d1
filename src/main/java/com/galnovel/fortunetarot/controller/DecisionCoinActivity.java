/*
 * Hosts the decision-coin screen: it turns on the top bar and back control, sets the title from a
 * string resource, puts an info icon on the right of the bar that opens a tip dialog, and swaps a
 * new DecisionCoinFragment into the content container of the shared fragment layout.
 */
package com.galnovel.fortunetarot.controller;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.DecisionCoinFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;

public class DecisionCoinActivity extends BaseActivity {
    private DecisionCoinFragment mDecisionCoinFragment;
    private String currentId;

    @Override
    protected int getLayoutId() {
        // The layout must contain the view with id content, since initSelf places the fragment
        // there.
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
        // The right-hand icon opens an info dialog whose title, body and button label all come
        // from string resources.
        setImg_base_right(R.mipmap.tarot_top_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.getInstance().showInfoDialog(DecisionCoinActivity.this,
                        DecisionCoinActivity.this.getResources().getString(R.string.decisioncoin_tip),
                        DecisionCoinActivity.this.getResources().getString(R.string.decisioncoin_content_tip),
                        DecisionCoinActivity.this.getResources().getString(R.string.decisioncoin_readed), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        });
        String name = getIntent().getStringExtra("name");
        mDecisionCoinFragment = DecisionCoinFragment.newInstance();
        setTv_title(getResources().getString(R.string.decisioncoin_name));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Using replace rather than add removes any fragment already in the container, and the tag
        // content lets it be looked up later with findFragmentByTag.
        fragmentTransaction.replace(R.id.content, mDecisionCoinFragment, "content");
        fragmentTransaction.commit();
    }

}
