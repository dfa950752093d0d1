/*
 * Binds the title and detail of each MoneyInfoBean to a row and sends row clicks to other screens
 * by position. getView reuses rows through a ListItemHolder kept in the row's default tag, and
 * stores the row position under R.id.tag_one for the one shared ItemClickListener to read.
 */
package com.galnovel.wealth;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnovel.mission.MissionUtils;

import java.util.ArrayList;

public class MoneyInfoListAdapter extends ArrayAdapter<MoneyInfoBean> {
	private LayoutInflater mInflater = null;
	private Activity mActivity = null;
	public MoneyInfoListAdapter(Activity activity,
			ArrayList<MoneyInfoBean> itemBeans) {
		// Resource id 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default row.
		super(activity, 0, itemBeans);
		mActivity = activity;
		mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		itemClickListener = new ItemClickListener();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ListItemHolder holder = null;
		if (row == null) {
			holder = new ListItemHolder();

			row = mInflater.inflate(R.layout.wealth_moneyinfo_listitem, null);

			holder.title = (TextView) row.findViewById(R.id.title);
			holder.detail = (TextView) row.findViewById(R.id.detail);

			row.setTag(holder);
		} else {
			holder = (ListItemHolder) row.getTag();
		}

		MoneyInfoBean item = getItem(position);
		holder.title.setText(item.title);
		holder.detail.setText(item.detail);
		
		// The position is rewritten on every bind because a recycled row may now show a different
		// entry.
		row.setTag(R.id.tag_one, position);
		row.setOnClickListener(itemClickListener);
		return row;
	}
	
	private ItemClickListener itemClickListener = null;
	class ItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Position 0 opens the purchase screen and 1 the mission screen; a click on any other
			// row does nothing.
			int position = (Integer) v.getTag(R.id.tag_one);
			if(position == 0) {
				WealthUtils.gotoPurchase(mActivity);
			} else if(position == 1) {
				MissionUtils.gotoMission(mActivity);
			}
		}
	}

	static class ListItemHolder {
		TextView title;
		TextView detail;
	}
}
