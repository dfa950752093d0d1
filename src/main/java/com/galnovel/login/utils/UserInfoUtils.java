/*
 * Keeps the signed-in user's profile in one shared static UserBean, stores it in the default
 * SharedPreferences, and sends account requests (password recovery, logout, profile edit, reward
 * check) over HTTP. Each request method builds a URL from HttpUtils.sDomainName, signs with the
 * MD5 of "userId@authCode" where needed, and posts asynchronously. Its handler parses the reply
 * into a bean, or sets status "-1" on failure, and sends the bean to the caller's Handler under a
 * fixed what code (1, 0 or 9). readUserInfo fills sUserInfo from preferences; saveUserInfo and
 * updateUserInfos write it back, and all three also update PublicUtils.sUserId and the AdUtils
 * membership state. Share-reward info is kept both in preferences and in a file.
 */
package com.galnovel.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galnovel.ad.AdUtils;
import com.galnovel.login.YanZhengActivity;
import com.galnovel.login.beans.EditInfoBean;
import com.galnovel.login.beans.FindPwdBean;
import com.galnovel.login.beans.LoginOutBean;
import com.galnovel.login.beans.UserBean;
import com.galnovel.login.beans.YanZhengBean;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class UserInfoUtils {
	/**
	 * Shared, mutable profile of the current user; every method here reads or writes this single
	 * instance, so its contents match preferences only after readUserInfo or a save.
	 */
	public static UserBean sUserInfo = new UserBean();

	/**
	 * Preference keys for the profile; the default values read back for missing keys are set in
	 * readUserInfo.
	 */
	public static final String ID_KEY = "id_key";
	public static final String NAME_KEY = "name_key";
	public static final String EMAIL_KEY = "email_key";
	public static final String FACE_KEY = "face_key";
	public static final String AUTHCODE_KEY = "authcode_key";
	public static final String CITY_KEY = "city_key";
	public static final String MONEY_KEY = "money_key";
	public static final String POINTS_KEY = "points_key";
	public static final String LEVEL_KEY = "level_key";
	public static final String LEVELNAME_KEY = "levelname_key";
	public static final String UNREADMSG_KEY = "unread_key";
	public static final String LOGINTYPE_KEY = "logintype_key";
	
	/**
	 * These keys hold profile fields that UserBean exposes as public fields rather than through
	 * setters.
	 */
	public static final String XINGZUOID_KEY = "infoxingzuoid_key";
	public static final String BIRTHDAY_KEY = "birthday_key";
	public static final String XINGBIE_KEY = "xingbie_key";
	public static final String XUEXING_KEY = "xuexing_key";
	public static final String QIANMING_KEY = "qianming_key";
	public static final String RCTOKEN_KEY = "rctoken_key";
	public static final String SHAONIAN_KEY = "shaonian_key";
	
	/**
	 * Preference key for the share-reward string; clearUserInfo does not reset it, so it survives
	 * a logout.
	 */
	public static final String SHAREMISSION_REWARD_INFO = "sharemission_reward_info";

	/**
	 * Posts the email to the find_pwd page; the result always reaches the handler as what 1 with a
	 * FindPwdBean.
	 */
	public static void findPwd(String uEmail, final Handler hander) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				FindPwdBean bean = new FindPwdBean();
				bean.analyseBean(arg2);
				hander.sendMessage(hander.obtainMessage(1, bean));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On failure the bean is not parsed, only marked with status "-1", which is how
				// callers tell a network error from a server reply.
				HttpRetBean httpRetBean = new FindPwdBean();
				httpRetBean.setStatus("-1");
				hander.sendMessage(hander.obtainMessage(1, httpRetBean));
			}
		};

		StringBuffer sb = new StringBuffer();
		sb.append("http://").append(HttpUtils.sDomainName).append("/?main_page=find_pwd");

		RequestParams params = new RequestParams();
		params.put("email", uEmail);

		HttpUtils.post(sb.toString(), params, responseHandler);
	}

	/**
	 * Only tells the server to log out; local state is left as it is, and the result is sent as
	 * what 1.
	 */
	public static void loginOut(int userId, String authCode, final Handler hander) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				HttpRetBean bean = new LoginOutBean();
				bean.analyseBean(arg2);
				hander.sendMessage(hander.obtainMessage(1, bean));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HttpRetBean httpRetBean = new LoginOutBean();
				httpRetBean.setStatus("-1");
				hander.sendMessage(hander.obtainMessage(1, httpRetBean));
			}
		};

		StringBuffer sb = new StringBuffer();
		sb.append("http://").append(HttpUtils.sDomainName).append("/?main_page=logout");

		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		StringBuffer sb1 = new StringBuffer();
		sb1.append(userId).append("@").append(authCode);
		// The raw auth code is never posted; for user 42 with code "abc", the string "42@abc" is
		// hashed and that digest is sent.
		params.put("auth_code", PublicUtils.stringToMD5(sb1.toString()));

		HttpUtils.post(sb.toString(), params, responseHandler);
	}

	/**
	 * Fills the caller's own bean with the reply (or status "-1") and sends that same instance
	 * back as what 0.
	 */
	public static void editInfo(int userId, String authCode, final EditInfoBean editInfoBean, final Handler hander) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				editInfoBean.analyseBean(arg2);
				hander.sendMessage(hander.obtainMessage(0, editInfoBean));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				editInfoBean.setStatus("-1");
				hander.sendMessage(hander.obtainMessage(0, editInfoBean));
			}
		};

		StringBuffer sb = new StringBuffer();
		sb.append("http://").append(HttpUtils.sDomainName).append("/?main_page=user_edit");

		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		StringBuffer sb1 = new StringBuffer();
		sb1.append(userId).append("@").append(authCode);
		params.put("auth_code", PublicUtils.stringToMD5(sb1.toString()));
		// Every field is first posted with an empty or "-1" value, so each request carries the
		// full field set and only the ones for the chosen edit type are filled in below.
		params.put("u_name", "");
		params.put("u_oldpwd", "");
		params.put("u_pwd", "");
		params.put("u_repwd", "");
		params.put("u_constellation", "");
		params.put("u_city", "");
		params.put("face", "");
		params.put("u_xingzuo", "-1");
		params.put("u_birthday", "");
		params.put("u_xingbie", "-1");
		params.put("u_xuexing", "-1");
		params.put("u_qianming", "");
		
		// An edit type with no case here posts only the empty defaults.
		switch (editInfoBean.getEditType()) {
		case EditInfoBean.EDIT_NICHENG: // update username
			params.put("u_name", editInfoBean.getName());
			break;
		// The new password is sent as both u_pwd and u_repwd, so the confirmation always matches.
		case EditInfoBean.EDIT_PWD: // update password
			params.put("u_oldpwd", editInfoBean.getOldPwd());
			params.put("u_pwd", editInfoBean.getNewPwd());
			params.put("u_repwd", editInfoBean.getNewPwd());
			break;
		case EditInfoBean.EDIT_CHENGSHI: // update city
			params.put("u_city", editInfoBean.getCity());
			break;
		case EditInfoBean.EDIT_QIANMING: // update qianming
			params.put("u_qianming", editInfoBean.qianMing);
			break;
		case EditInfoBean.EDIT_OTHER: // update xingzuo and others
			params.put("u_xingzuo", editInfoBean.xingzuo);
			params.put("u_birthday", editInfoBean.birthday);
			params.put("u_xingbie", editInfoBean.xingbie);
			params.put("u_xuexing", editInfoBean.xuexing);
			break;
		}
		// edit type 4 is not posted here
		if(editInfoBean.getEditType() != EditInfoBean.EDIT_FACE){
			// For EDIT_FACE nothing is posted, so the handler gets no message and the bean stays
			// unparsed.
			HttpUtils.post(sb.toString(), params, responseHandler);
		}
	}

	/**
	 * Missing keys fall back to id -1, empty strings, level 1 and -1 for the choice fields, the
	 * same values clearUserInfo sets, so a fresh install reads as logged out.
	 */
	public static void readUserInfo(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sUserInfo.setUserId(sp.getInt(ID_KEY, -1));
		sUserInfo.setName(sp.getString(NAME_KEY, ""));
		sUserInfo.setEmail(sp.getString(EMAIL_KEY, ""));
		sUserInfo.setFace(sp.getString(FACE_KEY, ""));
		sUserInfo.setAuthCode(sp.getString(AUTHCODE_KEY, ""));
		sUserInfo.setCity(sp.getString(CITY_KEY, ""));
		sUserInfo.setUserMoney(sp.getInt(MONEY_KEY, 0));
		sUserInfo.setUserPoints(sp.getInt(POINTS_KEY, 0));
		sUserInfo.setLevel(sp.getInt(LEVEL_KEY, 1));
		sUserInfo.setLevelName(sp.getString(LEVELNAME_KEY, ""));
		sUserInfo.setUnReadMsg(sp.getInt(UNREADMSG_KEY, 0));
		sUserInfo.setLoginType(sp.getInt(LOGINTYPE_KEY, 0));

		sUserInfo.xingzuoId = sp.getInt(XINGZUOID_KEY, -1);
		sUserInfo.birthday = sp.getString(BIRTHDAY_KEY, "");
		sUserInfo.xingbieId = sp.getInt(XINGBIE_KEY, -1);
		sUserInfo.xuexingId = sp.getInt(XUEXING_KEY, -1);
		sUserInfo.qianming = sp.getString(QIANMING_KEY, "");
		sUserInfo.rctoken = sp.getString(RCTOKEN_KEY, "");
		sUserInfo.isshaonian = sp.getInt(SHAONIAN_KEY, 0);

		// Keeps the user id held in PublicUtils in step with the profile just loaded.
		PublicUtils.sUserId = sUserInfo.getUserId();

		// Membership state is loaded by AdUtils alongside the profile, so both are read together.
		AdUtils.readMember(context);
	}

	/**
	 * Writes every profile key, each with its own synchronous commit, then updates the user id in
	 * PublicUtils and has AdUtils save membership.
	 */
	public static void saveUserInfo(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putInt(ID_KEY, sUserInfo.getUserId()).commit();
		sp.edit().putString(NAME_KEY, sUserInfo.getName()).commit();
		sp.edit().putString(EMAIL_KEY, sUserInfo.getEmail()).commit();
		sp.edit().putString(FACE_KEY, sUserInfo.getFace()).commit();
		sp.edit().putString(AUTHCODE_KEY, sUserInfo.getAuthCode()).commit();
		sp.edit().putString(CITY_KEY, sUserInfo.getCity()).commit();
		sp.edit().putInt(MONEY_KEY, sUserInfo.getUserMoney()).commit();
		sp.edit().putInt(POINTS_KEY, sUserInfo.getUserPoints()).commit();
		sp.edit().putInt(LEVEL_KEY, sUserInfo.getLevel()).commit();
		sp.edit().putString(LEVELNAME_KEY, sUserInfo.getLevelName()).commit();
		sp.edit().putInt(UNREADMSG_KEY, sUserInfo.getUnReadMsg()).commit();
		sp.edit().putInt(LOGINTYPE_KEY, sUserInfo.getLoginType()).commit();
		sp.edit().putInt(XINGZUOID_KEY, sUserInfo.xingzuoId).commit();
		sp.edit().putString(BIRTHDAY_KEY, sUserInfo.birthday).commit();
		sp.edit().putInt(XINGBIE_KEY, sUserInfo.xingbieId).commit();
		sp.edit().putInt(XUEXING_KEY, sUserInfo.xuexingId).commit();
		sp.edit().putString(QIANMING_KEY, sUserInfo.qianming).commit();
		sp.edit().putString(RCTOKEN_KEY, sUserInfo.rctoken).commit();
		sp.edit().putInt(SHAONIAN_KEY, sUserInfo.isshaonian).commit();

		PublicUtils.sUserId = sUserInfo.getUserId();
		AdUtils.saveMember(context);
	}

	/**
	 * Acts only when the reply item is "succ" and the new auth code is non-empty and differs from
	 * the cached one; e.g. cached "abc" and new "xyz" wipe the login and persist the logged-out
	 * state, while a new "abc" changes nothing. The new code itself is not stored.
	 */
	public static void checkUserAuthCode(Activity activity, String item, final String newAuthCode) {
		if("succ".equals(item) && !TextUtils.isEmpty(newAuthCode) && !newAuthCode.equals(UserInfoUtils.sUserInfo.getAuthCode())){
			UserInfoUtils.clearUserInfo(activity);
			UserInfoUtils.saveUserInfo(activity);
		}
	}

	/**
	 * Like saveUserInfo but leaves id, name, email, face, auth code and city untouched in
	 * preferences, writing only counters, level, profile fields and login type.
	 */
	public static void updateUserInfos(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putInt(MONEY_KEY, sUserInfo.getUserMoney()).commit();
		sp.edit().putInt(POINTS_KEY, sUserInfo.getUserPoints()).commit();
		sp.edit().putInt(LEVEL_KEY, sUserInfo.getLevel()).commit();
		sp.edit().putString(LEVELNAME_KEY, sUserInfo.getLevelName()).commit();
		sp.edit().putInt(UNREADMSG_KEY, sUserInfo.getUnReadMsg()).commit();
		sp.edit().putInt(LOGINTYPE_KEY, sUserInfo.getLoginType()).commit();
		sp.edit().putInt(XINGZUOID_KEY, sUserInfo.xingzuoId).commit();
		sp.edit().putString(BIRTHDAY_KEY, sUserInfo.birthday).commit();
		sp.edit().putInt(XINGBIE_KEY, sUserInfo.xingbieId).commit();
		sp.edit().putInt(XUEXING_KEY, sUserInfo.xuexingId).commit();
		sp.edit().putString(QIANMING_KEY, sUserInfo.qianming).commit();
		sp.edit().putString(RCTOKEN_KEY, sUserInfo.rctoken).commit();
		sp.edit().putInt(SHAONIAN_KEY, sUserInfo.isshaonian).commit();

		PublicUtils.sUserId = sUserInfo.getUserId();
		AdUtils.saveMember(context);
	}

	/**
	 * Resets only the in-memory profile; name, email, city, login type and isshaonian are kept,
	 * and nothing reaches preferences until saveUserInfo is called, as checkUserAuthCode does.
	 */
	public static void clearUserInfo(Context context) {
		sUserInfo.setUserId(-1);
		sUserInfo.setFace("");
		sUserInfo.setAuthCode("");
		sUserInfo.setUserMoney(0);
		sUserInfo.setUserPoints(0);
		sUserInfo.setLevel(1);
		sUserInfo.setLevelName("");
		sUserInfo.setUnReadMsg(0);

		sUserInfo.xingzuoId = -1;
		sUserInfo.birthday = "";
		sUserInfo.xingbieId = -1;
		sUserInfo.xuexingId = -1;
		sUserInfo.qianming = "";
		sUserInfo.rctoken = "";

		// Drops membership in memory only; AdUtils.saveMember is not called here.
		AdUtils.isMember = false;
	}

	public static boolean isLogined() {
		// Reads only the in-memory copy, so it can disagree with checkLogined until the profile is
		// saved or reloaded.
		return !"".equals(sUserInfo.getAuthCode());
	}

	public static boolean checkLogined(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Reads the stored auth code directly, so it works before readUserInfo has filled
		// sUserInfo.
		return !"".equals(sp.getString(AUTHCODE_KEY, ""));
	}
	
	public static boolean checkIsUserId(Context context, int id) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// With no stored id the default -1 is used, so only an id of -1 matches.
		return sp.getInt(ID_KEY, -1) == id;
	}

	public static void userInfoInit(Context context) {
		readUserInfo(context);
	}
	
	/**
	 * Writes the same string to preferences and to a file named "<package>-smr_info.xml" in the
	 * "databasesm" folder given by PublicUtils, so it can be recovered if preferences are cleared.
	 */
	public static void writeShareRewardInfo(Context context, String shareRewardInfo) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putString(SHAREMISSION_REWARD_INFO, shareRewardInfo).commit();
		
		StringBuffer sb = new StringBuffer();
		sb.append("smr_info.xml");
		StringBuffer sbPath = new StringBuffer(PublicUtils.getFilePath(context, "databasesm"));
		sbPath.append(File.separator).append(context.getPackageName()).append("-").append(sb.toString());
		PublicUtils.writeFile(sbPath.toString(), shareRewardInfo, false);
	}
	
	/**
	 * Returns the preference value when it is non-empty and otherwise falls back to the file copy,
	 * so the file is read only when preferences hold nothing.
	 */
	public static String readShareRewardInfo(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append("smr_info.xml");
		StringBuffer sbPath = new StringBuffer(PublicUtils.getFilePath(context, "databasesm"));
		sbPath.append(File.separator).append(context.getPackageName()).append("-").append(sb.toString());
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String ret = sp.getString(SHAREMISSION_REWARD_INFO, "");
		System.out.println("@@@--->>>readShareRewardInfo from bendi-->>" + ret);
		if ("".equals(ret) || ret.length() <= 0) {
			ret = PublicUtils.readFile(sbPath.toString());
			System.out.println("@@@--->>>readShareRewardInfo from sdcard-->>" + ret);
		}
		return ret;
	}
	
	public static boolean isRewarded(Context context){
		// True when either the preferences or the file fallback yields a non-empty string.
		String ret = readShareRewardInfo(context);
		return !"".equals(ret) && ret.length()>0;
	}
	
	/**
	 * Posts the signed user, the device tag and rewarderId to the mission_reward page; the result
	 * arrives as what 9 with a YanZhengBean.
	 */
	public static void yanZheng(Context context, int userId, String authCode, int rewarderId, final Handler hander) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				HttpRetBean bean = new YanZhengBean();
				bean.analyseBean(arg2);
				hander.sendMessage(hander.obtainMessage(9, bean));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				HttpRetBean httpRetBean = new YanZhengBean();
				httpRetBean.setStatus("-1");
				hander.sendMessage(hander.obtainMessage(9, httpRetBean));
			}
		};

		StringBuffer sb = new StringBuffer();
		sb.append("http://").append(HttpUtils.sDomainName).append("/?main_page=mission_reward");

		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		StringBuffer sb1 = new StringBuffer();
		sb1.append(userId).append("@").append(authCode);
		params.put("auth_code", PublicUtils.stringToMD5(sb1.toString()));
		params.put("device_tag", PublicUtils.getDeviceTag(context));
		params.put("rewarder_id", rewarderId);

		HttpUtils.post(sb.toString(), params, responseHandler);
	}
	
	/**
	 * Opens YanZhengActivity from the given context.
	 */
	public static void gotoYanZheng(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, YanZhengActivity.class);
		context.startActivity(intent);
	}
}
