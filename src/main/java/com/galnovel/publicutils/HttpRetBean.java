/*
 * Base for parsed server replies: subclasses fill status and statusInfo in analyseBean, while
 * request code sets status -1 on network failure and sets refreshType before handing the bean to a
 * Handler.
 */
package com.galnovel.publicutils;

/**
 * 服务器返回结果的基类
 */
public abstract class HttpRetBean {

	private String status = "";

	private String statusInfo = "";

	/**
	 * 刷新方式，由请求方设置
	 */
	private int refreshType = 0;

	public HttpRetBean() {
	}

	public abstract void analyseBean(byte[] data);

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

	public int getRefreshType() {
		return refreshType;
	}

	public void setRefreshType(int refreshType) {
		this.refreshType = refreshType;
	}
}
