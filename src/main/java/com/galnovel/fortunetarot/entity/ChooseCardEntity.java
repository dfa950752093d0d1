/*
 * Describes one deck offered under a card type: two int codes, a lock flag and four display texts.
 * Every field is private, with a getter and no setter, so nothing here changes an instance once it
 * is filled, and the inherited toString prints it as JSON.
 */
package com.galnovel.fortunetarot.entity;

/**
 * One deck of a card type; islock 1 means only members may choose it.
 */
public class ChooseCardEntity extends BaseEntity {

    private int cardtype;
    private int cardleibie;
    private int islock;
    private String title;
    private String name;
    private String des;
    private String tip;
    private String createtip;

    public int getCardtype() {
        return cardtype;
    }

    public int getCardleibie() {
        return cardleibie;
    }

    public int getIslock() {
        return islock;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getTip() {
        return tip;
    }

    public String getCreatetip() {
        return createtip;
    }
}
