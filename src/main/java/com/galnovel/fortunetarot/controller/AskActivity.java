/*
 * Hosts an AskFatherFragment for the card type passed by intent. The screen has a transparent,
 * light-mode status bar and no shared title bar or back button. NotchUtils reports the notch
 * height through a listener, and updateTop pushes the top layout down by that amount. updateView
 * lets callers put text and a tip icon, with their own click handler, on the right side of the
 * bar. gotoLogin shows a login dialog and routes its buttons to the other-login screen or to
 * third-party login by number.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.CommonAdapterForLittleFragment;
import com.galnovel.fortunetarot.fragment.AskFatherFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.widget.ViewPagerIndicatorSmall;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.NotchUtils.NotchUtils;
import com.galnovel.publicutils.StatusBarUtil;

public class AskActivity  extends BaseActivity {

    ViewPager viewPager;
    CommonAdapterForLittleFragment commonAdapterForLittleFragment;
    private AskFatherFragment mAskFatherFragment = null;
    private boolean isExample = false;
    private int cardType = 0;
    private View top_layout;
    private View btview;

    ViewPagerIndicatorSmall viewPagerIndicatorSmall;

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
        isNotchHeight = false;
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        top_layout = initViewById(R.id.top_layout);
        needTop(false);
        needBack(false);
        Intent intent = getIntent();
        // If the "cardtype" extra is missing, the type defaults to 0, and that value goes to the
        // fragment unchanged.
        cardType = intent.getIntExtra("cardtype", 0);
        // The fragment is built only while the field is still null, so running initSelf again on
        // the same instance reuses it.
        if (mAskFatherFragment == null) {
            mAskFatherFragment = new AskFatherFragment(cardType);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, mAskFatherFragment, "content");
        transaction.commit();

        // The height comes back through a listener rather than a return value, so the margin is
        // set inside the callback.
        NotchUtils.assistNotHeight(this, new NotchUtils.NotHeightListener() {
            @Override
            public void theHight(int height) {
                updateTop(height);
            }
        });
    }

    private void updateTop(int topmargin) {
        // A height of zero or less leaves the layout unchanged. For example, 0 keeps the current
        // margin, while 88 sets topMargin to 88. The cast requires top_layout's parent to be a
        // LinearLayout, or it throws ClassCastException.
        if (top_layout != null && topmargin > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) top_layout.getLayoutParams();
            params.topMargin = topmargin;
            top_layout.setLayoutParams(params);
        }
    }

    private void gotoLogin() {
        DialogFactory.getInstance().showLoginDialog(
                AskActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_other:
                                LoginUtils.gotoOtherLogin(AskActivity.this);
                                break;
                            case R.id.tv_qq:
                                LoginUtils.thirdLogin(AskActivity.this, 1, null);
                                break;
                            case R.id.tv_wechat:
                                LoginUtils.thirdLogin(AskActivity.this, 2, null);
                                break;
                            case R.id.tv_weibo:
                                LoginUtils.thirdLogin(AskActivity.this, 3, null);
                                break;
                        }
                    }
                }).show();
    }

    protected void needMyBTView(boolean isNeed) {

            btview.setVisibility(isNeed?View.VISIBLE:View.GONE);
    }

    /**
     * The text and the icon are set together, and the caller's listener is attached through the
     * icon setter.
     */
    public void updateView(String resu, View.OnClickListener onClickListener) {
        setTxt_base_right(resu);
        setImg_base_right(R.drawable.tarotct_tip_icon, onClickListener);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();

    }

}
