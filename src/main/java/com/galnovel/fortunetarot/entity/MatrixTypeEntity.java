/*
 * Groups spread entries under a type number and a name. entities has no default, so it is null
 * until it is filled.
 */
package com.galnovel.fortunetarot.entity;

import java.util.ArrayList;

/**
 * One group of spreads.
 */
public class MatrixTypeEntity extends BaseEntity {

    private int type;
    private String name;
    private ArrayList<DivinationItemEntity> entities;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public ArrayList<DivinationItemEntity> getEntities() {
        return entities;
    }
}
