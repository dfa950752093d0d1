/*
 * Receives WeChat Pay results and passes them to the listener and pending order held on the
 * WXPayer singleton. onCreate and onNewIntent both hand the launching intent to the IWXAPI, which
 * calls back into onResp. A failure or cancel reports to the listener, shows a toast and closes
 * the screen. On success the order's orderFlag picks the path: flags 1 and 3 show a progress
 * dialog while Rewarder records the marker asynchronously, flags 2 and 4 report buySucc directly,
 * and any other flag reports purchaseId and buyItemId and calls Rewarder.buySucc.
 */
package com.galnovel.fortunetarot.wxapi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.MarkerBean;
import com.galnovel.reward.Rewarder;
import com.galnovel.wxpay.R;
import com.galnovel.wxpay.WXPayer;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调Activity需要放在包名下wxapi目录下
 */
public class WXPayEntryActivity extends FatherActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	/**
	 * Dialog id shared by showDialog, removeDialog and the switch in onCreateDialog.
	 */
	private final int prepareDialog = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.wxpay_result);
		// Returning false leaves the touch unconsumed; finish runs on the first touch event
		// received.
		findViewById(R.id.content).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				System.out.println("@@@--->>>WXPayEntryActivity content onTouch");
				finish();
				return false;
			}
		});
		api = WXAPIFactory.createWXAPI(this, PublicUtils.WEIXIN_APPID);
		// Hands the intent's payload to onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when this instance is reused for a new result.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are ignored.
		if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode -1 reports buyFail with the order's purchaseId and buyItemId. The listener
			// is called only when both the order and the listener exist, but the toast and finish
			// run regardless.
			if(resp.errCode == -1) {
				//显示购买错误提示
				if(WXPayer.getInstance().mWXPayOrder != null
						&& WXPayer.getInstance().mWXPayListener != null) {
					WXPayer.getInstance().mWXPayListener.buyFail(
							WXPayer.getInstance().mWXPayOrder.purchaseId, WXPayer.getInstance().mWXPayOrder.buyItemId);
				}
				PublicUtils.toastInfo(WXPayEntryActivity.this, R.string.wxpay_error_tip);
				WXPayEntryActivity.this.finish();
			} else if (resp.errCode == -2) {
				if(WXPayer.getInstance().mWXPayOrder != null
						&& WXPayer.getInstance().mWXPayListener != null) {
					WXPayer.getInstance().mWXPayListener.buyCancel(
							WXPayer.getInstance().mWXPayOrder.purchaseId, WXPayer.getInstance().mWXPayOrder.buyItemId);
				}
				PublicUtils.toastInfo(WXPayEntryActivity.this, R.string.wxpay_cancel_tip);
				WXPayEntryActivity.this.finish();
			}
			//支付成功
			else if (resp.errCode == 0) {
				// With no pending order a success does nothing, and unlike the failure paths the
				// activity stays open.
				if(WXPayer.getInstance().mWXPayOrder != null) {
					if(WXPayer.getInstance().mWXPayOrder.orderFlag == 1) {
						// The dialog stays up until a marker callback removes it; removeDialog
						// also discards it, so the next showDialog builds a fresh one.
						showDialog(prepareDialog);
						Rewarder.getInstance().storeMarker(
								WXPayer.getInstance().mWXPayOrder.helperId,
								new MarkerBean.OnMarkerResultListener() {
									@Override
									public void onSuccess(int helpId) {
										if(WXPayer.getInstance().mWXPayListener != null) {
											WXPayer.getInstance().mWXPayListener.buySucc(helpId, 0);
										}
										removeDialog(prepareDialog);
									}

									@Override
									public void onFail() {
										if(WXPayer.getInstance().mWXPayListener != null) {
											// A failed marker still reports buySucc, with -1 in
											// place of the help id.
											WXPayer.getInstance().mWXPayListener.buySucc(-1, 0);
										}
										removeDialog(prepareDialog);
									}
								});
					} else if(WXPayer.getInstance().mWXPayOrder.orderFlag == 2) {
						if(WXPayer.getInstance().mWXPayListener != null) {
							// Reports the order's helperId without any Rewarder call.
							WXPayer.getInstance().mWXPayListener.buySucc(
									WXPayer.getInstance().mWXPayOrder.helperId, 0);
						}
					} else if (WXPayer.getInstance().mWXPayOrder.orderFlag == 4) {
						if(WXPayer.getInstance().mWXPayListener != null) {
							WXPayer.getInstance().mWXPayListener.buySucc(
									WXPayer.getInstance().mWXPayOrder.helperId, 0);
						}
					//塔罗师解读
					} else if(WXPayer.getInstance().mWXPayOrder.orderFlag == 3) {
						showDialog(prepareDialog);
						Rewarder.getInstance().taroterMarker(
								WXPayer.getInstance().mWXPayOrder.helperId,
								new MarkerBean.OnMarkerResultListener() {
									@Override
									public void onSuccess(int helpId) {
										if(WXPayer.getInstance().mWXPayListener != null) {
											WXPayer.getInstance().mWXPayListener.buySucc(helpId, 0);
										}
										removeDialog(prepareDialog);
									}

									@Override
									public void onFail() {
										if(WXPayer.getInstance().mWXPayListener != null) {
											WXPayer.getInstance().mWXPayListener.buySucc(-1, 0);
										}
										removeDialog(prepareDialog);
									}
								});
					}
					//其他购买
					else {
						// Other purchases report purchaseId and buyItemId as the two buySucc
						// arguments.
						if(WXPayer.getInstance().mWXPayListener != null) {
							WXPayer.getInstance().mWXPayListener.buySucc(
									WXPayer.getInstance().mWXPayOrder.purchaseId, WXPayer.getInstance().mWXPayOrder.buyItemId);
						}
						Rewarder.buySucc(WXPayEntryActivity.this);
					}
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case prepareDialog:
				dialog = new ProgressDialog(this);
				dialog.setCanceledOnTouchOutside(false);
				((ProgressDialog)dialog).setMessage(getResources().getString(R.string.wxpay_preparing_tip));
				break;
		}
		// Ids other than prepareDialog return null.
		return dialog;
	}
}
