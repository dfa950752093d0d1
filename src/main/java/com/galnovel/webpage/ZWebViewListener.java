package com.galnovel.webpage;

/**
 * Callbacks from a ZWebView to the activity that hosts it. WebAcvitity implements these callbacks.
 */
public interface ZWebViewListener {
	public void checkPage(String url);

	public void onReceivedError(int errorCode, String url);

	/**
	 * @param type  动作类型
	 * @param value 参数
	 */
	public void yunshi_itemclick(int type, int value);

	public void yunshi_tuijianclick(String toast, String url);

	public void beginreload();

	/**
	 * 初始化标题
	 *
	 * @param title
	 */
	public void inittitle(String title);

	/**
	 * 打开购买
	 */
	public void openBuy();
}
