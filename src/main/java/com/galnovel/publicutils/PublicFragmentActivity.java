/*
 * Base activity that applies a brightness mode on each start, registers itself as
 * PublicUtils.sCurrentContext on resume and runs a rate-the-app flow on every resume. Night mode
 * records the system brightness, switches automatic brightness to manual and dims the window to 30
 * on the 0–255 scale; onStop puts automatic mode back if it was on. The rate flow counts resumes
 * in shared static counters and, when the count exactly reaches sGoodTipCount, checks saved
 * preferences and today's date stamp, asks the server for the task status and may show a dialog.
 * Choosing to rate starts a timer and opens the market; on the next resume, a reward broadcast
 * goes out only if that timer has fired.
 */
package com.galnovel.publicutils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class PublicFragmentActivity extends FragmentActivity {

	/**
	 * -1 means no system brightness has been recorded, which stops returnToNormal from changing
	 * the window.
	 */
	public int sSystemBrightNess = -1; // 保存的系统亮度
	/**
	 * Records whether the system was in automatic mode before night mode, so onStop can restore
	 * it.
	 */
	public boolean automicBrightness = false; // 系统是否为自动调节亮度
	/**
	 * Night brightness on the 0–255 system scale; 30 becomes about 0.118 as a window brightness
	 * fraction.
	 */
	public final int nightModeBrightNess = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// sReadMode 0 selects night and 1 selects day; any other value leaves the brightness
			// as it is.
			if (PublicUtils.sReadMode == 0) {
				switchToNightMode();
			} else if (PublicUtils.sReadMode == 1) {
				switchToDayMode();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.sCurrentContext = this;
		doGoodMission();
	}

	@Override
	protected void onDestroy() {
		// The context is handed back to the application only if no later activity has already
		// replaced it.
		if (PublicUtils.sCurrentContext == this) {
			PublicUtils.sCurrentContext = getApplicationContext();
		}
		super.onDestroy();
	}
	
	/**
	 * 好评任务：触发好评后在有效时间内发送奖励广播，
	 * 否则统计启动次数，达到指定次数时查询任务状态并弹出好评提示框。
	 */
	public void doGoodMission() {
		if(PublicUtils.sUserId > 0) { // 1，用户已登录
			if(!PublicUtils.sIsGoodDialog) // 2，好评提示框没有显示
				if(PublicUtils.sGoodTipChannelKey != -1) { // 3，渠道 -1 不显示
					if(PublicUtils.sIsGooding) { // 4，本次有没有触发好评事件
						
						// The flag is cleared first, so each trip to the market is judged on only
						// one resume.
						PublicUtils.sIsGooding = false ;
						// --------------------------------- 任务是否完成，不在乎。只要触发好评行为，就增加好评奖励
						if(PublicUtils.sGoodTimeOn) { // 时间有效期内，就增加奖励
							// sGoodTimeOn is set by the timer only after sGoodDelay has passed, so
							// returning sooner clears sIsGooding without any reward.
							PublicUtils.sGoodTimeOn = false ;
							
							System.out.println("@@@--->>进行好评奖励") ;
							Intent oIntent = new Intent("com.galnovel.broadcasthelper") ; 
							oIntent.putExtra("type", "goodreward");    
			                sendBroadcast(oIntent);	                
						} 
						
					} else {
						
						// 5，统计启动次数，达到指定次数时进行提示
						PublicUtils.sCalCount ++ ;
						System.out.println("@@@--->>sCalCount-->"+PublicUtils.sCalCount+">>>"+PublicUtils.sGoodTipCount+">>>"+PublicUtils.sGoodTipChannelKey) ;
						// The count must equal the threshold exactly, so the check runs once per
						// process; later resumes go past it.
						if(PublicUtils.sCalCount == PublicUtils.sGoodTipCount) {
							final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this) ;
							
							// 6，任务已经做过了，不做了
							boolean goodStatus = prefs.getBoolean("goodmission_key", false) ;
							if(!goodStatus) {
								// 7，有提示框的弹出条件
								String timeFlag = PublicUtils.getTimeStr("yyyyMMdd") ;
								// The default is today's stamp, so on a first run the check
								// passes; a dialog button later stores another stamp, and the
								// prompt returns only on a day whose stamp matches it.
								String saveTimeFlag = prefs.getString("goodmissiontip_key", timeFlag) ;
								System.out.println("@@@--->>doGoodMission-->begin-->>>>"+timeFlag+">>>"+saveTimeFlag);
								if(saveTimeFlag.equals(timeFlag)) {
									// ------------------ 提前判定好评任务是否做过了
									AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
											String json = new String(arg2) ;
											System.out.println("@@@-->>getmissioninfo-->>"+json) ;
											MissionConfig bean = new MissionConfig() ;
											bean.analyseBean(arg2) ;
											// Status "0" shows the prompt; "1" stores
											// goodmission_key so later counts skip the network
											// call; other values and request failures do nothing.
											if("0".equals(bean.getStatus())) { // 未完成
												goodTipAction() ;
											} else if("1".equals(bean.getStatus())) { // 已完成就不执行了
												prefs.edit().putBoolean("goodmission_key", true).commit() ; ;
											}
										}

										@Override
										public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
										}
									} ;
									
									StringBuffer sb = new StringBuffer() ;
									// The request posts the logged-in user id and task type 11 to
									// the mission_info page.
									sb.append("http://").append(HttpUtils.sDomainName).append("/?main_page=mission_info") ;
									RequestParams mParams = new RequestParams() ;
									mParams.put("user_id", PublicUtils.sUserId) ;
									mParams.put("type", 11) ;
									HttpUtils.post(sb.toString(), mParams, mHandler);
								}
							} else {
								System.out.println("@@@-->>好评奖励已经执行过了，不执行了。") ;
							}
						}
						
					}
				}
		}
	}
	
	/**
	 * 提示好评框
	 */
	private void goodTipAction() {
    	String tipStr = String.format(getResources().getString(R.string.public_gooddialog_content) , PublicUtils.sGoodMoney , PublicUtils.sGoodPoints) ;
    	
    	// 得到的星币
    	int healthStart = tipStr.indexOf("得")+1 ;
    	int healthEnd = tipStr.lastIndexOf("星") ;
    	
    	// 和——积分
    	int jifenStart = tipStr.indexOf("和")+1 ;
    	int jifenEnd = tipStr.indexOf("积") ;
    	
    	SpannableStringBuilder spanBuilder = new SpannableStringBuilder(tipStr);
    	spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_xingbi_color)), healthStart, healthEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE) ;
    	spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_xingbi_color)), jifenStart, jifenEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE) ;

    	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	final Dialog goodDialog = new Dialog(this,R.style.public_dialog_style);  
    	goodDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
    	goodDialog.setContentView(R.layout.public_tipgooddialog);
		goodDialog.setCanceledOnTouchOutside(false);
		goodDialog.setCancelable(true);
		android.view.WindowManager.LayoutParams mParams = goodDialog.getWindow().getAttributes();
		// The dialog takes seven eighths of the screen width, e.g. 630 px on a 720 px screen.
		mParams.width = PublicUtils.screenWidth * 7/8;
		
		TextView title = (TextView)goodDialog.findViewById(R.id.title) ;
		TextView content = (TextView)goodDialog.findViewById(R.id.content) ;
		TextView haoping = (TextView)goodDialog.findViewById(R.id.haoping) ;
		TextView nottip = (TextView)goodDialog.findViewById(R.id.nottip) ;
		TextView tipnext = (TextView)goodDialog.findViewById(R.id.tipnext) ;
		
		title.setText(R.string.public_gooddialog_title) ;
		content.setText(spanBuilder) ;
		
		// 好评——跳转到市场，延时后才算有效的好评
		haoping.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Timer t = new Timer(); 
				t.schedule(new TimerTask() { 		
					@Override 
					public void run() { 
						System.out.println("@@@-->>>时间到了，好评离开时间") ;
						// Runs on the Timer thread once sGoodDelay has passed; the Timer is then
						// cancelled so its thread ends.
						PublicUtils.sGoodTimeOn = true ;
						t.cancel(); 
					} 
				}, PublicUtils.sGoodDelay);
				
				// Each button stores a date stamp from getTimeStr with a different second argument
				// (1, -1 or 2), which decides when the today comparison in doGoodMission can match
				// again.
				prefs.edit().putString("goodmissiontip_key", PublicUtils.getTimeStr("yyyyMMdd" , 1)).commit() ;
				// Order matters: any earlier timer value is cleared and sIsGooding is armed before
				// the market opens, so the resume after returning takes the reward branch.
				PublicUtils.sGoodTimeOn = false ;
				PublicUtils.sIsGooding = true ;
				PublicUtils.gotoMarketAction(PublicFragmentActivity.this) ;
				goodDialog.dismiss() ;
			}
		});
		
		// 不再提示
		nottip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prefs.edit().putString("goodmissiontip_key", PublicUtils.getTimeStr("yyyyMMdd" , -1)).commit() ;
				goodDialog.dismiss() ;
			}
		});
		
		// 下次提示
		tipnext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prefs.edit().putString("goodmissiontip_key", PublicUtils.getTimeStr("yyyyMMdd" , 2)).commit() ;
				goodDialog.dismiss() ;
			}
		});
		
		goodDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				System.out.println("@@@-->>>好评提示框消失") ;
				// Clearing sIsGoodDialog on every dismissal, including cancel, lets doGoodMission
				// run again.
				PublicUtils.sIsGoodDialog = false ;
				PublicUtils.sGoodTimeOn = false ;
			}
		});
		
		PublicUtils.sIsGoodDialog = true ;
		goodDialog.show();
    }
	
	/*
	 * 切换至夜间模式
	 */
	public void switchToNightMode() { 
		// 记录系统亮度
		sSystemBrightNess = getScreenBrightness();
		// If the brightness can't be read, night mode is skipped entirely and the brightness mode
		// is left as it is.
		if (sSystemBrightNess == -1) { // get error
			return;
		}

		try {
			// 获取屏幕的系统亮度模式
			automicBrightness = (Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			// 自动调节时改为手动
			if (automicBrightness) {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window brightness is a 0–1 fraction, so the 0–255 value is divided by 255.
		float nightBrightness = Float.valueOf(nightModeBrightNess) * (1f / 255f);// 0-255

		lp.screenBrightness = nightBrightness;
		getWindow().setAttributes(lp);
	}

	public int getScreenBrightness() {
		int nowBrightnessValue = -1;
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	/*
	 * 切换至日常模式
	 */
	public void switchToDayMode() {
		returnToNormal();
	}

	/*
	 * 还原至系统亮度
	 */
	public void returnToNormal() {
		if (sSystemBrightNess != -1) {
			// 自动调节时改为手动
			try {
				// This local flag hides the field, so the automatic-mode value recorded by
				// switchToNightMode is still the one onStop uses.
				boolean automicBrightness = (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				if (automicBrightness)
					Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 还原系统屏幕亮度
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Example: a recorded brightness of 128 becomes about 0.502 for the window.
			float sysBrightness = (Float.valueOf(sSystemBrightNess)) * (1f / 255f);// 0-255
			lp.screenBrightness = sysBrightness;
			getWindow().setAttributes(lp);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Restores automatic mode only when night mode found it on; this is read from the
			// field, not from the local flag in returnToNormal.
			if (automicBrightness) {
				// 恢复系统的自动亮度调节模式
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
