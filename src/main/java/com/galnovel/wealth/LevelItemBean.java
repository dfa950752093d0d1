/*
 * Public-field data holder whose name starts empty rather than null.
 */
package com.galnovel.wealth;

/**
 * 一个等级：编号、名称和需要的积分
 */
public class LevelItemBean {
	public int id;
	public String name = "";
	public int points;
}
