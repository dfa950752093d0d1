/*
 * Holds one expert order as strings, plus the coupons offered with it. Most fields are read-only,
 * but id, status and its tip, expert name, labels, hint tip and review type have setters, so a
 * screen can change its copy of the order in place. Being Serializable, it can be written whole
 * only if the coupon elements are serializable too.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An expert order. orderstatus "0" waits for payment, "1" waits for a review, "2" is reviewed.
 * order_id is the id the server gives a newly added reading order.
 */
public class OrderEntity extends BaseEntity implements Serializable {

    private String id;
    private String ordernum;
    private String orderstatus;
    private String orderstatustip;
    private String expertface;
    private String name;
    private String price;
    private String pricetip;
    private String expertname;
    private String expertuserid;
    private String username;
    private String timestr;
    private String remainsec;
    private String ordertype;
    private String lables;
    private String hinttip;
    private String pingjiatype;
    private String order_id;
    /**
     * Stays null unless filled; nothing here creates an empty list.
     */
    private ArrayList<ExpertCouponEntity> coupons;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    /**
     * orderstatus and orderstatustip are set separately, so changing one without the other leaves
     * the shown tip out of step with the status.
     */
    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getOrderstatustip() {
        return orderstatustip;
    }

    public void setOrderstatustip(String orderstatustip) {
        this.orderstatustip = orderstatustip;
    }

    public String getExpertface() {
        return expertface;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPricetip() {
        return pricetip;
    }

    public String getExpertname() {
        return expertname;
    }

    public void setExpertname(String expertname) {
        this.expertname = expertname;
    }

    public String getExpertuserid() {
        return expertuserid;
    }

    public String getUsername() {
        return username;
    }

    public String getTimestr() {
        return timestr;
    }

    /**
     * Seconds left to pay an unpaid order.
     */
    public String getRemainsec() {
        // Held as text, so it must be parsed to a number before any countdown arithmetic; for
        // example, "90" is one and a half minutes.
        return remainsec;
    }

    public String getOrdertype() {
        return ordertype;
    }

    /**
     * Review labels joined by "#".
     */
    public String getLables() {
        // Splitting on "#" gives the labels: "quick#kind" gives two, and an empty string gives a
        // single empty element.
        return lables;
    }

    public void setLables(String lables) {
        this.lables = lables;
    }

    public String getHinttip() {
        return hinttip;
    }

    public void setHinttip(String hinttip) {
        this.hinttip = hinttip;
    }

    public String getPingjiatype() {
        return pingjiatype;
    }

    public void setPingjiatype(String pingjiatype) {
        this.pingjiatype = pingjiatype;
    }

    public String getOrder_id() {
        return order_id;
    }

    public ArrayList<ExpertCouponEntity> getCoupons() {
        return coupons;
    }
}
