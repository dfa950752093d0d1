/*
 * Callback with one method taking two ints, for popup-menu item clicks.
 */
package com.galnovel.zyytarot.views;

/**
 * 弹出菜单的点击回调，itemIndex是菜单项的tag
 */
public interface TarotPopupWindowItemListener {

	public void itemAction(int type, int itemIndex);
}
