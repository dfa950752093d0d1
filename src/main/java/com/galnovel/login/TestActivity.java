/*
 * Runs PublicUtils.init and then UserInfoUtils.userInfoInit, which must both happen before
 * LoginUtils.gotoUserInfo is called. It sets no content view of its own.
 */
package com.galnovel.login;

import android.os.Bundle;
import android.view.Window;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class TestActivity extends FatherActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		PublicUtils.init(this);

		UserInfoUtils.userInfoInit(this);

		LoginUtils.gotoUserInfo(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
