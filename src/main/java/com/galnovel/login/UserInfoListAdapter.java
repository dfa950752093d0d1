/*
 * Keeps each profile row's display text (xianshi) in step with its value or selectedIndex, and
 * opens an editor when a row is tapped. updateItems recomputes every row's xianshi, from
 * UserInfoUtils.sUserInfo or from resource arrays indexed by selectedIndex, then notifies the
 * list; getView only renders tipRes and xianshi. ItemClickListener finds the row from a view tag.
 * It then starts an edit activity for result on the owning activity, or shows a ChooseMenu or a
 * date picker. Menu and date picks set isChange so the activity's save step sends them.
 */
package com.galnovel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.galnovel.login.beans.UserInfoBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.ChooseMenu;

import java.util.ArrayList;
import java.util.Calendar;

public class UserInfoListAdapter extends ArrayAdapter<UserInfoBean> {
	
	/**
	 * Kept as an Activity so the edit screens are started for result on it and their results reach
	 * its onActivityResult.
	 */
	private Activity mActivity = null;
	
	private LayoutInflater mInflater;
	
	/**
	 * One listener serves every row; the row is found from the view's tag_one tag.
	 */
	private ItemClickListener itemClickListener = null;
	
	public UserInfoListAdapter(Activity activity,ArrayList<UserInfoBean> items) {
		super(activity, 0, items);
		mActivity = activity;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemClickListener = new ItemClickListener();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ListItemHolder holder;
        // A new view gets a holder with its two TextViews; a recycled view reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ListItemHolder();
            view = mInflater.inflate(R.layout.userinfo_listview_item, null);
            holder.item_tip = (TextView)view.findViewById(R.id.item_tip);
            holder.item_content = (TextView)view.findViewById(R.id.item_content);
            view.setTag(holder);
        } else {
        	view = convertView;
            holder = (ListItemHolder)convertView.getTag();
        }

