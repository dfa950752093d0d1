package com.galnovel.buy;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * JSON and entity conversion with Gson.
 */
public class JsonUtils {

    private static Gson sGson = new Gson();

    public static String entityToJsonString(Object entity) {
        return sGson.toJson(entity);
    }

    /**
     * Returns null for a null, empty or unparsable string.
     */
    public static <T> T jsonStringToEntity(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return sGson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
