/*
 * Adjusts an activity's status bar: setTransparent lets content draw under a clear bar, and
 * setLightMode turns its icons dark for light backgrounds.
 */
package com.galnovel.publicutils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明、浅色模式
 */
public class StatusBarUtil {

	/**
	 * 状态栏透明，内容延伸到状态栏下
	 */
	public static void setTransparent(Activity activity) {
		Window window = activity.getWindow();
		// Translucent status must be cleared, or the colour set below is not applied.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		View decor = window.getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/**
	 * 状态栏文字图标为深色
	 */
	public static void setLightMode(Activity activity) {
		// The light status bar flag exists only from API 23, so older versions keep light icons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}
