/*
 * Two public text fields, both empty by default.
 */
package com.galnovel.wealth;

/**
 * 金币专区的问答：title是问题，detail是回答
 */
public class MoneyInfoBean {
	public String title = "";
	public String detail = "";
}
