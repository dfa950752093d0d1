package com.galnovel.ad;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad settings shared by the ad views, and the stored member flag. Members see no ads.
 */
public class AdUtils {
    private static final String MEMBER_KEY = "ismember_key";

    /**
     * True only after a stored member flag is read, a login or update reply says so, or a purchase
     * succeeds.
     */
    public static boolean isMember = false;

    /**
     * Per-position settings keyed by "<package>-<id>".
     */
    public static Map<String, AdConfigBean> sConfigs = new HashMap<String, AdConfigBean>();

    /**
     * Percentage weights of the three ad sources.
     */
    public static int sItem01 = 0;
    public static int sItem02 = 0;
    public static int sItem03 = 0;

    public static void readMember(Context context) {
        isMember = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MEMBER_KEY, false);
    }

    public static void saveMember(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MEMBER_KEY, isMember).commit();
    }

    public static void saveMember(Context context, boolean member) {
        isMember = member;
        saveMember(context);
    }
}
