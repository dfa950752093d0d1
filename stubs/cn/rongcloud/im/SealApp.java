// Plain stand-in for the RongCloud demo app layer, written from the app's calls.
package cn.rongcloud.im;

import android.app.Application;

public class SealApp extends Application {
    private static SealApp instance;

    public static SealApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
