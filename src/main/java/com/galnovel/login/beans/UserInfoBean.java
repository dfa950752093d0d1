/*
 * Plain row data read and written through public fields; selectedIndex starts at -1.
 */
package com.galnovel.login.beans;

/**
 * 个人信息列表的一行：tipRes是标题，xianshi是显示的内容
 */
public class UserInfoBean {
	public int tipRes;
	public int selectedIndex = -1;
	public String value = "";
	public String xianshi = "";
	public boolean isChange = false;
}
