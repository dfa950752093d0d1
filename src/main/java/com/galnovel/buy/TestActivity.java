/*
 * Sets up shared and user data, then stops unless the user is logged in. Otherwise the button
 * checks whether item buyId has been paid for. If it has not, a purchase for that id is prepared
 * through Buyer, and its success and failure callbacks do nothing. If it has, the button text
 * changes.
 */
package com.galnovel.buy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class TestActivity extends FatherActivity{
	
	private Button 	test_button 	= null;
	
	private final int buyId			= 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_test);
		
		test_button = findViewById(R.id.test_button);
		
		//公共初始化
		PublicUtils.init(this);
		
		//用户信息初始化
		UserInfoUtils.userInfoInit(this);
		
		// Returning here leaves test_button without a click listener, so for a logged-out user the
		// button does nothing.
		if(LoginUtils.checkLogined(this)==false){
			return;
		}
		
		test_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//1、检测是否已经付费
				if(BuyUtils.isBuy(TestActivity.this,buyId)==false){
					
					//注册BuyListener回调通知
					Buyer.getInstance().prepareBuy(TestActivity.this,buyId , new BuyListener() {
						
						@Override
						public void onScuess() {
						}
						
						@Override
						public void onFail() {
						}
					});
				} else{
					System.out.println("@@@-->>成功进入购买项目!");
					test_button.setText("成功进入购买项目!");
				}
			}
		});
	}

}
