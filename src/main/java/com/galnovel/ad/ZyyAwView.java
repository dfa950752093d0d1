/*
 * A view whose visibility follows a per-placement ad config stored in AdUtils.sConfigs under the
 * key "<package>-<id>". initAwView(id, ...) stores that key as the tag and passes to the
 * one-argument overload, which checks it through isLoadAd and only logs when loading is refused.
 * disAction rebuilds the same key from an id and shows or hides the view, and unless the display
 * is forced, members get it hidden.
 */
package com.galnovel.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ZyyAwView extends LinearLayout {
    private boolean inited = false;
    private int flag = 0;

    public ZyyAwView(Context context) {
        super(context);
    }

    public ZyyAwView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyyAwView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initAwView(String id, Activity context) {
        StringBuffer sBuffer = new StringBuffer();
        // With package com.example.app and id home, the key is com.example.app-home.
        sBuffer.append(context.getPackageName()).append("-").append(id);
        setTag(sBuffer.toString());
        initAwView(context);
    }

    public void initAwView(Activity context) {
        boolean isLoad = isLoadAd();
        // The check result is only logged here; inited is not set and visibility is left to
        // disAction.
        if (this.inited || !isLoad) {
            System.out.println("@@@-->>not loaddddaddddd");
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
            if (adConfigBean != null) {
                System.out.println("@@@isLoadAd-->>" + getTag() + ">>" + adConfigBean.getAdOn());
                // Loading needs adOn non-zero and enableShow true; a key with no config entry, or
                // no tag at all, is allowed.
                ifcanload = adConfigBean.getAdOn() != 0 && adConfigBean.enableShow();
            } else {
                ifcanload = true;
            }
        }
        return ifcanload && !AdUtils.isMember;
    }

    /**
     * Unlike isLoadAd, a null tag or a missing config means hidden, so the view shows only for a
     * configured, enabled placement and a non-member.
     */
    private boolean isDisplayAd(String tag) {
        boolean ifdis = false;
        if (tag != null) {
            AdConfigBean adConfigBean = AdUtils.sConfigs.get(tag);
            if (adConfigBean != null) {
                System.out.println("@@@isLoadAd-->>" + tag + ">>" + adConfigBean.getAdOn());
                ifdis = adConfigBean.getAdOn() != 0 && adConfigBean.enableShow();
            } else {
                ifdis = false;
            }
        }
        return ifdis && !AdUtils.isMember;
    }

    public void destroyAdView() {
    }

    /**
     * A forced display skips both the config lookup and the membership check.
     */
    public void disAction(String id, boolean ifforcedisplay) {
        StringBuffer sBuffer = new StringBuffer();
        // The key is rebuilt from id here rather than read from the tag, so it equals the tag only
        // when initAwView got the same id.
        sBuffer.append(getContext().getPackageName()).append("-").append(id);
        if (ifforcedisplay) {
            setVisibility(View.VISIBLE);
        } else if (isDisplayAd(sBuffer.toString())) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
