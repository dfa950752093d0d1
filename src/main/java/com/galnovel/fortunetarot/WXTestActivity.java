/*
 * Shows the user-info layout with no title bar and initialises shared and user data. If the user
 * is logged in, it records this activity as the current context and starts a WXPayer payment with
 * argument 2.
 */
package com.galnovel.fortunetarot;

import android.os.Bundle;
import android.view.Window;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wxpay.WXPayer;

public final class WXTestActivity extends FatherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //1、设置请求功能
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //2、设置使用的ui文件
        setContentView(com.galnovel.wxpay.R.layout.login_userinfo);
        
        //4、初始化公用基础数据
        PublicUtils.init(this);
        
        //5、初始化用户资料
        UserInfoUtils.userInfoInit(this);
        
        //9、检测是否登录
        if(LoginUtils.checkLogined(this)==false){
			return;
		}
        
        //6、设置当前的上下文
        PublicUtils.sCurrentContext = this;
        
        WXPayer.getInstance().pay(this, 2);
	}
}
