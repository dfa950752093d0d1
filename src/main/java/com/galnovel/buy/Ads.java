/*
 * Shows rewarded-video and full-screen ads through the ad SDK and links them to two counters: a
 * persisted count under ADJLTIMES_KEY and an in-memory count of ad closes in sAdTimes. tarotPoints
 * plays a rewarded video and reports the outcome to a JiLiListener, using sAding to refuse a new
 * request while one is loading. createJiLi and createJiLi_t read the persisted count to decide
 * between opening the purchase screen, playing a rewarded video, or just raising the count through
 * jlTimesAdd. createJiLi_t also reads the cached "BaseConfig" JSON and skips ads for members and
 * free users. createChaPing shows a full-screen ad on every Nth eligible call. Closes in adAction,
 * createJiLi_t and createChaPing feed gotobuy, which opens the purchase screen once sAdMaxCount
 * closes have built up.
 */
package com.galnovel.buy;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.galnovel.ad.AdUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;

public class Ads {
    /**
     * Obtained once when the class loads and shared by every ad request through ttAdManager().
     */
    public static TTAdManager sTtAdManager = TTAdSdk.getAdManager();
    public static TTAdManager ttAdManager() {
        return sTtAdManager;
    }

    /**
     * Counts ad closes since the last purchase-screen jump. As a static field it starts again from
     * 0 whenever the process restarts.
     */
    public static int sAdTimes;
    /**
     * Raised on each createChaPing call that passes the membership checks, and used with the
     * configured interval as a modulus.
     */
    public static int sAdcpTimes;
    /**
     * Close threshold for gotobuy: with 2, the second close opens the purchase screen.
     */
    public static int sAdMaxCount = 2;
    /**
     * True from the start of a tarotPoints request until its first terminal callback. Because
     * onAdShow clears it, it guards only the loading phase.
     */
    public static boolean sAding;


