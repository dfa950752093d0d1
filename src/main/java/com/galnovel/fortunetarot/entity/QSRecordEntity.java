package com.galnovel.fortunetarot.entity;

/**
 * Adds one int record id to BaseEntity; it is 0 until set.
 */
public class QSRecordEntity extends BaseEntity {
    private int recordid;

    public int getRecordid() {
        return recordid;
    }

    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }
}
