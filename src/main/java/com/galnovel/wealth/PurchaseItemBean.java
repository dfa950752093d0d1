/*
 * Public-field holder for one purchase option; strings start empty and numbers at 0, so
 * isMemberType is 0 unless it is set.
 */
package com.galnovel.wealth;

/**
 * 一个充值项目，isMemberType为1时是会员项目
 */
public class PurchaseItemBean {
	public int id;
	public String name = "";
	public int realMoney;
	public int money;
	public int points;
	public String picURL = "";
	public String picRoot = "";
	public String realMoneyTipZH = "";
	public String realMoneyTipEN = "";
	public int isMemberType;
}
