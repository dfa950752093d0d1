/*
 * A banner container that stays hidden and, when its ad config allows it and the user is not a
 * member, picks an ad source by a weighted random draw. initBanner first asks isLoadAd, which
 * looks up AdUtils.sConfigs by the view's tag, then stores the chosen source in flag, which
 * destroyAdView reads. The tag has to be set before initBanner for the config check to apply.
 */
package com.galnovel.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Random;

public class ZyyAdView extends LinearLayout {
    /**
     * Set only by the first initBanner that passes the checks, so later calls return early; a
     * refused call leaves it false, so a retry can still run.
     */
    private boolean inited = false;
    private int flag = 0;

    public ZyyAdView(Context context) {
        super(context);
    }

    public ZyyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyyAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initBanner(Activity context) {
        boolean isLoad = isLoadAd();
        if (this.inited || !isLoad) {
            System.out.println("@@@-->>not loaddddaddddd");
            return;
        }
        this.inited = true;
        // The view stays hidden until disPlayAction makes it visible after counting one showing.
        setVisibility(View.GONE);
        Random ran = new Random();
        // Pick the ad source by the configured percentage weights
        int r = ran.nextInt(100) + 1;
        if (r > AdUtils.sItem01) {
            if (r > AdUtils.sItem01 + AdUtils.sItem02) {
                if (r > AdUtils.sItem01 + AdUtils.sItem02 + AdUtils.sItem03) {
                    int newr = r % 3;
                    switch (newr) {
                        case 0:
                            this.flag = 0;
                            break;
                        case 1:
                            this.flag = 1;
                            break;
                        case 2:
                            this.flag = 2;
                            break;
                    }
                } else {
                    System.out.println("@@@-->>XunFei banner");
                    this.flag = 2;
                }
            } else {
                this.flag = 1;
            }
        } else {
            this.flag = 0;
        }
        // Source 1 is folded into 2, so flag leaves this method as 0 or 2.
        if (this.flag == 1) {
            this.flag = 2;
        }
        if (this.flag == 0) {
            System.out.println("@@@-->>gdt banner");
        }
    }

    private void disPlayAction() {
        AdConfigBean adConfigBean;
        if (getTag() != null && (adConfigBean = AdUtils.sConfigs.get(getTag())) != null) {
            adConfigBean.showOne();
        }
        setVisibility(View.VISIBLE);
    }

    private boolean isLoadAd() {
        boolean ifcanload = true;
        if (getTag() != null) {
            AdConfigBean adConfigBean = AdUtils.sConfigs.get(getTag());
            // A tag with no config entry is allowed; one with a config needs adOn non-zero and
            // enableShow true.
            ifcanload = adConfigBean == null || (adConfigBean.getAdOn() != 0 && adConfigBean.enableShow());
        }
        return ifcanload && !AdUtils.isMember;
    }

    public void destroyAdView() {
        if (this.flag == 0) {
        }
    }
}
