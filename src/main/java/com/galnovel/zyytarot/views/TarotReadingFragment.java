/*
 * Builds the tarot main screen as a two-page ViewPager whose pages each hold a grid of reading
 * types taken from a string array. Arrows and dot indicators reflect the shared static
 * Utils.sCardCount, which page selection sets to 22 for page 0 and 78 for page 1. Grid clicks go
 * through one shared listener that launches the list, daily-card or daily-detail activity, or asks
 * the host listener to buy. The setMainViewListener call must come before a locked 78-card click,
 * because that path calls the host listener without a null check.
 */
package com.galnovel.zyytarot.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galnovel.buy.BuyUtils;
import com.galnovel.publicutils.views.ViewPagerAdapter;
import com.galnovel.zyytarot.CardType;
import com.galnovel.zyytarot.DailyCardActivity;
import com.galnovel.zyytarot.DaliyCardDetailActivity;
import com.galnovel.zyytarot.MainViewListener;
import com.galnovel.zyytarot.TartorListActivity;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.util.ArrayList;

//塔罗的主界面
public class TarotReadingFragment extends Fragment {
	
	/**
	 * Host callback used to refresh the title on page changes and to start a purchase; set through
	 * setMainViewListener.
	 */
	private MainViewListener mainViewListener = null ;
	private LayoutInflater mInflater = null ;
	
	//左右提示
	private ImageView tarot_left_arrow = null ;
	private ImageView tarot_right_arrow = null ;
	private ImageView tarot_left_point = null ;
	private ImageView tarot_right_point = null ;
	
	//ImageButton的larout的大小
	private int imageButtonSize = 0 ;
	/**
	 * Gap in pixels between grid icons, counted three times when sizing each icon.
	 */
	private int itemMargin = 35 ;
	private ItemClickListener itemClickListener = null ;
	/**
	 * Reading-type labels, reloaded for each page and read by every adapter through this field.
	 */
	private String[] tartorTypes = null ;
	
