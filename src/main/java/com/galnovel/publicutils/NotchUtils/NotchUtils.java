/*
 * Reports the top cutout height to a listener once the window is laid out, reading the display
 * cutout on Android P and later and reporting 0 on older versions.
 */
package com.galnovel.publicutils.NotchUtils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏：取得刘海的高度
 */
public class NotchUtils {

	public interface NotHeightListener {
		void theHight(int hight);
	}

	/**
	 * 窗口布局后回调刘海高度，没有刘海为 0
	 */
	public static void assistNotHeight(Activity activity, final NotHeightListener listener) {
		final View decor = activity.getWindow().getDecorView();
		// Posted to the decor view because root insets are null until the view is attached to a
		// window.
		decor.post(new Runnable() {
			@Override
			public void run() {
				int height = 0;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					WindowInsets insets = decor.getRootWindowInsets();
					if (insets != null) {
						DisplayCutout cutout = insets.getDisplayCutout();
						if (cutout != null) {
							height = cutout.getSafeInsetTop();
						}
					}
				}
				listener.theHight(height);
			}
		});
	}
}
