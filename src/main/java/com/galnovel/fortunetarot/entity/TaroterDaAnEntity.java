/*
 * Holds one answer record's fields as strings on top of BaseEntity: text, a face icon, two url
 * fields, numbered tips, labels, sound data and a price. The class itself does not implement
 * Serializable or Parcelable. The constructor gives newjumper a default; every other field starts
 * null and is read and written through plain accessors.
 */
package com.galnovel.fortunetarot.entity;

public class TaroterDaAnEntity extends BaseEntity {

    private String id;
    private String name;
    private String content;
    private String faceicon;
    private String feedbackurl;
    /**
     * addtime is text, and no date format is checked here.
     */
    private String addtime;
    private String jianjieurl;
    /**
     * Four separate tip fields rather than a list. Each is read and written on its own, so adding
     * another tip means a new field and a new accessor pair.
     */
    private String thetip1;
    private String thetip2;
    private String thetip3;
    private String thetip4;
    private String infotip1;
    private String lables;
    private String hinttip;
    private String tarotuserid;
    /**
     * soundtime and soundurl are independent strings; neither is checked against the other, and
     * soundtime is not parsed into a number.
     */
    private String soundtime;
    private String soundurl;
    private String tarottype;
    /**
     * The price is kept as text, so any arithmetic on it means parsing it outside this class.
     */
    private String taroterprice;
    private String newjumper;//是否显示new

    /**
     * Runs super() first, then sets newjumper to "1", so a fresh instance reports "1" until
     * setNewjumper changes it.
     */
    public TaroterDaAnEntity() {
        super();
        newjumper = "1";
    }

    public String getNewjumper() {
        return newjumper;
    }

    public void setNewjumper(String newjumper) {
        this.newjumper = newjumper;
    }

    public String getTaroterprice() {
        return taroterprice;
    }

    public void setTaroterprice(String taroterprice) {
        this.taroterprice = taroterprice;
    }

    public String getThetip1() {
        return thetip1;
    }

    public void setThetip1(String thetip1) {
        this.thetip1 = thetip1;
    }

    public String getThetip2() {
        return thetip2;
    }

    public void setThetip2(String thetip2) {
        this.thetip2 = thetip2;
    }

    public String getThetip3() {
        return thetip3;
    }

    public void setThetip3(String thetip3) {
        this.thetip3 = thetip3;
    }

    public String getThetip4() {
        return thetip4;
    }

    public void setThetip4(String thetip4) {
        this.thetip4 = thetip4;
    }

    public String getInfotip1() {
        return infotip1;
    }

    public void setInfotip1(String infotip1) {
        this.infotip1 = infotip1;
    }

    public String getLables() {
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

    public String getTarotuserid() {
        return tarotuserid;
    }

    public void setTarotuserid(String tarotuserid) {
        this.tarotuserid = tarotuserid;
    }

    public String getSoundtime() {
        return soundtime;
    }

    public void setSoundtime(String soundtime) {
        this.soundtime = soundtime;
    }

    public String getSoundurl() {
        return soundurl;
    }

    public void setSoundurl(String soundurl) {
        this.soundurl = soundurl;
    }

    public String getTarottype() {
        return tarottype;
    }

    public void setTarottype(String tarottype) {
        this.tarottype = tarottype;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFaceicon() {
        return faceicon;
    }

    public void setFaceicon(String faceicon) {
        this.faceicon = faceicon;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getJianjieurl() {
        return jianjieurl;
    }

    public void setJianjieurl(String jianjieurl) {
        this.jianjieurl = jianjieurl;
    }

    public String getFeedbackurl() {
        return feedbackurl;
    }

    public void setFeedbackurl(String feedbackurl) {
        this.feedbackurl = feedbackurl;
    }
}
