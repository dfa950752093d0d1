/*
 * Binds purchase items to list rows, picks one of two row layouts for each item, and wires each
 * row's buy button to a payment dialog. getView inflates or reuses a row, keeps its child views in
 * a ListItemHolder, sizes the card from the screen width and fills the texts. Only ordinary rows
 * load a picture, through PublicImageLoader, whose callback finds the row again by tag. One
 * ItemClickListener serves every buy button: it reads the row position stored on the button and
 * passes the item id to Payer or WXPayer, depending on the dialog choice.
 */
package com.galnovel.wealth;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.alipay.Payer;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopupWindowItemListener;
import com.galnovel.publicutils.views.RoundImageView;
import com.galnovel.wxpay.WXPayer;

import java.util.ArrayList;

public class PurchaseListAdapter extends ArrayAdapter<PurchaseItemBean>{
	private LayoutInflater mInflater;
	private final String tagPrefix = "PurchaseListAdapter";
	private ListView listView;
	private Activity mActivity = null;
	private ItemClickListener itemClickListener = null;

	public PurchaseListAdapter(Activity context,
			ArrayList<PurchaseItemBean> itemBeans, ListView listView) {
		super(context, 0, itemBeans);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
		mActivity = context;
		itemClickListener = new ItemClickListener();
	}

	/**
	 * This must cover both values getItemViewType can return, so a recycled convertView always
	 * comes from the same layout as the row it is reused for.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		int retType = 0;
		PurchaseItemBean bean = getItem(position);
		// isMemberType 1 selects the member layout; 0 or any other value uses the ordinary layout.
		retType = ( bean.isMemberType == 1 ) ? 1 : 0;
		return retType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder = null;
		View view = null;
		int viewType = getItemViewType(position);
		if (convertView == null) {
			holder = new ListItemHolder();
			if ( viewType == 1 ) {
				view = mInflater.inflate(R.layout.wealth_purchase_listitem_member, null);
			}else {
				view = mInflater.inflate(R.layout.wealth_purchase_listitem, null);
			}
			// Both layouts are read through the same view ids, so one holder class serves either
			// row type.
			holder.item_imageview = (RoundImageView) view.findViewById(R.id.item_imageview);
			holder.content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
			holder.imageview_layout = (FrameLayout) view.findViewById(R.id.imageview_layout);
			holder.item_tip = (TextView) view.findViewById(R.id.item_tip);
			holder.xingbi = (TextView) view.findViewById(R.id.xingbi);
			holder.jifen = (TextView) view.findViewById(R.id.jifen);
			holder.buy = (TextView) view.findViewById(R.id.buy);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ListItemHolder) convertView.getTag();
		}
		
		// Margins and card size are set again on every bind, for new and recycled rows alike.
		int offset = mActivity.getResources().getDimensionPixelSize(R.dimen.public_18);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(offset, offset, offset, offset);
		holder.content_layout.setLayoutParams(params);
		
		int width = PublicUtils.screenWidth - offset*2;
		// Integer arithmetic keeps a 10:4 width-to-height ratio; with screenWidth 1080 and offset
		// 54, width is 972 and height is 3888/10 = 388.
		int heigt = width*4/10;
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams( width, heigt );
		holder.imageview_layout.setLayoutParams(params1);
		
		PurchaseItemBean itemBean = getItem(position);
		
		holder.item_tip.setText(itemBean.name);
		
		// Member rows format money, points and the tip through string resources and load no
		// picture; ordinary rows show "+money", "+points" and the raw tip.
		if ( viewType == 1 ) {
			String moneytip = String.format(mActivity.getResources().getString(R.string.wealth_member_moneytip),itemBean.money);
			holder.xingbi.setText(moneytip);
			String pointstip = String.format(mActivity.getResources().getString(R.string.wealth_member_pointstip), itemBean.points);
			holder.jifen.setText(pointstip);
			String buytip = String.format(mActivity.getResources().getString(R.string.wealth_member_buytip), itemBean.realMoneyTipZH);
			holder.buy.setText(buytip);
		}else {
					
			StringBuffer sb = new StringBuffer();
			sb.append("+").append(itemBean.money);
			
			StringBuffer sb1 = new StringBuffer();
			sb1.append("+").append(itemBean.points);
			
			holder.xingbi.setText(sb.toString());
			holder.jifen.setText(sb1.toString());
			holder.buy.setText(itemBean.realMoneyTipZH);
			
			// The picture URL is picRoot with picURL appended directly; no separator is added.
			String picurl = new StringBuffer(itemBean.picRoot).append(itemBean.picURL).toString();
			
			// The tag ties this image view to this position and picture so the asynchronous
			// callback can find it later.
			String tag = getPicTag(position);
			holder.item_imageview.setTag(tag);
			PublicImageLoader imageLoader = PublicUtils.getImageLoader(mActivity);
			Drawable imageDrawable = imageLoader.loadDrawable(position, picurl, 
					new PublicImageLoader.ImageCallback() {
						
						@Override
						public void loadProgress(int position, String precent, String imgUrl) {
							
						}
						
						@Override
						public void imageLoaded(int position, Drawable imageDrawable, String imgUrl) {
							String tag = getPicTag(position);
							// The view is looked up by tag instead of through the holder, so a row
							// that was recycled for another position carries a different tag, is
							// not found, and keeps its own picture.
							ImageView imageView = (ImageView) listView.findViewWithTag(tag);
							if (imageView != null && imageDrawable != null) {
								imageView.setBackgroundDrawable(imageDrawable);
							}
						}
					}, false, tag);
			
			// A null return means the picture is not ready yet; the default background shows until
			// imageLoaded replaces it.
			if ( imageDrawable == null ) {
				holder.item_imageview.setBackgroundResource(R.drawable.wealth_itemdefault_bg);
			}else {
				holder.item_imageview.setBackgroundDrawable(imageDrawable);
			}
		}
		
		// The position is stored on every bind because the button and the shared listener may be
		// reused for another row.
		holder.buy.setTag(R.id.tag_one, position);
		holder.buy.setOnClickListener(itemClickListener);
		
		return view;
	}
	static class ListItemHolder {
		RoundImageView item_imageview = null;
		TextView item_tip = null;
		TextView xingbi = null;
		TextView jifen = null;
		TextView buy = null;
		
		LinearLayout content_layout = null;
		FrameLayout imageview_layout = null;
	}
	
	/**
	 * Builds tagPrefix + position + picURL; for example, position 3 with picURL "p.png" gives
	 * "PurchaseListAdapter3p.png". A position at or past getCount() gets an empty string.
	 */
	private String getPicTag (int position ) {
		if ( position < getCount() ) {
			PurchaseItemBean itemBean = getItem(position);
			StringBuffer sb = new StringBuffer(tagPrefix);
			sb.append(position).append(itemBean.picURL);
			return sb.toString();
		}
		return "";
	}
	
	class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads the position set in getView and resolves the item when the click happens.
			int index = (Integer) v.getTag(R.id.tag_one);
			final PurchaseItemBean itemBean = getItem(index);
			
			 PublicUtils.showPayDialog(mActivity, new PublicPopupWindowItemListener(){

				@Override
				public void itemAction(int window, int item) {
					//item 从1开始
					if( item == 1 ) {//支付宝
						Payer.getInstance().pay(mActivity, itemBean.id);
						
					}else if( item == 2 ) {//微信
						
						WXPayer.getInstance().pay(mActivity,itemBean.id);
					}
				}
				 
			 });
		}
		
	}
}
