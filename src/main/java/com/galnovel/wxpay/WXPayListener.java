/*
 * Callback contract that reports a payment's outcome for a purchase id and item id.
 */
package com.galnovel.wxpay;

public interface WXPayListener {
	public void buySucc(int purchaseid, int itemid);
	public void buyCancel(int purchaseid, int itemid);
	public void buyFail(int purchaseid, int itemid);
}
