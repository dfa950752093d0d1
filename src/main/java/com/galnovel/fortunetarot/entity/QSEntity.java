/*
 * Groups the questions of one tab under a type number, a name and a nickname. qsitems gets no
 * default list, so it may be null.
 */
package com.galnovel.fortunetarot.entity;

import java.util.ArrayList;

/**
 * One tab of astrology questions.
 */
public class QSEntity extends BaseEntity {

    private int type;
    private String name;
    private String nickname;
    private ArrayList<QSItemEntity> qsitems;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public ArrayList<QSItemEntity> getQsitems() {
        return qsitems;
    }
}
