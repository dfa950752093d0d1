/*
 * Base listener whose two methods only print a line to standard output; subclasses override the
 * ones they need.
 */
package com.galnovel.publicutils.views;

/**
 * 评论审核框的回调，按需覆盖
 */
public class PingLunCheckHuiFuListener {

	public PingLunCheckHuiFuListener() {
	}

	/**
	 * 点击回复
	 */
	public void OnHuiFu() {
		System.out.println("@@@-->>PingLunCheck huifu");
	}

	/**
	 * 点击取消
	 */
	public void OnCancel() {
		System.out.println("@@@-->>PingLunCheck cancel");
	}
}
