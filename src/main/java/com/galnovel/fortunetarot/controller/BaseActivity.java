/*
 * Sets up the screen and then calls the subclass hooks. The activity is also registered with
 * ActivityManager, marked as PublicUtils.sCurrentContext while in front, and removed again on
 * destroy. When the screen closes, the presenter's pending request is finished. initSelf runs
 * before the notch check, so a subclass can change isNotchHeight in time.
 */
package com.galnovel.fortunetarot.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.ActivityManager;
import com.galnovel.publicutils.NotchUtils.NotchUtils;
import com.galnovel.publicutils.PublicUtils;

/**
 * Puts the screen's own layout under a top bar (back, title, right icon or text) and above an
 * optional bottom view, then runs initPresenter, initSelf and initData in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

    // When true the whole screen is moved below the notch; screens that draw under the status bar
    // set it false in initSelf.
    protected boolean isNotchHeight = true;
    /**
     * Kept only so onDestroy can finish its request; it is null for screens that return no
     * presenter.
     */
    private BasePresenter mPresenter;
    private View base_layout, top_base, bt_base;
    private ImageView img_base_left, img_base_right;
    private TextView tv_base_title, txt_base_right;
    private View.OnClickListener mLeftClick;

    protected abstract int getLayoutId();

    protected abstract BasePresenter initPresenter();

    protected abstract void initSelf();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_base);
        base_layout = findViewById(R.id.base_layout);
        top_base = findViewById(R.id.top_base);
        bt_base = findViewById(R.id.bt_base);
        img_base_left = findViewById(R.id.img_base_left);
        img_base_right = findViewById(R.id.img_base_right);
        tv_base_title = findViewById(R.id.tv_base_title);
        txt_base_right = findViewById(R.id.txt_base_right);
        // The subclass layout is attached inside base_content, so its views can be found by id as
        // soon as initSelf runs.
        LayoutInflater.from(this).inflate(getLayoutId(), (ViewGroup) findViewById(R.id.base_content), true);
        img_base_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A handler set with setLeftClick replaces the default of closing the screen.
                if (mLeftClick != null) {
                    mLeftClick.onClick(v);
                } else {
                    finish();
                }
            }
        });
        mPresenter = initPresenter();
        // The notch flag is read right after this call, so its value at this point decides the
        // padding.
        initSelf();
        if (isNotchHeight) {
            NotchUtils.assistNotHeight(this, new NotchUtils.NotHeightListener() {
                @Override
                public void theHight(int height) {
                    // A height of 0 means there is no notch, and the layout's own padding is left
                    // as it is.
                    if (height > 0) {
                        base_layout.setPadding(0, height, 0, 0);
                    }
                }
            });
        }
        // Called last, so the views, the presenter and the padding request are all in place.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared code such as Config.initConfig reads this field as the current context.
        PublicUtils.sCurrentContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets only when no newer screen has taken over the field. The application context is
        // used so the destroyed activity is no longer referenced here.
        if (PublicUtils.sCurrentContext == this) {
            PublicUtils.sCurrentContext = getApplicationContext();
        }
        if (mPresenter != null) {
            mPresenter.finishRequest();
        }
        ActivityManager.getAppManager().removeActivity(this);
    }

    protected View initViewById(int id) {
        return findViewById(id);
    }

    protected void needTop(boolean isNeed) {
        top_base.setVisibility(isNeed ? View.VISIBLE : View.GONE);
    }

    protected void needBack(boolean isNeed) {
        // INVISIBLE keeps the icon's space in the bar, unlike needTop and needBTView, which use
        // GONE.
        img_base_left.setVisibility(isNeed ? View.VISIBLE : View.INVISIBLE);
    }

    protected void needBTView(boolean isNeed) {
        bt_base.setVisibility(isNeed ? View.VISIBLE : View.GONE);
    }

    protected void setTv_title(String title) {
        tv_base_title.setText(title);
    }

    public void setImg_base_right(int resId, View.OnClickListener onClickListener) {
        img_base_right.setImageResource(resId);
        img_base_right.setVisibility(View.VISIBLE);
        img_base_right.setOnClickListener(onClickListener);
    }

    protected void setTxt_base_right(String text) {
        txt_base_right.setText(text);
        txt_base_right.setVisibility(View.VISIBLE);
    }

    protected void setTxt_base_right(String text, View.OnClickListener onClickListener) {
        setTxt_base_right(text);
        txt_base_right.setOnClickListener(onClickListener);
    }

    protected void setLeftClick(View.OnClickListener onClickListener) {
        mLeftClick = onClickListener;
    }
}
