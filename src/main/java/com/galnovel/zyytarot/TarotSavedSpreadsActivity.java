/*
 * Shows the list of saved tarot readings. On creation it parses every spread definition in the
 * assets into divineBeans, keyed by index. A background thread then reads the saved-spreads file,
 * splits it into SavedItem records, sorts them and hands them to the UI thread through mHandler,
 * which fills the adapter's list. The popup menu toggles delete mode or clears every record, and
 * each deletion or clear rewrites the whole file on another thread. Spread definitions must be
 * loaded before saved records, because type-1 records look up their DivineBean by index.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.utils.ChooseListener;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.views.TarotPopupWindow;
import com.galnovel.zyytarot.views.TarotPopupWindowItemListener;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TarotSavedSpreadsActivity extends FatherActivity implements TarotPopupWindowItemListener, Handler.Callback {
	
	/**
	 * When true, rows show the delete icon and a tap asks to remove that record instead of opening
	 * it; the back key or a confirmed deletion turns it off.
	 */
	private boolean isDelMode = false;
	/**
	 * Receives results from the load and save threads on the UI thread; it is created in init
	 * before either thread starts.
	 */
	private Handler mHandler = null ;
	private TarotSavedListAdapter tartorMatrixListAdapter = null ;
	/**
	 * Backing list shared with the adapter; handleMessage adds the loaded records, and saveSpreads
	 * reads it to build the file text.
	 */
	private ArrayList<SavedItem> itemBeans = null ;
	/**
	 * Spread definitions from the assets, keyed by the number in each file name; a later file with
	 * the same number replaces an earlier one.
	 */
	private HashMap<Integer, DivineBean> divineBeans = new HashMap<Integer, DivineBean>() ;
	/**
	 * Dialog ids passed to showDialog and removeDialog, which keep the save and read progress
	 * dialogs apart.
	 */
	private int saveSpreadDialog = 2 ;
	private int readSpreadDialog = 1 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tarot_savedspreads);
		init();
	}

	
	/**
	 * Order matters here: the handler must exist before initSavedSpreads posts to it, and
	 * divineBeans must be filled before the read thread looks up spread indexes.
	 */
	private void init(){
		
		mHandler = new Handler(this);
		TextView textview = (TextView) findViewById(R.id.tarot_top_title);
		
		textview.setText(R.string.tarot_ceshi_saved_tip);
		
		findViewById(R.id.tarot_menu_tip).setVisibility(View.VISIBLE);
		findViewById(R.id.tarot_menu_tip).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenuAction() ;
			}
		});
		
		((ImageView)findViewById(R.id.tarot_back)).setOnClickListener(new OnClickListener(){
			
			public void onClick(View v){
				finish();
			}
		});
		
		// Loads each directory in Utils.sMatrixDirName, so a DivineBean's matrixIndex is its
		// directory's position in that array.
		for(int i=0;i<Utils.sMatrixDirName.length;i++){
			initMatrixBeans(i) ;
		}
		
		ListView listview = (ListView)findViewById(R.id.tartor_savedspreads_listview) ;
		itemBeans = new ArrayList<SavedItem>() ;
		tartorMatrixListAdapter = new TarotSavedListAdapter(this, itemBeans) ;
		listview.setAdapter(tartorMatrixListAdapter);
		initSavedSpreads() ;

	}

	
	/**
	 * Builds a two-item popup whose items are tagged 0 and 1; the popup passes the tag back as
	 * itemIndex in itemAction.
	 */
	private void showMenuAction(){
		LayoutInflater inflater = LayoutInflater.from(this);
		
		View helperView = findViewById(R.id.tarot_menu_helper);
		View main = inflater.inflate(R.layout.tarot_popmenu, null);
		
		
		View item01 = main.findViewById(R.id.tarot_pop_item01) ;
		TextView item01Text = (TextView)main.findViewById(R.id.tarot_pop_textview01) ;
		item01.setTag(0);
		
		// The first item's label follows the current mode, so the same item switches delete mode
		// on or off.
		if(this.isDelMode){
			item01Text.setText(R.string.tarot_ceshi_saveddel_item01_02);
		}else{
			item01Text.setText(R.string.tarot_ceshi_saveddel_item01_01);
		}
		

		TextView item02Text = (TextView)main.findViewById(R.id.tarot_pop_textview02) ;
		item02Text.setText(R.string.tarot_ceshi_saveddel_item02);
		main.findViewById(R.id.tarot_pop_line01).setVisibility(View.VISIBLE);
		
		
		View item02 = main.findViewById(R.id.tarot_pop_item02) ;
		item02.setVisibility(View.VISIBLE);
		item02.setTag(1);
		
		
		TarotPopupWindow mPopupWindow = new TarotPopupWindow(this, this,0);
		
		mPopupWindow.setMenuItems(item01,item02) ;
		
		
		mPopupWindow.setContentView(main);
		mPopupWindow.setHeight(100);
		mPopupWindow.setWidth(100);
		mPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);// 设置弹出窗体的宽
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高
		mPopupWindow.showAsDropDown(helperView,0,0);
		
	}
	
	

	/**
	 * Reads every file under Utils.sMatrixName/<directory i> and turns each into a DivineBean. A
	 * file's lines are joined without breaks, then split on '△' into name, card list and jianjie.
	 * The card list is split on '#' into cards, and each card on '@' into index, biaoti, content,
	 * x, y and queding. Any exception stops the rest of that directory and is only printed.
	 */
	private void initMatrixBeans(int i){

		try {
			StringBuffer path = new StringBuffer(Utils.sMatrixName);
			path.append("/").append(Utils.sMatrixDirName[i]);

			String[] fileNames = getResources().getAssets().list(path.toString());

			for(int z=0;z<fileNames.length;z++){
				StringBuffer tmppath = new StringBuffer(path.toString());
				tmppath.append("/").append(fileNames[z]) ;
				InputStreamReader inputStreamReader = new InputStreamReader(getResources().getAssets().open(tmppath.toString())) ;						
				BufferedReader reader = new BufferedReader(inputStreamReader); 
				StringBuffer sb = new StringBuffer();
				String line;
				try {
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				} finally {
					reader.close();
				}
				
				
				DivineBean divineBean = new DivineBean() ;
				divineBean.setMatrixFileName(fileNames[z]);
				divineBean.setMatrixIndex(i);
				// The index is the part of the file name before its first dot, e.g. "12.txt" gives
				// 12; a name with no dot throws and ends loading of this directory.
				divineBean.setIndex(Integer.parseInt(fileNames[z].substring(0, fileNames[z].indexOf("."))));
				divineBean.setFileName(fileNames[z]);
				
				
				
				String[] infos = sb.toString().split("△");
				// When PublicUtils.YUYAN is 0 the text fields pass through PublicUtils.toLong
				// before they are stored; otherwise they are kept as read.
				if(PublicUtils.YUYAN==0){
					divineBean.setName(PublicUtils.toLong(infos[0]));
					divineBean.setJianjie(PublicUtils.toLong(infos[2]));
				}else{
					divineBean.setName(infos[0]);
					divineBean.setJianjie(infos[2]);
				}

				String[] matrixs = infos[1].split("#");
				for(int m=0;m<matrixs.length;m++){
					String[] cardinfos = matrixs[m].split("@") ;
					
					CardBean cardBean = new CardBean() ;
					cardBean.setCardIndex(Integer.parseInt(cardinfos[0]));
					if(PublicUtils.YUYAN==0){
						cardBean.setBiaoti(PublicUtils.toLong(cardinfos[1]));
						cardBean.setContent(PublicUtils.toLong(cardinfos[2]));
					}else{
						cardBean.setBiaoti(cardinfos[1]);
						cardBean.setContent(cardinfos[2]);
					}
					cardBean.setLocationX(Float.parseFloat(cardinfos[3]));
					cardBean.setLocationY(Float.parseFloat(cardinfos[4]));
					cardBean.setQueding(Integer.parseInt(cardinfos[5]));
					
					divineBean.getCards().add(cardBean);
				}
				
				divineBeans.put(divineBean.getIndex(), divineBean) ;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	/**
	 * Called by the popup with the tag of the chosen item. Tag 0 flips delete mode and redraws the
	 * rows so the delete icons appear or vanish. Tag 1 asks for confirmation, then empties the
	 * list, rewrites the file as empty and shows the empty-state tip.
	 */
	@Override
	public void itemAction(int index, int itemIndex) {
		
		if(itemIndex==0){
			isDelMode = !isDelMode ;
			tartorMatrixListAdapter.notifyDataSetChanged() ;
		}else if(itemIndex==1){
			Utils.showChoose(this, R.string.tarot_ceshi_savedclear_tiptitle, R.string.tarot_ceshi_savedclear_tipcontent, new ChooseListener(){
				@Override
				public void confirm() {
					itemBeans.clear() ;
					tartorMatrixListAdapter.notifyDataSetChanged();
					saveSpreads() ;
					checkIsNoSpread(-1);
				}

				@Override
				public void cancel() {
					
				}
			});
		}
		
	}
	
	
	
	/**
	 * When the list is empty, hides the menu button and shows the empty tip; id -1 keeps the tip's
	 * layout text, and any other id replaces it with that string resource. Does nothing while
	 * records remain.
	 */
	private void checkIsNoSpread(int id){
		
		if(itemBeans.size()==0){
			findViewById(R.id.tarot_menu_tip).setVisibility(View.GONE);
			TextView view = (TextView)findViewById(R.id.tarot_nosave_tip) ;
			view.setVisibility(View.VISIBLE);
			if(id!=-1){
				view.setText(id) ;
			}
		}
	}


	
	/**
	 * Renders each SavedItem row and routes taps through one shared ItemClickListener, which finds
	 * the row by the position stored under R.id.tag_one.
	 */
	public class TarotSavedListAdapter extends ArrayAdapter<SavedItem> {
		
		
		
		private Context context = null ;
		private LayoutInflater mInflater;
		public TarotSavedListAdapter(Context context, ArrayList<SavedItem> itemBeans) {
			super(context, 0 , itemBeans);
			this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
			this.context = context ;
			itemClickListener = new ItemClickListener() ;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {	
			ListItemHolder holder = null ;
			// Recycled views reuse the holder kept in the view tag, so every visibility and text
			// below is set on each call, not only when the view is created.
			if(convertView==null){
				holder = new ListItemHolder() ;
				convertView = mInflater.inflate(R.layout.tarot_savedspread_item, null) ;
				holder.imageview = (MatrixImageView)convertView.findViewById(R.id.imageview) ;
				holder.info_title = (TextView)convertView.findViewById(R.id.info_title) ;
				holder.info_tip = (TextView)convertView.findViewById(R.id.info_tip) ;
				holder.devider = convertView.findViewById(R.id.devider) ;
				holder.helper = convertView.findViewById(R.id.tarot_listview_helper) ;
				holder.tarot_delsaved_imageview = (ImageView)convertView.findViewById(R.id.tarot_delsaved_imageview) ;
				convertView.setTag(holder) ;
			}else{
				holder = (ListItemHolder)convertView.getTag() ;
			}
			
			if(isDelMode){
				holder.tarot_delsaved_imageview.setVisibility(View.VISIBLE);
			}else{
				holder.tarot_delsaved_imageview.setVisibility(View.GONE);
			}
			
			// Only the first row shows the helper view.
			if(position==0){
				holder.helper.setVisibility(View.VISIBLE);
			}else{
				holder.helper.setVisibility(View.GONE);
			}
			
			StringBuffer sbBuffer = new StringBuffer() ;
			
			
			// Titles are numbered from 1, e.g. position 0 shows "1. ".
			sbBuffer.append(position+1).append(". ");
			
			// Type-1 rows draw the spread's card layout; other types draw a single card at a fixed
			// relative position and use the daily-card title.
			if(getItem(position).type==1){
				
				DivineBean beans = getItem(position).divineBean;
				
				holder.imageview.setCardBeans(beans.getCards());
				holder.imageview.invalidate();
				
				// A card count of 22 is the default; any other count appends "(78)" to the title.
				if(getItem(position).cardCount==22){
					sbBuffer.append(beans.getName()) ;
				}else{
					sbBuffer.append(beans.getName()).append("(78)") ;
				}
			}else{
				
				ArrayList<CardBean> cardBeans = new ArrayList<CardBean>() ;
				CardBean cardBean = new CardBean() ;
				cardBean.setLocationX(0.496875f);
				cardBean.setLocationY(0.39583334f);
				
				cardBeans.add(cardBean)	;
				holder.imageview.setCardBeans(cardBeans);
				holder.imageview.invalidate();
				
				if(getItem(position).cardCount==22){
					sbBuffer.append(context.getResources().getString(R.string.tarot_ceshi_saveddaily_title)) ;
				}else{
					sbBuffer.append(context.getResources().getString(R.string.tarot_ceshi_saveddaily_title)).append("(78)") ;
				}
				
			}
			
			holder.info_title.setText(sbBuffer.toString());
			holder.info_tip.setText(getItem(position).timeStr) ;
			// The position is stored on the view so the shared listener can look up the item even
			// after the view is recycled.
			convertView.setTag(R.id.tag_one, position) ;
			convertView.setOnClickListener(itemClickListener) ;
			return convertView;
		}
		
		
		/**
		 * In delete mode, confirming removes the record, leaves delete mode and rewrites the file.
		 * Otherwise it starts the detail screen for the record's type, passing the saved time and
		 * the extras that identify the reading.
		 */
		class ItemClickListener implements OnClickListener {
			@Override
			public void onClick(View v) {
				int loc = (Integer)v.getTag(R.id.tag_one) ;
				final SavedItem savedItem = getItem(loc) ;
				
				if(isDelMode){
					Utils.showChoose(TarotSavedSpreadsActivity.this, R.string.tarot_ceshi_saveddel_tiptitle, R.string.tarot_ceshi_saveddel_tipcontent, new ChooseListener(){
						@Override
						public void confirm() {
							itemBeans.remove(savedItem) ;
							isDelMode = false;
							tartorMatrixListAdapter.notifyDataSetChanged();
							saveSpreads() ;
							checkIsNoSpread(-1);
						}

						@Override
						public void cancel() {
							
						}

					});
				}else{
					
					if(savedItem.type==1){
						Intent skipIntent = new Intent() ;
						skipIntent.setClass(TarotSavedSpreadsActivity.this, TarotMatrixDetailActivity.class);
						skipIntent.putExtra("typestrkey", savedItem.cardTypesStr);
						skipIntent.putExtra("matrixtypekey", savedItem.type);
						skipIntent.putExtra("matrixnamekey", Utils.sMatrixDirName[savedItem.divineBean.getMatrixIndex()]);
						skipIntent.putExtra("filenamekey", savedItem.divineBean.getMatrixFileName());
						skipIntent.putExtra("savedtimekey", savedItem.timeStr);
						startActivity(skipIntent);
						
					}else{
						Intent skipIntent = new Intent() ;
						skipIntent.setClass(TarotSavedSpreadsActivity.this, DaliyCardDetailActivity.class);
						Bundle bundle = new Bundle() ;
						bundle.putSerializable("type_key", savedItem.cardType) ;
						bundle.putString("cardtypekey", Utils.sTarotKind) ;
						bundle.putInt("dailyissavedkey", 1);
						skipIntent.putExtra("savedtimekey", savedItem.timeStr);
						skipIntent.putExtras(bundle);
						startActivity(skipIntent);
					}
					
					
				}
				
				
			}
		}
		ItemClickListener itemClickListener = null;
	}
	
	/**
	 * One saved record. originalStr is the exact text read from the file, and saveSpreads writes
	 * it back unchanged, so records round-trip without re-encoding. Type 1 uses divineBean and
	 * cardTypesStr; other types use cardType.
	 */
	class SavedItem{
		String originalStr ;
		int type ;
		String timeStr ;
		DivineBean divineBean = null ;
		String cardTypesStr = null ;
		CardType cardType = null ;
		int cardCount = 22 ;
		
		@Override
		public boolean equals(Object obj) {
			
			SavedItem savedItem = (SavedItem)obj ;
			
			// Equality is by originalStr only, which is what ArrayList.remove uses to find the
			// record to delete; identical records compare equal, so remove drops the first match.
			return savedItem.originalStr.equals(originalStr);
		}
		
	}

	/**
	 * Shows the save dialog, then on a new thread joins every record's originalStr, each followed
	 * by '△', and overwrites spreadsaved.pt in PublicUtils.PIC_DIR. The handler gets 2 on success
	 * or 3 on failure, and both only close the dialog. An empty list writes an empty string.
	 */
	private void saveSpreads(){
		
		showDialog(saveSpreadDialog);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringBuffer sb = new StringBuffer() ;
				
				for(int i=0;i<itemBeans.size();i++){
					sb.append(itemBeans.get(i).originalStr).append("△");
				}
				
				if(Utils.writeStrToFile(PublicUtils.PIC_DIR, "spreadsaved.pt", sb.toString(), false)){
					mHandler.sendEmptyMessage(2);
				}else{
					mHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	
	/**
	 * Reads spreadsaved.pt on a new thread. Each '△' segment is one record whose '▽' fields start
	 * with type, then the spread index, the time and the card count. Type 1 takes the spread by
	 * the index in field 1 and the card-types text in field 4; other types build a CardType from
	 * fields 4 to 6. A null read sends message 0; otherwise the records go to the UI thread as
	 * message 1.
	 */
	private void initSavedSpreads(){
		
		showDialog(readSpreadDialog);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String str = Utils.readStrFromFile(PublicUtils.PIC_DIR, "spreadsaved.pt") ;
				boolean isreadError = true ;
				ArrayList<SavedItem> loadedItems = new ArrayList<SavedItem>() ;
				if(str!=null){
					String[] infos = str.split("△");
					for(String info : infos){
						// Skips empty segments, such as the one between two adjacent separators.
						if(info!=null && !"".equals(info)){
							SavedItem item = new SavedItem() ;
							item.originalStr = info ;
							String[] subinfos = info.split("▽");
							
							item.type = Integer.parseInt(subinfos[0]) ;
							
							if(item.type==1){
								// A spread index missing from divineBeans leaves divineBean null.
								item.divineBean = divineBeans.get(Integer.parseInt(subinfos[1])) ;
								item.cardTypesStr = subinfos[4] ;
							}else{
								item.cardType = new CardType(Integer.parseInt(subinfos[4]),Integer.parseInt(subinfos[5]),subinfos[6]);
							}

							item.timeStr = subinfos[2] ;
							item.cardCount = Integer.parseInt(subinfos[3]) ;
							loadedItems.add(item) ;
						}
					}
					
					
					// A descending string comparison of timeStr puts the larger time text first;
					// that is newest first only while the stored time text sorts in the same order
					// as time.
					Collections.sort(loadedItems, new Comparator<SavedItem>(){

						@Override
						public int compare(SavedItem o1, SavedItem o2) {
							return o2.timeStr.compareTo(o1.timeStr);
						}
						
					});
					
					
					// Reached whenever the file text was not null, even if it held no records.
					isreadError = false ;
				}
				
				if(isreadError){
					mHandler.sendEmptyMessage(0) ;
				}else{
					mHandler.obtainMessage(1, loadedItems).sendToTarget() ;
				}
			}
		}).start();
		
	}


	/**
	 * Runs on the UI thread. Messages 0 and 1 close the read dialog and update the empty state,
	 * with 1 first appending the loaded records; 2 and 3 close the save dialog.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 0:
			removeDialog(readSpreadDialog) ;
			checkIsNoSpread(R.string.tarot_spreadreadfail_tip);
			tartorMatrixListAdapter.notifyDataSetChanged();
			break ;
		case 1:
			removeDialog(readSpreadDialog) ;
			itemBeans.addAll((ArrayList<SavedItem>)msg.obj) ;
			checkIsNoSpread(-1);
			tartorMatrixListAdapter.notifyDataSetChanged();
			break ;
		case 2:
			removeDialog(saveSpreadDialog) ;
			break ;
		case 3:
			removeDialog(saveSpreadDialog) ;
		
			break ;
		}
		return false;
	}
	
	
	
	/**
	 * Caches a row's child views in the row's tag so getView does not look them up again.
	 */
	static class ListItemHolder{
		MatrixImageView imageview = null ;
		TextView info_title = null ;
		TextView info_tip = null ;
		View devider = null ;
		View helper = null ;
		
		ImageView tarot_delsaved_imageview = null ;
	}
	
	/**
	 * Back while in delete mode only leaves delete mode and consumes the key; otherwise normal
	 * handling applies.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK && isDelMode){
			isDelMode = false ;
			tartorMatrixListAdapter.notifyDataSetChanged();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
