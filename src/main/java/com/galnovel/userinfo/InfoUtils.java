/*
 * Loads another user's profile, either from a cache file or from the server, and delivers it to a
 * Handler. The network path writes the response body to the cache file before parsing. The local
 * path reads that same file. Both paths end in getUserInfoOver, which wraps the data in an
 * OtherUserBean and sends it with what = OtherUserBean.TAG. userInfoDetail opens
 * OtherUserInfoActivity for a user id.
 */
package com.galnovel.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class InfoUtils {

	/**
	 * 函数描述：获取用户信息的本地保存路径
	 * 
	 * @param mContext
	 * @param touser
	 * @return
	 */
	public static String getSaveFileName(Context mContext, int touser) {
		// For user 42 the path is the "databasesm" directory, then "/", the package name, and
		// "-fortune_otheruserinfo_42.uif". One cache file exists per viewed user.
		StringBuffer sbFileName = new StringBuffer();
		sbFileName.append("fortune_otheruserinfo_").append(touser)
				.append(".uif");
		StringBuffer pathName = new StringBuffer(PublicUtils.getFilePath(
				mContext, "databasesm"));
		pathName.append(File.separator).append(mContext.getPackageName())
				.append("-").append(sbFileName.toString());
		return pathName.toString();
	}

	public static void getUserInfoLocal(Context mContext, int userTo,
			final Handler mHandler) {

		String filePath = getSaveFileName(mContext, userTo);
		File saveFile = new File(filePath);
		// With no cache file, the content stays empty. It is still passed on as successful, so the
		// parser rejects it and the bean's status becomes -1.
		String content = "";
		if (saveFile.exists()) {
			content = PublicUtils.readFile(filePath);
		}
		final byte[] result = content.getBytes();
		getUserInfoOver(mContext, result, true,true, mHandler);
	}

	/**
	 * 函数描述：获取用户信息
	 * 
	 * @param mContext
	 * @param touser
	 * @param mHandler
	 */
	public static void getUserInfo(final Context mContext, final int touser,
			final Handler mHandler) {

		AsyncHttpResponseHandler callBack = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				String filePath = getSaveFileName(mContext, touser);
				// The cache is written with the raw response before parsing, so the next local
				// load replays exactly this body.
				PublicUtils.writeFile(filePath, new String(responseBody), false);
				getUserInfoOver(mContext, responseBody, false,true, mHandler);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
					Throwable error) {
				// On failure the body is not parsed; the status is set to -1 instead.
				getUserInfoOver(mContext, responseBody, false,false, mHandler);
			}
		};
		StringBuffer sbURL = new StringBuffer("http://");
		sbURL.append(HttpUtils.sDomainName).append("/?main_page=user_info");
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(touser));
		HttpUtils.post(sbURL.toString(), params, callBack);
	}

	private static void getUserInfoOver(Context mContext, byte[] responseBody,
			boolean isLocal,boolean isSucc, Handler mHandler) {

		// isLocal lets the receiver tell a cached result from a fresh one.
		HttpRetBean result = new OtherUserBean(isLocal);
		if (isSucc) {
			result.analyseBean(responseBody);
		} else {
			result.setStatus("-1");
		}
		// The message carries what = 1 and the parsed bean as obj.
		Message msg = mHandler.obtainMessage(OtherUserBean.TAG, result);
		mHandler.sendMessage(msg);
	}

	/**
	 * 函数描述：用户信息详情
	 * 
	 * @param context
	 * @param userId
	 */
	public static void userInfoDetail(Context context, int userId) {
		userInfoDetail(context, userId, false);
	}
	
	/**
	 * 函数描述：用户信息详情
	 * 
	 * @param context
	 * @param userId
	 * @param isfullscreen
	 */
	public static void userInfoDetail(Context context, int userId,boolean isfullscreen) {
		Intent intent = new Intent();
		intent.setClass(context, OtherUserInfoActivity.class);
		intent.putExtra("currentid", userId);
		// Passed as the int 1 or 0 rather than as a boolean.
		intent.putExtra("isfullscreen", isfullscreen?1:0);
		context.startActivity(intent);
	}
}
