/*
 * Shows new-user records as a 1-based rank, a name, a coloured earnings line and an avatar that
 * loads in the background. Each avatar view is tagged with the prefix, position and faceURL, so a
 * late loader callback can look up whichever view now carries that tag, and recycle releases
 * loader entries by the same tags.
 */
package com.galnovel.wealth;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.RoundedImageView;

import java.util.ArrayList;

public class MNewUserListAdapter extends ArrayAdapter<MNewUserItemBean> {
	/**
	 * Starts every avatar tag and loader key built by getPicTag.
	 */
	private final String tagPrefix = "MNewUserListAdapter";
	
	private LayoutInflater mInflater;
	private ListView listView = null;
	private Activity mActivity = null;
	
	public MNewUserListAdapter(Activity context, ArrayList<MNewUserItemBean> items, ListView view) {
		super(context, 0, items);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = view;
		mActivity = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder mHolder = null;
		View mView = convertView;
		
		if (mView == null) {
			mHolder = new ListItemHolder();
			mView = mInflater.inflate(R.layout.mission_newuser_listitem, null);
			mHolder.face_imageview = (RoundedImageView)mView.findViewById(R.id.face_imageview);
			mHolder.item_num = (TextView) mView.findViewById(R.id.item_num);
			mHolder.username = (TextView) mView.findViewById(R.id.username);
			mHolder.record_tip = (TextView) mView.findViewById(R.id.record_tip);
			mView.setTag(mHolder);
		} else {
			mHolder = (ListItemHolder) mView.getTag();
		}

		MNewUserItemBean bean = getItem(position);

		mHolder.username.setText(bean.name);
		// position is 0-based, so the first row shows 1.
		mHolder.item_num.setText(String.valueOf(position + 1));
		
		String itemEarned = mActivity.getResources().getString(R.string.mission_newuser_itemearned_tip);
		// The format string receives time, points and money in that order.
		itemEarned = String.format(itemEarned, bean.time, bean.points, bean.money);
		SpannableStringBuilder style = new SpannableStringBuilder(itemEarned);
		// Coloured ranges are measured from the first and last commas of the formatted text, so
		// they depend on the layout of mission_newuser_itemearned_tip.
		int firstIndex = itemEarned.indexOf(",");
		int secondIndex = itemEarned.lastIndexOf(",");
		int leghth = itemEarned.length();
		// With the first comma at 10, the last at 20 and a length of 30, the spans cover 13 to 18
		// and 21 to 28.
		style.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.public_xingbi_color)), 
				firstIndex + 3, secondIndex - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.public_xingbi_color)), 
				secondIndex + 1, leghth - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mHolder.record_tip.setText(style);

		String picTag = getPicTag(position);
		// The tag is set before loading, so a callback finds this view only while it still shows
		// the same position and faceURL.
		mHolder.face_imageview.setTag(picTag);
		if(bean.faceURL != null){
			Drawable drawable = PublicUtils.getImageLoader(mActivity).loadDrawable(position, bean.faceURL, new PublicImageLoader.ImageCallback() {
				@Override
				public void loadProgress(int position, String jindu, String url) {}
				
				@Override
				public void imageLoaded(int position, Drawable imageDrawable, String imageUrl) {
			        // The tag is rebuilt from the callback's position and the current item at that
			        // position.
			        ImageView iv = (ImageView) listView.findViewWithTag(getPicTag(position));

			        // No match means the row has since been reused for another position; the image
			        // is dropped.
			        if (iv == null || imageDrawable == null) {
			            return;
			        }

			        iv.setImageDrawable(imageDrawable);
				}
			}, true, picTag);
			
			// Placeholder shown until a late imageLoaded call replaces it, or for good if none
			// comes.
			if(drawable == null){
				mHolder.face_imageview.setImageResource(R.drawable.public_noauthorpic_icon);
			} else {
				mHolder.face_imageview.setImageDrawable(drawable);
			}
		} else {
			mHolder.face_imageview.setImageResource(R.drawable.public_noauthorpic_icon);
		}

		// Stores the position under the tag_one key, apart from the holder kept in the default
		// tag.
		mView.setTag(R.id.tag_one, position);

		return mView;
	}
	
	private String getPicTag(int position){
		int count = getCount();
		// Out-of-range positions get an empty tag.
		if(position < count){
			MNewUserItemBean bean = getItem(position);
			
			StringBuffer strBuff = new StringBuffer(tagPrefix);
			strBuff.append(position).append(bean.faceURL);
			
			return strBuff.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Builds its keys from the current items, so it must run before the list is cleared.
	 */
	public void recycle(){
		for(int i=0; i<this.getCount(); i++){
			PublicUtils.getImageLoader(mActivity).recycle(getPicTag(i));
		}
	}

	static class ListItemHolder {
		RoundedImageView face_imageview;
		TextView item_num;
		TextView username;
		TextView record_tip;
	}
}
