/*
 * Decides, for each request, whether an interstitial may show and which ad source to use. One
 * lazily created instance serves all callers; showInstAdView looks up the config for
 * "<package>-<adtype>", counts a showing through instShowOne once the config allows it, then draws
 * a weighted random source the same way the banner view does.
 */
package com.galnovel.ad;

import android.app.Activity;

import java.util.Random;

public class ZyyInstAdView {
    private static ZyyInstAdView sZyyInstAdView = null;
    /**
     * Holds the config from the latest showInstAdView call that got past the null and member
     * checks, replaced on each such call.
     */
    private AdConfigBean adConfigBean = null;

    public static ZyyInstAdView getInstance() {
        if (sZyyInstAdView == null) {
            sZyyInstAdView = new ZyyInstAdView();
        }
        return sZyyInstAdView;
    }

    public void showInstAdView(final Activity context, String adtype) {
        if (adtype == null || AdUtils.isMember) {
            return;
        }
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(context.getPackageName()).append("-").append(adtype);
        this.adConfigBean = AdUtils.sConfigs.get(sBuffer.toString());
        if (this.adConfigBean == null || this.adConfigBean.getAdOn() == 0 || !this.adConfigBean.instEnableShow()) {
            return;
        }
        // The showing is counted before a source is drawn, so every request that passes the checks
        // is counted.
        this.adConfigBean.instShowOne();
        Random ran = new Random();
        int r = ran.nextInt(100) + 1;
        int flag = 0;
        if (r > AdUtils.sItem01) {
            if (r > AdUtils.sItem01 + AdUtils.sItem02) {
                if (r > AdUtils.sItem01 + AdUtils.sItem02 + AdUtils.sItem03) {
                    int newr = r % 3;
                    switch (newr) {
                        case 0:
                            flag = 0;
                            break;
                        case 1:
                            flag = 1;
                            break;
                        case 2:
                            flag = 2;
                            break;
                    }
                } else {
                    System.out.println("@@@-->>XunFei inst");
                    flag = 2;
                }
            } else {
                System.out.println("@@@-->>baidu banner");
                flag = 1;
            }
        } else {
            flag = 0;
        }
        // Source 1 is folded into 2, so flag ends as 0 or 2.
        if (flag == 1) {
            flag = 2;
        }
        if (flag == 0) {
            System.out.println("@@@-->>gdt instttt");
        }
    }
}
