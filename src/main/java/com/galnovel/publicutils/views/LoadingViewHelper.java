/*
 * Single callback that a loading view runs to retry its load.
 */
package com.galnovel.publicutils.views;

/**
 * LoadingView 重试时的回调
 */
public interface LoadingViewHelper {
	public void loadAction();
}
