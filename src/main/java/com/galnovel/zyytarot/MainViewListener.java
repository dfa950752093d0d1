/*
 * Two callbacks that the main view asks its host to run.
 */
package com.galnovel.zyytarot;

/**
 * 塔罗主界面的回调：页面切换后更新标题，78张牌未购买时去购买
 */
public interface MainViewListener {

	public void updateTitle();

	public void buyAction();
}
