/*
 * Adapter for the profile list; each row shows a label resource and a display string from a
 * UserInfoBean. getView inflates or reuses rows through ListItemHolder and tags each row with its
 * position for a shared click listener. updateItems rewrites every bean's display text from a
 * UserBean, choosing the field by the row's label resource id. It then calls notifyDataSetChanged
 * so that the list redraws.
 */
package com.galnovel.userinfo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnovel.login.beans.UserBean;
import com.galnovel.login.beans.UserInfoBean;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 *类描述：个人信息编辑界面的适配器
 */
public class InfoListAdapter extends ArrayAdapter<UserInfoBean>{

	private LayoutInflater mInflater = null;
	private Activity mActivity = null;
	private ItemClickListener itemClickListener = null;

	public InfoListAdapter(Activity activity, ArrayList<UserInfoBean> itemBeans){
		// Resource id 0 is enough because getView inflates its own layout instead of relying on
		// ArrayAdapter's default view.
		super(activity, 0, itemBeans);
		this.mActivity = activity;
		mInflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// A single listener serves every row; the row is told apart by the position stored on the
		// view's tag.
		itemClickListener = new ItemClickListener();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		// A new row is inflated only when no recycled view is offered; the holder saves repeated
		// findViewById calls on reuse.
		if(convertView == null){
			holder = new ListItemHolder();
			convertView = mInflater.inflate(R.layout.userinfo_listview_item, null);
			holder.item_tip = (TextView)convertView.findViewById(R.id.item_tip);
			holder.item_content = (TextView)convertView.findViewById(R.id.item_content);
			convertView.setTag(holder);
		}else{
			holder = (ListItemHolder)convertView.getTag();
		}
		
		UserInfoBean itemBean = this.getItem(position);
		// Colors and texts are set on every bind, because a recycled view may come from any other
		// row.
		holder.item_tip.setTextColor(mActivity.getResources().getColor(R.color.public_textcolor));
		holder.item_tip.setText(itemBean.tipRes);
		holder.item_content.setTextColor(mActivity.getResources().getColor(R.color.public_infotiptext_color));
		holder.item_content.setText(itemBean.xianshi);
		
		// Re-tagged on each bind, since a recycled view now stands for a different position.
		convertView.setTag(R.id.tag_one, position);
		convertView.setOnClickListener(itemClickListener);
		return convertView;
	}
	
	
	/**
	 *函数描述：列表单击事件，可以分析出来是那个item
	 */
	class ItemClickListener implements View.OnClickListener{

		public void onClick(View v) {
			int position = (Integer)v.getTag(R.id.tag_one);
		}
		
	}
	
	/**
	 * 函数描述：根据用户信息更新列表各项的显示内容
	 * @param userBean
	 */
	public void updateItems(UserBean userBean){
		
		// Rows are matched by their label resource id. A row whose label matches no branch keeps
		// its display text.
		for(int i=0;i<this.getCount();i++){
			UserInfoBean userInfoBean = this.getItem(i);
			int infoTipRes = userInfoBean.tipRes;
			if(infoTipRes == R.string.userinfo_nicheng_tip){
				userInfoBean.xianshi = userBean.getName();
			}else if(infoTipRes == R.string.userinfo_jifen_tip){
				StringBuffer sbInfo = new StringBuffer();
				// The format string takes the points and then the level. Resources come from
				// PublicUtils.sCurrentContext, which the base activity sets in onResume.
				sbInfo.append(String.format(PublicUtils.sCurrentContext.getResources().getString(R.string.userinfo_jifen), userBean.getUserPoints(), userBean.getLevel()));
				userInfoBean.xianshi = sbInfo.toString();
			}else if(infoTipRes == R.string.userinfo_xingzuo_tip){
				// -1 means unset and shows the "not set" text. An index within range picks that
				// entry, so with id 3 the fourth element of public_xingzuo is shown. An index out
				// of range leaves the previous text.
				userInfoBean.selectedIndex = userBean.xingzuoId;
				if(userInfoBean.selectedIndex == -1){
					userInfoBean.xianshi = this.mActivity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					String[] xingzuoArray = mActivity.getResources().getStringArray(R.array.public_xingzuo);
					if(userInfoBean.selectedIndex>=0&&userInfoBean.selectedIndex<xingzuoArray.length)
						userInfoBean.xianshi = xingzuoArray[userInfoBean.selectedIndex];
				}
			}else if(infoTipRes == R.string.userinfo_birthday_tip){
				userInfoBean.value = userBean.birthday;
				// Only an empty string counts as unset; any other value is shown as it is.
				if("".equals(userInfoBean.value)){
					userInfoBean.xianshi = this.mActivity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					userInfoBean.xianshi = userInfoBean.value;
				}
			}else if(infoTipRes == R.string.userinfo_xingbie_tip){
				userInfoBean.selectedIndex = userBean.xingbieId;
				if(userInfoBean.selectedIndex == -1){
					userInfoBean.xianshi = this.mActivity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					String[] xingbieArray = mActivity.getResources().getStringArray(R.array.public_xingbie);
					if(userInfoBean.selectedIndex>=0&&userInfoBean.selectedIndex<xingbieArray.length)
						userInfoBean.xianshi = xingbieArray[userInfoBean.selectedIndex];
				}
			}else if(infoTipRes == R.string.userinfo_xuexing_tip){
				userInfoBean.selectedIndex = userBean.xuexingId;
				if(userInfoBean.selectedIndex == -1){
					userInfoBean.xianshi = this.mActivity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					String[] xuexingArray = mActivity.getResources().getStringArray(R.array.public_xuexing);
					if(userInfoBean.selectedIndex>=0&&userInfoBean.selectedIndex<xuexingArray.length)
						userInfoBean.xianshi = xuexingArray[userInfoBean.selectedIndex];
				}
			}else if(infoTipRes == R.string.userinfo_qianming_tip){
				userInfoBean.value = userBean.qianming;
				if("".equals(userInfoBean.value)){
					userInfoBean.xianshi = this.mActivity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					userInfoBean.xianshi = userInfoBean.value;
				}
			}
		}
		//更新数据
		this.notifyDataSetChanged();
	}
	
	/**
	 * Holds a row's two text views so that reuse skips the lookups.
	 */
	static class ListItemHolder{
		TextView item_tip = null;
		TextView item_content = null;
	}
}