    //获取打赏积分
    public static void tarotPoints(final Activity activity,final int theType,final JiLiListener listener){
        // A request is still loading, so only the tip is shown and nothing new is requested.
        if(sAding){
            PublicUtils.toastInfo(activity,R.string.tarotct_tip6);
        }else{
            requestPermissions(activity);
            // A fresh loader is made for each call from the application context. The activity
            // itself is needed only to show the ad.
            TTAdNative mTTAdNative = ttAdManager().createAdNative(activity.getApplicationContext());
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("103619489")
                    .setOrientation(1) //竖屏
                    .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false).build())
                    .build();
            // Set before the asynchronous load so a second tap during loading is refused. Every
            // failure, show, close, skip and reward callback below sets it back to false.
            sAding = true;
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Load failure goes to the caller's onError and frees the guard so the user
                    // can try again.
                    listener.onError();
                    sAding = false;
                }
                // The ad is shown only once it is cached, in the overload taking the ad, so the
                // plain load and cache callbacks need no work.
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                }
                @Override
                public void onRewardVideoCached() {

                }
                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                     // Attached before showRewardVideoAd so the show, close and reward events
                     // reach this listener.
                     ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            sAding=false;
                        }
                        @Override
                        public void onAdVideoBarClick() {
                        }
                        @Override
                        public void onAdClose() {
                            sAding=false;
                        }
                        @Override
                        public void onVideoComplete() {
                        }
                        @Override
                        public void onVideoError() {
                            // A playback error is reported to the caller the same way as a load
                            // failure.
                            listener.onError();
                            sAding=false;
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                        }
                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            sAding=false;
                            // The caller is rewarded only on a valid arrival; onRewardVerify is
                            // ignored. This method never touches ADJLTIMES_KEY or sAdTimes.
                            if (isRewardValid) {
                                listener.onReward();
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            sAding=false;
                        }
                    });
                    ad.showRewardVideoAd(activity);
                }
            });
        }
    }

    //创建积分
    public static void createJiLi(final Activity activity, final int theType, final JiLiListener listener) {
        // The stored value is read as an object, default 0, and parsed through toString. Starting
        // from 0, calls raise it to 1, then 2, and the third call sees 2 and opens the purchase
        // screen. A non-numeric stored value makes parseInt throw.
        if(Integer.parseInt(SPUtil.get(activity,ADJLTIMES_KEY,0).toString())>=2){
            BuyUtils.gotoBuy(activity);
        }else{
            listener.jlTimesAdd(activity);
        }
    }

    /**
     * Preference key of the persisted count. jlTimesAdd raises it by one, and a valid reward in
     * adAction or createJiLi_t puts it back to 0.
     */
    public static final String ADJLTIMES_KEY="adjltimes_key";


    /**
     * Callback for the methods above. Implementers override only what they need, because each
     * method has a default.
     */
    public interface JiLiListener {
        default void jlTimesAdd(final Activity activity){
            // Reads the stored count and writes it back plus one, so two calls in a row take 0 to
            // 2.
            SPUtil.put(activity,ADJLTIMES_KEY,Integer.parseInt(SPUtil.get(activity,ADJLTIMES_KEY,0).toString())+1);
        }

        default void onError() {
        }

        default void onReward() {

        }
    }

    /**
     * Plays a rewarded video with no caller listener. Failure leads to the purchase screen with a
     * toast, a valid reward clears the persisted count, and closing adds to sAdTimes.
     */
    public static void adAction(final Activity activity) {
        requestPermissions(activity);
        TTAdNative mTTAdNative = ttAdManager().createAdNative(activity.getApplicationContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("103619489")
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false).build())
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // When no ad can load, the purchase screen is the fallback.
                BuyUtils.gotoBuy(activity);
                PublicUtils.toastInfo(activity, R.string.public_rewardfail_tipv2);
            }
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd bean) {

            }
            @Override
            public void onRewardVideoCached() {

            }
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }
                    @Override
                    public void onAdVideoBarClick() {

                    }
                    @Override
                    public void onAdClose() {
                        // With sAdMaxCount 2 and sAdTimes at 1, this close makes it 2, and gotobuy
                        // resets it and opens the purchase screen.
                        sAdTimes++;
                        gotobuy(activity);
                    }
                    @Override
                    public void onVideoComplete() {

                    }
                    @Override
                    public void onVideoError() {
                        BuyUtils.gotoBuy(activity);
                        PublicUtils.toastInfo(activity, R.string.public_rewardfail_tipv2);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        if (isRewardValid) {
                            // Resetting to 0 lets createJiLi and createJiLi_t count up from the
                            // start again.
                            SPUtil.put(activity,ADJLTIMES_KEY,0);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                ad.showRewardVideoAd(activity);
            }
        });
    }


    //创建积分
    public static void createJiLi_t(final Activity activity, final int theType,final JiLiListener listener) {
        // Stays false for members, special-rating users and the default-free mode, so those users
        // only have their count raised at the end.
        boolean showad=false;
        if(!AdUtils.isMember&&!PublicUtils.isSpecialHaoPing(activity)&&!PublicUtils.isDefaultFree){
            int alds=Integer.parseInt(SPUtil.get(activity,ADJLTIMES_KEY,0).toString());
            // An empty cached config is replaced by "{}" so the JSON parser always receives an
            // object.
            String config=SPUtil.get(activity,"BaseConfig","").toString();
            BaseConfigEntity entity=JsonUtils.jsonStringToEntity(TextUtils.isEmpty(config)?"{}":config,BaseConfigEntity.class);
            // Stays 0 when adjlct is missing or not a number, because the exception is caught. A
            // value of 0 turns the ad off.
            int ldds=0;
            if(entity!=null){
                try{
                    ldds= Integer.parseInt(entity.getAdjlct());
                }catch (Exception e){
                    e.printStackTrace();
                }
                System.out.println("@@@createJiLi>" + ldds + ">>" + alds);
                // With adjlct "3", a stored count of 2 shows no ad and is raised to 3. The next
                // call sees 3 >= 3 and plays the video.
                if(ldds>0&&(alds >= ldds)){
                    showad=true;
                }
            }
        }

        if(showad){
            requestPermissions(activity);
            TTAdNative mTTAdNative = ttAdManager().createAdNative(activity.getApplicationContext());
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("103619489")
                    .setOrientation(1)
                    .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false).build())
                    .build();
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    System.out.println("@@@onError>>"+message);
                    // A load failure still raises the count, so the user carries on without a
                    // reward.
                    listener.jlTimesAdd(activity);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd bean) {

                }

                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {

                    ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onAdClose() {
                            sAdTimes++;
                            // Closing counts toward the purchase-screen threshold just as in
                            // adAction.
                            gotobuy(activity);
                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onVideoError() {
                            // A playback error raises the count like a load failure.
                            listener.jlTimesAdd(activity);
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            if (isRewardValid) {
                                // The count is raised first, which runs any overridden jlTimesAdd,
                                // and is then overwritten with 0. onReward therefore runs with the
                                // stored count at 0.
                                listener.jlTimesAdd(activity);
                                SPUtil.put(activity,ADJLTIMES_KEY,0);
                                listener.onReward();
                            }
                        }
                    });
                    ad.showRewardVideoAd(activity);
                }
            });
        }else{
            listener.jlTimesAdd(activity);
        }
    }


    //创建插屏
    public static void createChaPing(final Activity activity) {
        // Same exemptions as createJiLi_t, so exempt users never add to sAdcpTimes.
        if(!AdUtils.isMember&&!PublicUtils.isSpecialHaoPing(activity)&&!PublicUtils.isDefaultFree){
            sAdcpTimes++;
            int cptimes=0;
            boolean showchaping=false;
            String config=SPUtil.get(activity,"BaseConfig","").toString();
            BaseConfigEntity entity=JsonUtils.jsonStringToEntity(TextUtils.isEmpty(config)?"{}":config,BaseConfigEntity.class);
            if(entity!=null){
                try {
                    // cptimes stays 0 when adcpct is missing or not a number, and 0 means an ad on
                    // every call.
                    cptimes=Integer.parseInt(entity.getAdcpct());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("@@@createChaPing>"+cptimes+">>"+sAdcpTimes);
                // With adcpct "3", calls 1 and 2 show nothing and call 3 shows an ad. A missing
                // config object also shows on every call.
                if(cptimes<=0||(cptimes>0&&(sAdcpTimes%cptimes==0))){
                    showchaping=true;
                }
            }else{
                showchaping=true;
            }
            if (sTtAdManager != null&&showchaping) {
                requestPermissions(activity);
                TTAdNative adNative = ttAdManager().createAdNative(activity.getApplicationContext());
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("103619883")
                        .setOrientation(1)
                        .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false).build())
                        .build();
                // Load errors are only logged, with no purchase fallback.
                adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        System.out.println("@@@onError"+code+">"+message);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd bean) {
                        System.out.println("@@@onFullScreenVideoAdLoad");
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        System.out.println("@@@onFullScreenVideoCached");
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        System.out.println("@@@onFullScreenVideoCached"+ad);


                        // Attached before showFullScreenVideoAd so the close event is received.
                        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                            @Override
                            public void onAdShow() {//广告显示
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                //广告的下载bar点击回调
                            }

                            @Override
                            public void onAdClose() {//广告关闭
                                // Full-screen closes count toward the same threshold as
                                // rewarded-video closes.
                                sAdTimes++;
                                gotobuy(activity);
                            }

                            @Override
                            public void onVideoComplete() {
                                //视频播放完成回调
                            }


                            @Override
                            public void onSkippedVideo() {
                                //跳过视频回调
                            }
                        });


                        ad.showFullScreenVideoAd(activity);


                    }
                });


            }
        }
    }


    //广告关闭次数达到上限时清零并跳转购买
    private static void gotobuy(Activity activity) {
        // The >= check resets sAdTimes to 0 before the jump, so the next jump needs another
        // sAdMaxCount closes.
        if (sAdTimes >= sAdMaxCount) {
            sAdTimes = 0;
            BuyUtils.gotoBuy(activity);
        }
    }

    private static void requestPermissions(Activity activity) {
        if(sAdTimes%5==0){

        }
    }
}
