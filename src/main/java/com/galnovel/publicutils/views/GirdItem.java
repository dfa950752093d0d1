/*
 * Holds the drawable and string resource ids for one grid cell.
 */
package com.galnovel.publicutils.views;

/**
 * PublicGridView 的一项：图片和文字
 */
public class GirdItem {
	public int imageResId;
	public int textResId;

	public GirdItem(int imageResId, int textResId) {
		this.imageResId = imageResId;
		this.textResId = textResId;
	}
}
