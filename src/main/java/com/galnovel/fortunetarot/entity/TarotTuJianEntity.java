/*
 * Holds one entry's text fields as strings and is Serializable so it can be passed whole. The
 * constructor gives bigtag and pictype defaults; every other field starts null, and the rest of
 * the class is plain getters and setters.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

public class TarotTuJianEntity extends BaseEntity implements Serializable {
    private String tujianid;
    private String title;
    private String name;
    private String content;
    private String toasttip;
    private String picprix;
    private String pictype;
    private String bigtag;
    private String orderid;
    private String buttontip;
    /**
     * isbuy is a string, not a boolean; nothing here parses it.
     */
    private String isbuy;
    private String copycontent;

    /**
     * Sets bigtag to the empty string and pictype to "jpg", so a fresh object returns non-null
     * values for both without a null check. A setter that later stores null still makes either
     * getter return null.
     */
    public TarotTuJianEntity() {
        bigtag = "";
        pictype = "jpg";
    }

    public String getIsbuy() {
        return isbuy;
    }

    public void setIsbuy(String isbuy) {
        this.isbuy = isbuy;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicprix() {
        return picprix;
    }

    public void setPicprix(String picprix) {
        this.picprix = picprix;
    }

    public String getPictype() {
        return pictype;
    }

    public void setPictype(String pictype) {
        this.pictype = pictype;
    }

    public String getBigtag() {
        return bigtag;
    }

    public void setBigtag(String bigtag) {
        this.bigtag = bigtag;
    }

    public String getTujianid() {
        return tujianid;
    }

    public void setTujianid(String tujianid) {
        this.tujianid = tujianid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getToasttip() {
        return toasttip;
    }

    public void setToasttip(String toasttip) {
        this.toasttip = toasttip;
    }

    public String getCopycontent() {
        return copycontent;
    }

    public void setCopycontent(String copycontent) {
        this.copycontent = copycontent;
    }

    public String getButtontip() {
        return buttontip;
    }

    public void setButtontip(String buttontip) {
        this.buttontip = buttontip;
    }
}
