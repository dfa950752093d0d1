package com.galnovel.fortunetarot.util;

import android.app.Activity;
import android.content.Context;

import com.galnovel.fortunetarot.R;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;

public class Util {

    /**
     * Opens the activity named by classname with the extras in args, the same way the web pages
     * do. islogin "1" asks for a login first; isclose "1" closes the current activity.
     */
    public static void openactivity(Activity activity, String classname, String islogin, String isclose, String args) {
        if ("1".equals(islogin) && !UserInfoUtils.isLogined()) {
            DialogFactory.getInstance().gotoLogin(activity);
            return;
        }
        PublicUtils.openactivity(classname, islogin, isclose, args, activity);
    }

    /**
     * Explains how a reader's answer is made.
     */
    public static void gotoJieDuShuoMing(Activity activity) {
        DialogFactory.getInstance().showInfoDialog(activity, activity.getString(R.string.jiedu_shuoming_title),
                activity.getString(R.string.jiedu_shuoming_info), activity.getString(R.string.jiedu_shuoming_ok)).show();
    }

    /**
     * Keeps the alias that answer notifications are addressed to.
     */
    public static void setJpushAlias(Context context, String alias) {
        SPUtil.put(context, "jpush_alias", alias);
    }
}
