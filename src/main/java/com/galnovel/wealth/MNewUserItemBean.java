/*
 * Public-field record; name and time start empty, faceURL starts null, and numbers start at 0.
 */
package com.galnovel.wealth;

/**
 * 邀请的新用户一条记录；allPoints和allMoney只在"我的"汇总里使用
 */
public class MNewUserItemBean {
	public int id;
	public String name = "";
	public String faceURL = null;
	public String time = "";
	public int money;
	public int points;
	public int allPoints;
	public int allMoney;
}
