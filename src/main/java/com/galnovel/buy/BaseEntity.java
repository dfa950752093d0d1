/*
 * Gives subclasses a toString that serializes the object to JSON through JsonUtils.
 */
package com.galnovel.buy;

public class BaseEntity {
    @Override
    public String toString() {
        return JsonUtils.entityToJsonString(this);
    }
}
