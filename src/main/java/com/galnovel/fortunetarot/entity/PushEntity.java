/*
 * Holds the custom fields of a push message, pushtype as an int and contentid and istouzi as text,
 * each read-only.
 */
package com.galnovel.fortunetarot.entity;

/**
 * The custom content of a push message.
 */
public class PushEntity extends BaseEntity {

    private int pushtype;
    private String contentid;
    private String istouzi;

    public int getPushtype() {
        return pushtype;
    }

    public String getContentid() {
        return contentid;
    }

    public String getIstouzi() {
        return istouzi;
    }
}
