/*
 * Drives a payment from the UI. Each pay variant stores the calling Activity and listener, shows a
 * progress dialog, and asks WXPayUtils to create an order with this object's Handler as the reply
 * target. handleMessage then dismisses the dialog, keeps the parsed order, and either shows an
 * error toast or hands the order's PayReq to the WeChat SDK. mActivity, mWXPayListener, dialog and
 * mWXPayOrder are shared fields, so starting a payment replaces the values left by the previous
 * one.
 */
package com.galnovel.wxpay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayer implements Handler.Callback {

	private Handler mHandler = null;
	private Activity mActivity = null;
	private Dialog dialog = null;
	public WXPayListener mWXPayListener = null;
	public WXPayOrder mWXPayOrder = null;

	/**
	 * Shared instance returned by getInstance and created on its first call. The public
	 * constructor still allows separate instances.
	 */
	private static WXPayer payer = null;

	/**
	 * Set after the first registerApp so the app id is registered only once per WXPayer.
	 */
	private boolean isRegisted = false;

	public WXPayer() {
		// Handler(Callback) binds to the current thread's Looper, so this object must be built on
		// a thread that has one. Replies then run handleMessage on that thread.
		mHandler = new Handler(this);
	}

	public static WXPayer getInstance() {
		if (payer == null) {
			payer = new WXPayer();
		}
		return payer;
	}

	public void pay(Activity act, int purchaseid) {
		// Defaults are item 0, not direct, paytype "7" and no listener.
		pay(act, purchaseid, 0, false, "7");
	}

	public void pay(Activity act, int purchaseid, int buyitemid, boolean direcly, String paytype) {
		pay(act, purchaseid, buyitemid, direcly,paytype, null);
	}

	public void pay(Activity act, int purchaseid, int buyitemid, boolean direcly, String paytype,
			WXPayListener listener) {
		mActivity = act;
		mWXPayListener = listener;
		// mActivity must be set before this call because showDialog(int) resolves the string
		// through it.
		showDialog(R.string.wxpay_preparing);
		WXPayUtils.createOrder(mActivity, UserInfoUtils.sUserInfo.getUserId(), purchaseid, buyitemid, direcly, paytype, mHandler);
	}

	public void pay(Activity act, int answerId, String question, String tarottype, String price, String iszhuijia,
			String istouzi, String ischange, WXPayListener listener) {
		// isai defaults to "0".
		pay(act, answerId, question, tarottype, price, iszhuijia, istouzi, ischange, "0", listener);
	}
	
	public void pay(Activity act, int answerId, String question, String tarottype, String price, String iszhuijia,
			String istouzi, String ischange, String isai, WXPayListener listener) {
		mActivity = act;
		showDialog(R.string.wxpay_preparing);
		mWXPayListener = listener;
		// "-2" is sent as the user id when nobody is logged in.
		int userid = -2;
		if(UserInfoUtils.isLogined()){
			userid = UserInfoUtils.sUserInfo.getUserId();
		}
		
		WXPayUtils.createTarotOrder(mActivity, String.valueOf(userid), answerId, question, tarottype, 
				price, iszhuijia, istouzi, ischange, isai, mHandler);
	}
	
	public void expertPay(Activity act, String expertorderid, String couponid, 
			WXPayListener listener) {
		mActivity = act;
		showDialog(R.string.wxpay_preparing);
		mWXPayListener = listener;
		int userid = 0;
		if(UserInfoUtils.isLogined()){
			userid = UserInfoUtils.sUserInfo.getUserId();
		}
		WXPayUtils.createExpertOrder(mActivity, expertorderid, couponid, mHandler);
	}
	
	public void pay(Activity act, String userid, String itemid, 
			String sonitemid, String itemcount,
			String addressid, String youfei, String userotherinfo,
			String wayfrom, String payindex, WXPayListener listener) {
		mActivity = act;
		showDialog(R.string.wxpay_preparing);
		mWXPayListener = listener;
		WXPayUtils.createShopOrder(mActivity, userid, itemid, sonitemid, itemcount, addressid, youfei, 
				userotherinfo, wayfrom, payindex, mHandler);
	}
	
	public void pay(Activity act, String userid, String orderid, WXPayListener listener) {
		mActivity = act;
		showDialog(R.string.wxpay_preparing);
		mWXPayListener = listener;
		WXPayUtils.dealWithOrder(mActivity, userid, orderid, mHandler);
	}
	
	public void showDialog(int resmsg) {
		String msg = mActivity.getResources().getString(resmsg);
		showDialog(msg);
	}

	public void showDialog(String msg) {
		// The dialog is built on PublicUtils.sCurrentContext, not on mActivity. It replaces any
		// earlier dialog reference, so handleMessage dismisses only the latest one.
		dialog = new Dialog(PublicUtils.sCurrentContext, com.galnovel.publicutils.R.style.progress_dialog);

		dialog.setContentView(com.galnovel.publicutils.R.layout.public_progressdialog);
		// The back key dismisses the dialog, but a touch outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msgTv = (TextView) dialog.findViewById(com.galnovel.publicutils.R.id.id_tv_loadingmsg);
		msgTv.setText(msg);
		dialog.show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only order results are handled. The status decides between a network-error toast, a
		// parse-error toast, launching payment, or showing the server's own status text.
		if (msg.what == WXPayOrder.TAG) {
			if (dialog != null)
				dialog.dismiss();
			mWXPayOrder = (WXPayOrder) msg.obj;
			if ("-1".equals(mWXPayOrder.getStatus())) {
				PublicUtils.toastInfo(mActivity, R.string.public_neterror_tip);
			} else if ("-2".equals(mWXPayOrder.getStatus())) {
				PublicUtils.toastInfo(mActivity, R.string.public_analyzeerror_tip);
			} else if (WXPayOrder.SUCC.equals(mWXPayOrder.getStatus())) {
				// 调用微信支付
				IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, PublicUtils.WEIXIN_APPID);
				if (!isRegisted) {
					isRegisted = true;
					msgApi.registerApp(PublicUtils.WEIXIN_APPID);
				}
				msgApi.sendReq(mWXPayOrder.mPayReq);
			} else {
				PublicUtils.toastInfo(mActivity, mWXPayOrder.getStatusInfo());
			}

		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
