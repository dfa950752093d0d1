/*
 * Returns the Application instance held by SealApp through one static method.
 */
package com.galnovel.fortunetarot.comm;

import android.app.Application;

import cn.rongcloud.im.SealApp;

public class App {
    public static Application getInstance(){
        Application application = SealApp.getInstance();
        return application;
    }
}
