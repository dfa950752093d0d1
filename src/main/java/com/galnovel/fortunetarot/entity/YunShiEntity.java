/*
 * Serializable model holding six YunShi slots, each made of two ItemInfo lists plus an update
 * flag, with every field reached through plain getters and setters. The ItemInfo title and content
 * getters turn escaped "\n" sequences into real line breaks on each read, so the stored text keeps
 * its escaped form. toString reports none of the data.
 */
package com.galnovel.fortunetarot.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class YunShiEntity extends BaseEntity implements Serializable{

    private YunShi jinri;
    private YunShi mingri;
    private YunShi benzhou;
    private YunShi benyue;

    private YunShi nianyun;
    private YunShi nianlove;

    public YunShi getJinri() {
        return jinri;
    }

    public void setJinri(YunShi jinri) {
        this.jinri = jinri;
    }

    public YunShi getMingri() {
        return mingri;
    }

    public void setMingri(YunShi mingri) {
        this.mingri = mingri;
    }

    public YunShi getBenzhou() {
        return benzhou;
    }

    public void setBenzhou(YunShi benzhou) {
        this.benzhou = benzhou;
    }

    public YunShi getBenyue() {
        return benyue;
    }

    public void setBenyue(YunShi benyue) {
        this.benyue = benyue;
    }

    public YunShi getNianyun() {
        return nianyun;
    }

    public void setNianyun(YunShi nianyun) {
        this.nianyun = nianyun;
    }

    public YunShi getNianlove() {
        return nianlove;
    }

    public void setNianlove(YunShi nianlove) {
        this.nianlove = nianlove;
    }

    /**
     * YunShi is an inner, non-static class, so each instance needs an enclosing YunShiEntity.
     * Serializing a YunShi also serializes that enclosing instance.
     */
    public class YunShi implements Serializable{
        /**
         * Starts false and changes only through setUpdate.
         */
        private boolean isUpdate=false;

        public boolean isUpdate() {
            return isUpdate;
        }

        public void setUpdate(boolean update) {
            isUpdate = update;
        }

        /**
         * Both lists stay null until set. The getters hand back the stored list itself, so a
         * caller's changes show up in this object.
         */
        private ArrayList<ItemInfo> mainsitem;
        private ArrayList<ItemInfo> soninfos;

        public ArrayList<ItemInfo> getMainsitem() {
            return mainsitem;
        }

        public void setMainsitem(ArrayList<ItemInfo> mainsitem) {
            this.mainsitem = mainsitem;
        }

        public ArrayList<ItemInfo> getSoninfos() {
            return soninfos;
        }

        public void setSoninfos(ArrayList<ItemInfo> soninfos) {
            this.soninfos = soninfos;
        }
    }


    /**
     * Static nested, so unlike YunShi it can be created without an enclosing YunShiEntity.
     */
    public static class ItemInfo implements Serializable{
        private int index;
        private String title;
        private String xing;
        private String content;
        private String jumpurl;

        public String getJumpurl() {
            return jumpurl;
        }

        public void setJumpurl(String jumpurl) {
            this.jumpurl = jumpurl;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTitle() {
            // Replaces the two-character sequence backslash plus n with a newline, so a stored
            // title of A\nB reads back as two lines. A null title throws NullPointerException here
            // instead of returning null.
            return title.replace("\\n","\n");
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getXing() {
            return xing;
        }

        public void setXing(String xing) {
            this.xing = xing;
        }

        public String getContent() {
            // Same conversion as the title: escaped "\n" becomes a real newline, and a null
            // content throws NullPointerException.
            return content.replace("\\n","\n");
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    @Override
    public String toString() {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("YunShiEntity-");
        return sBuffer.toString();
    }
}
