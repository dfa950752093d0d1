/*
 * Drives a whole Alipay purchase for the app's screens. Each pay overload stores the activity and
 * listener, shows a progress dialog and asks PayUtils to create or look up an order, with this
 * object's Handler as the reply target. handleMessage receives the order under
 * PAY_CREATEORDER_FLAG, starts payment through PayUtils.payNow when the status is "1", and later
 * receives the outcome under PAY_FLAG. Success reaches AliPayListener.buySucc, for some order
 * flags only after Rewarder stores a marker; cancel and failure go to buyCancel and buyFail. The
 * activity, listener and dialog are shared fields that each new pay call overwrites, so replies go
 * to whichever listener was set last.
 */
package com.galnovel.alipay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.MarkerBean;
import com.galnovel.reward.Rewarder;

/**
 * 支付入口：通过PayUtils在服务器创建订单，再调起支付宝支付，
 * 结果由自身的Handler处理，并通过AliPayListener回调给调用者
 */
public class Payer implements Handler.Callback {
    /**
     * Built in the constructor with this object as its callback, so every PayUtils reply runs
     * handleMessage on the Looper of the thread that created the Payer.
     */
    private Handler mHandler = null;
    private Activity  mActivity = null;
    /**
     * Holds only the most recently shown dialog; each showDialog replaces it, so a later dismiss
     * closes only the latest one.
     */
    private Dialog dialog;
    private static Payer payer;
    private AliPayListener mAliPayListener = null;
    
    /**
     * Creates the shared instance lazily; the first call must come from a thread with a Looper,
     * because the constructor creates a Handler.
     */
    public static Payer getInstance() {
        if(payer == null) {
            payer = new Payer();
        }
        return payer;
    }
    
    public Payer() {
        mHandler = new Handler(this);
    }
    
    public void pay(Activity activity, int purchaseId) {
        // Default purchase with item id 0, not one-time, buy channel "1" and no listener, so only
        // the toasts and Rewarder calls in handleMessage react to the outcome.
        pay(activity, purchaseId, 0, false, "1", null);
    }
    
    public void pay(Activity activity, int purchaseId, int buyItemId, boolean permitOnly, String buyChannel, AliPayListener listener) {
        // mActivity must be set before showDialog(int), which resolves the message string through
        // it.
        mActivity = activity;
        showDialog(R.string.alipay_preparing);
        mAliPayListener = listener;
        // The user id is read from UserInfoUtils.sUserInfo, so a user record must already be
        // loaded.
        PayUtils.createOrder(mActivity, UserInfoUtils.sUserInfo.getUserId(), purchaseId, buyItemId, permitOnly, buyChannel, mHandler);
    }
    
    public void pay(Activity activity, String userId, String itemid,
	                   String sonitemid, String itemcount, String addressid, String youfei, 
	                   String userotherinfo, String wayfrom, String payindex, AliPayListener listener) {
    	mActivity = activity;
        showDialog(R.string.alipay_preparing);
        mAliPayListener = listener;
        // Shop orders pass the caller's string user id straight through rather than reading it
        // from UserInfoUtils.
        PayUtils.createShopOrder(mActivity, userId, itemid, sonitemid, itemcount, addressid, youfei, userotherinfo, wayfrom, payindex, mHandler);
	}
    
    /**
     * 塔罗的发起支付
     * @param activity
     * @param recordId
     * @param question
     * @param tarottype
     * @param price
     * @param isZhuiJia
     * @param isTouZi
     * @param ischange
     * @param listener
     */
    public void pay(Activity activity, int recordId, String question, String tarottype, String price, String isZhuiJia, String isTouZi, String ischange, AliPayListener listener) {
    	// The shorter tarot overload sends isai as "0".
    	pay(activity, recordId, question, tarottype, price, isZhuiJia, isTouZi, ischange, "0", listener);
    }
    
    public void pay(Activity activity, int recordId, String question, String tarottype, String price, String isZhuiJia, String isTouZi, String ischange, String isai, AliPayListener listener) {
    	mActivity = activity;
        showDialog(R.string.alipay_preparing);
        mAliPayListener = listener;
        
        // A logged-in user 42 is sent as "42"; when no one is logged in, -2 is sent instead.
        int userId = UserInfoUtils.isLogined() ? UserInfoUtils.sUserInfo.getUserId() : -2;
        PayUtils.createTarotOrder(mActivity, String.valueOf(userId), recordId, question, tarottype, price, isZhuiJia, isTouZi, ischange, isai, mHandler);
    }
    
    /*
     * 真人塔罗师付款
     */
    public void expertPay(Activity activity, String expertOrderId, String couponId, AliPayListener listener) {
    	mActivity = activity;
        showDialog(R.string.alipay_preparing);
        mAliPayListener = listener;
        
        int userId = UserInfoUtils.isLogined() ? UserInfoUtils.sUserInfo.getUserId() : -2;
        // Only the expert order id and coupon id go to the server; the user id computed above is
        // not passed.
        PayUtils.createExpertOrder(mActivity, expertOrderId, couponId, mHandler);
    }
    
        /**
         * 传入activity，处理已有订单，如果正常就调用支付，否则提示
         * @param: activity 引导入支付界面的Activity
         */
        public void pay(Activity activity, String userId, String orderId, AliPayListener listener) {
        	mActivity = activity;
            showDialog(R.string.alipay_preparing);
            mAliPayListener = listener;
            // An existing order goes through the same dialog and reply path as a new one.
            PayUtils.dealWithOrder(mActivity, userId, orderId, mHandler);
        }
    
