/*
 * Adds one integer recordid, 0 until set, on top of BaseEntity.
 */
package com.galnovel.fortunetarot.entity;

public class AnswerBookEntity extends BaseEntity {
    private int recordid;

    public int getRecordid() {
        return recordid;
    }

    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }

}
