/*
 * Callback that receives a window number and an item number when a popup option is chosen.
 */
package com.galnovel.publicutils.views;

/**
 * 弹出选项的回调，item 从 1 开始
 */
public interface PublicPopupWindowItemListener {
	public void itemAction(int window, int item);
}
