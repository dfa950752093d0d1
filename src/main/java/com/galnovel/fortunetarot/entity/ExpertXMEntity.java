/*
 * Holds one expert service item as five read-only strings: xmicon, name, price, haopingtip and
 * jieshao. As a Serializable it can be written whole, and price stays text until it is parsed.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

/**
 * One service item an expert offers.
 */
public class ExpertXMEntity extends BaseEntity implements Serializable {

    private String xmicon;
    private String name;
    private String price;
    private String haopingtip;
    private String jieshao;

    public String getXmicon() {
        return xmicon;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getHaopingtip() {
        return haopingtip;
    }

    public String getJieshao() {
        return jieshao;
    }
}
