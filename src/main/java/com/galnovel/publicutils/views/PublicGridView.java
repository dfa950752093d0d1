/*
 * Shows a grid of square image buttons with captions, sized from the screen width so that the
 * chosen column count fills one row. One of the initView overloads must run first: it inflates the
 * grid, computes item and margin sizes, adds an optional header and attaches the adapter.
 * loadItems then replaces the shared item list and click listener and refreshes the grid. Each
 * time the inner adapter binds a cell, it reads items, itemSize, shapeType, columns and
 * mOnClickListener from the outer view.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.R;

import java.util.ArrayList;

/**
 * PublicGridView view
 * */
public class PublicGridView extends LinearLayout{
	
	/**
	 * Only the value 1 changes the look, by giving each button an ellipse background.
	 */
	private int shapeType = 0;//0 is rect, 1 ellipse
	private GridViewWithHeaderAndFooter itemsGrid = null;
	
	private PublicItemsGridAdapter mPublicItemsGridAdapter = null;
	
	private int itemMargin = 30;//per itemsGrid width margin
	private int itemSize = 0;//one item size
	private int columns = 3;
	private ArrayList<GirdItem> items = new ArrayList<>();
	private OnClickListener mOnClickListener = null;

	/**
	 * When true, onMeasure lets the view take the full height its content asks for instead of the
	 * height the parent offers.
	 */
	private boolean isMeasure = false;
	
	public PublicGridView(Context context) {
		super(context);
	}
	public PublicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PublicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * initiate the view
	 * */
	public void initView(Context context, int columns){
		initView(context, columns, null);
	}
	public void initView(Context context, int columns, int type){
		this.shapeType = type;
		// The null is typed as a View here, so this call reaches the header overload with no
		// header.
		initView(context, columns, null);
	}
	/**
	 * initiate the view
	 * */
	public void initView(Context context, int columns, View headView, int type){
		this.shapeType = type;
		initView(context, columns, headView);
	}
	public void initView(Context context, int columns, View headView){
		this.columns = columns;
		View gridLayout = LayoutInflater.from(context)
				.inflate(R.layout.public_gridview, null);
		addView(gridLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// The width is split into units in which each item takes about five margins and there are
		// columns+1 margins. With screenWidth 1080 and 3 columns, itemMargin = 1080/19 = 56 and
		// itemSize = (1080 - 4*56)/3 = 285, which uses 1079 of the 1080 pixels after integer
		// truncation.
		itemMargin = PublicUtils.screenWidth/(6*columns+1);
		itemSize = (PublicUtils.screenWidth-(columns+1)*itemMargin)/columns;
		itemsGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.items_grid);
		if(headView != null){
			itemsGrid.addHeaderView(headView);
		}
		itemsGrid.setNumColumns(columns);
		mPublicItemsGridAdapter = new PublicItemsGridAdapter(context, items);
		itemsGrid.setAdapter(mPublicItemsGridAdapter);
	}
	
	public void initView(Context context, int columns, boolean ismeasure){
		isMeasure =ismeasure;
		initView(context, columns);
	}
	
	/**
	 * load data
	 * */
	public void loadItems(ArrayList<GirdItem> gis, OnClickListener onItemClick){
		// items is the same list object the adapter holds, so it is refilled in place rather than
		// replaced; calling this before initView fails because the adapter does not exist yet.
		items.clear();
		items.addAll(gis);
		mOnClickListener = onItemClick;
		mPublicItemsGridAdapter.notifyDataSetChanged();
	}
	class PublicItemsGridAdapter extends BaseAdapter{
		
		private Context mContext = null;
		private ArrayList<GirdItem> itemStrs = null;
		private LayoutInflater mInflater;

		public PublicItemsGridAdapter(Context context,
				ArrayList<GirdItem> itemstrs) {
			mContext = context;
			itemStrs = itemstrs;
			mInflater = (LayoutInflater) context.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public final int getCount() {
			return itemStrs.size();
		}

		@Override
		public final Object getItem(int position) {
			return itemStrs.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.public_gridview_item, parent, false);
				holder = new Holder();
				holder.imageButton = (ImageButton) convertView.findViewById(R.id.imagebutton);
				holder.textview_columns_2 = (TextView) convertView.findViewById(R.id.textview_columns_2);
				holder.textview_columns_3 = (TextView) convertView.findViewById(R.id.textview_columns_3);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			GirdItem tempItem = itemStrs.get(position);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					itemSize, itemSize);
			params.gravity = Gravity.CENTER;
			if(shapeType == 1){
				holder.imageButton.setBackgroundResource(R.drawable.public_pressed_ellipse_bg);
			}
			holder.imageButton.setLayoutParams(params);
			holder.imageButton.setImageResource(tempItem.imageResId);
			// The image resource id doubles as the tag, which lets one shared listener tell which
			// cell was tapped.
			holder.imageButton.setTag (tempItem.imageResId);
			holder.imageButton.setOnClickListener(mOnClickListener);
			
			// Two-column grids use the caption view meant for two columns, and any other count
			// uses the three-column one.
			if(columns == 2){
				holder.textview_columns_2.setVisibility(View.VISIBLE);
				holder.textview_columns_3.setVisibility(View.GONE);
				holder.textview_columns_2.setText(tempItem.textResId);
			}else{
				holder.textview_columns_2.setVisibility(View.GONE);
				holder.textview_columns_3.setVisibility(View.VISIBLE);
				holder.textview_columns_3.setText(tempItem.textResId);
			}
			return convertView;
		}
		
		
		
	}
	private static class Holder {
		ImageButton imageButton;//image
		TextView textview_columns_2;//text2
		TextView textview_columns_3;//text3
	}
	@Override
	protected  void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	    // An AT_MOST spec with Integer.MAX_VALUE >> 2 fits in the size bits a MeasureSpec can hold
	    // and lets the content choose its own height.
	    super.onMeasure(widthMeasureSpec, isMeasure?
	    	MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
            MeasureSpec.AT_MOST): heightMeasureSpec);         
	}  
}
