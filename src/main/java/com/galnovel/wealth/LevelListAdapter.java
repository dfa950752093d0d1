/*
 * Shows LevelItemBean rows as a formatted level label, a name and a point count, reusing inflated
 * rows through a view holder kept in each row's tag.
 */
package com.galnovel.wealth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LevelListAdapter extends ArrayAdapter<LevelItemBean> {
	private LayoutInflater mInflater;
	private Context mContext = null;
	
	public LevelListAdapter(Context context, ArrayList<LevelItemBean> items) {
		// Resource id 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default view.
		super(context, 0, items);
		mContext = context;
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder mHolder = null;
		View mView = convertView;
		
		// A new row is inflated and its holder stored in the tag; a recycled row returns its
		// holder and skips the findViewById lookups.
		if (mView == null) {
			mHolder = new ListItemHolder();
			mView = mInflater.inflate(R.layout.wealth_level_listitem, null);
			mHolder.dengji_text = (TextView)mView.findViewById(R.id.dengji_text);
			mHolder.name_text = (TextView)mView.findViewById(R.id.name_text);
			mHolder.jifen_text = (TextView)mView.findViewById(R.id.jifen_text);
			mView.setTag(mHolder);
		} else {
			mHolder = (ListItemHolder) mView.getTag();
		}
		
		LevelItemBean bean = getItem(position);
		String dengjiTip = mContext.getResources().getString(R.string.wealth_level_tip);
		// The level id is the only format argument of the wealth_level_tip string.
		dengjiTip = String.format(dengjiTip, bean.id);
		mHolder.dengji_text.setText(dengjiTip);
		mHolder.name_text.setText(bean.name);
		// Converted to a String because setText(int) would treat the number as a resource id.
		mHolder.jifen_text.setText(String.valueOf(bean.points));

		return mView;
	}

	static class ListItemHolder {
		TextView dengji_text;
		TextView name_text;
		TextView jifen_text;
	}
}
