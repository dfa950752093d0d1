/*
 * Main screen holding three fragments in one layout, switched by three tab labels, plus a popup
 * menu, an update prompt and a purchase flow. init first fills shared static state in Utils: card
 * count 22, screen size, derived camera height, language, matrix asset root and tarot kind. It
 * then calls switchContent(1), so fragments and later activities can read those values. currIndex
 * is shared by switchContent, updateTitle and menuAction. The title depends on it and on
 * Utils.sCardCount. The reading fragment calls back through MainViewListener for title updates and
 * purchases.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.buy.BuyListener;
import com.galnovel.buy.Buyer;
import com.galnovel.publicutils.PublicFragmentActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.utils.ChooseListener;
import com.galnovel.zyytarot.utils.TarotInfo;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.views.MatrixsFragment;
import com.galnovel.zyytarot.views.TarotPopupWindow;
import com.galnovel.zyytarot.views.TarotPopupWindowItemListener;
import com.galnovel.zyytarot.views.TarotReadingFragment;
import com.tarot.tarotreading.R;

public class TartorMainActivity extends PublicFragmentActivity implements Handler.Callback, TarotPopupWindowItemListener, MainViewListener {
	private LayoutInflater mInflater;
	/**
	 * Tab index: 0 shows the matrix fragment, 1 the reading fragment (the start tab), 2 the tools
	 * fragment.
	 */
	private int currIndex = 1;
	private TextView main_title_textview = null;
	/**
	 * Both colors are placeholders until init loads them from resources, before the first
	 * switchContent.
	 */
	private int normalColor = Color.WHITE;
	private int selectedColor = Color.WHITE;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除应用程序的标题栏
		setContentView(R.layout.tartor_main);
		getIntent();
		init();
	}
	public void switchContent(int index) {
		currIndex = index;
		FragmentManager fm = this.getSupportFragmentManager();
		MatrixsFragment matrixFragment = (MatrixsFragment)fm.findFragmentById(R.id.tarot_matrixs_fragment);
		TarotReadingFragment readingFragment = (TarotReadingFragment)fm.findFragmentById(R.id.tarot_reading_fragment);
		// Set on every switch so the reading fragment can call updateTitle and buyAction on this
		// activity.
		readingFragment.setMainViewListener(this);
		Fragment goodsFragment = fm.findFragmentById(R.id.tarot_cards_fragment);
		// All three fragments are hidden and one is shown in the same transaction, so exactly one
		// is visible after commit. commitAllowingStateLoss lets this run even after state has been
		// saved.
		FragmentTransaction ft = fm.beginTransaction()
		.hide(matrixFragment)
		.hide(readingFragment)
		.hide(goodsFragment);
		TextView tarot_matrix_item = (TextView)this.findViewById(R.id.tarot_matrix_item);
		TextView tarot_ceshi_item = (TextView)this.findViewById(R.id.tarot_ceshi_item);
		TextView tarot_allkinds_item = (TextView)this.findViewById(R.id.tarot_allkinds_item);
		// Every tab is reset to the normal color before the selected one is highlighted.
		tarot_matrix_item.setTextColor(normalColor);
		tarot_ceshi_item.setTextColor(normalColor);
		tarot_allkinds_item.setTextColor(normalColor);
		// An index outside 0 to 2 commits nothing, so fragment visibility stays as it was while
		// all tabs end up in the normal color.
		switch(currIndex){
		case 0://矩阵占卜
			ft.show(matrixFragment).commitAllowingStateLoss();
			// Runs after the commit, each time the matrix tab is shown, not just the first time.
			matrixFragment.initMatrix();
			tarot_matrix_item.setTextColor(selectedColor);			;
			break;
		case 1://塔罗测试
			ft.show(readingFragment).commitAllowingStateLoss();
			tarot_ceshi_item.setTextColor(selectedColor);
			break;
		case 2://占卜工具
			ft.show(goodsFragment).commitAllowingStateLoss();
			tarot_allkinds_item.setTextColor(selectedColor);
			break;
		}
		updateTitle();
	}
	@Override
	public void updateTitle(){
		switch(currIndex){
		case 0://矩阵占卜
			main_title_textview.setText(R.string.tartor_matrixmain_title);
			break;
		case 1://塔罗测试
			// The reading tab title uses the 22-card text only when the count is exactly 22, and
			// the 78 text for any other count.
			if(Utils.sCardCount == 22){
				main_title_textview.setText(R.string.tarot_ceshimain22_title);
			} else {
				main_title_textview.setText(R.string.tarot_ceshimain78_title);
			}
			break;
		case 2://占卜工具
			main_title_textview.setText(R.string.tartor_cardmain_title);
			break;
		}
		
	}
	public void menuAction(int index) {
		// Tapping the tab that is already selected does nothing.
		if(index != currIndex){
			switchContent(index);
		}
	}
	private void init(){
		// Reset to 22 cards every time this activity is created.
		Utils.sCardCount = 22;
		//获取手机屏幕的宽度和高度
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Utils.SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();
		Utils.SCREEN_HEIGHT = wm.getDefaultDisplay().getHeight();
		Utils.vlog("witdh:" + Utils.SCREEN_WIDTH + "---height:" + Utils.SCREEN_HEIGHT);
		// Keeps the camera at the screen's aspect ratio. Multiplying before dividing keeps
		// precision, e.g. a camera width of 480 on a 1080x1920 screen gives 480*1920/1080, about
		// 853.
		Utils.CAMERA_HEIGHT = Utils.CAMERA_WIDTH * Utils.SCREEN_HEIGHT / Utils.SCREEN_WIDTH;
		currIndex = 1;
		// Must run before the sISZH test below, which picks the matrix asset root folder.
		Utils.checkZH(this);
		normalColor = this.getResources().getColor(R.color.taror_main_textcolor);
		selectedColor = this.getResources().getColor(R.color.tarot_selected_color);
		if(Utils.sISZH){
			Utils.sMatrixName = "matrix";
		} else {
			Utils.sMatrixName = "matrix-en";
		}
		Utils.sTarotKind = PreferenceManager.getDefaultSharedPreferences(this).getString("tarotkindkey",  "Classic Tarot");
		//不允许修改
		Utils.sTarotKind = Utils.DEFAULT_KIND;
		mInflater = LayoutInflater.from(this);

		ImageView tarot_back = (ImageView) this.findViewById(R.id.tarot_back);
		tarot_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		main_title_textview = (TextView) this
				.findViewById(R.id.tarot_top_title);
		View menu = this.findViewById(R.id.tarot_menu_tip);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenuAction();
			}
		});
		TextView tarot_matrix_item = (TextView)this.findViewById(R.id.tarot_matrix_item);
		TextView tarot_ceshi_item = (TextView)this.findViewById(R.id.tarot_ceshi_item);
		TextView tarot_allkinds_item = (TextView)this.findViewById(R.id.tarot_allkinds_item);
		// Each tag holds the tab index that MainItemListener passes to menuAction.
		tarot_matrix_item.setTag(0);
		tarot_ceshi_item.setTag(1);
		tarot_allkinds_item.setTag(2);
		MainItemListener mainItemListener = new MainItemListener();
		tarot_matrix_item.setOnClickListener(mainItemListener);
		tarot_ceshi_item.setOnClickListener(mainItemListener);
		tarot_allkinds_item.setOnClickListener(mainItemListener);
		// Runs last because switchContent needs the title view and the colors set above.
		switchContent(currIndex);
	}
	class MainItemListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int index = (Integer)v.getTag();
			menuAction(index);
		}
		
	}
	/**
	 * The popup's first item is tagged 2 (saved spreads). The second item, tagged 3 (about), is
	 * hidden together with its separator line, so only the saved-spreads entry is visible. The
	 * tags match the itemAction branches.
	 */
	private void showMenuAction(){
		View menuHelper = TartorMainActivity.this.findViewById(R.id.tarot_menu_helper);
		View pop = mInflater.inflate(R.layout.tarot_popmenu,
				null);
		View item01 = pop.findViewById(R.id.tarot_pop_item01);
		item01.setTag(2);
		TextView itemTextview = (TextView) pop
				.findViewById(R.id.tarot_pop_textview01);
		itemTextview.setText(R.string.tarot_ceshi_saved_tip);
		
		TextView itemTextview02 = (TextView) pop
				.findViewById(R.id.tarot_pop_textview02);
		itemTextview02.setText(R.string.tarot_aboutus_menutip);
		View item03 = pop.findViewById(R.id.tarot_pop_line01);
		item03.setVisibility(View.GONE);
		View item04 = pop.findViewById(R.id.tarot_pop_item02);
		item04.setVisibility(View.GONE);
		item04.setTag(3);
		TarotPopupWindow tp = new TarotPopupWindow(this, this, 0);
		tp.setMenuItems(item01, item04);
		tp.setContentView(pop);
		tp.setHeight(100);
		tp.setWidth(100);
		tp.setWidth(LayoutParams.WRAP_CONTENT);
		tp.setHeight(LayoutParams.WRAP_CONTENT);
		// Anchored directly below the menu helper view.
		tp.showAsDropDown(menuHelper, 0, 0);
	}
	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);

		// Counts main-page resumes only while isHaoPing is set.
		if (Utils.isHaoPing) {
			Utils.mainPageTime += 1;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 3) {
			TarotInfo info = (TarotInfo) msg.obj;
			if (info == null) {
				return false;
			}
			PackageManager manager = this.getPackageManager();
			PackageInfo myPackage = null;
			try {
				myPackage = manager.getPackageInfo(this.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (null == myPackage) {
				return false;
			}
			int my_version = myPackage.versionCode;
			String tip_tishi = getResources().getString(R.string.tarot_tipinfo_tishi);
			String versionInfo = null;
			// Dialog text uses the Chinese or English version note, following the language found
			// by checkZH.
			if(Utils.sISZH){
				versionInfo = info.versionInfo;
			} else {
				versionInfo = info.versionInfoEn;
			}
			
			if (info.versionCode > my_version) {
				// A final local for the listener to capture. Confirm opens the market page for the
				// package named in the info, and cancel does nothing.
				final TarotInfo tarotInfo = info;
				ChooseListener listener = new ChooseListener() {

					@Override
					public void confirm() {
						PublicUtils.gotoMarketAction(
								TartorMainActivity.this,
								tarotInfo.packageName);
					}

					@Override
					public void cancel() {
					}
				};
				Utils.showChoose(this, tip_tishi, versionInfo,
						listener);
			}
		}
		return false;
	}
	@Override
	public void itemAction(int type, int itemIndex) {
		if (itemIndex == 0) {
			PublicUtils.gotoMarketAction(TartorMainActivity.this);

		} else if (itemIndex == 1) {
			PublicUtils.gotoEmail(TartorMainActivity.this, this
					.getResources().getString(R.string.tarot_feedback_title),
					this.getResources().getString(R.string.tarot_feedback_errortip));
		} else if (itemIndex == 2){
			Intent intent = new Intent();
			intent.setClass(TartorMainActivity.this, TarotSavedSpreadsActivity.class);
			startActivity(intent);
		} else if(itemIndex == 3) {
			Intent intent = new Intent();
			intent.setClass(TartorMainActivity.this, TarotAboutActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public void buyAction() {
		// Starts purchase 2 and reports success or failure in a tip dialog.
		Buyer.getInstance().prepareBuy(this, 2, new BuyListener(){

			@Override
			public void onScuess() {
				PublicUtils.tipDialog(TartorMainActivity.this, R.string.tarot_tipinfo_tishi, R.string.tarot_buy_succ_tip, null);
			}

			@Override
			public void onFail() {
				PublicUtils.tipDialog(TartorMainActivity.this, R.string.tarot_tipinfo_tishi, R.string.tarot_buy_fail_tip, null);
			}});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The buyer gets the result first, and only results it reports as unhandled reach the
		// default handling.
		if (!Buyer.getInstance().GPHandleIabHelperActivityResult(this,
				requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
