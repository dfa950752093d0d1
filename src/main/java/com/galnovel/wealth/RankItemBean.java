/*
 * Public-field record; faceURL starts null while the other strings start empty.
 */
package com.galnovel.wealth;

/**
 * 排行榜上的一个用户，rank只用于"我的排名"
 */
public class RankItemBean {
	public int id;
	public String name = "";
	public String faceURL = null;
	public int points;
	public int money;
	public String levelName = "";
	public int levelId;
	public int rank;
}
