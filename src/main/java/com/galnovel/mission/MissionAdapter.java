/*
 * Renders mission rows and routes taps on them. The adapter wraps the caller's list directly, so
 * changes the activity makes to that list show up after notifyDataSetChanged. getView inflates or
 * recycles a row, caches its child views in a ListItemHolder, and then sets text, size,
 * visibility, background and icon from the item's type and completion state. Each row stores its
 * position under tag_one and shares one ItemClickListener, which reads that position back. The
 * listener opens the purchase screen, the share page or a mission detail web page, depending on
 * the type.
 */
package com.galnovel.mission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.WebPageActivity;
import com.galnovel.wealth.R;
import com.galnovel.wealth.WealthUtils;

import java.util.ArrayList;

public class MissionAdapter extends ArrayAdapter<MissionItemBean> {
	private LayoutInflater mInflater;
	private ListView listView; 
	private Activity mActivity = null;
	
	private ItemClickListener itemClickListener = null;
	
	public MissionAdapter(Activity context, ArrayList<MissionItemBean> itemBeans, ListView listView) {
	                         
		// The resource id is 0 because getView builds every row itself and never uses
		// ArrayAdapter's default layout.
		super(context, 0, itemBeans);
		this.mInflater = (LayoutInflater)context.getSystemService
		                               (Context.LAYOUT_INFLATER_SERVICE);
		
		this.listView = listView;
		mActivity = context;
		itemClickListener = new ItemClickListener();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder;
		View view;
		
		if (convertView == null) {
			holder = new ListItemHolder();
			
			view = mInflater.inflate(R.layout.mission_list_item, null);
			// Requires the root of mission_list_item to be a LinearLayout; any other root makes
			// this cast throw ClassCastException.
			view = (LinearLayout) view;
			holder.type_textview = (TextView) view.findViewById(R.id.type_textview);
			holder.mission_icon = (ImageView) view.findViewById(R.id.mission_icon);
			holder.mission_money = (TextView) view.findViewById(R.id.mission_money);
			holder.mission_money_icon = (ImageView) view.findViewById(R.id.mission_money_icon);
			holder.mission_points = (TextView) view.findViewById(R.id.mission_points);
			holder.mission_points_icon = (ImageView) view.findViewById(R.id.mission_points_icon);
			holder.mission_name = (TextView) view.findViewById(R.id.mission_name);
			holder.mission_content = view.findViewById(R.id.mission_content);
			
			// The holder uses the untagged slot, and the position later goes under the keyed
			// tag_one, so both can sit on the same view.
			view.setTag(holder);
		} else {				
			holder = (ListItemHolder)convertView.getTag();
			view = (LinearLayout) convertView;
		}
		
		MissionItemBean itemBean = this.getItem(position);
		// A recycled row may have been hidden for type 8, so every row is made visible again
		// before its own branch runs.
		view.setVisibility(View.VISIBLE);
		// Types 9 and 8 enlarge this text to public_24. Resetting it here stops a recycled row
		// from carrying that size over to another type.
		holder.mission_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelSize(R.dimen.public_18));	
		// The type 1 row heads the daily group. It scans the whole adapter for types 1, 2, 3, 4
		// and 12 and formats complete, then total, into the tip. With five such rows and two
		// complete, the call is format(tip, 2, 5).
		if (itemBean.getType() == 1) { //每日任务
			String tipString = mActivity.getResources().getString(R.string.mission_dailymission_tip);
			int total = 0;
			int complete = 0;
			
			for (int i = 0; i < this.getCount(); i++) {
				MissionItemBean item = this.getItem(i);
				if (item.getType() == 1 || item.getType() == 2 ||
						item.getType() == 3 || item.getType() == 4 || item.getType() == 12
						) {
					total++;
					if (item.isComplete) {
						complete++;
					}
				}
			}
			tipString = String.format(tipString, complete, total);
			holder.type_textview.setVisibility(View.VISIBLE);			
			holder.type_textview.setText(tipString);
			holder.mission_money_icon.setVisibility(View.VISIBLE);
			holder.mission_points_icon.setVisibility(View.VISIBLE);
			holder.mission_points.setVisibility(View.VISIBLE);
			holder.mission_money.setVisibility(View.VISIBLE);
		} else if (itemBean.getType() == 12) {
			holder.type_textview.setVisibility(View.GONE);
			holder.mission_money_icon.setVisibility(View.GONE);
			holder.mission_points_icon.setVisibility(View.GONE);
			holder.mission_points.setVisibility(View.GONE);
			holder.mission_money.setVisibility(View.GONE);
		} else if (itemBean.getType() == 10) {
			holder.type_textview.setVisibility(View.VISIBLE);
			holder.type_textview.setText(R.string.mission_jinjie_tip);
			holder.mission_money_icon.setVisibility(View.GONE);
			holder.mission_points_icon.setVisibility(View.GONE);			
			holder.mission_points.setVisibility(View.GONE);
			holder.mission_money.setVisibility(View.VISIBLE);
		} else if (itemBean.getType() == 9) {
			holder.mission_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelSize(R.dimen.public_24));
			holder.type_textview.setVisibility(View.VISIBLE);
			holder.type_textview.setText(R.string.mission_chongzhi_tip);
			
