/*
 * Shows the spreads of one category as a list and opens the chosen spread in TarotGameActivity.
 * The category comes from the "tartortypekey" int extra and picks the asset folder, the title and
 * the row icon. Every text file in that folder is parsed into a DivineBean holding its positioned
 * CardBeans, and both levels are sorted by index. init must call initList before building the
 * adapter, because the adapter wraps the same itemBeans list that the row click listener later
 * reads file names from.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TartorListActivity extends FatherActivity{
	private LayoutInflater mInflater;
	/**
	 * Never read here; it is only forwarded to TarotGameActivity under the same key.
	 */
	private String cardType = null;
	private ListView tartor_listview = null;
	private TartorListAdapter tartorListAdapter = null;
	private ArrayList<DivineBean> itemBeans = null;
	/**
	 * Indexes the parallel arrays R.array.tartortypes, Utils.sMatrixDirName and
	 * Utils.IMAGEICON_RES, and is 0 when the extra is absent.
	 */
	private int currentType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除应用程序的标题栏
		setContentView(R.layout.tartor_list);
		init();
	}
	private void init() {
		Intent intent = getIntent();
		currentType = intent.getIntExtra("tartortypekey", 0);
		cardType = intent.getStringExtra("cardtypekey");
		initList();
		mInflater = LayoutInflater.from(this);

		ImageView tarot_back = (ImageView) this.findViewById(R.id.tarot_back);
		tarot_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tarot_top_title = (TextView) this
				.findViewById(R.id.tarot_top_title);
		// In 78-card mode the title gets a suffix, so a category title T shows as "T(78)".
		if(Utils.sCardCount == 78){
			StringBuffer sb = new StringBuffer(this.getResources().getStringArray(
					R.array.tartortypes)[currentType]).append("(78)");
			tarot_top_title.setText(sb.toString());
		} else {
			tarot_top_title.setText(this.getResources().getStringArray(
					R.array.tartortypes)[currentType]);
		}
		tartor_listview = (ListView) this.findViewById(R.id.tartor_listview);

		tartorListAdapter = new TartorListAdapter(this, itemBeans);
		tartor_listview.setAdapter(tartorListAdapter);
	}
	private void initList(){
		try{
			itemBeans = new ArrayList<DivineBean>();
			// Folder path is the language root plus the category folder, e.g. "matrix/" followed
			// by sMatrixDirName[currentType].
			StringBuffer sb = new StringBuffer(Utils.sMatrixName).append("/").append(Utils.sMatrixDirName[this.currentType]);
			// Listing order does not matter because both beans and cards are sorted afterwards.
			String[] fileSN = this.getResources().getAssets().list(sb.toString());
			for(int i = 0; i < fileSN.length; i++){
				StringBuffer nameBuffer = new StringBuffer(sb.toString()).append("/").append(fileSN[i]);
				InputStreamReader inputStreamReader = new InputStreamReader(this.getResources().getAssets().open(nameBuffer.toString()));
				BufferedReader reader=new BufferedReader(inputStreamReader);     
				String line;
				StringBuffer tempSb = new StringBuffer();
				// readLine strips line breaks, so the file's lines are joined with no separator
				// before splitting on the field marks.
				while ((line = reader.readLine()) != null) {
					tempSb.append(line);
				}
				reader.close();
				DivineBean bean = new DivineBean();
				// The file name up to its first dot must be an integer, e.g. "12.txt" gives index
				// 12. A name without a dot makes indexOf return -1, and substring then throws into
				// the catch below.
				bean.setIndex(Integer.parseInt(fileSN[i].substring(0, fileSN[i].indexOf("."))));
				bean.setFileName(fileSN[i]);
				// File layout is name △ card records △ introduction. Records are separated by "#",
				// and each has the fields index@title@content@x@y.
				String[] tem = tempSb.toString().split("△");
				// When YUYAN is 0, every displayed text goes through PublicUtils.toLong; otherwise
				// the raw text is used.
				if(PublicUtils.YUYAN == 0){
					bean.setName(PublicUtils.toLong(tem[0]));
					bean.setJianjie(PublicUtils.toLong(tem[2]));
				} else {
					bean.setName(tem[0]);
					bean.setJianjie(tem[2]);
				}
				String[] cards = tem[1].split("#");
				for(int m = 0; m < cards.length; m++){
					String[] cardline = cards[m].split("@");
					CardBean cbean = new CardBean();
					cbean.setCardIndex(Integer.parseInt(cardline[0]));
					if(PublicUtils.YUYAN == 0){
						cbean.setBiaoti(PublicUtils.toLong(cardline[1]));
						cbean.setContent(PublicUtils.toLong(cardline[2]));
					} else {
						cbean.setBiaoti(cardline[1]);
						cbean.setContent(cardline[2]);
					}
					cbean.setLocationX(Float.parseFloat(cardline[3]));
					cbean.setLocationY(Float.parseFloat(cardline[4]));
					bean.getCards().add(cbean);
				}
				itemBeans.add(bean);
				// Sorts each spread's cards by card index right after they are parsed, in
				// ascending order.
				Collections.sort(bean.getCards(), new Comparator<CardBean>(){
					@Override
					public int compare(CardBean lhs, CardBean rhs) {
						return lhs.getCardIndex() - rhs.getCardIndex();
					}});
			}
			// Orders spreads by the number taken from the file name, so "2.txt" lists before
			// "10.txt" even though it sorts after it as a string.
			Collections.sort(itemBeans, new Comparator<DivineBean>(){
				@Override
				public int compare(DivineBean lhs, DivineBean rhs) {
					return lhs.getIndex() - rhs.getIndex();
				}});
		}catch (Exception ex){
			ex.printStackTrace();
		}
		
	}
	/**
	 * Caches a row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ListItemHolder {
		ImageView imageview;
		TextView info_title;
		TextView info_tip;
		View devider;
	    View helper;
	}

	public class TartorListAdapter extends ArrayAdapter<DivineBean> {
		private Context mContext = null;
		private LayoutInflater mInflater;
		private ItemClickListener itemClickListener = null;

		public TartorListAdapter(Context context, ArrayList<DivineBean> itemBeans) {
			super(context, 0, itemBeans);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext = context;
			// One listener instance serves every row; it finds the row from the position stored in
			// the view tag.
			itemClickListener = new ItemClickListener();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemHolder holder;

			// A null convertView means a new row must be inflated; otherwise a recycled row and
			// its holder are reused.
			if (convertView == null) {
				holder = new ListItemHolder();
				convertView = (LinearLayout) mInflater.inflate(
						R.layout.tartor_list_item, null);
				holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
				holder.info_title = (TextView) convertView.findViewById(R.id.info_title);
				holder.info_tip = (TextView) convertView.findViewById(R.id.info_tip);
				holder.devider = convertView.findViewById(R.id.devider);
				holder.helper  = convertView.findViewById(R.id.tarot_listview_helper);
				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}
			// The helper view is shown only on the first row. It is reset on every bind because a
			// recycled row keeps its previous visibility.
			if(position == 0){
				holder.helper.setVisibility(View.VISIBLE);
			} else {
				holder.helper.setVisibility(View.GONE);
			}
			// Every row shows the same icon, chosen by the category.
			holder.imageview.setBackgroundResource(Utils.IMAGEICON_RES[TartorListActivity.this.currentType]);
			holder.imageview.invalidate();
			holder.info_title.setText(this.getItem(position).getName());
			holder.info_tip.setText(this.getItem(position).getJianjie());
			// The position is stored under tag_one, separate from the holder tag, and rewritten on
			// each bind because recycled rows change position.
			convertView.setTag(R.id.tag_one, position);
			convertView.setOnClickListener(itemClickListener);

			return convertView;
		}

		class ItemClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// This position indexes itemBeans directly, because the adapter was built on that
				// same list.
				int index = (Integer)v.getTag(R.id.tag_one);
				Intent intent = new Intent();
				intent.setClass(TartorListActivity.this, TarotGameActivity.class);
				intent.putExtra("zhanbutypekey", "0");
				// Extras are passed as strings: "1" in 78-card mode, otherwise "0".
				intent.putExtra("is_78mode_key", Utils.sCardCount == 78 ? "1" : "0");
				intent.putExtra("cardtypekey", cardType);
				intent.putExtra("matrixnamekey", Utils.sMatrixDirName[TartorListActivity.this.currentType]);
				intent.putExtra("filenamekey", itemBeans.get(index).getFileName());
				startActivity(intent);
			}
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume handling is delegated to PublicUtils for every screen built on it.
		PublicUtils.onPauseAction(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
	
}
