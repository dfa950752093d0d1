package com.galnovel.ad;

/**
 * Settings of one ad position: whether it is on, and how many banner and interstitial showings
 * are allowed (0 means no limit).
 */
public class AdConfigBean {
    private int adOn = 0;
    private int maxShow = 0;
    private int maxInstShow = 0;
    private int showCount = 0;
    private int instShowCount = 0;

    public AdConfigBean(int adOn, int maxShow, int maxInstShow) {
        this.adOn = adOn;
        this.maxShow = maxShow;
        this.maxInstShow = maxInstShow;
    }

    public int getAdOn() {
        return adOn;
    }

    public boolean enableShow() {
        return maxShow == 0 || showCount < maxShow;
    }

    public void showOne() {
        showCount++;
    }

    public boolean instEnableShow() {
        return maxInstShow == 0 || instShowCount < maxInstShow;
    }

    public void instShowOne() {
        instShowCount++;
    }
}
