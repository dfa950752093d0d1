package com.galnovel.fortunetarot.entity;

public class UserInfoEntity extends BaseEntity {

    /**
     * The number of AI readings left, as digits.
     */
    private String count;

    public String getCount() {
        return count;
    }
}