    public void showDialog(int msgId) {
        showDialog(mActivity.getResources().getString(msgId));
    }
    
    public void showDialog(String msg) {
        // The dialog is built on PublicUtils.sCurrentContext rather than mActivity, so that
        // context must belong to a live window when a payment starts.
        dialog = new Dialog(PublicUtils.sCurrentContext, com.galnovel.publicutils.R.style.progress_dialog);
        dialog.setContentView(com.galnovel.publicutils.R.layout.public_progressdialog);
        // Back can cancel the dialog but taps outside cannot; cancelling only hides it and does
        // not stop the request.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msgtv = (TextView) dialog.findViewById(com.galnovel.publicutils.R.id.id_tv_loadingmsg);
        msgtv.setText(msg);
        dialog.show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case PayUtils.PAY_CREATEORDER_FLAG:
            if(dialog != null) {
                // The preparing dialog is closed first, whatever the outcome of order creation.
                dialog.dismiss();
            }
            PayOrder payOrder =  (PayOrder) msg.obj;
            // "-1" comes from the PayUtils failure path and other statuses from analyseBean; only
            // "1" proceeds to payment, and an unlisted value shows the server's status text.
            if("-1".equals(payOrder.getStatus())) {
                PublicUtils.toastInfo(mActivity, R.string.public_neterror_tip);
            } else if("-2".equals(payOrder.getStatus())) {
                PublicUtils.toastInfo(mActivity, R.string.public_analyzeerror_tip);
            } else if("1".equals(payOrder.getStatus())) {
                // payNow replies on mHandler, so the payment outcome comes back to this method as
                // PAY_FLAG.
                PayUtils.payNow(mActivity, mHandler, payOrder);
            } else {
                PublicUtils.toastInfo(mActivity, payOrder.getStatusInfo());
            }
            break;
        case PayUtils.PAY_FLAG:
                payOrder = (PayOrder) msg.obj;
                
                if (TextUtils.equals(payOrder.resultStatus , "9000")) {//支付宝那边付款成功
                    // Order flags 1 and 3 store a Rewarder marker before success is reported, flag
                    // 1 through storeMarker and flag 3 through taroterMarker, while a second
                    // progress dialog is shown.
                    if (payOrder.orderFlag == 1 || payOrder.orderFlag == 3) { //需要先记录标记
                        showDialog(R.string.alipay_preparing_tip);
                        if(payOrder.orderFlag == 1) {
                            Rewarder.getInstance().storeMarker(payOrder.helperId, new MarkerBean.OnMarkerResultListener() {

                                @Override
                                public void onSuccess(int helpId) {
                                    if(mAliPayListener != null) {
                                        mAliPayListener.buySucc(helpId, 0);
                                    }
                                    if(dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if(mAliPayListener != null) {
                                        // A failed marker still ends in buySucc, but with -1 as
                                        // the id, so the listener can tell it from a stored
                                        // marker.
                                        mAliPayListener.buySucc(-1, 0);
                                    }
                                    if(dialog != null) {
                                        dialog.dismiss();
                                    }
                                }});
                        } else {
                            Rewarder.getInstance().taroterMarker(payOrder.helperId, new MarkerBean.OnMarkerResultListener() {

                                @Override
                                public void onSuccess(int helpId) {
                                    if(mAliPayListener != null) {
                                        mAliPayListener.buySucc(helpId, 0);
                                    }
                                    if(dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if(mAliPayListener != null) {
                                        mAliPayListener.buySucc(-1, 0);
                                    }
                                    if(dialog != null) {
                                        dialog.dismiss();
                                    }
                                }});
                        }
                    } else if (payOrder.orderFlag == 4) {
                    	if(mAliPayListener != null) {
                            mAliPayListener.buySucc(payOrder.helperId, 0);
                        }
                    } else if (payOrder.orderFlag == 2) {
                        if (mAliPayListener != null) {
                            mAliPayListener.buySucc(payOrder.helperId, 0);
                        }
                    } else {
	                    if(mAliPayListener != null) { 
	                        // Any other flag reports the order's purchase and item ids, then calls
	                        // Rewarder.buySucc with the current context even when no listener is
	                        // set.
	                        mAliPayListener.buySucc(payOrder.purchaseId,  payOrder.buyItemId);
	                    }
	                    Rewarder.buySucc(PublicUtils.sCurrentContext);
                    }
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(payOrder.resultStatus, "8000")) {
                    	// A pending confirmation only shows a toast, and no listener method is
                    	// called.
                    	PublicUtils.toastInfo(mActivity, R.string.alipay_queren_ing);
                    } else if (TextUtils.equals(payOrder.resultStatus, "6001")) {
                    	PublicUtils.toastInfo(mActivity, R.string.alipay_cancel_tip);
                    	if(mAliPayListener != null) { //取消
	                        mAliPayListener.buyCancel(payOrder.purchaseId,  payOrder.buyItemId);
	                    }
                    } else {
                        // 其他值就可以判断为支付失败
                    	if(mAliPayListener != null) { //失败
	                        // Every status other than 9000, 8000 and 6001 is reported as a failure
	                        // with the order's purchase and item ids.
	                        mAliPayListener.buyFail(payOrder.purchaseId,  payOrder.buyItemId);
	                    }
                    	PublicUtils.toastInfo(mActivity, R.string.alipay_fail_tip);
                    }
                }
            break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
