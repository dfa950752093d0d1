// A plain stand-in for Umeng social (com.umeng.socialize), written from the app's calls.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Keeps what the app configured; there is no Umeng service to report to.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean inited;

    public static void init(Context context, int deviceType, String pushSecret) {
        inited = true;
    }

    public static boolean isInit() {
        return inited;
    }
}
