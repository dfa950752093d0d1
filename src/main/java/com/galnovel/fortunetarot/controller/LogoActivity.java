/*
 * Runs the launch screen. On first start it shows a privacy dialog; once it is accepted, and on
 * every later start, it initializes shared utilities, the IM client and login, then opens
 * MainActivity after at least 650 ms. Acceptance is stored in the default SharedPreferences under
 * "isuserbook", so the dialog appears only until it is accepted. Setup that must happen once per
 * process is guarded by the static PublicUtils.sConfigInited flag, while font loading and the
 * minimum delay run on a background thread.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.viewmodel.SplashViewModel;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.ActivityManager;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicsocial.SocialUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;

public class LogoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logo;
    }

    @Override
    protected void initSelf() {

    }
    
    @Override
    protected void initData() {
        needTop(false);
        UserInfoUtils.userInfoInit(this);
        PublicUtils.initScreenSize(this);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false, so a fresh install or cleared preferences always show the dialog.
        boolean isuserbook = prefs.getBoolean("isuserbook", false);
        if(!isuserbook){
            DialogUtils.getInstance().showYinSiDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog reports the pressed button through the view's tag, unboxed to
                    // int. Tag 1 exits the app, tag 2 accepts, and any other value leaves the
                    // screen waiting.
                    int which = (int) v.getTag();

                    if (which == 1) {
                        ActivityManager.getAppManager().AppExit(LogoActivity.this, true);
                    } else if (which == 2) {
                        // apply saves asynchronously, so initialization continues without waiting
                        // for the write.
                        prefs.edit().putBoolean("isuserbook", true).apply();
                        initDetailData();
                    }
                }
            }).show();
        }else {
            initDetailData();
        }
    }

    private void initDetailData(){
        PublicUtils.init(this);
        IMManager.getInstance().init(this);
        IMManager.getInstance().userTokenLogin(this);

        // The flag is set before the work inside runs, so a later call in the same process skips
        // the social, config and auto-login setup. The calls above it still run every time.
        if (!PublicUtils.sConfigInited) {
            PublicUtils.sConfigInited = true;

            SocialUtils.init(this);
            Config.initConfig();
            PublicUtils.isUseFont = SPUtil.get(this, "isUseFont", "1").equals("1");
            SplashViewModel splashViewModel = ViewModelProviders.of(this).get(SplashViewModel.class);

            // This activity is the lifecycle owner, so the result is only logged while the splash
            // screen is alive.
            splashViewModel.getAutoLoginResult().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean result) {
                    System.out.println("@@@AutoLoginResult-->>" + result);
                }
            });
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long logoTime=System.currentTimeMillis();
                    PublicUtils.fontsInit(LogoActivity.this);
                    // Pads the splash to at least 650 ms. If font loading takes 200 ms, the thread
                    // sleeps 450 ms more; at 650 ms or longer there is no sleep.
                    long logoTimeStc=System.currentTimeMillis()-logoTime;

                    if (logoTimeStc < 650) {
                        try {
                            Thread.sleep(650 - logoTimeStc);
                        } catch (Exception e) {

                        }
                    }

                    Intent intent = new Intent(LogoActivity.this, MainActivity.class);
                    startActivity(intent);
                } catch (RuntimeException e) {
                    Intent intent = new Intent(LogoActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        }).start();
    }


    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
