/*
 * Wraps one content string that is read only through its getter.
 */
package com.galnovel.fortunetarot.entity;

public class DreamJieXiEntity extends BaseEntity {

    private String content;

    public String getContent() {
        return content;
    }
}
