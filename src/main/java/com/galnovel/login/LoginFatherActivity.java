/*
 * Base activity that, after normal handling, forwards every activity result to UMShareAPI so the
 * social SDK receives the results of screens it starts. It also turns third-party profile data
 * into a LoginUtils.loginOther call and reports failure to the given handler as an empty message
 * with what 2.
 */
package com.galnovel.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.FatherActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginFatherActivity extends FatherActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	public void QQLogin(final Handler mHandler){
	}

	public void WeiXinLogin(final Handler mHandler){
	}
	
	public void sinaLogin(final Handler mHandler){
	}
	
	/**
	 * For type 5, the raw JSON under the result key is replaced in the map by four named fields;
	 * if parsing fails or data is null, the handler gets what 2. Otherwise the app version name,
	 * or an empty string when the package lookup fails, goes to loginOther with the data and type.
	 */
	private void getInfoCompleteAction(int type, Handler handler, Map<String, String> data) {
		if (type == 5) {
			//解析新浪获取到的json串
			try {
				JSONTokener jsonTokener = new JSONTokener( data.get("result") );
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				data.clear();
				data.put("screen_name", jsonObject.getString("screen_name"));//昵称
				data.put("idstr", jsonObject.getString("idstr"));//用户唯一值
				data.put("location", jsonObject.getString("location"));//注册地址
				data.put("profile_image_url", jsonObject.getString("profile_image_url"));//头像url
			} catch ( Exception e ) {
				e.printStackTrace();
				data = null;
			}
		}
		if (data != null) {
			//App的版本号
			PackageManager manager = this.getPackageManager();
			String versionName;
			try {
				versionName = manager.getPackageInfo(this.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				versionName = "";
			}
			LoginUtils.loginOther(data, type, versionName, handler);
		}else{
			handler.sendEmptyMessage(2);
		}
	}

	public void getWeiXinInfo(final Handler mHandler){
	}

	public void getQQInfo(final Handler mHandler){
	}

	public void getSinaInfo(final Handler mHandler){
	}
	
	public void otherLoginOut(){
	}
	
}
