package com.galnovel.fortunetarot.entity;

import java.util.ArrayList;

/**
 * A group of cards of one deck, e.g. the major arcana. sTypeName is the short name used on tabs.
 */
public class ArcanaCardGroup extends BaseEntity {

    private String typeName;
    private String sTypeName;
    private ArrayList<ArcanaCards> cards = new ArrayList<>();

    public ArcanaCardGroup(String typeName, String sTypeName) {
        this.typeName = typeName;
        this.sTypeName = sTypeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getSTypeName() {
        return sTypeName;
    }

    public ArrayList<ArcanaCards> getCards() {
        return cards;
    }
}
