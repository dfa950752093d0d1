/*
 * Keeps a static stack of activities added with addActivity and taken out with removeActivity,
 * shared by every caller of getAppManager. finishAllActivity finishes each listed activity that is
 * not already finishing and then empties the stack. AppExit calls it first and then asks the
 * system to kill the package's background processes.
 */
package com.galnovel.fortunetarot.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the open activities, so the app can close them all at once.
 */
public class ActivityManager {

    /**
     * Static, and created on the first addActivity, so it is null until then and every method
     * checks it.
     */
    private static Stack<Activity> activityStack;
    private static ActivityManager instance;

    public static ActivityManager getAppManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
        }
    }

    public void finishAllActivity() {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            // The stack is cleared after the loop, so it is not changed while being iterated.
            activityStack.clear();
        }
    }

    /**
     * Closes every activity; unless the app is to stay in the background, the process ends too.
     */
    public void AppExit(Context context, boolean isBackground) {
        finishAllActivity();
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        manager.killBackgroundProcesses(context.getPackageName());
        if (!isBackground) {
            // With isBackground false the process ends at once; with true it keeps running after
            // its activities are finished.
            System.exit(0);
        }
    }
}
