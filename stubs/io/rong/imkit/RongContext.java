// Plain stand-in for the RongCloud chat SDK, written from the app's calls.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/** The application context the chat kit works in; set by RongIM.init or when a chat opens. */
public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (instance == null || instance.getBaseContext() != app) {
            instance = new RongContext(app);
        }
    }

    public static RongContext getInstance() {
        return instance;
    }
}