        UserInfoBean bean = getItem(position);
        holder.item_tip.setText(bean.tipRes);
        holder.item_content.setText(bean.xianshi);
        // The position is stored again on every bind because recycled views move between rows.
        view.setTag(R.id.tag_one, position);
        view.setOnClickListener(itemClickListener);
        return view;
    }
	
	public void updateItems(){
		// For selection rows, -1 shows the weishezhi text, and an index within the array shows
		// that entry, e.g. selectedIndex 1 shows the second public_xingbie entry. Any other index
		// leaves xianshi as it was.
		for(int i=0,len = this.getCount();i<len;i++){
			UserInfoBean bean = this.getItem(i);
			if(bean.tipRes == R.string.userinfo_nicheng_tip){
				bean.xianshi = UserInfoUtils.sUserInfo.getName();
			}else if(bean.tipRes == R.string.userinfo_pwd_tip){
				bean.xianshi = mActivity.getResources().getString(R.string.userinfo_pwd_content);
			}else if(bean.tipRes == R.string.userinfo_jifen_tip){
				StringBuffer buffer = new StringBuffer();
				// The points text is formatted with the user's points and level, using
				// PublicUtils.sCurrentContext rather than mActivity.
				buffer.append(String.format(
					PublicUtils.sCurrentContext.getResources().getString(R.string.userinfo_jifen),
					UserInfoUtils.sUserInfo.getUserPoints(),UserInfoUtils.sUserInfo.getLevel()));
				bean.xianshi = buffer.toString();
			}else if(bean.tipRes == R.string.userinfo_xingzuo_tip){
				if(bean.selectedIndex == -1){
					bean.xianshi = mActivity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					String[] items = mActivity.getResources().getStringArray(R.array.public_xingzuo);
					if(bean.selectedIndex >= 0 && bean.selectedIndex < items.length){
						bean.xianshi = items[bean.selectedIndex];
					}
				}
			}else if(bean.tipRes == R.string.userinfo_birthday_tip){
				// The birthday row uses the bean's own value, so a picked date is shown before it
				// is saved.
				if("".equals(bean.value)){
					bean.xianshi = mActivity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					bean.xianshi = bean.value;
				}
			}else if(bean.tipRes == R.string.userinfo_xingbie_tip){
				if(bean.selectedIndex == -1){
					bean.xianshi = mActivity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					String[] items = mActivity.getResources().getStringArray(R.array.public_xingbie);
					if(bean.selectedIndex >= 0 && bean.selectedIndex < items.length){
						bean.xianshi = items[bean.selectedIndex];
					}
				}
			}else if(bean.tipRes == R.string.userinfo_xuexing_tip){
				if(bean.selectedIndex == -1){
					bean.xianshi = mActivity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					String[] items = mActivity.getResources().getStringArray(R.array.public_xuexing);
					if(bean.selectedIndex >= 0 && bean.selectedIndex < items.length){
						bean.xianshi = items[bean.selectedIndex];
					}
				}
			}else if(bean.tipRes == R.string.userinfo_qianming_tip){
				// The signature value is reloaded from sUserInfo here, which is how a change made
				// in the signature screen shows after its result.
				bean.value = UserInfoUtils.sUserInfo.qianming;
				if("".equals(bean.value)){
					bean.xianshi = mActivity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					bean.xianshi = bean.value;
				}
			}
		}
		this.notifyDataSetChanged();
	}
	
	class ItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int pos = (Integer)v.getTag(R.id.tag_one);
			final UserInfoBean itemBean = getItem(pos);
			ChooseMenu.ChooseMenuListener listener = new ChooseMenu.ChooseMenuListener(){
				@Override
				public void itemClick(int pos,Object obj) {
					// isChange is set only when the pick differs from the current index; picking
					// the same entry leaves the row unchanged. The pos here is the menu index and
					// shadows the row position.
					if(itemBean.selectedIndex != pos){
						itemBean.isChange = true;
					}
					itemBean.selectedIndex = pos;
					updateItems();
				}
			};
			if(itemBean.tipRes == R.string.userinfo_nicheng_tip){
				Intent intent = new Intent();
				intent.setClass(mActivity, ModifyNiChengActivity.class);
				// Request codes 0, 1 and 5 are the values the activity's onActivityResult tests.
				mActivity.startActivityForResult(intent, 0);
			}else if(itemBean.tipRes == R.string.userinfo_pwd_tip){
				Intent intent = new Intent();
				intent.setClass(mActivity, ModifyPwdActivity.class);
				mActivity.startActivityForResult(intent, 1);
			}else if(itemBean.tipRes == R.string.userinfo_jifen_tip){
				
			}else if(itemBean.tipRes == R.string.userinfo_birthday_tip){
				//生日
				final Dialog dlg = new Dialog(mActivity);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setContentView(R.layout.userinfo_datepicker);
				dlg.setCanceledOnTouchOutside(true);
				final DatePicker datePicker = (DatePicker)dlg.findViewById(R.id.datepicker);
				// The picker opens on today's date, which is also the limit the confirm step
				// checks against.
				Calendar calendar = Calendar.getInstance();
				final int year = calendar.get(Calendar.YEAR);
				final int monthOfYear = calendar.get(Calendar.MONTH);
				final int dayOfMonth = calendar.get(Calendar.DATE);
				DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
					}
				};
				datePicker.init(year, monthOfYear, dayOfMonth, onDateChangedListener);
				Button confirm = (Button)dlg.findViewById(R.id.confirm);
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Month is 1-based and zero-padded; day is not padded. The pick is kept
						// only if its date is before today's date.
						String nowTimeStr = String.format("%d-%02d-%d", year,monthOfYear+1,dayOfMonth);
						String chooseTimeStr = String.format("%d-%02d-%d", datePicker.getYear(),datePicker.getMonth()+1,datePicker.getDayOfMonth());
						System.out.println("@@@--->>"+chooseTimeStr+">>"+nowTimeStr+">>"+chooseTimeStr.compareTo(nowTimeStr));
						// Each date becomes a key of year*10000 + month*100 + day, e.g. year Y,
						// month 3, day 5 gives Y*10000+305. Integer order then equals date order.
						int nowKey = year*10000+(monthOfYear+1)*100+dayOfMonth;
						int chooseKey = datePicker.getYear()*10000+(datePicker.getMonth()+1)*100+datePicker.getDayOfMonth();
						if(chooseKey < nowKey){
							itemBean.value = chooseTimeStr;
							itemBean.xianshi = itemBean.value;
							itemBean.isChange = true;
						}
						// The dialog closes and the list refreshes even when the pick is rejected.
						dlg.dismiss();
						updateItems();
					}
				});
				Button cancel = (Button)dlg.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						dlg.dismiss();
					}
				});
				// The dialog width is set to 7/8 of the screen width before show.
				dlg.getWindow().getAttributes().width = (PublicUtils.screenWidth*7)/8;
				dlg.show();
			}else if(itemBean.tipRes == R.string.userinfo_xingzuo_tip){
			 //星座
				ChooseMenu.show(UserInfoListAdapter.this.mActivity,listener, R.array.public_xingzuo, itemBean.selectedIndex);
			}else if(itemBean.tipRes == R.string.userinfo_xingbie_tip){
				ChooseMenu.show(UserInfoListAdapter.this.mActivity,listener, R.array.public_xingbie, itemBean.selectedIndex);
			}else if(itemBean.tipRes == R.string.userinfo_xuexing_tip){
				ChooseMenu.show(UserInfoListAdapter.this.mActivity,listener, R.array.public_xuexing, itemBean.selectedIndex);
			}else if(itemBean.tipRes == R.string.userinfo_qianming_tip){
				Intent intent = new Intent();
				intent.setClass(mActivity, ModifyQianMingActivity.class);
				mActivity.startActivityForResult(intent, 5);
			}
		}
	}

    static class ListItemHolder {
        TextView item_tip;
        TextView item_content;
    }

}
