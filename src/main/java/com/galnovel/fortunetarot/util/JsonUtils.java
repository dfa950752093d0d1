package com.galnovel.fortunetarot.util;

/**
 * The app's name for com.galnovel.buy.JsonUtils, which does the work, so that both read and write
 * JSON the same way (the "BaseConfig" preference is written here and read there).
 */
public class JsonUtils {

    public static String entityToJsonString(Object entity) {
        return com.galnovel.buy.JsonUtils.entityToJsonString(entity);
    }

    /**
     * Returns null for empty or malformed input.
     */
    public static <T> T jsonStringToEntity(String json, Class<T> clazz) {
        return com.galnovel.buy.JsonUtils.jsonStringToEntity(json, clazz);
    }
}
