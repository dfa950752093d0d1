/*
 * Lists the user's purchases, with an optional title-bar menu that opens the coin screen. onCreate
 * prepares PublicUtils and the user info, then stops before any view setup or request if
 * LoginUtils.checkLogined returns false. Otherwise init wires the title bar, binds listItemBeans
 * to PurchaseListAdapter and asks WealthUtils.getPurchases for the list, whose reply handleMessage
 * receives through mHandler.
 */
package com.galnovel.wealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.mission.MissionUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopListWindow;

import java.util.ArrayList;

/**
 * 我的购买
 */
public class PurchaseActivity extends FatherActivity implements Handler.Callback{
	private ListView mListView = null;
	private PurchaseListAdapter mListAdapter = null;
	private LayoutInflater mLayoutInflater = null;
	private ArrayList<PurchaseItemBean> listItemBeans = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wealth_purchase);
		PublicUtils.init(this);
		UserInfoUtils.userInfoInit(PurchaseActivity.this);
		// When this returns false, init never runs, so mHandler and the list stay null and no
		// request is sent.
		if(!LoginUtils.checkLogined(this))
			return;
		init();
	}
	
//=========================初始化，以及事件响应==============================
	private Handler mHandler = null;
	private void init(){
		mLayoutInflater = LayoutInflater.from(this);
		mHandler = new Handler(this);

		((TextView) findViewById(R.id.public_top_title)).setText(R.string.wealth_purchase_title);
		((ImageButton) findViewById(R.id.public_back_imagebutton)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		
		View menuView = findViewById(R.id.public_menu_view);
		// The menu button is visible only when PublicUtils.sPurchaseMenuFlag is set, but its click
		// listener is attached either way.
		if(PublicUtils.sPurchaseMenuFlag) {
			menuView.setVisibility(View.VISIBLE);
		} else {
			menuView.setVisibility(View.INVISIBLE);
		}
		menuView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PurchaseActivity.this.showMenuAction();
			}
		});
		
		listItemBeans = new ArrayList<PurchaseItemBean>();
		mListView = (ListView) findViewById(R.id.purchase_listview);
		mListAdapter = new PurchaseListAdapter(this,listItemBeans,mListView);
		mListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
		
		WealthUtils.getPurchases(this, mHandler);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 1) {
			PurchaseBean mPurchaseBean = (PurchaseBean) msg.obj;
			if("-1".equals(mPurchaseBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if("-2".equals(mPurchaseBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if("1".equals(mPurchaseBean.getStatus())) {
				listItemBeans.clear();
				listItemBeans.addAll(mPurchaseBean.itemBeans);
				mListAdapter.notifyDataSetChanged();
			}
		}
	    return false;
	}
	
	private void showMenuAction(){
		View parent = findViewById(R.id.public_menu_helper);
		ArrayList<String> listMenus = new ArrayList<String>();
		// The menu holds one entry, the coin screen, which the listener below opens for position
		// 0.
		listMenus.add(getResources().getString(R.string.wealth_mymoney));
		PublicPopListWindow mPopListWindow = new PublicPopListWindow(this, parent, listMenus, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag(R.id.tag_one);
				if(position == 0) {
					WealthUtils.gotoMoney(PurchaseActivity.this);
				} else if(position == 1) {
					MissionUtils.gotoMission(PurchaseActivity.this);
				}
			}
		});
		mPopListWindow.show();
	}
}
