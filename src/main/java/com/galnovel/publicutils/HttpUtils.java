/*
 * Sends every request through one shared AsyncHttpClient; post and get just forward to it with the
 * caller's response handler, and sDomainName supplies the host that callers put into their URLs.
 */
package com.galnovel.publicutils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求
 */
public class HttpUtils {

	/**
	 * 服务器地址（host[:port]），由 PublicUtils.init 从资源 server_domain 读入
	 */
	public static String sDomainName = null;

	private static AsyncHttpClient sClient = new AsyncHttpClient();

	static {
		// 20 * 1000 ms, set once when the class loads.
		sClient.setTimeout(20 * 1000);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		sClient.post(url, params, handler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		sClient.get(url, params, handler);
	}
}
