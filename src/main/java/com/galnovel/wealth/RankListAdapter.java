/*
 * Binds RankItemBean entries to rows of a ListView, reusing row views through a holder kept as
 * each row's tag. Each row's face image is requested from the shared image loader under a tag
 * built from position and face URL. The load callback later finds its ImageView in the ListView by
 * that same tag, so a row that has since been reused for another item is not given the wrong
 * picture. All rows share one click listener, which reads the position stored on the clicked row.
 * recycle releases images by the same tags, so it needs the items still in the adapter.
 */
package com.galnovel.wealth;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.RoundedImageView;
import com.galnovel.userinfo.InfoUtils;

import java.util.ArrayList;

public class RankListAdapter extends ArrayAdapter<RankItemBean>{
	private LayoutInflater mInflater  =null;
	private final String tagPrefix = "RankListAdapter";
	private ListView listView =null;
	
	private Activity mActivity=null;
	
	/**
	 * When this equals 1, getView sets none of the text fields and only binds the face image and
	 * the click listener.
	 */
	private int isMoney=0;
	static class ListItemHolder {
		RoundedImageView face_imageview;
		TextView item_ranknum;
		TextView username;
		TextView levelname;
		TextView leveltip;
		TextView pointstip;
	}
	
	/**
	 * One instance serves every row; rows are told apart by the position tag that getView stores
	 * on each view.
	 */
	private ItemClickListener itemClickListener=null;
	
	public RankListAdapter(Activity activity, ArrayList<RankItemBean> datas,ListView listview,int ismoney) {
		super(activity, 0, datas);
		this.isMoney=ismoney;
		 mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 this.listView=listview;
		 this.mActivity=activity;
		 this.itemClickListener=new ItemClickListener();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ListItemHolder holder = null;
		// A recycled row already carries its holder, so the findViewById lookups run only once per
		// inflated view.
		if (convertView != null) {
			view = convertView;
			holder = (ListItemHolder) convertView.getTag();
		} else {
			holder = new ListItemHolder();
			view = mInflater.inflate(R.layout.wealth_rank_listitem, null);
			holder.face_imageview=(RoundedImageView)view.findViewById(R.id.face_imageview);
			holder.item_ranknum=(TextView)view.findViewById(R.id.item_ranknum);
			holder.username=(TextView)view.findViewById(R.id.username);
			holder.levelname=(TextView)view.findViewById(R.id.levelname);
			holder.leveltip=(TextView)view.findViewById(R.id.leveltip);
			holder.pointstip=(TextView)view.findViewById(R.id.pointstip);
			
			view.setTag(holder);
		}
		
		RankItemBean data = getItem(position);
		
		if(this.isMoney!=1){
			holder.username.setText(data.name);
			holder.levelname.setText(data.levelName);
			// Rank is 1-based: position 0 shows "1", position 9 shows "10".
			holder.item_ranknum.setText(String.valueOf(position+1));
			String leveltip = String.format(mActivity.getResources().getString(R.string.wealth_level_tip), data.levelId);
			holder.leveltip.setText(leveltip);
			String retStr = String.format(mActivity.getResources().getString(R.string.wealth_points_tip), data.points);
			holder.pointstip.setText(retStr);
			
		}
		// The tag is the prefix, the position and the face URL joined, so both a different slot
		// and a different URL give a different tag.
		String strTag = getPicTag(position);
		holder.face_imageview.setTag(strTag);
		if (data.faceURL!=null) {
			
			// A non-null return is shown at once; otherwise the placeholder stays until the
			// callback finds the view by tag and sets the drawable.
			Drawable cachedImage = PublicUtils.getImageLoader(mActivity).loadDrawable(position,data.faceURL,
					new PublicImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(int item, Drawable imageDrawable,
								String imageUrl) {
							// A null result means no visible view holds this tag any more, for
							// example after the row was reused, so the drawable is dropped.
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(getPicTag(item));
							if (imageViewByTag != null) {
								if(imageDrawable!=null){
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						}

						@Override
						public void loadProgress(int position, String jindu,
								String url) {
						}
					}, true,strTag);
			if (cachedImage == null) {
				holder.face_imageview.setImageResource(R.drawable.public_noauthorpic_icon);
			} else {
				holder.face_imageview.setImageDrawable(cachedImage);
			}
		} else {
			holder.face_imageview.setImageResource(R.drawable.public_noauthorpic_icon);
		}
		// The position goes under its own key because the plain tag already holds the holder.
		view.setTag(R.id.tag_one, position);
		view.setOnClickListener(itemClickListener);
		return view;
	}
	/**
	 * Returns "" for a position at or beyond getCount, so callbacks for removed items match no
	 * view.
	 */
	private String getPicTag(int position) {
		StringBuffer strBuffer =null;
		if(position<this.getCount()){
			RankItemBean data = getItem(position);
			strBuffer=new StringBuffer(tagPrefix);
			strBuffer.append(position);
			strBuffer.append(data.faceURL);
		}else{
			return "";
		}
		return strBuffer.toString();
	}
	
	class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag(R.id.tag_one);
			// The detail page opens only when checkLogined returns true; otherwise the click does
			// nothing here.
			if(LoginUtils.checkLogined(mActivity)){				
				RankItemBean data = getItem(position);
				InfoUtils.userInfoDetail(mActivity,data.id);
			}
		}
		
	}
	
	/**
	 * Walks every current item and frees its image by tag; calling it after the data is cleared
	 * frees nothing.
	 */
	public void recycle(){
		
		for(int i=0;i<this.getCount();i++){
			PublicUtils.getImageLoader(mActivity).recycle(getPicTag(i));
		}
	}

}
