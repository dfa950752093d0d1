/*
 * Two callbacks, one for each answer in a confirm dialog.
 */
package com.galnovel.zyytarot.utils;

/**
 * 确认框的回调
 */
public interface ChooseListener {

	public void confirm();

	public void cancel();
}
