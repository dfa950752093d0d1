package com.galnovel.fortunetarot.entity;

/**
 * One card of a deck, or, with isGroup set, the title row of a group in a card grid.
 */
public class ArcanaCards extends BaseEntity {

    private String name;
    private String cardindex;
    private String name_eng;
    private String roma_num;
    /**
     * "null" when the card has none.
     */
    private String constellation;
    /**
     * The English name without spaces; its lower case is the name of the card's mipmap.
     */
    private String name_for_icon;
    private boolean isGroup;

    public ArcanaCards() {
    }

    public ArcanaCards(String name, String cardindex, String name_eng, String roma_num, String constellation, String name_for_icon) {
        this.name = name;
        this.cardindex = cardindex;
        this.name_eng = name_eng;
        this.roma_num = roma_num;
        this.constellation = constellation;
        this.name_for_icon = name_for_icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardindex() {
        return cardindex;
    }

    public String getName_eng() {
        return name_eng;
    }

    public String getRoma_num() {
        return roma_num;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getName_for_icon() {
        return name_for_icon;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }
}
