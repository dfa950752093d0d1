/*
 * Holds what a share shows: the type and user id go into the share page address, the title and
 * content into the shared link.
 */
package com.galnovel.publicsocial;

/**
 * 要分享的内容，type是分享的种类（7是邀请新用户）
 */
public class ShareItem {
	private int type;
	public int userId = -1;
	private String title = "";
	private String content = "";

	public ShareItem(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
