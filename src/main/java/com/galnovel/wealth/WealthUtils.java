/*
 * Fetches wealth data and hands it to a Handler as message what=1 carrying a parsed bean. Purchase
 * and level info first deliver a cached copy from a file named after the package in the
 * "databasesm" directory, then post to the server; on success they rewrite that file and deliver
 * again, so the handler can receive two messages per call. Rankings use no cache and echo a
 * refresh type on both success and failure. The goto methods open wealth screens only after a
 * login check.
 */
package com.galnovel.wealth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class WealthUtils {

	/**
	 * Always sends one local message first, from the cached file or else from the bundled asset,
	 * marked true; a server reply sends a second one marked false. A failed request sends nothing
	 * more.
	 */
	public static void getPurchases(final Context context, final Handler handler) {
		StringBuffer sB = new StringBuffer();
		sB.append("purchaseinfo.xml");
		final StringBuffer sdFNameBuffer = new StringBuffer(
				PublicUtils.getFilePath(context, "databasesm"));
		// With package "a.b" the path is the "databasesm" directory, then a separator, then
		// "a.b-purchaseinfo.xml".
		sdFNameBuffer.append(File.separator).append(context.getPackageName())
				.append("-").append(sB.toString());
		File file = new File(sdFNameBuffer.toString());
		// Use the cached copy if present, otherwise the bundled asset
		if (file.exists()) {
			getPurchaseOver(handler, PublicUtils.readFile(sdFNameBuffer.toString()).getBytes(), true);
		}else{
			getPurchaseOver(handler, PublicUtils.readAssetsFile(context, new StringBuffer().append(sB.toString()).toString()).getBytes(), true);
		}
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The raw reply overwrites the cache before parsing, so the next call's local
				// message starts from this reply.
				PublicUtils.writeFile(sdFNameBuffer.toString(), new String(arg2),
						false);
				getPurchaseOver(handler, arg2, false);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		};

		StringBuffer urlbufferStr = new StringBuffer("http://");
		urlbufferStr.append(HttpUtils.sDomainName).append("/?main_page=purchase_info");
		
		RequestParams params = new RequestParams();
		params.put("packagename", context.getPackageName());
		// The channel is read from manifest metadata; if the lookup or a missing metadata bundle
		// throws, the exception is caught and the request goes out without umeng_channel.
		params.put("is_gp", 0);
		params.put("version", "1");
		try {
			String channel = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
			params.put("umeng_channel", channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpUtils.post(urlbufferStr.toString(), params, httpHandler);
	}

	/**
	 * isBenDi tells the PurchaseBean whether the bytes came from the local file or asset (true) or
	 * from the server (false).
	 */
	private static void getPurchaseOver(Handler handler, byte[] datas, boolean isBenDi) {
		HttpRetBean bean = new PurchaseBean(isBenDi);
		bean.analyseBean(datas);
		handler.sendMessage(handler.obtainMessage(1, bean));
	}
	
	/**
	 * Unlike getPurchases there is no asset fallback: with no cached file, only the server outcome
	 * produces a message, and a failure yields a LevelBean with status "-1".
	 */
	public static void userLevels(final Context context, final Handler handler) {
		StringBuffer sB = new StringBuffer();
		sB.append("fortune_levelinfo.xml");
		final StringBuffer sdFNameBuffer = new StringBuffer(
				PublicUtils.getFilePath(context, "databasesm"));
		sdFNameBuffer.append(File.separator).append(context.getPackageName())
				.append("-").append(sB.toString());
		File file = new File(sdFNameBuffer.toString());
		// Deliver the cached copy first, if present
		if (file.exists()) {
			getLevelOver(handler, PublicUtils.readFile(sdFNameBuffer.toString()).getBytes());
		}
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				PublicUtils.writeFile(sdFNameBuffer.toString(), new String(arg2),
						false);
				getLevelOver(handler, arg2);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				HttpRetBean bean = new LevelBean();
				bean.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(1, bean));
			}
		};

		StringBuffer urlbufferStr = new StringBuffer("http://");
		urlbufferStr.append(HttpUtils.sDomainName).append("/?main_page=user_levelinfo");
		
		RequestParams params = new RequestParams();
		HttpUtils.post(urlbufferStr.toString(), params, httpHandler);
	}


	private static void getLevelOver(Handler handler, byte[] datas) {
		HttpRetBean bean = new LevelBean();
		bean.analyseBean(datas);
		handler.sendMessage(handler.obtainMessage(1, bean));
	}
	
	/**
	 * Every call ends in exactly one message, a parsed RankBean or one with status "-1", each
	 * carrying the caller's refreshType.
	 */
	public static void getRanks(final int user_id,
			final int page,final int isMoney,final Handler handler,final int refreshType) {
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				HttpRetBean bean = new RankBean();
				bean.analyseBean(arg2);
				bean.setRefreshType(refreshType);
				handler.sendMessage(handler.obtainMessage(1, bean));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				HttpRetBean bean = new RankBean();
				bean.setStatus("-1");
				bean.setRefreshType(refreshType);
				handler.sendMessage(handler.obtainMessage(1, bean));
			}
		};

		StringBuffer urlbufferStr = new StringBuffer("http://");
		urlbufferStr.append(HttpUtils.sDomainName).append("/?main_page=ranking_points");
		
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(user_id));
		params.put("page", String.valueOf(page));
		// All three values are sent as strings, so isMoney 1 goes out as "1".
		params.put("is_money", String.valueOf(isMoney));
		
		HttpUtils.post(urlbufferStr.toString(), params, httpHandler);
	}
	
	//跳转到金币专区
	public static void gotoMoney(Activity mActivity){
		// Nothing is started unless checkLogined returns true for this activity.
		if(LoginUtils.checkLogined(mActivity)){
			Intent intent = new Intent();
			intent.setClass(mActivity, MoneyActivity.class);
			mActivity.startActivity(intent);
		}
	}
	//跳转到积分专区
	public static void gotoPoints(Activity mActivity){
		if(LoginUtils.checkLogined(mActivity)){
			Intent intent = new Intent();
			intent.setClass(mActivity, PointsActivity.class);
			mActivity.startActivity(intent);
		}
	}
	
	public static void gotoPurchase(Activity mActivity){
		// Same login gate as the other goto methods, opening the purchase screen.
		if(LoginUtils.checkLogined(mActivity)){
			Intent intent = new Intent();
			intent.setClass(mActivity, PurchaseActivity.class);
			mActivity.startActivity(intent);
		}
	}
	
	//跳转到新用户礼包
	public static void gotoNewUserRecord(Activity mActivity){
		if(LoginUtils.checkLogined(mActivity)){
			Intent intent = new Intent();
			intent.setClass(mActivity, MissionNewUserActivity.class);
			mActivity.startActivity(intent);
		}
	}
	
	public static void resDispose(){
	}
}
