/*
 * Holds one expert's profile as strings, plus one list of ExpertXMEntity and one list of
 * ExpertPJEntity. It is Serializable, so the whole object and its lists can be passed in
 * serialized form. Most members are plain accessors. getJieshao(boolean) and getShili(boolean)
 * also turn backslash escape pairs in the stored text into real tab and newline characters, or
 * strip them out. Every field starts null, so those two overloads need their field set first.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertEntity extends BaseEntity implements Serializable {
    private String userid;
    private String zhiliangstar;
    private String id;
    private String statustip;
    private String name;
    private String face;
    private String fuwustar;
    private String nianxian;
    private String tedian;
    private String shanchang;
    private String jieshao;
    private String jingli;
    private String zizhi;
    private String anli;
    private String qiye;
    private String shili;
    private String jieda;
    private String pingjia;
    private String fensi;
    /**
     * The star and price fields are all strings, so sorting, comparing or averaging them means
     * parsing them outside this class; non-numeric text is stored as given.
     */
    private String star;
    private String minprice;
    private String yuanjia;
    private String status;
    private String jieshaopic;  //介绍的图片
    private String jinglititle; //经历的title
    private String zizhititle; //资质的title
    private String sudustar;
    private String expertinfotips;  //达人的一堆提示
    private String checkalltip;  //查看全部评价
    private String begintip;
    private String other;
    /**
     * Serializing this object also serializes both lists and every element in them, so the element
     * types must be Serializable as well. Both lists are null until set.
     */
    private ArrayList<ExpertXMEntity> xmitems;
    private ArrayList<ExpertPJEntity> pjitems;

    public String getExpertinfotips() {
        return expertinfotips;
    }

    public void setExpertinfotips(String expertinfotips) {
        this.expertinfotips = expertinfotips;
    }

    public String getBegintip() {
        return begintip;
    }

    public void setBegintip(String begintip) {
        this.begintip = begintip;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this entity.
     */
    public ArrayList<ExpertXMEntity> getXmitems() {
        return xmitems;
    }

    public void setXmitems(ArrayList<ExpertXMEntity> xmitems) {
        this.xmitems = xmitems;
    }

    public ArrayList<ExpertPJEntity> getPjitems() {
        return pjitems;
    }

    public void setPjitems(ArrayList<ExpertPJEntity> pjitems) {
        this.pjitems = pjitems;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatustip() {
        return statustip;
    }

    public void setStatustip(String statustip) {
        this.statustip = statustip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNianxian() {
        return nianxian;
    }

    public void setNianxian(String nianxian) {
        this.nianxian = nianxian;
    }

    public String getTedian() {
        return tedian;
    }

    public void setTedian(String tedian) {
        this.tedian = tedian;
    }

    public String getShanchang() {
        return shanchang;
    }

    public void setShanchang(String shanchang) {
        this.shanchang = shanchang;
    }

    /**
     * Returns jieshao exactly as stored, with any backslash-t or backslash-n pairs still in the
     * text.
     */
    public String getJieshao() {
        return jieshao;
    }


    /**
     * The patterns "\\t" and "\\n" match the two characters backslash-t and backslash-n, not real
     * tabs or newlines. With true, each pair becomes a real tab or newline; for example, the
     * stored chars a, \, n, b come back as "a", newline, "b". jieshao must be non-null, or replace
     * throws NullPointerException.
     */
    public String getJieshao(boolean isGuoLv) {
        if (isGuoLv) {
            return jieshao.replace("\\t", "\t").replace("\\n", "\n");
        } else {
            // With false, the same pairs are removed instead, so the example above becomes "ab",
            // all on one line.
            return jieshao.replace("\\t", "").replace("\\n", "");
        }
    }


    public void setJieshao(String jieshao) {
        this.jieshao = jieshao;
    }

    public String getJingli() {
        return jingli;
    }

    public void setJingli(String jingli) {
        this.jingli = jingli;
    }

    public String getZizhi() {
        return zizhi;
    }

    public void setZizhi(String zizhi) {
        this.zizhi = zizhi;
    }

    public String getAnli() {
        return anli;
    }

    public void setAnli(String anli) {
        this.anli = anli;
    }

    public String getQiye() {
        return qiye;
    }

    public void setQiye(String qiye) {
        this.qiye = qiye;
    }

    public String getShili() {
        return shili;
    }

    /**
     * Works the same way as getJieshao(boolean), but on shili: true turns backslash-t and
     * backslash-n pairs into real tab and newline characters, and false deletes them. shili must
     * be set before this is called.
     */
    public String getShili(boolean isGuoLv) {
        if (isGuoLv) {
            return shili.replace("\\t", "\t").replace("\\n", "\n");
        } else {
            return shili.replace("\\t", "").replace("\\n", "");
        }
    }

    public void setShili(String shili) {
        this.shili = shili;
    }

    public String getJieda() {
        return jieda;
    }

    public void setJieda(String jieda) {
        this.jieda = jieda;
    }

    public String getPingjia() {
        return pingjia;
    }

    public void setPingjia(String pingjia) {
        this.pingjia = pingjia;
    }

    public String getFensi() {
        return fensi;
    }

    public void setFensi(String fensi) {
        this.fensi = fensi;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    public String getYuanjia() {
        return yuanjia;
    }

    public void setYuanjia(String yuanjia) {
        this.yuanjia = yuanjia;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJieshaopic() {
        return jieshaopic;
    }

    public void setJieshaopic(String jieshaopic) {
        this.jieshaopic = jieshaopic;
    }

    public String getJinglititle() {
        return jinglititle;
    }

    public void setJinglititle(String jinglititle) {
        this.jinglititle = jinglititle;
    }

    public String getZizhititle() {
        return zizhititle;
    }

    public void setZizhititle(String zizhititle) {
        this.zizhititle = zizhititle;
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

    public String getCheckalltip() {
        return checkalltip;
    }

    public void setCheckalltip(String checkalltip) {
        this.checkalltip = checkalltip;
    }
}
