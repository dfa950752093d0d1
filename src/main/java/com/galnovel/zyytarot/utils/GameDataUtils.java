/*
 * Requests a reading from the game_data.php endpoint and keeps the parsed result in the static
 * sGameDataer. updateRecord later reads that result to post the record id back to the server.
 * getGameGata replaces sGameDataer at once and again when the response arrives. It then sends
 * message 1 to the caller's handler on both success and failure, so the handler must tell the two
 * apart by the status set on failure.
 */
package com.galnovel.zyytarot.utils;

import android.content.Context;
import android.os.Handler;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GameDataUtils {

	public static GameDataer sGameDataer = null;

	public static void getGameGata(final Context context, final int matrixid,
			final int is78mode, final String pickfree,
			final String picknums,final String force22,final int themedidx,final String cardtype,
			final Handler handler) {
		// Until the response arrives, readers see an empty GameDataer rather than the previous
		// result.
		sGameDataer = new GameDataer();
		final AsyncHttpResponseHandler tagetHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(final int statusCode, final Header[] headers,
					final byte[] responseBody, final Throwable error) {
				sGameDataer = new GameDataer();
				// Failure is marked only by status -1; no cards or types are filled.
				sGameDataer.setStatus(Integer.toString(-1));
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onSuccess(final int statusCode, final Header[] headers,
					final byte[] responseBody) {
				sGameDataer = new GameDataer();
				sGameDataer.analyseBean(responseBody);
				handler.sendEmptyMessage(1);
			}
		};
		final StringBuffer url = new StringBuffer("http://");
		url.append(HttpUtils.sDomainName).append(
				"/webapps/tarot/game_data.php");
		final RequestParams params = new RequestParams();
		params.put("matrixid", matrixid);
		params.put("isandroid", "1");
		// Any is78mode other than 1, such as 0, is sent as -1.
		params.put("isfullmode", is78mode == 1 ? "1" : "-1");
		params.put("issaverecord", "1");
		params.put("useridstr", PublicUtils.getDeviceIdentifier(context));
		System.out.println("@@@>>pickfree>>"+pickfree);
		params.put("pickfree", pickfree);
		params.put("picknums", picknums);
		params.put("force22", force22);
		params.put("themedidx", themedidx);
		params.put("isjiepai", "1");
		params.put("cardtype", cardtype);
		// Logged-out requests carry only the device identifier.
		if (UserInfoUtils.isLogined()) {
			params.put("userid", UserInfoUtils.sUserInfo.getUserId() + "");
		}
		HttpUtils.get(url.toString(), params, tagetHttpResponseHandler);
	}

	/**
	 * Does nothing unless the last result holds a positive record id; a missing result, an
	 * unparsable id or -1 leaves recordId at or below 0.
	 */
	public static void updateRecord(final Context context) {
		int recordId = 0;
		if (sGameDataer != null && sGameDataer.mDivineBean != null) {
			try {
				recordId = Integer.parseInt(sGameDataer.mDivineBean
						.getRecordId());
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		if (recordId > 0) {
			final AsyncHttpResponseHandler tagetHttpResponseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(final int statusCode,
						final Header[] headers, final byte[] responseBody,
						final Throwable error) {
					
				}

				@Override
				public void onSuccess(final int statusCode,
						final Header[] headers, final byte[] responseBody) {
					
				}
			};
			final StringBuffer url = new StringBuffer("http://");
			url.append(HttpUtils.sDomainName).append(
					"/index.php?main_page=taluorecord_handler");
			final RequestParams params = new RequestParams();
			params.put("recordid", recordId);
			params.put("actiontype", "3");
			params.put("useridstr", PublicUtils.getDeviceIdentifier(context));
			// Sends -2 as the user id when nobody is logged in.
			params.put("userid", String.valueOf(UserInfoUtils.isLogined()?UserInfoUtils.sUserInfo.getUserId():-2));
			HttpUtils.post(url.toString(), params, tagetHttpResponseHandler);
		}
	}

}
