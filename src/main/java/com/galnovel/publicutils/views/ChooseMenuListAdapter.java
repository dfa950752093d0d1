/*
 * Binds a list of strings to the rows of a choice list, highlights one selected row and sends
 * every row click to a single caller-supplied listener. getView reuses recycled rows through a
 * holder kept in the row's default tag. It records the row's position under tag_one, which the
 * click listener reads to know which entry was tapped.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnovel.publicutils.R;

import java.util.ArrayList;

public class ChooseMenuListAdapter extends ArrayAdapter<String> {
	
	private Context mContext = null;
	private LayoutInflater mInflater;
	private View.OnClickListener mListener = null;
	private int selectedIndex = -1;
	
	public ChooseMenuListAdapter(Context context, View.OnClickListener itemClick,
			ArrayList<String> itemBeans, int selected) {
		super(context, 0, itemBeans);
		mContext = context;
		mListener = itemClick;
		selectedIndex = selected;
		mInflater = (LayoutInflater) context.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ListItemHolder holder;
		View v;
		if (convertView == null) {
			holder = new ListItemHolder();
			v = mInflater.inflate(R.layout.public_choose_item, null);
			holder.item_tip = (TextView)v.findViewById(R.id.tip_text);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ListItemHolder) v.getTag();
		}
		
		String tempItem = getItem(position);
		holder.item_tip.setText(tempItem);
		
		// Both branches set the colour because a recycled row may still carry the highlight from
		// an earlier position.
		if(selectedIndex == position){
			holder.item_tip.setTextColor(mContext.getResources()
					.getColor(R.color.taoluncolor));
		}else{
			holder.item_tip.setTextColor(mContext.getResources()
					.getColor(R.color.public_textcolor));
		}
		v.setTag(R.id.tag_one, position);
		v.setOnClickListener(mListener);
		return v;
	}

	class ListItemHolder {
		TextView item_tip;
	}
}
