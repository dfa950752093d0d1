/*
 * Lists fortune topics built from parallel title, content and icon arrays, and routes taps on the
 * first row to the daily card screens. initList fills itemBeans before the adapter is built. Each
 * row keeps its position in the tag_one tag for the shared click listener. For the first row,
 * values saved in default preferences decide between DaliyCardDetailActivity for today's stored
 * card and DailyCardActivity.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.util.ArrayList;

public class TarotFortunesActivity extends FatherActivity {
	
	private LayoutInflater mInflater;
	private ListView tartor_listview = null;
	private TartorListAdapter tartorListAdapter = null;
	private ArrayList<FortuneInfo> itemBeans = null;
	/**
	 * Icon i belongs to title i, so this array needs at least as many entries as fotuneTitles.
	 */
	private int[] images = Utils.IMAGEICON_RES;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tartor_list);
		init();
	}
	
	private void init(){
		// initList runs first so that itemBeans exists when the adapter is built below.
		initList();
		mInflater = LayoutInflater.from(this);
		((ImageView)findViewById(R.id.tarot_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TarotFortunesActivity.this.finish();
			}
		});
		((TextView)findViewById(R.id.tarot_top_title)).setText(R.string.tarot_fortunes_title);
		
		tartor_listview = (ListView) findViewById(R.id.tartor_listview);
		tartorListAdapter = new TartorListAdapter(this, itemBeans);
		tartor_listview.setAdapter(tartorListAdapter);
	}
	
	private void initList(){
		String[] fotuneTitles = this.getResources().getStringArray(R.array.fotuneTitles);
		String[] fotuneContents = this.getResources().getStringArray(R.array.fotuneContents);
		// A content or icon array shorter than the titles throws here. Rows added before the
		// failing index are kept.
		try {
			itemBeans = new ArrayList<TarotFortunesActivity.FortuneInfo>();
			FortuneInfo item = null;
			for (int i = 0; i < fotuneTitles.length; i++) {
				item = new FortuneInfo();
				item.title = fotuneTitles[i];
				item.content = fotuneContents[i];
				item.imageRes = images[i];
				itemBeans.add(item);
				item=null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when the day saved under daily_day_key equals Utils.getTodayStr().
	 */
	private boolean isGotToday(){
		String todayStr = Utils.getTodayStr();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
	    String key = sp.getString("daily_day_key", "");
	    if(key.equals(todayStr)){
	    	return true;
	    }
		return false;
	}
	
	class FortuneInfo{
		public int imageRes = 0;
		public String title;
		public String content;
	}
	
	//===============adapter===========
	public class TartorListAdapter extends ArrayAdapter<FortuneInfo>  {
		private Context mContext = null;
		private LayoutInflater mInflater;
		private ItemClickListener itemClickListener = null;
		public TartorListAdapter(Context context, ArrayList<FortuneInfo> itemBeans){
			// Resource id 0 is passed because getView inflates tartor_list_item itself.
			super(context, 0,itemBeans);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext = context;
			itemClickListener = new ItemClickListener();
		}

		@Override
		public View getView(int position, View convertView,	ViewGroup parent) {
			View view = null;
			ListItemHolder holder = null;
			if(convertView==null){
				holder = new ListItemHolder();
				view = (LinearLayout) mInflater.inflate(R.layout.tartor_list_item, null);
				holder.imageview = (ImageView) view.findViewById(R.id.imageview);
				holder.info_title = (TextView) view.findViewById(R.id.info_title);
				holder.info_tip   = (TextView) view.findViewById(R.id.info_tip);
				holder.devider = view.findViewById(R.id.devider);
				holder.helper = view.findViewById(R.id.tarot_listview_helper);
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (ListItemHolder)view.getTag();
			}
			// Only the first row shows the helper view. Recycled rows must be reset, so both
			// branches set the visibility.
			if(position==0){
				holder.helper.setVisibility(View.VISIBLE);
			}else{
				holder.helper.setVisibility(View.GONE);
			}
			
			holder.imageview.setBackgroundResource(getItem(position).imageRes);
			holder.info_title.setText(getItem(position).title);
			holder.info_tip.setText(getItem(position).content);
			
			// tag_one carries the position that ItemClickListener reads back, while the default
			// tag keeps the holder.
			view.setTag(R.id.tag_one, position);
			view.setOnClickListener(this.itemClickListener);
			return view;
		}

		
		class ItemClickListener implements OnClickListener{

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag(R.id.tag_one);
				// Taps on any row other than the first do nothing.
				if(pos==0){
					if(isGotToday()){
						//获取,跳到我的
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TarotFortunesActivity.this);
						int index = sp.getInt("daily_index_key", -1);
						int isUp = sp.getInt("daily_isup_key", -1);
						String strTag = sp.getString("daily_strtag_key", "");
						// All three stored values must be present to rebuild today's card: index
						// and isUp not -1, and the tag not empty. Otherwise DailyCardActivity
						// opens, just as when today is not recorded.
						if(index!=-1&&isUp!=-1&&!"".equals(strTag)){
							CardType obj = new CardType(index,isUp,strTag);
							Intent intent = new Intent();
					        intent.setClass(TarotFortunesActivity.this, DaliyCardDetailActivity.class);
					        Bundle bundle = new Bundle();
					        bundle.putSerializable("type_key", obj);
					        // Both targets receive Utils.sTarotKind under cardtypekey.
					        bundle.putString("cardtypekey", Utils.sTarotKind);
					        intent.putExtras(bundle);
				            TarotFortunesActivity.this.startActivity(intent);
						}else{
							Intent intent = new Intent();
							intent.putExtra("cardtypekey", Utils.sTarotKind);
							intent.setClass(TarotFortunesActivity.this,DailyCardActivity.class);
							TarotFortunesActivity.this.startActivity(intent);
						}
					}else{
						Intent intent = new Intent();
						intent.putExtra("cardtypekey", Utils.sTarotKind);
						intent.setClass(TarotFortunesActivity.this,DailyCardActivity.class);
						TarotFortunesActivity.this.startActivity(intent);
					}
				}
			}
			
		}
		
	}
	
	//===============holder===============
	static class ListItemHolder{
		ImageView imageview;
		TextView info_title;
		TextView info_tip;
		View devider;
		View helper;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// PublicUtils is notified of each pause and resume of this screen.
		PublicUtils.onPauseAction(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
}
