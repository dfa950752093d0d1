/*
 * Holds an order's text fields together with the expert's face, user id and name, and is
 * Serializable so it can be passed whole in serialized form. Every member is a plain getter or
 * setter with no checks. Each field starts null and keeps whatever value was last set, including
 * null or empty strings.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

public class ExpertHandlerEntity extends BaseEntity implements Serializable {
    /**
     * orderid and ordernum are two separate string fields; nothing here links them, so setting one
     * leaves the other unchanged.
     */
    private String orderid;
    private String ordernum;
    private String expertface;
    private String expertuserid;
    private String expertname;
    private String name;
    private String detail;
    /**
     * price stays text, so any number work on it happens outside this class; pricetip is stored
     * beside it independently.
     */
    private String price;
    private String pricetip;
    private String timestr;
    /**
     * theids is a single string, not a list; any splitting into separate ids happens outside this
     * class.
     */
    private String theids;

    public String getPricetip() {
        return pricetip;
    }

    public void setPricetip(String pricetip) {
        this.pricetip = pricetip;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getExpertface() {
        return expertface;
    }

    public void setExpertface(String expertface) {
        this.expertface = expertface;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getExpertuserid() {
        return expertuserid;
    }

    public void setExpertuserid(String expertuserid) {
        this.expertuserid = expertuserid;
    }

    public String getExpertname() {
        return expertname;
    }

    public void setExpertname(String expertname) {
        this.expertname = expertname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public String getTheids() {
        return theids;
    }

    public void setTheids(String theids) {
        this.theids = theids;
    }
}
