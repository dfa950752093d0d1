/*
 * Adds one int record id to BaseEntity; it is 0 until set.
 */
package com.galnovel.fortunetarot.entity;

public class DreamEntity extends BaseEntity {
    private int recordid;

    public int getRecordid() {
        return recordid;
    }

    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }
}