	 static class ItemHolder {
		 TextView itemTextView ;
		ImageButton imageButton ;
	}
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 				Bundle savedInstanceState) {
		 View mainView = inflater.inflate(R.layout.tarot_ceshi_main, container, false);
		 return mainView ;
	 }
	 
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // Runs here rather than in onCreateView because initView reads getView(), which is only
		 // non-null once onCreateView has returned.
		 initView();
	}

	 //初始化View
	private void initView() {
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = getView(); 
		tarot_left_arrow = (ImageView)view.findViewById(R.id.tarot_left_arrow);
		tarot_right_arrow = (ImageView)view.findViewById(R.id.tarot_right_arrow);
		tarot_left_point = (ImageView)view.findViewById(R.id.tarot_left_point);
		tarot_right_point = (ImageView)view.findViewById(R.id.tarot_right_point);
		
		// Sets arrows and dots from the current static card count before the pager exists, so the
		// tip matches whatever count an earlier screen left.
		this.updateCeShiViewTip();
		
		ViewPager ceshiMainViewPager = (ViewPager)view.findViewById(R.id.ceshimain_viewpager);
		
		tarot_left_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 0 is the 22-card page, so the left arrow always returns there.
				ceshiMainViewPager.setCurrentItem(0);
			}
		});
		
		tarot_right_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ceshiMainViewPager.setCurrentItem(1);
			}
		});
		
		ArrayList<View> ceshiMainViews = new ArrayList<View>() ; 
		View viewItem1 = mInflater.inflate(R.layout.tarot_ceshi_main_item, null);
		View viewItem2 = mInflater.inflate(R.layout.tarot_ceshi_main_item, null);
		
		ceshiMainViews.add(viewItem1);
		ceshiMainViews.add(viewItem2);
		
		// The second argument becomes the adapter type: 1 marks the 78-card page and adds a suffix
		// to each label.
		initCeShiMainItem(viewItem1,0);
		initCeShiMainItem(viewItem2,1);
		ceshiMainViewPager.setAdapter(new ViewPagerAdapter(ceshiMainViews));
		ceshiMainViewPager.setCurrentItem(0);
		ceshiMainViewPager.setOnPageChangeListener(new CeShiViewsPageChangeListener());
	}
	
	//隐藏或是显示提示
	private void updateCeShiViewTip() {
		if(mainViewListener != null) {
			mainViewListener.updateTitle();
		}
		
		// With 22 cards the user is on page 0, so only the right arrow shows and the left dot is
		// highlighted; any other count is treated as page 1.
		if(Utils.sCardCount == 22) {
			tarot_left_arrow.setVisibility(View.GONE);
			tarot_right_arrow.setVisibility(View.VISIBLE);
			tarot_left_point.setBackgroundResource(R.drawable.tarot_point_selected);
			tarot_right_point.setBackgroundResource(R.drawable.tarot_point_normal);
		}else {
			tarot_left_arrow.setVisibility(View.VISIBLE);
			tarot_right_arrow.setVisibility(View.GONE);
			tarot_left_point.setBackgroundResource(R.drawable.tarot_point_normal);
			tarot_right_point.setBackgroundResource(R.drawable.tarot_point_selected);
		}
	}

	//初始化Item的数据
	private void initCeShiMainItem(View ceshiItemView , int type) {
		// Replaced on every call, so both pages end up sharing the last instance; all instances
		// behave the same.
		itemClickListener = new ItemClickListener();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		// Holds the display width in pixels, which drives both the icon size and the grid padding
		// below.
		float density = display.getWidth() ;
		 
		//设置图标大小,取屏宽的3/4,减去3个间距后每行2个.
		imageButtonSize = ((int) (3.0F * density / 4.0F) - itemMargin * 3 )/2;
		
		//left和right的padding各为屏宽的1/8
		int girdPadding = (int) (density * 1.0F / 8.0F) ;
		
		tartorTypes = getResources().getStringArray(R.array.tartortypes);
		GridView gridView = (GridView) ceshiItemView.findViewById(R.id.tarot_main_grid);
		// With width 1080 this pads 135 pixels on each side, leaving the middle three quarters for
		// the icons.
		gridView.setPadding(girdPadding, 0, girdPadding, 0);
		gridView.setAdapter(new TartorTypesAdapter(type));
	}
	
	//今日是否已经抽过卡
	private boolean isGotToday() {
		String todayStr = Utils.getTodayStr();
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String daily_day_key = share.getString("daily_day_key", "");
		// The day string is saved under this key once the daily card is drawn; a missing key
		// yields "" and so counts as not drawn.
		if(daily_day_key.equals(todayStr)) {
			return true ;
		}
		return false;
	}
		
	class ItemClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			//78张牌的购买判断
			if((Utils.sCardCount != 78) || BuyUtils.isBuy(getActivity(), 2 ) ) {
				// The tag is the grid position set in getView; position 0 is the daily card and
				// every later position is passed on as the reading type.
				int clickTag = (Integer)v.getTag(R.id.tag_one);
				if( clickTag > 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), TartorListActivity.class);
					intent.putExtra("cardtypekey", Utils.sTarotKind);
					intent.putExtra("tartortypekey", clickTag );
					getActivity().startActivity(intent);
				}else {
					//点击的是每日一卡,今日已经抽过,直接进入卡片解释页面,否则进入抽卡界面.
					if(isGotToday()) {
						SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(getActivity());
						int i = s.getInt("daily_index_key", -1);
						int j = s.getInt("daily_isup_key", -1);
						 String strTag = s.getString("daily_strtag_key", ""); 
						// All three saved values must be present to rebuild the drawn card; if any
						// is still at its default, the drawing screen opens again instead.
						if( i != -1 && j != -1 && !"".equals(strTag) ) {
							CardType type = new CardType(i, j, strTag);
							
							Intent intent = new Intent();
							intent.setClass(getActivity(), DaliyCardDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("type_key", type) ;
							bundle.putString("cardtypekey", Utils.sTarotKind);
							intent.putExtras(bundle);
							
							getActivity().startActivity(intent);
						}else {
						
							Intent intent = new Intent();
							intent.putExtra("cardtypekey", Utils.sTarotKind) ;
							intent.setClass(getActivity(), DailyCardActivity.class);
							getActivity().startActivity(intent);
						}
					}else {
						//去抽今日卡片
						Intent intent = new Intent();
						intent.putExtra("cardtypekey", Utils.sTarotKind) ;
						intent.setClass(getActivity(), DailyCardActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}else {
				// Reached only on the 78-card page when BuyUtils.isBuy(activity, 2) is false.
				mainViewListener.buyAction();
			}
		}
	}
	
	//各个占卜类型的数据
	public class TartorTypesAdapter extends BaseAdapter {
		private int type = 0 ; 
		
		public TartorTypesAdapter(int primaryType) {
			this.type = primaryType ;
		}
		
		public final int getCount() {
			return tartorTypes.length;
		}

		public final Object getItem(int position) {
			return tartorTypes[position];
		}

		public final long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through the ItemHolder stored as its tag, but still rebinds the
		 * size, icon, text, tag and listener every time, because a recycled row may have shown
		 * another position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder ;
			
			View view = convertView ;
			if(view == null ) {
				holder = new ItemHolder() ;
				LinearLayout typeView = (LinearLayout) mInflater.inflate(R.layout.tartor_typeitem, null);
				view = typeView ;
				holder.imageButton = (ImageButton)view.findViewById(R.id.type_imagebutton);
				holder.itemTextView = (TextView)view.findViewById(R.id.type_textview);
				view.setTag(holder);
			} else {
				holder = (ItemHolder) view.getTag();
			}
			
			LinearLayout.LayoutParams button_layoutParams = new LinearLayout.LayoutParams
					(imageButtonSize, imageButtonSize );
			// 0x11 is Gravity.CENTER, centering the square button inside its row.
			button_layoutParams.gravity = 0x11 ;
			
			// Icons are indexed by the same position as the labels, so IMAGEICON_RES needs at
			// least as many entries as tartorTypes.
			holder.imageButton.setImageResource(Utils.IMAGEICON_RES[position]);
			holder.imageButton.setLayoutParams(button_layoutParams);

			StringBuffer sBuffer = new StringBuffer(tartorTypes[position]);
			if(type == 1) {
				// Marks each entry on the second page as the 78-card variant.
				sBuffer.append("(78)");
			}
			holder.itemTextView.setText(sBuffer.toString());
			holder.imageButton.setTag(R.id.tag_one, position);
			holder.imageButton.setOnClickListener(itemClickListener);
			
			return view;
		}
	}	
	
	//塔罗的主界面监听器,用于界面的相关交互
	public void setMainViewListener(MainViewListener changeListener) {
		this.mainViewListener = changeListener ;
	}
	
	public class CeShiViewsPageChangeListener implements ViewPager.OnPageChangeListener
	{
		public void onPageScrollStateChanged(int arg0) {}
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		/**
		 * An index other than 0 or 1 leaves the count unchanged; the tip and title are refreshed
		 * in every case.
		 */
		public void onPageSelected(int index) {
			switch(index) {
				case 0:
					Utils.sCardCount = 22 ;
					break;
				case 1:
					Utils.sCardCount = 78 ; 
					break;
			}
			updateCeShiViewTip() ;
		}
	}
}
