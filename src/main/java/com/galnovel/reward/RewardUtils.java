/*
 * Sends reward, store-order and record-marker requests to the server and handles local once-a-day
 * bookkeeping and the reward popup. Each request method builds a POST to HttpUtils.sDomainName
 * from fixed and caller values; both response paths wrap the outcome in a fresh RewardBean or
 * MarkerBean, status "-1" on failure or parsed from the body on success, and send it to the
 * caller's Handler with that bean's TAG as the message what. Daily completion is kept in default
 * SharedPreferences under a key per user and reward type, holding the day stamp of the last
 * markComplte call, which isLocalComplete compares with today's.
 */
package com.galnovel.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class RewardUtils {
	
	/**
	 * Prefix of the per-user, per-type preference key built by getRewardKey.
	 */
	public final static String REWARDTIP_KEY = "rewardtipkey";
	
	/**
	 * Asks for a reward with zero money, points and help id and no listeners.
	 */
	public static void reward(int userId, String authCode, int rewardType, Handler h){
		reward(userId, authCode, rewardType, 0, 0, 0, h, null, null);
	}
	
	/**
	 * Same as above but passes a help id through to the request and to the resulting bean.
	 */
	public static void reward(int userId, String authCode, int rewardType, int helpId, Handler h){
		reward(userId, authCode, rewardType, 0, 0, helpId, h, null, null);
	}
	
	/**
	 * Both callbacks build a new RewardBean from the request's rewardType and helpId, so the
	 * Handler always receives a RewardBean as the message object with what equal to RewardBean.TAG
	 * (1); h must not be null since both paths call it.
	 */
	public static void reward(final int userId, String authCode, final int rewardType, int money, int points, final int helpId, 
			final Handler h, final RewardBean.OnResultListener listener, final DialogInterface.OnDismissListener mOnDismissListener){
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HttpRetBean itemBean = new RewardBean(rewardType, helpId, listener, mOnDismissListener);
				itemBean.setStatus("-1");
				h.sendMessage(h.obtainMessage(RewardBean.TAG, itemBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HttpRetBean itemBean = new RewardBean(rewardType, helpId, listener, mOnDismissListener);
				itemBean.analyseBean(responseBody);
				h.sendMessage(h.obtainMessage(RewardBean.TAG, itemBean));
			}
			
		};
		
		StringBuffer urlBuf = new StringBuffer("http://");
        urlBuf.append(HttpUtils.sDomainName).append("/?main_page=user_reward");
        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(userId));
        // The credential sent is not authCode itself but the MD5 of "userId@authCode", e.g. user
        // 42 with code abc hashes "42@abc".
        StringBuffer md5Buffer = new StringBuffer();
        md5Buffer.append(userId).append("@");
        md5Buffer.append(authCode);
        params.put("auth_code", PublicUtils.stringToMD5(md5Buffer.toString()));
        params.put("reward_type", String.valueOf(rewardType));
        params.put("reward_money", String.valueOf(money));
        params.put("reward_points", String.valueOf(points));
        params.put("help_id", String.valueOf(helpId));
        HttpUtils.post(urlBuf.toString(), params, responseHandler);
	}
	
	/**
	 * Same flow as reward but posts to user_gpreward and also sends the order id and developer
	 * payload.
	 */
	public static void gpReward(final int userId, String authCode, final int rewardType, int money, int points, final int helpId, String orderid, String developerpayload, 
			final Handler h, final RewardBean.OnResultListener listener, final DialogInterface.OnDismissListener mOnDismissListener){
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HttpRetBean itemBean = new RewardBean(rewardType, helpId, listener, mOnDismissListener);
				itemBean.setStatus("-1");
				h.sendMessage(h.obtainMessage(RewardBean.TAG, itemBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HttpRetBean itemBean = new RewardBean(rewardType, helpId, listener, mOnDismissListener);
				itemBean.analyseBean(responseBody);
				h.sendMessage(h.obtainMessage(RewardBean.TAG, itemBean));
			}
			
		};
		
		StringBuffer urlBuf = new StringBuffer("http://");
        urlBuf.append(HttpUtils.sDomainName).append("/?main_page=user_gpreward");
        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(userId));
        StringBuffer md5Buffer = new StringBuffer();
        md5Buffer.append(userId).append("@");
        md5Buffer.append(authCode);
        params.put("auth_code", PublicUtils.stringToMD5(md5Buffer.toString()));
        params.put("reward_type", String.valueOf(rewardType));
        params.put("reward_money", String.valueOf(money));
        params.put("reward_points", String.valueOf(points));
        params.put("help_id", String.valueOf(helpId));
        // Appending an empty string means a null orderid or payload is sent as the text "null".
        params.put("gp_orderid", orderid + "");
        params.put("gp_developerpayload", developerpayload + "");
        HttpUtils.post(urlBuf.toString(), params, responseHandler);
	}
	
	/**
	 * Builds "rewardtipkey-<userId>-<rewardType>", e.g. user 42 and type 3 give
	 * "rewardtipkey-42-3". Reads UserInfoUtils.sUserInfo, so a user must be loaded first or this
	 * throws a NullPointerException.
	 */
	public static String getRewardKey(int rewardType){
		StringBuffer ks = new StringBuffer();
		ks.append(REWARDTIP_KEY);
		ks.append("-").append(UserInfoUtils.sUserInfo.getUserId());
		ks.append("-").append(rewardType);
		return ks.toString();
	}
	
	/**
	 * Today's day stamp from PublicUtils.getTimeStr with pattern yyyyMMdd; it changes once per
	 * day, which is what resets the daily check.
	 */
	public static String getRewardValue(){
		return PublicUtils.getTimeStr("yyyyMMdd");
	}
	
	/**
	 * 获得当前记录，判断是否已经完成
	 * @param context
	 * @param rewardType
	 * @return
	 */
	public static boolean isLocalComplete(Context context, int rewardType){
		// A key never written reads as the empty default, and a value stored on an earlier day no
		// longer matches today's stamp, so the check turns false again each new day.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String rewardKey = getRewardKey(rewardType);
		String value = preferences.getString(rewardKey, "");
		String nowValue = getRewardValue();
		return value.equals(nowValue);
	}
	
	/**
	 * 显示奖励提示
	 * @param context
	 */
	public static void showRewardTip(Context context, String tipText, String helperText, final int rewardMoney, final int userMoney) {
		// Shows the tip with no auto-close and no dismiss listener.
		showRewardTip(context, tipText, helperText, rewardMoney, userMoney, false, null);
	}
	
	/**
	 * Shows a dialog with title, helper text, the current money and a "+reward" label; the label
	 * animates and, when the animation ends, the total becomes userMoney + rewardMoney and the
	 * label hides, e.g. 100 and 20 show "100" and "+20", then "120". Any exception is printed and
	 * swallowed, so a failed popup never reaches the caller.
	 */
	public static void showRewardTip(Context context, String tipText, String helperText, final int rewardMoney, final int userMoney, boolean isClose, DialogInterface.OnDismissListener mOnDismissListener) {
		try {
			final Dialog rewardTipDialog = new Dialog(context, R.style.public_dialog_style);
			rewardTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			rewardTipDialog.setContentView(R.layout.reward_tip_layout);  
			rewardTipDialog.setCanceledOnTouchOutside(true);
			rewardTipDialog.show();
			if(mOnDismissListener != null){
				rewardTipDialog.setOnDismissListener(mOnDismissListener);
			}
			
			TextView titleTxt = (TextView)rewardTipDialog.findViewById(R.id.reward_tip_title);
			titleTxt.setText(tipText);
			TextView contentTxt = (TextView)rewardTipDialog.findViewById(R.id.reward_tip_content);
			contentTxt.setText(helperText);
			final TextView reward_jinbi = (TextView)rewardTipDialog.findViewById(R.id.reward_jinbi);
			reward_jinbi.setText(String.valueOf(userMoney));
			final TextView reward_jinbi_helper = (TextView)rewardTipDialog.findViewById(R.id.reward_jinbi_helper);
			reward_jinbi_helper.setText("+" + rewardMoney);
			
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.reward_tip_text);
			animation.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					reward_jinbi.setText(String.valueOf(userMoney + rewardMoney));
					reward_jinbi_helper.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
				
			});
			
			reward_jinbi_helper.startAnimation(animation);
			reward_jinbi_helper.setVisibility(View.VISIBLE);
			
			// With isClose, a one-shot Timer dismisses the dialog after 1900 ms and then cancels
			// itself so its thread ends; run executes on the Timer's own thread, not the UI
			// thread.
			if(isClose){
				final Timer mTimer = new Timer();
				mTimer.schedule(new TimerTask(){
				@Override
					public void run() {
						rewardTipDialog.dismiss();
						mTimer.cancel();
					}
				}, 1900);
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 标记当日该奖励已完成
	 * @param context
	 * @param rewardType
	 */
	public static void markComplte(Context context, int rewardType){
		// Stores today's stamp under the user and type key; commit writes synchronously, so an
		// isLocalComplete call right after sees it.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor et = preferences.edit();
		et.putString(getRewardKey(rewardType), getRewardValue());
		et.commit();
	}
	
	/**
	 * Reports a record result by id: posts fixed actiontype and resulttype values with the user
	 * and record id, and sends a MarkerBean holding recId to the Handler under MarkerBean.TAG (2).
	 */
	public static void taroterMarker(int userId, final int recId, final Handler h, final MarkerBean.OnMarkerResultListener listener){
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HttpRetBean itemBean = new MarkerBean(recId, listener);
				itemBean.setStatus("-1");
				h.sendMessage(h.obtainMessage(MarkerBean.TAG, itemBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HttpRetBean itemBean = new MarkerBean(recId, listener);
				// Prints the raw body to standard output before parsing.
				System.out.println("@@@-->taroterMarker-->" + new String(responseBody));
				itemBean.analyseBean(responseBody);
				h.sendMessage(h.obtainMessage(MarkerBean.TAG, itemBean));
			}
			
		};
		
		StringBuffer urlBuf = new StringBuffer("http://");
        urlBuf.append(HttpUtils.sDomainName).append("/?main_page=taluorecord_handler");
        RequestParams params = new RequestParams();
        params.put("actiontype", "5");
        params.put("useridstr", String.valueOf(userId));
        params.put("recordid", String.valueOf(recId));
        params.put("resulttype", "2");
        HttpUtils.post(urlBuf.toString(), params, responseHandler);
	}
	
	/**
	 * Updates a store order to status; the MarkerBean on both paths carries orderId and status, so
	 * the Handler can tell which order and target status a reply belongs to.
	 */
	public static void storeMarker(int userId, final int orderId, final int status, final Handler h, final MarkerBean.OnMarkerResultListener listener){
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network failure yields status "-1"; a reply that fails to parse yields "-2" from
				// MarkerBean.analyseBean.
				HttpRetBean itemBean = new MarkerBean(orderId, status, listener);
				itemBean.setStatus("-1");
				h.sendMessage(h.obtainMessage(MarkerBean.TAG, itemBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HttpRetBean itemBean = new MarkerBean(orderId, status, listener);
				System.out.println("@@@-->奖励执行返回数据-->" + new String(responseBody));
				itemBean.analyseBean(responseBody);
				h.sendMessage(h.obtainMessage(MarkerBean.TAG, itemBean));
			}
			
		};
		
		StringBuffer urlBuf = new StringBuffer("http://");
        urlBuf.append(HttpUtils.sDomainName).append("/?main_page=store_handler");
        RequestParams params = new RequestParams();
        params.put("resulttype", "2");
        params.put("actiontype", "6");
        params.put("useridstr", String.valueOf(userId));
        params.put("storeorderid", String.valueOf(orderId));
        params.put("storeorderstatus", String.valueOf(status));
        HttpUtils.post(urlBuf.toString(), params, responseHandler);
	}
}