			holder.mission_money_icon.setVisibility(View.GONE);
			holder.mission_points_icon.setVisibility(View.GONE);			
			holder.mission_points.setVisibility(View.GONE);
			holder.mission_money.setVisibility(View.GONE);
		} else if (itemBean.getType() == 8) {
			holder.mission_money.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimensionPixelSize(R.dimen.public_24));
			holder.type_textview.setVisibility(View.VISIBLE);
			holder.type_textview.setText(R.string.mission_installmission_tip);
			
			holder.mission_money_icon.setVisibility(View.GONE);
			holder.mission_points_icon.setVisibility(View.GONE);			
			holder.mission_points.setVisibility(View.GONE);
			// The whole type 8 row is hidden, but it still holds a list position. Its taps are
			// also ignored in ItemClickListener.
			view.setVisibility(View.GONE);
		} else {
			holder.type_textview.setVisibility(View.GONE);
			holder.mission_money.setVisibility(View.VISIBLE);
			holder.mission_money_icon.setVisibility(View.VISIBLE);
			holder.mission_points_icon.setVisibility(View.VISIBLE);
			holder.mission_points.setVisibility(View.VISIBLE);
		}	
		// setBackgroundResource can replace the view's padding with the drawable's own, so the
		// padding is applied again right after each background change.
		int textview_vertical_padding = mActivity.getResources().getDimensionPixelSize(R.dimen.public_06);
		int textview_horizontal_padding = mActivity.getResources().getDimensionPixelSize(R.dimen.public_12);
		if (itemBean.getType() == 9) {
			holder.type_textview.setBackgroundResource(R.drawable.mission_paytype_bg);
			holder.type_textview.setPadding(textview_horizontal_padding, textview_vertical_padding, textview_horizontal_padding, textview_vertical_padding);
		} else {
			holder.type_textview.setBackgroundResource(R.drawable.mission_type_bg);
			holder.type_textview.setPadding(textview_horizontal_padding, textview_vertical_padding, textview_horizontal_padding, textview_vertical_padding);
		}
		 
		// Completed rows swap the type's iconRes for the shared mission_complete drawable and use
		// the muted info-tip text color.
		if (itemBean.isComplete) {
			holder.mission_name.setTextColor(mActivity.getResources().getColor(R.color.public_infotiptext_color));
	         holder.mission_icon.setBackgroundResource(R.drawable.mission_complete);
		} else {
			holder.mission_name.setTextColor(mActivity.getResources().getColor(R.color.public_textcolor));
	         holder.mission_icon.setBackgroundResource(itemBean.iconRes);
		}
		holder.mission_name.setText(itemBean.nameRes);
		
		holder.mission_points.setText(itemBean.pointsTip);
		
		if (itemBean.getType() == 10)
			holder.mission_money.setText(mActivity.getResources().getString(R.string.mission_newuser_rewardtip));
		else
			holder.mission_money.setText(itemBean.moneyTip);
		
		// One listener serves every row, so the row's current position is stored here for it to
		// read back on click.
		view.setTag(R.id.tag_one, position);
		view.setOnClickListener(itemClickListener);
		return view;
	}
	
	 /**
	  * Holds one row's child views so a recycled row skips the findViewById lookups.
	  */
	 static class ListItemHolder
	 {
		TextView type_textview;
	  	ImageView  mission_icon;
	  	TextView  mission_name;
	  	TextView  mission_money;
	  	ImageView  mission_money_icon;
	  	TextView  mission_points;
	  	ImageView  mission_points_icon;
	  	View  mission_content;
	 }
	 
	 /**
	  * Decides what a tap does from the tapped row's type: 9 opens purchase, 8 does nothing, 10
	  * opens the share page, and every other type opens a detail page in WebPageActivity.
	  */
	 class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The position comes from the tag getView set and is read against the adapter's
			// current list.
			int position = (Integer) arg0.getTag(R.id.tag_one);
			
			MissionItemBean itemBean = MissionAdapter.this.getItem(position);
			
			if (itemBean.getType() == 9) {
				WealthUtils.gotoPurchase(mActivity);
				return;
			} else if (itemBean.getType() == 8) {
				return;
			}
			
			Intent intent = null;
			// Passes the "title" and "pageurl" extras that MissionShareActivity reads in onCreate.
			if (itemBean.getType() == 10) {
				intent = new Intent();
				intent.putExtra("title", mActivity.getResources().getString(R.string.mission_detail_title));
				intent.putExtra("pageurl", MissionUtils.getNewUserShareURL(mActivity));
				intent.setClass(mActivity, MissionShareActivity.class);
				mActivity.startActivity(intent);
				return;
			}
			
			// Builds the detail address from the domain, the language (fan when PublicUtils.YUYAN
			// is 0, otherwise jian), the type, money, points, completion flag and user id. For
			// type 2 with money 5, points 10, not complete and user id u, the query is
			// language=fan&misstiontype=mission2&money=5&points=10&iscomplete=false&userid=u.
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append("http://").append(HttpUtils.sDomainName).append("/special/missioninfo.php?language=");
			if (PublicUtils.YUYAN == 0) {
				urlBuffer.append("fan");
			} else {
				urlBuffer.append("jian");
			}
			urlBuffer.append("&misstiontype=mission").append(itemBean.getType()).append("&money=").append(itemBean.money).append("&points=").append(itemBean.points);
			if (itemBean.isComplete) {
				urlBuffer.append("&iscomplete=").append("true");	
			} else {
				urlBuffer.append("&iscomplete=").append("false");
			}
			urlBuffer.append("&userid=").append(UserInfoUtils.sUserInfo.getUserId());
			
			intent = new Intent();
			intent.putExtra("title", mActivity.getResources().getString(R.string.mission_detail_title));
			intent.putExtra("pageurl", urlBuffer.toString());
			intent.setClass(mActivity, WebPageActivity.class);
			mActivity.startActivity(intent);
		}		 
	 }
}
