/*
 * Base activity that dims or restores the window brightness for a night or day reading mode on
 * each start, and on each resume may run a rate-the-app prompt. onResume stores this activity in
 * PublicUtils.sCurrentContext and calls doGoodMission. doGoodMission counts resumes, asks the
 * server whether the mission can still be claimed, and if so shows the dialog built by
 * goodTipAction. The dialog buttons write the next prompt date to default SharedPreferences and
 * set static PublicUtils flags (sIsGooding, sGoodTimeOn, sIsGoodDialog). The next doGoodMission
 * call reads those flags to decide whether to broadcast a reward. switchToNightMode saves the
 * system brightness and auto-mode state in fields that returnToNormal and onStop read later.
 */
package com.galnovel.share;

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

import com.galnovel.publicsocial.ShareItem;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.MissionConfig;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 类描述：分享的function
 */
public class PublicShareFragmentActivity extends FragmentActivity{

	private ShareItem mShareItem = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 函数描述：分享的方法
	 * @param shareItem
	 */
	public void share(ShareItem shareItem){

	}

	protected void onStart() {
		super.onStart();
		try {

			// sReadMode 0 selects night mode and 1 selects day mode; any other value leaves the
			// window brightness untouched.
			if (PublicUtils.sReadMode == 0) {
				switchToNightMode();
			} else if(PublicUtils.sReadMode == 1) {
				switchToDayMode();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
		
		// Set before doGoodMission runs, so static helpers such as InfoListAdapter.updateItems
		// resolve resources from the activity now in front.
		PublicUtils.sCurrentContext = this;
		
		doGoodMission();
		
	}
	//执行好评任务
	
	public void doGoodMission(){
		// Prompting is skipped with no logged-in user id, while the dialog is already up, or when
		// the channel key is -1.
		if(PublicUtils.sUserId<=0) return;
		if(PublicUtils.sIsGoodDialog) return;
		if(PublicUtils.sGoodTipChannelKey==-1) return;
		// sIsGooding is set when the user left for the market from the dialog. The first resume
		// afterwards consumes it without counting, and broadcasts the reward only if the
		// sGoodDelay timer has already set sGoodTimeOn.
		if(PublicUtils.sIsGooding){ 
			PublicUtils.sIsGooding = false;
			//好评离开时间已到则发放奖励
			if(PublicUtils.sGoodTimeOn){
				PublicUtils.sGoodTimeOn = false;
				System.out.println("@@@--->>进行好评奖励");
				Intent broadcastIntent = new Intent("com.galnovel.broadcasthelper");
				broadcastIntent.putExtra("type", "goodreward");
				sendBroadcast(broadcastIntent);
			}
			return;
		}
		// The test below is an equality, so it matches only on the resume where the counter
		// reaches sGoodTipCount. For example, with a count of 3 only the third counted resume goes
		// on; later increments pass it by.
		PublicUtils.sCalCount++;
		System.out.println("@@@--->>sCalCount-->"+PublicUtils.sCalCount+">>>"+PublicUtils.sGoodTipCount+">>>"+PublicUtils.sGoodTipChannelKey);
		if( PublicUtils.sCalCount == PublicUtils.sGoodTipCount){
			final SharedPreferences pereferences = PreferenceManager.getDefaultSharedPreferences(this);
			// goodmission_key becomes true once the server reports the mission as already claimed,
			// and from then on this branch only logs.
			boolean isgooded = pereferences.getBoolean("goodmission_key", false);
			if(!isgooded){
				String nowtime = PublicUtils.getTimeStr("yyyyMMdd");
				// The default is today, so a user with no stored date is prompted. After that the
				// prompt runs only when the date stored by a dialog button equals today.
				String lasttime = pereferences.getString("goodmissiontip_key", nowtime);
				System.out.println("@@@--->>doGoodMission-->begin-->>>>"+nowtime+">>>"+lasttime);
				if(lasttime.equals(nowtime)){
					//进行接口调用获取任务是否还有配额
					AsyncHttpResponseHandler callBack = new AsyncHttpResponseHandler(){
						// Status "0" shows the dialog and "1" stores the claimed flag. Any other
						// status, and onFailure, change no state.
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							System.out.println("@@@-->>getmissioninfo-->>"+new String(arg2));
							MissionConfig config = new MissionConfig();
							config.analyseBean(arg2);
							String ret = config.getStatus();
							if("0".equals(ret)){
								//可以进行提示
								goodTipAction();
							}else if("1".equals(ret)){
								//说明任务已经领取，不用再提示了
								pereferences.edit().putBoolean("goodmission_key", true).commit();
							}
						}
						
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable t) {
						}
					};
					StringBuffer sb = new StringBuffer("http://");
					sb.append(HttpUtils.sDomainName).append("/?main_page=mission_info");
					RequestParams params = new RequestParams();
					params.put("user_id", PublicUtils.sUserId);
					params.put("type", 11);
					
					HttpUtils.post(sb.toString(), params, callBack);
				}
			}else{
				System.out.println("@@@-->>好评奖励已经执行过了，不执行了。");
			}
		}
	}
	
	
	/**
	 * Formats the money and points into the dialog text, colors two parts of it, and shows a
	 * dialog whose three buttons decide the next prompt date.
	 */
	private void goodTipAction(){
		String goodContent = getResources().getString(R.string.public_gooddialog_content);
		String contentFull = String.format(goodContent, PublicUtils.sGoodMoney, PublicUtils.sGoodPoints);
		
	    // The spans are found from marker characters in the formatted text. The first runs from
	    // just after the first "得" to the last "星", the second from just after the first "和" to
	    // the first "积", so the localized string must contain all four.
	    int beginIndex = contentFull.indexOf("得")+1;
		int endIndex = contentFull.lastIndexOf("星");
		int beginIndex1 = contentFull.indexOf("和")+1;
		int endIndex1 = contentFull.indexOf("积");
		
		SpannableStringBuilder style=new SpannableStringBuilder(contentFull);   
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_xingbi_color)),beginIndex,endIndex,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_xingbi_color)),beginIndex1,endIndex1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);    
		final SharedPreferences pereferences = PreferenceManager.getDefaultSharedPreferences(this);
		final Dialog goodDialog = new Dialog(this,R.style.public_dialog_style);
		goodDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		goodDialog.setContentView(R.layout.public_tipgooddialog);  
		// An outside touch cannot close the dialog, but Back can. Cancelling still runs the
		// dismiss listener below.
		goodDialog.setCanceledOnTouchOutside(false);
		goodDialog.setCancelable(true);
		WindowManager.LayoutParams layoutParam = goodDialog.getWindow().getAttributes();
		// Set on the window attributes before show(). For example, a screen 1080 px wide gives a
		// dialog 945 px wide.
		layoutParam.width = PublicUtils.screenWidth*7/8;
		
		TextView titletext = (TextView)goodDialog.findViewById(R.id.title);
		TextView contenttext = (TextView) goodDialog.findViewById(R.id.content);
		titletext.setText(R.string.public_gooddialog_title);
		contenttext.setText(style);
		
		TextView haopingBtn = (TextView) goodDialog.findViewById(R.id.haoping);
		haopingBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 
				// After sGoodDelay ms this timer sets sGoodTimeOn on its own thread and cancels
				// itself. The flag tells doGoodMission that the user stayed away long enough to
				// earn the reward.
				final Timer t = new Timer(); 
				  t.schedule(new TimerTask() { 
				   public void run() { 
				    System.out.println("@@@-->>>时间到了，好评离开时间");
				    PublicUtils.sGoodTimeOn = true;
				    t.cancel(); 
				   } 
				  }, PublicUtils.sGoodDelay); 
				
				// Stores getTimeStr with offset 1 as the next prompt date, so today's equality
				// check in doGoodMission no longer matches.
				pereferences.edit().putString("goodmissiontip_key", PublicUtils.getTimeStr("yyyyMMdd", 1)).commit();
				PublicUtils.sGoodTimeOn = false;
				// Read by the next doGoodMission call, which runs when the user comes back from
				// the market.
				PublicUtils.sIsGooding = true;
				//好评动作
				PublicUtils.gotoMarketAction(PublicShareFragmentActivity.this);
				goodDialog.dismiss();
			}
		});
		
		TextView nottip = (TextView) goodDialog.findViewById(R.id.nottip);
		nottip.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				//不再理睬
				pereferences.edit().putString("goodmissiontip_key", PublicUtils.getTimeStr("yyyyMMdd", -1)).commit();
				goodDialog.dismiss();
			}
		});
		
		TextView tipnext = (TextView)goodDialog.findViewById(R.id.tipnext);
		tipnext.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				//以后再提示
				pereferences.edit().putString("goodmissiontip_key", PublicUtils.getTimeStr("yyyyMMdd", 2)).commit();
				goodDialog.dismiss();
			}
		});
		
	    // Clearing sIsGoodDialog here lets doGoodMission run again after any dismissal, whichever
	    // button or Back caused it.
	    goodDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
				 System.out.println("@@@-->>>好评提示框消失");
				 PublicUtils.sIsGoodDialog = false;
				 PublicUtils.sGoodTimeOn = false;
			}
		});
		// Set before show() so that a resume while the dialog is opening returns early in
		// doGoodMission.
		PublicUtils.sIsGoodDialog = true;
		goodDialog.show();
		
	}
	

	/**
	 * Night level on the 0–255 system scale; 30 becomes a window brightness of 30/255 ≈ 0.118.
	 */
	public final int nightModeBrightNess = 30;
	/**
	 * -1 means the system brightness has not been read; returnToNormal does nothing while it stays
	 * -1.
	 */
	public int sSystemBrightNess = -1;
	/**
	 * Remembers that the system was in automatic mode when night mode began, so that onStop can
	 * switch it back.
	 */
	public boolean automicBrightness = false;

	/**
	 * Switches to night mode.
	 * Note that showing night mode will turn off auto brightness.
	 * Could not switch automatic brightness until we got the original brightness.
	 */
	public void switchToNightMode() {
		// If the system brightness cannot be read, return before touching either the settings or
		// the window.
		sSystemBrightNess = getScreenBrightness();
		if (sSystemBrightNess == -1) {
			return;
		}
		try {

			// Automatic mode is switched to manual so that it does not fight the window override.
			// A failing write is only printed, and the window brightness is still applied below.
			int systembright = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			automicBrightness = (systembright == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			if (automicBrightness) { 
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		} catch (Exception e) { 
			e.printStackTrace();
		} 

		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		float per = Float.valueOf(nightModeBrightNess); 
		lp.screenBrightness = 1F/255*per; 
		getWindow().setAttributes(lp); 
	} 

	/**
	 * Returns the system SCREEN_BRIGHTNESS (0–255), or -1 when it cannot be read.
	 */
	public int getScreenBrightness() {
		int bright = -1;
		try {
			bright = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
			bright = -1;
		}
		return bright; 
	} 

	/**
	 * Switches to day mode.
	 */
	public void switchToDayMode() {
		returnToNormal();
	} 

	/**
	 * Returns to normal mode.
	 */
	public void returnToNormal() {
		// Restores the window only if switchToNightMode captured a brightness earlier in this
		// instance.
		if (sSystemBrightNess != -1) { 
			WindowManager.LayoutParams lp; 
			lp = getWindow().getAttributes();
			try {
				int systembright = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
				// A local flag, so the field set by switchToNightMode is kept and still controls
				// onStop.
				boolean automicBrightness = (systembright == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				if (automicBrightness) {
					Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Maps the saved 0–255 value to the window's 0–1 range; for example, 128 gives about
			// 0.502.
			lp.screenBrightness = 1F/255*sSystemBrightNess;
			getWindow().setAttributes(lp); 
		}
	} 

	@Override
	protected void onStop() {
		super.onStop();
		try { 
			// Automatic mode is restored only if switchToNightMode found it on.
			if (automicBrightness) {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} 
		} catch (Exception e) { 
			e.printStackTrace();
		} 

	}
	
}
