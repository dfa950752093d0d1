/*
 * Pairs a title string with a list of VoiceItem entries. It is Serializable, so serializing a
 * group also serializes every item in its list.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VoiceGroup implements Serializable {
    private String titlech;
    private ArrayList<VoiceItem> allsounds;

    /**
     * Starts allsounds as an empty list, so a fresh group can have items added right away without
     * a null check.
     */
    public VoiceGroup() {
        allsounds = new ArrayList<>();
    }

    public String getTitlech() {
        return titlech;
    }

    public void setTitlech(String titlech) {
        this.titlech = titlech;
    }

    /**
     * Returns the stored list itself, so items the caller adds or removes change this group;
     * setAllsounds replaces the list, even with null.
     */
    public ArrayList<VoiceItem> getAllsounds() {
        return allsounds;
    }

    public void setAllsounds(ArrayList<VoiceItem> allsounds) {
        this.allsounds = allsounds;
    }
}
