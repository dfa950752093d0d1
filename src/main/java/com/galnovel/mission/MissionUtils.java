/*
 * Talks to the mission pages of the server: it posts list and invite-record requests with the
 * async HTTP client and passes each parsed result to the caller's Handler as a message, on success
 * and on failure alike. A default preference holds the date of the last mission update, so callers
 * can ask at most once per day unless they clear it. It also builds the invite share address and
 * opens the mission screen when the login check passes.
 */
package com.galnovel.mission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wealth.MNewUserBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MissionUtils {
	//任务列表的顺序
	public static int[] sMissionTypes = {1, 2, 3, 4, 5, 7, 8, 9, 10, 12};
	
	//任务信息最后一次从服务器更新的日期
	public static final String MISSIONINFO_KEY = "missioninfo_update_key";
	
	/**
	 * 任务完成情况按天记录，当天还没有从服务器更新过就需要更新
	 */
	public static boolean isUpdateMissionInfo(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Compares today's yyyyMMdd string with the stored one; an empty or earlier value means an
		// update is due.
		return !PublicUtils.getTimeStr("yyyyMMdd").equals(sp.getString(MISSIONINFO_KEY, ""));
	}
	
	public static void updateMissionInfo(Context context, boolean isUpdate) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// isUpdate true clears the date so the next check asks the server again; false stamps
		// today, so later checks that day return false.
		sp.edit().putString(MISSIONINFO_KEY, isUpdate ? "" : PublicUtils.getTimeStr("yyyyMMdd")).commit();
	}
	
	public static void missionInfo(final Context context, int userId, String authCode, final Handler handler) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				HttpRetBean bean = new MissionBean(context);
				bean.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(MissionBean.TAG, bean));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A failure still sends a MissionBean, with status -1, so the handler gets one
				// message per request either way.
				HttpRetBean bean = new MissionBean(context);
				bean.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(MissionBean.TAG, bean));
			}
		};
		
		StringBuffer sb = new StringBuffer("http://");
		sb.append(HttpUtils.sDomainName).append("/?main_page=mission_list");
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		StringBuffer sb1 = new StringBuffer();
		sb1.append(userId).append("@").append(authCode);
		// The server gets the MD5 of "userId@authCode", not the code itself: user 7 with code abc
		// sends the hash of "7@abc".
		params.put("auth_code", PublicUtils.stringToMD5(sb1.toString()));
		HttpUtils.post(sb.toString(), params, responseHandler);
	}
	
	/**
	 * 邀请新用户的页面
	 */
	public static String getNewUserShareURL(Activity activity) {
		StringBuffer sb = new StringBuffer("http://");
		sb.append(HttpUtils.sDomainName).append("/special/missionnewuser.php?language=");
		// YUYAN 0 selects the fan page; any other value selects the jian page.
		if (PublicUtils.YUYAN == 0) {
			sb.append("fan");
		} else {
			sb.append("jian");
		}
		sb.append("&channel=").append(PublicUtils.getChannel(activity));
		sb.append("&userid=").append(UserInfoUtils.sUserInfo.getUserId());
		return sb.toString();
	}
	
	//跳转到任务列表
	public static void gotoMission(Activity activity) {
		// checkLogined decides; when it returns false nothing is opened here.
		if (LoginUtils.checkLogined(activity)) {
			Intent intent = new Intent();
			intent.setClass(activity, MissionActivity.class);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 邀请的新用户记录，refreshType：1第一次加载，2下拉刷新，3加载更多
	 */
	public static void getNewUserMissions(int userId, int page, final Handler handler, final int refreshType) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				HttpRetBean bean = new MNewUserBean();
				bean.analyseBean(arg2);
				// refreshType is echoed back on both paths so the handler can tell first-load,
				// pull-refresh and load-more replies apart.
				bean.setRefreshType(refreshType);
				handler.sendMessage(handler.obtainMessage(MNewUserBean.TAG, bean));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HttpRetBean bean = new MNewUserBean();
				bean.setStatus("-1");
				bean.setRefreshType(refreshType);
				handler.sendMessage(handler.obtainMessage(MNewUserBean.TAG, bean));
			}
		};
		
		StringBuffer sb = new StringBuffer("http://");
		sb.append(HttpUtils.sDomainName).append("/?main_page=mission_newuser");
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("page", String.valueOf(page));
		HttpUtils.post(sb.toString(), params, responseHandler);
	}
}
