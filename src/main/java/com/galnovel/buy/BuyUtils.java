/*
 * Static helpers for an item purchase flow and a membership payment flow. isBuy and updateBuy
 * share a list in the default SharedPreferences under BUY_KEY, with one "userId-buyId" entry per
 * bought item. prepareBuy and buy post to the server and report through the caller's Handler: what
 * 1 carries a BuyInfoBean and what 2 carries a BuyBean. The gotoBuy overloads use the static
 * sBuyType to choose between gotoBuyV3 and the older dialog. Each paid success calls
 * AdUtils.saveMember(..., true), and cancelling a payment dialog leads to buyCancelTip.
 */
package com.galnovel.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.galnovel.ad.AdUtils;
import com.galnovel.alipay.AliPayListener;
import com.galnovel.alipay.Payer;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.wxpay.WXPayListener;
import com.galnovel.wxpay.WXPayer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class BuyUtils {

    /**
     * Flow selector shared by every entry point. 1 routes gotoBuy to gotoBuyV3 and swaps the
     * cancel-tip text; any other value, including the default 0, uses the older dialog.
     */
    public static int sBuyType=0;

    /**
     * Preference key for the list of "userId-buyId" entries.
     */
    public static final String BUY_KEY="buy_key";

    /**
     * Builds the key from the current user and the item, e.g. user 42 and item 7 give "42-7", then
     * checks the stored list. UserInfoUtils.sUserInfo must already be set. Because the user id is
     * part of the key, a purchase by one account on the device does not count for another.
     */
    public static boolean isBuy(Context activity,int buyId){
        StringBuffer saveStr=new StringBuffer("");
        saveStr.append(UserInfoUtils.sUserInfo.getUserId());
        saveStr.append("-").append(buyId);

        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(activity);
        ArrayList<String> buyList=PublicUtils.getPreStringList(sp, BUY_KEY);

        return buyList.contains(saveStr.toString());
    }

    /**
     * Writes the same "userId-buyId" key as isBuy. The list is saved only when the key is new, so
     * repeated calls leave a single entry.
     */
    public static void updateBuy(Context activity,int buyId){

        StringBuffer saveStr=new StringBuffer("");
        saveStr.append(UserInfoUtils.sUserInfo.getUserId());
        saveStr.append("-").append(buyId);

        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(activity);
        ArrayList<String> buyList=PublicUtils.getPreStringList(sp,BUY_KEY);
        if(!buyList.contains(saveStr.toString())){
            buyList.add(saveStr.toString());
            PublicUtils.setPreStringList(sp,BUY_KEY,buyList);
        }
    }

    /**
     * Turns an HTTP callback into a what 1 message on mHandler. The body is parsed into the bean
     * only on success. On failure the body is ignored and status becomes "-1", which
     * Buyer.handleMessage shows as a network error. The bean keeps the request ids and the
     * directly flag, so the receiver knows which item the reply is for.
     */
    public static void prepareBuyOver(Handler mHandler,byte[] response,boolean isScuess,boolean isBenDi,int buyId,int buyItemId,boolean directly){
        BuyInfoBean itemBean=new BuyInfoBean(buyId,buyItemId,isBenDi,directly);

        if(isScuess){
            itemBean.analyseBean(response);
        }else{
            itemBean.setStatus("-1");
        }

        Message msg=mHandler.obtainMessage(1,itemBean);
        mHandler.sendMessage(msg);
    }

    /**
     * First server step: fetches the item's info. Both callbacks pass isBenDi as false and end in
     * prepareBuyOver, so the handler receives exactly one what 1 message per call.
     */
    public static void prepareBuy(final Context ctx,int userId,final int buyId,final int buyItemId,final boolean directly,final Handler mHandler){
        AsyncHttpResponseHandler mResponseHandler=new AsyncHttpResponseHandler(){

            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                prepareBuyOver(mHandler, arg2, false, false, buyId, buyItemId, directly);
            }

            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                prepareBuyOver(mHandler,arg2,true,false,buyId,buyItemId,directly);
            }


        };

        // The host is read from HttpUtils.sDomainName on every call, so a changed domain applies
        // to the next request.
        StringBuffer urlBuffer=new StringBuffer("http://");
        urlBuffer.append(HttpUtils.sDomainName).append("/?main_page=buy_info");

        RequestParams mRequestParams=new RequestParams();
        mRequestParams.put("user_id",String.valueOf(userId));
        mRequestParams.put("buy_id",String.valueOf(buyId));
        mRequestParams.put("buyitem_id",String.valueOf(buyItemId));

        HttpUtils.post(urlBuffer.toString(), mRequestParams, mResponseHandler);
    }

    /**
     * Second server step: performs the purchase and always answers with one what 2 message. On
     * failure the BuyBean carries status "-1"; on success its status comes from the parsed body.
     */
    public static void buy(int userId, String authCode, final int buyId, final int buyItemId, final boolean directly, final Handler mHandler){

        AsyncHttpResponseHandler mResponseHandler=new AsyncHttpResponseHandler(){

            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                BuyBean bean= new BuyBean(buyId,buyItemId);
                bean.setStatus("-1");
                mHandler.sendMessage(mHandler.obtainMessage(2, bean));
            }

            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                BuyBean bean= new BuyBean(buyId,buyItemId);
                bean.analyseBean(arg2);
                mHandler.sendMessage(mHandler.obtainMessage(2, bean));
            }
        };

        StringBuffer urlBuffer=new StringBuffer("http://");
        urlBuffer.append(HttpUtils.sDomainName).append("/?main_page=user_buy");

        RequestParams mRequestParams=new RequestParams();
        mRequestParams.put("user_id",String.valueOf(userId));
        // auth_code is the MD5 of "userId@authCode", e.g. user 42 with code "abc" hashes "42@abc".
        // The plain auth code itself is not put in the request.
        StringBuffer authCodeBuffer=new StringBuffer();
        authCodeBuffer.append(userId);
        authCodeBuffer.append("@").append(authCode);
        mRequestParams.put("auth_code",PublicUtils.stringToMD5(authCodeBuffer.toString()));
        mRequestParams.put("buy_id",String.valueOf(buyId));
        mRequestParams.put("buyitem_id",String.valueOf(buyItemId));
        // The boolean is sent as 1 or 0.
        mRequestParams.put("is_directly", directly?1:0);

        HttpUtils.post(urlBuffer.toString(), mRequestParams, mResponseHandler);
    }

    /**
     * Runs when a payment dialog is cancelled. Members get nothing. When isHWV1 is true it returns
     * without a dialog. Otherwise it shows the VIP-cancel dialog, whose button reopens the buy
     * flow.
     */
    private static void buyCancelTip(final Activity activity, final Handler mHandler, final Handler vipHandler){
        if(AdUtils.isMember){
        }else{
            if (PublicUtils.isHWV1(activity)) {
                return;
            }
            String tipTitle=activity.getResources().getString(R.string.tarotct_vipcancel_title);
            String tip=activity.getResources().getString(R.string.tarotct_vipcancel_content);
            // With sBuyType 1 the v3 content string replaces the default text.
            if (sBuyType==1) {
                tip=activity.getResources().getString(R.string.tarotct_vipcancel_contentv3);
                PublicUtils.isHuaWeiChannel(activity);
            }
            DialogUtils.getInstance().showVipCancleDialog(activity, tip,new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    PublicUtils.sBuyChannel = "canclebuy-svip";
                    // Helper 3 matters here. With sBuyType 1 it reaches gotoBuyV3 with helper 3,
                    // which skips the isHWV1 reward branch because helper is not 0. Otherwise the
                    // older flow runs with helper 1.
                    gotoBuy(activity,null,3);
                }
            });
        }
    }

    /**
     * Passes helper 0, so on isHWV1 devices this entry goes to the reward-ad branch instead of the
     * payment dialog.
     */
    public static void gotoBuyV3(final Activity activity, final Handler mHandler, final Handler vipHandler){
        gotoBuyV3(activity,mHandler,vipHandler,0);
    }

    /**
     * There are three outcomes. If not logged in, a toast appears and a login dialog opens; its
     * buttons map to thirdLogin types 1, 2 and 3 or to the other-login screen, with results sent
     * to mHandler. If logged in with isHWV1 and helper 0, Ads.tarotPoints runs instead of payment.
     * In every other case the V3 payment dialog is shown.
     */
    public static void gotoBuyV3(final Activity activity, final Handler mHandler, final Handler vipHandler, int helper){
        boolean isCheckLogin=UserInfoUtils.isLogined();
        if(!isCheckLogin){//判断是否已登录
            PublicUtils.toastInfo(activity, R.string.login_notlogin_tip);
            OnClickListener listener=new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.getId()== R.id.tv_qq){
                        LoginUtils.thirdLogin(activity,1,mHandler);
                    }else if(view.getId()==R.id.tv_wechat){
                        LoginUtils.thirdLogin(activity, 2, mHandler);
                    }else if(view.getId()==R.id.tv_weibo){
                        LoginUtils.thirdLogin(activity, 3, mHandler);
                    }else if(view.getId()==R.id.tv_other){
                        //包括登录弹窗下的登录和注册
                        LoginUtils.gotoOtherLogin(activity);
                    }
                }};
            DialogUtils.getInstance().showLoginDialog(activity,listener).show();
        }else{//已登录
            if (PublicUtils.isHWV1(activity) && helper == 0) {
                Ads.tarotPoints(activity, 3 , new Ads.JiLiListener(){
                    @Override
                    public void onReward() {
                        Ads.JiLiListener.super.onReward();
                        // On reward, parses the stored "BaseConfig" JSON, or "{}" when it is
                        // empty, and stores adjlct as an int under "tarotct_key". For example,
                        // adjlct "5" stores 5. A null entity or a non-numeric value stores 0.
                        String basestr = SPUtil.get(activity, "BaseConfig", "").toString();
                        BaseConfigEntity entity = JsonUtils.jsonStringToEntity(TextUtils.isEmpty(basestr) ? "{}" : basestr, BaseConfigEntity.class);
                        int number = 0;
                        if (entity != null) {
                            try {
                                number = Integer.parseInt(entity.getAdjlct());
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        SPUtil.put(activity,"tarotct_key", number);
                    }

                    @Override
                    public void onError() {
                        PublicUtils.toastInfo(activity, R.string.tarotct_tip5);
                    }
                });
            }else{
                // The older flow passes -2 here instead of -3.
                PublicUtils.cardCheckOnce(UserInfoUtils.sUserInfo.getUserId(), -3);

                // The one-element array lets the listeners, which are built before showBuyDialogV3
                // returns, reach the dialog later to dismiss it. The null checks cover a callback
                // that arrives before the slot is filled.
                final Dialog buyDialogHolder[] = new Dialog[1];
                buyDialogHolder[0]= DialogUtils.getInstance().showBuyDialogV3(activity, new OnClickListener() {//支付宝点击事件

                    @Override
                    public void onClick(View arg0) {
                        // The clicked view's tag must be a non-null Integer; it becomes the item
                        // number paid for under goods id 47. Any other tag throws here.
                        int Number=(Integer) (arg0.getTag());
                        // isshaonian equal to 1 blocks payment and shows a toast instead.
                        if(UserInfoUtils.sUserInfo.isshaonian ==1)
                        {
                            PublicUtils.toastInfo(activity, R.string.public_shaonian_tip);
                        }else{
                            Payer.getInstance().pay(activity, 47, Number, false, "1", new AliPayListener() {

                                @Override
                                public void buySucc(int goodId, int goodItemId) {
                                    System.out.println("@@@222"+"gotoBuyV3 vipHandler->"+String.valueOf(vipHandler));
                                    // Only success reacts. It sends empty message 0 to vipHandler
                                    // when one was given, saves membership through the global
                                    // context and dismisses the dialog. Failure and cancel leave
                                    // the dialog open.
                                    if(vipHandler!=null){
                                        vipHandler.sendEmptyMessage(0);
                                    }
                                    AdUtils.saveMember(PublicUtils.sCurrentContext,true);
                                    if(buyDialogHolder[0]!=null)
                                        buyDialogHolder[0].dismiss();

                                }

                                @Override
                                public void buyFail(int goodId, int goodItemId) {
                                }

                                @Override
                                public void buyCancel(int goodId, int goodItemId) {
                                }
                            });
                        }

                    }
                }, new OnClickListener() {//点击微信支付事件

                    @Override
                    public void onClick(View arg0) {
                        int Number=(Integer) (arg0.getTag());
                        if(UserInfoUtils.sUserInfo.isshaonian==1)
                        {
                            PublicUtils.toastInfo(activity, R.string.public_shaonian_tip);
                        }else{
                            // Same as the Alipay branch, except the WeChat payer is used and "7"
                            // replaces "1" as the fifth argument.
                            WXPayer.getInstance().pay(activity, 47, Number, false, "7", new WXPayListener() {

                                @Override
                                public void buySucc(int goodId, int goodItemId) {
                                    System.out.println("@@@333"+"gotoBuyV3 vipHandler->"+String.valueOf(vipHandler));
                                    if(vipHandler!=null){
                                        vipHandler.sendEmptyMessage(0);
                                    }
                                    AdUtils.saveMember(PublicUtils.sCurrentContext,true);
                                    if(buyDialogHolder[0]!=null)
                                        buyDialogHolder[0].dismiss();
                                }

                                @Override
                                public void buyFail(int goodId, int goodItemId) {
                                }

                                @Override
                                public void buyCancel(int goodId, int goodItemId) {
                                }
                            });
                        }

                    }
                });

                // Only a cancel (back key or outside touch) shows the tip. The success path calls
                // dismiss(), which on Android does not fire the cancel listener, so no tip appears
                // after paying.
                buyDialogHolder[0].setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        buyCancelTip(activity, mHandler, vipHandler);
                    }
                });
                buyDialogHolder[0].show();
            }
        }
    }

    /**
     * Forwards to the three-argument gotoBuyV3, so helper becomes 0 and no vipHandler is notified.
     */
    public static void gotoBuyV2(final Activity activity, final Handler mHandler, int helper){
        gotoBuyV3(activity, mHandler, null);
    }

    /**
     * Uses the same login check as gotoBuyV3. When logged in it shows showBuyDialogV2 with fixed
     * goods 12, item 0, and passes mHandler and helper into that dialog. Success only saves
     * membership, and no cancel listener is set, so no cancel tip appears.
     */
    public static void gotoBuyV2TMP(final Activity activity, final Handler mHandler, int helper){
        boolean isCheckLogin=UserInfoUtils.isLogined();
        if(!isCheckLogin){//判断是否已登录
            PublicUtils.toastInfo(activity, R.string.login_notlogin_tip);
            OnClickListener listener=new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.getId()== R.id.tv_qq){
                        LoginUtils.thirdLogin(activity,1,mHandler);
                    }else if(view.getId()==R.id.tv_wechat){
                        LoginUtils.thirdLogin(activity, 2, mHandler);
                    }else if(view.getId()==R.id.tv_weibo){
                        LoginUtils.thirdLogin(activity, 3, mHandler);
                    }else if(view.getId()==R.id.tv_other){
                        //包括登录弹窗下的登录和注册
                        LoginUtils.gotoOtherLogin(activity);
                    }
                }};
            DialogUtils.getInstance().showLoginDialog(activity,listener).show();
        }else{//已登录

            Dialog dialog=DialogUtils.getInstance().showBuyDialogV2(activity, new OnClickListener() {//支付宝点击事件

                @Override
                public void onClick(View arg0) {
                    if(UserInfoUtils.sUserInfo.isshaonian ==1)
                    {
                        PublicUtils.toastInfo(activity, R.string.public_shaonian_tip);
                    }else{
                        Payer.getInstance().pay(activity, 12, 0, false, "1", new AliPayListener() {

                            @Override
                            public void buySucc(int goodId, int goodItemId) {
                                AdUtils.saveMember(PublicUtils.sCurrentContext,true);
                            }

                            @Override
                            public void buyFail(int goodId, int goodItemId) {
                            }

                            @Override
                            public void buyCancel(int goodId, int goodItemId) {
                            }
                        });
                    }

                }
            }, new OnClickListener() {//点击微信支付事件

                @Override
                public void onClick(View arg0) {
                    if(UserInfoUtils.sUserInfo.isshaonian==1)
                    {
                        PublicUtils.toastInfo(activity, R.string.public_shaonian_tip);
                    }else{
                        WXPayer.getInstance().pay(activity, 12, 0, false, "7", new WXPayListener() {

                            @Override
                            public void buySucc(int goodId, int goodItemId) {
                                AdUtils.saveMember(PublicUtils.sCurrentContext,true);
                            }

                            @Override
                            public void buyFail(int goodId, int goodItemId) {
                            }

                            @Override
                            public void buyCancel(int goodId, int goodItemId) {
                            }
                        });
                    }

                }
            }, mHandler,helper);

            dialog.show();
        }
    }

    /**
     * Both branches pass null handlers. The older flow always gets helper 1, whatever helper was
     * given; only the V3 branch keeps the caller's helper.
     */
    public static void gotoBuy(final Activity activity, final Handler mHandler, int helper){

        if(sBuyType==1){
            gotoBuyV3(activity, null, null,helper);
        }else{
            gotoBuy(activity,null,null,1);
        }
    }

    /**
     * Default helper 0.
     */
    public static void gotoBuy(final Activity activity, final Handler mHandler){
        gotoBuy(activity, mHandler,0);
    }

    /**
     * The older flow, with the same login handling as gotoBuyV3. When logged in it runs
     * cardCheckOnce with -2, then shows showBuyDialog with fixed goods 12, item 0, and attaches
     * buyCancelTip to cancel.
     */
    public static void gotoBuy(final Activity activity, final Handler mHandler, final Handler vipHandler, int helper){
        boolean isCheckLogin=UserInfoUtils.isLogined();
        if(!isCheckLogin){//判断是否已登录
            PublicUtils.toastInfo(activity, R.string.login_notlogin_tip);
            OnClickListener listener=new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.getId()== R.id.tv_qq){
                        LoginUtils.thirdLogin(activity,1,mHandler);
                    }else if(view.getId()==R.id.tv_wechat){
                        LoginUtils.thirdLogin(activity, 2, mHandler);
                    }else if(view.getId()==R.id.tv_weibo){
                        LoginUtils.thirdLogin(activity, 3, mHandler);
                    }else if(view.getId()==R.id.tv_other){
                        //包括登录弹窗下的登录和注册
                        LoginUtils.gotoOtherLogin(activity);
                    }
                }};

            DialogUtils.getInstance().showLoginDialog(activity,listener).show();
        }else{//已登录
            PublicUtils.cardCheckOnce(UserInfoUtils.sUserInfo.getUserId(), -2);
            Dialog jilibuyDialog=DialogUtils.getInstance().showBuyDialog(activity, new OnClickListener() {//支付宝点击事件

                @Override
                public void onClick(View arg0) {
                    // Tag R.id.tag_one picks the option. Index 2 starts Ads.adAction instead of
                    // paying, and any other value goes on to Alipay. The tag must be a non-null
                    // Integer. The WeChat listener below does not read this tag.
                    int index = (int) arg0.getTag(R.id.tag_one);
                    if(index==2){
                        Ads.adAction(activity);
                        return;
                    }
                    if(UserInfoUtils.sUserInfo.isshaonian ==1)
                    {
                        PublicUtils.toastInfo(activity, R.string.public_shaonian_tip);
                    }else{
                        Payer.getInstance().pay(activity, 12, 0, false, "1", new AliPayListener() {

                            @Override
                            public void buySucc(int goodId, int goodItemId) {
                                AdUtils.saveMember(PublicUtils.sCurrentContext,true);
                            }

                            @Override
                            public void buyFail(int goodId, int goodItemId) {
                            }

                            @Override
                            public void buyCancel(int goodId, int goodItemId) {
                            }
                        });
                    }

                }
            }, new OnClickListener() {//点击微信支付事件

                @Override
                public void onClick(View arg0) {
                    if(UserInfoUtils.sUserInfo.isshaonian==1)
                    {
                        PublicUtils.toastInfo(activity, R.string.public_shaonian_tip);
                    }else{
                        WXPayer.getInstance().pay(activity, 12, 0, false, "7", new WXPayListener() {

                            @Override
                            public void buySucc(int goodId, int goodItemId) {
                                AdUtils.saveMember(PublicUtils.sCurrentContext,true);
                            }

                            @Override
                            public void buyFail(int goodId, int goodItemId) {
                            }

                            @Override
                            public void buyCancel(int goodId, int goodItemId) {
                            }
                        });
                    }

                }
            });

            // Cancelling this dialog shows the cancel tip, passing along whichever handlers this
            // call received.
            jilibuyDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    buyCancelTip(activity, mHandler, vipHandler);
                }
            });
            jilibuyDialog.show();
        }
    }

    /**
     * Routes by sBuyType with no handlers. The older path goes through gotoBuy(activity, null),
     * which uses helper 0 and ends in the four-argument flow with helper 1.
     */
    public static void gotoBuy(final Activity activity){
        if(sBuyType==1){
            gotoBuyV3(activity, null, null);
        }else{
            gotoBuy(activity,null);
        }
    }

    /**
     * Like the one-argument version, but the V3 branch gets vipHandler, so it is told after a
     * successful payment. The older branch receives only the activity.
     */
    public static void gotoBuy(final Activity activity, Handler mHandler, Handler vipHandler){
        if(sBuyType==1){
            gotoBuyV3(activity, null, vipHandler);
        }else{
            gotoBuy(activity,null);
        }
    }

    /**
     * Returns true only if "BaseConfig" is non-empty, parses to a non-null entity and its shflagv4
     * equals "1". Writing "1".equals keeps a null field false.
     */
    public static boolean isShflagv4(Context ctx) {
        String basestr = SPUtil.get(ctx, "BaseConfig", "").toString();
        BaseConfigEntity entity = null;
        if (!TextUtils.isEmpty(basestr)) {
            entity = JsonUtils.jsonStringToEntity(basestr, BaseConfigEntity.class);
        }
        return entity != null && "1".equals(entity.getShflagv4());
    }
}
