/*
 * Shows how star coins can be earned as a three-entry question and answer list, with the user's
 * current coin balance. The list is built once in initView from string resources and handed to
 * MoneyInfoListAdapter, which makes the first two entries clickable. The balance is redrawn in
 * onResume, so a change made while another screen was in front shows when the user returns.
 */
package com.galnovel.wealth;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 如何获得星币
 */
public class MoneyActivity extends FatherActivity{
	private ArrayList<MoneyInfoBean> itemBeans = new ArrayList<MoneyInfoBean>();
	
	private MoneyInfoListAdapter mListAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wealth_money_main);
		init();
	}
//===================================开始初始化===================================================
	private void init(){
		((ImageButton) findViewById(R.id.back_imagebutton)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		initView();
	}
	
	private void initView(){
		((ImageButton) findViewById(R.id.back_imagebutton)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String questionOne = getResources().getString(R.string.wealth_moneyq1_title);
		String anwerOne = getResources().getString(R.string.wealth_moneyq1_detail);
		String questionTwo = getResources().getString(R.string.wealth_moneyq2_title);
		String anwerTwo = getResources().getString(R.string.wealth_moneyq2_detail);
		String questionThree = getResources().getString(R.string.wealth_moneyq3_title);
		String anwerThree = getResources().getString(R.string.wealth_moneyq3_detail);
		
		// The order of these entries matters because MoneyInfoListAdapter picks the screen to open
		// from the row position: 0 opens purchase, 1 opens missions, 2 does nothing.
		MoneyInfoBean itemOne = new MoneyInfoBean();
		itemOne.title = questionOne;
		itemOne.detail = anwerOne;
		
		MoneyInfoBean itemTwo = new MoneyInfoBean();
		itemTwo.title = questionTwo;
		itemTwo.detail = anwerTwo;
		
		MoneyInfoBean itemThree = new MoneyInfoBean();
		itemThree.title = questionThree;
		itemThree.detail = anwerThree;

		itemBeans.add(itemOne);
		itemBeans.add(itemTwo);
		itemBeans.add(itemThree);
		
		ListView mListView = (ListView) findViewById(R.id.moneyinfo_listview);
		mListAdapter = new MoneyInfoListAdapter(this, itemBeans);
		mListView.setAdapter(mListAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// DecimalFormat takes the size of the last group, four digits, as the grouping interval,
		// so 123456789 prints as 1,2345,6789.
		DecimalFormat decimalFormat=new DecimalFormat("####,####,####,####,####");
		((TextView) findViewById(R.id.xingbi)).setText(decimalFormat.format(UserInfoUtils.sUserInfo.getUserMoney()));
	}
}
