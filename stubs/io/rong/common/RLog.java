// Plain stand-in for the RongCloud chat SDK, written from the app's calls.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
