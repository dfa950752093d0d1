/*
 * Holds a coupon's fields as plain strings, each null until set, and implements Serializable so
 * the whole object can be passed in serialized form. Every member is a plain getter or setter
 * except isGuoQi, which tests the status string.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

public class ExpertCouponEntity extends BaseEntity implements Serializable {
    private String id;
    private String remaintimetip;
    private String name;
    private String detail;
    /**
     * price is kept as text, so any arithmetic on it means parsing it outside this class.
     */
    private String price;
    private String fanwei;
    /**
     * cpstatus is a string, not a number; isGuoQi compares it as text.
     */
    private String cpstatus;
    private String pricetip;
    private String choosetip;
    private String remaintime;
    private String timestr;

    public String getRemaintimetip() {
        return remaintimetip;
    }

    public void setRemaintimetip(String remaintimetip) {
        this.remaintimetip = remaintimetip;
    }

    public String getPricetip() {
        return pricetip;
    }

    public void setPricetip(String pricetip) {
        this.pricetip = pricetip;
    }

    public String getChoosetip() {
        return choosetip;
    }

    public void setChoosetip(String choosetip) {
        this.choosetip = choosetip;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFanwei() {
        return fanwei;
    }

    public void setFanwei(String fanwei) {
        this.fanwei = fanwei;
    }

    public String getCpstatus() {
        return cpstatus;
    }

    public void setCpstatus(String cpstatus) {
        this.cpstatus = cpstatus;
    }

    public String getRemaintime() {
        return remaintime;
    }

    public void setRemaintime(String remaintime) {
        this.remaintime = remaintime;
    }

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    /**
     * True only when cpstatus is exactly the string "0". Comparing from the literal side means a
     * null cpstatus does not throw and counts as false. Any other value, such as " 0" or "00",
     * also counts as false.
     */
    public boolean isGuoQi() {
        return "0".equals(cpstatus);
    }
}
