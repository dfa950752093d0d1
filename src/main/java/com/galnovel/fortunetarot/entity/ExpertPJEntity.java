/*
 * Holds the element type of ExpertEntity's pjitems list: a user name and face, an order name,
 * three star scores, a biaoqian string, text content and a time, all as strings. It is
 * Serializable so it can be carried inside a serialized ExpertEntity. Every member is a plain
 * accessor, and each field starts null.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;

public class ExpertPJEntity extends BaseEntity implements Serializable {
    private String id;
    private String yonghuname;
    private String yonghuface;
    private String ordername;
    /**
     * The three star scores are strings, so comparing or averaging them means parsing them; a
     * non-numeric value is stored as given.
     */
    private String zhiliangstar;
    private String fuwustar;
    private String sudustar;
    private String biaoqian;
    private String content;
    /**
     * time is kept as text, and no date format is enforced here.
     */
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getYonghuname() {
        return yonghuname;
    }

    public void setYonghuname(String yonghuname) {
        this.yonghuname = yonghuname;
    }

    public String getYonghuface() {
        return yonghuface;
    }

    public void setYonghuface(String yonghuface) {
        this.yonghuface = yonghuface;
    }

    public String getOrdername() {
        return ordername;
    }

    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }

    public String getZhiliangstar() {
        return zhiliangstar;
    }

    public void setZhiliangstar(String zhiliangstar) {
        this.zhiliangstar = zhiliangstar;
    }

    public String getFuwustar() {
        return fuwustar;
    }

    public void setFuwustar(String fuwustar) {
        this.fuwustar = fuwustar;
    }

    public String getSudustar() {
        return sudustar;
    }

    public void setSudustar(String sudustar) {
        this.sudustar = sudustar;
    }

    public String getBiaoqian() {
        return biaoqian;
    }

    public void setBiaoqian(String biaoqian) {
        this.biaoqian = biaoqian;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
