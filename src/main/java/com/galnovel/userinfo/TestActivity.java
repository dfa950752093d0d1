/*
 * Opens OtherUserInfoActivity for the fixed user id 21 after PublicUtils.init, without an
 * "isfullscreen" extra, so that screen keeps a normal window.
 */
package com.galnovel.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class TestActivity extends FatherActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		PublicUtils.init(this);
		Intent intent = new Intent();
		intent.setClass(this, OtherUserInfoActivity.class);
		intent.putExtra("currentid", 21);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
