/*
 * Every entity subclass prints as its JSON, made by the shared Gson wrapper.
 */
package com.galnovel.fortunetarot.entity;

import com.galnovel.fortunetarot.util.JsonUtils;

public class BaseEntity {
    @Override
    public String toString() {
        return JsonUtils.entityToJsonString(this);
    }
}
