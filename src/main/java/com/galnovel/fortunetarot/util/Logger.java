/*
 * Wraps android.util.Log.e behind the BuildConfig.DEBUG flag, so release builds write no error
 * lines.
 */
package com.galnovel.fortunetarot.util;

import android.util.Log;

import com.galnovel.fortunetarot.BuildConfig;

/**
 * Logs only in debug builds.
 */
public class Logger {

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, msg);
        }
    }
}
