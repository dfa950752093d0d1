/*
 * Shows the user's mission list. init builds one row per entry of MissionUtils.sMissionTypes, with
 * default reward tips and a completion flag read from local records, and binds the rows to a
 * MissionAdapter that shares the itemBeans list. When MissionUtils.isUpdateMissionInfo allows it,
 * a mission info request goes out with the logged-in user's id and auth code. The MissionBean
 * reply comes back through handleMessage, which writes server values into those same rows by type
 * and refreshes the list.
 */
package com.galnovel.mission;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.reward.RewardUtils;
import com.galnovel.wealth.R;

import java.util.ArrayList;

public class MissionActivity extends FatherActivity implements Handler.Callback {
	private MissionAdapter mMissionAdapter = null;
	private ArrayList<MissionItemBean> itemBeans = new ArrayList<MissionItemBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mission_main);
		
		init();
	}
	
	private void init() {
		// The handler is created on the main thread, so replies are handled on the main looper,
		// where they can touch the adapter and the views.
		Handler handler = new Handler(this);
		if (MissionUtils.isUpdateMissionInfo(this)) {			
			MissionUtils.missionInfo(this, UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), handler);
		}
		((TextView) findViewById(R.id.top_title)).setText(R.string.mission_mymission);
		ImageButton backButton = (ImageButton) findViewById(R.id.back_imagebutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();						
			}
		});
		
		findViewById(R.id.action_button_helper).setVisibility(View.GONE);
		
		//校正任务列表
		for (int i = 0; i < MissionUtils.sMissionTypes.length; i++) {
			MissionItemBean itemBean = new MissionItemBean(MissionUtils.sMissionTypes[i]);
			
			// Type 12 shows no tips. Types 8 and 9 show a resource text instead of an amount and
			// keep money and points at 0. Any other type gets the defaults: type 2, for example,
			// ends with money 5 shown as "+5" and points 10 shown as "+10".
			if (MissionUtils.sMissionTypes[i] == 12) { //运势
				itemBean.moneyTip = "";
				itemBean.pointsTip = "";
			} else if (MissionUtils.sMissionTypes[i] == 8) { //安装
				itemBean.moneyTip = getResources().getString(R.string.mission_installmission_tip);
			} else if (MissionUtils.sMissionTypes[i] == 9) { //充值
				itemBean.moneyTip = getResources().getString(R.string.mission_chongzhi_tip);
			} else {				
				itemBean.moneyTip = "+5";
				itemBean.money = 5;
				itemBean.pointsTip = "+10";
				itemBean.points = 10;
			}
			// Completion comes from the local record, so rows show their state before a server
			// reply arrives, or when none is requested.
			itemBean.isComplete = RewardUtils.isLocalComplete(this, itemBean.getType());				
			itemBeans.add(itemBean);			
		}
		
		ListView listView = (ListView) findViewById(R.id.mission_listview);
		listView.setAdapter(mMissionAdapter = new MissionAdapter(this, itemBeans, listView));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case MissionBean.TAG:
			MissionBean missionBean = (MissionBean)msg.obj;
			// Only a reply whose status equals MissionBean.SUCC is merged and clears the update
			// flag. On any other status, such as "-2" from a parse failure, the rows keep their
			// local values.
			if (MissionBean.SUCC.equals(missionBean.getStatus())) {
				MissionUtils.updateMissionInfo(this, false);
				for(int i = 0; i <  missionBean.itemBeans.size(); i++) {
					MissionItemBean newItem = missionBean.itemBeans.get(i);
					
					for (int j = 0; j < itemBeans.size(); j++) {
						MissionItemBean oldItem = itemBeans.get(j);
						// Rows are matched by type. Only money and isComplete are copied, so tips
						// and points keep what init set, and a server type that has no row is
						// ignored.
						if (oldItem.getType() == newItem.getType()) {
							oldItem.money = newItem.money;
							oldItem.isComplete = newItem.isComplete;
						}
					}
				}
				mMissionAdapter.notifyDataSetChanged();
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
