/*
 * Keeps PublicUtils.sCurrentContext on the resumed activity and, on destroy, moves it to the
 * application context unless another activity has taken it already.
 */
package com.galnovel.publicutils;

import android.app.Activity;

/**
 * 公共 Activity 父类
 */
public class FatherActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.sCurrentContext = this;
	}

	@Override
	protected void onDestroy() {
		if (PublicUtils.sCurrentContext == this) {
			PublicUtils.sCurrentContext = getApplicationContext();
		}
		super.onDestroy();
	}
}
