/*
 * Serializable row of the details dialog: a title, a content text and a jiepai text, plus an image
 * resource id and an HTML flag. The flag starts at 1, so content is read as HTML unless a builder
 * sets 0, as showJiePai does for its heading rows.
 */
package com.galnovel.zyytarot.beans;

import java.io.Serializable;

/**
 * 详细信息中的一行：标题、内容、解牌，或一张图片
 */
public class InfoBeanItem implements Serializable {

	private String title;

	private String content;

	/**
	 * When not empty, showJiePai shows this text instead of the content.
	 */
	private String jiepai;

	/** 大于0时显示这张图片 */
	public int imgRes = 0;

	/** 1表示内容是html */
	public int ishtml = 1;

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(final String content) {
		this.content = content;
	}

	public String getJiepai() {
		return jiepai;
	}

	public void setJiepai(final String jiepai) {
		this.jiepai = jiepai;
	}
}
