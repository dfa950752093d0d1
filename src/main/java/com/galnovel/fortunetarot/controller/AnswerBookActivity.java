/*
 * Hosts the answer-book fragment and adds an icon at the top right that opens an info dialog. The
 * dialog reports the button pressed through the view's tag, and tag 1 leads to asking a question.
 * Asking requires a logged-in user. Such users go to WenDaActivity with "isorderpage" set to true.
 * Anyone else gets a login dialog, whose buttons open the other-login screen or start a
 * third-party login chosen by number.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.AnswerBookFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;

public class AnswerBookActivity extends BaseActivity {
    private AnswerBookFragment mAnswerBookFragment;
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
        setImg_base_right(R.mipmap.tarot_top_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.getInstance().showInfoBtDialog(AnswerBookActivity.this,
                        getResources().getString(R.string.answerbookct_buyct_cancel_title),
                        getResources().getString(R.string.answerbookct_content_tip),
                        getResources().getString(R.string.answerbookct_tiwentip),
                        getResources().getString(R.string.answerbookct_readed), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tag is unboxed from Integer, so each dialog button must
                                // carry a non-null Integer tag. Any value other than 1 does
                                // nothing here.
                                int tmpint = (Integer) view.getTag();
                                if (tmpint == 1) {
                                    openTiWen();
                                }
                            }
                        });
            }
        });
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        mAnswerBookFragment = AnswerBookFragment.newInstance();
        setTv_title(getResources().getString(R.string.answerbook_name));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, mAnswerBookFragment, "content");
        transaction.commit();

    }

    /**
     * Login state is checked when the button is pressed, not when the screen opens, so a user who
     * has logged in since then goes straight to WenDaActivity.
     */
    private void openTiWen() {
        if (!UserInfoUtils.isLogined()) {
            gotoLogin();
        } else {
            Intent intent = new Intent();
            intent.setClass(AnswerBookActivity.this, WenDaActivity.class);
            intent.putExtra("isorderpage", true);
            startActivity(intent);
        }
    }

    private void gotoLogin() {
        DialogFactory.getInstance().showLoginDialog(
                AnswerBookActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routing depends on the clicked view's id. tv_other opens the other-login
                        // screen, and tv_qq, tv_wechat and tv_weibo pass 1, 2 and 3 to thirdLogin
                        // with a null third argument. Any other id is ignored.
                        switch (v.getId()) {
                            case R.id.tv_other:
                                LoginUtils.gotoOtherLogin(AnswerBookActivity.this);
                                break;
                            case R.id.tv_qq:
                                LoginUtils.thirdLogin(AnswerBookActivity.this,1,null);
                                break;
                            case R.id.tv_wechat:
                                LoginUtils.thirdLogin(AnswerBookActivity.this,2,null);
                                break;
                            case R.id.tv_weibo:
                                LoginUtils.thirdLogin(AnswerBookActivity.this,3,null);
                                break;
                        }
                    }
                }).show();
    }
}
