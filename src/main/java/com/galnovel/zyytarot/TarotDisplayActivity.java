/*
 * Shows every card of one tarot deck in a grid, and opens a detailed meaning view when a card is
 * tapped. The deck arrives as a serialized KindBean extra. init parses the deck's .info asset into
 * mCardInfos, which the grid adapter and the click listener both index by position. A popup menu,
 * opened by the menu tip or the hardware menu key, offers saving the deck or showing a tip. Saving
 * first checks the deck's files. When any are unsaved, it shows a progress dialog that
 * handleMessage later updates or closes.
 */
package com.galnovel.zyytarot;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.FileType;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.beans.KindBean;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.views.TarotPopupWindow;
import com.galnovel.zyytarot.views.TarotPopupWindowItemListener;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TarotDisplayActivity extends FatherActivity implements Handler.Callback, TarotPopupWindowItemListener{
	
	private LayoutInflater mInflater;
	/**
	 * Filled once by init, major cards first and minor cards after. A card's position here also
	 * selects its meaning array on click, so this order matters.
	 */
	private ArrayList<CardInfo> mCardInfos = null;
	private KindBean kindBean = null;
	private TartorCardsGridAdapter tartorCardsGridAdapter = null;
	/**
	 * Created only in saveTarot's not-all-saved branch, and handleMessage relies on it having been
	 * created there.
	 */
	private ProgressDialog mProgressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tarot_cards_main);
		
		init();
	}
	
	private void init(){
		// The deck must be passed under this key. Every later step reads kindBean fields, so a
		// missing extra stops init with a NullPointerException.
		kindBean = (KindBean) this.getIntent().getSerializableExtra("kindbeankey");
		((ImageView)this.findViewById(R.id.tarot_back)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		View menuTip = this.findViewById(R.id.tarot_menu_tip);
		menuTip.setVisibility(View.VISIBLE);
		menuTip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenuAction();
			}
		});
		
		((TextView)this.findViewById(R.id.tarot_top_title)).setText(kindBean.kindName);
		mInflater = LayoutInflater.from(this);
		mCardInfos = new ArrayList<CardInfo>();
		// Asset path of the deck description. For a deck folder "demo" it is cards/demo/demo.info.
		StringBuffer infoFilePath = new StringBuffer("cards/");
		infoFilePath.append(kindBean.kindDirName).append("/").append(kindBean.kindDirName).append(".info");
		GridView gridView = (GridView) findViewById(R.id.tarot_cards_grid);
		BufferedReader _infoReader = null;
		
		try {
			InputStreamReader isReader = new InputStreamReader(getResources().getAssets().open(infoFilePath.toString()));
			_infoReader = new BufferedReader(isReader);
			String tempString = null;
			StringBuffer sb = new StringBuffer();
			
			// Lines are joined with no separator, so line breaks in the file carry no meaning.
			// Only the △, # and @ markers split the data.
			while (( tempString = _infoReader.readLine())!=null) {
				sb.append(tempString);
			}
			//----------------
			String total = sb.toString();
			// Text before the first △ is skipped. Section 1 holds the major cards and section 2
			// the minor ones, each a #-separated list of entries split by @.
			String[] totals = total.split("△");
			String first = totals[1];
			String[] firsts = first.split("#");
			CardInfo info = null;
			for (int i = 0; i < firsts.length; i++) {
				info = new CardInfo();
				info.isBigType = 1;
				String base = firsts[i];
				// infos[0] is the name used when Utils.sISZH is set. infos[1] is both the image
				// base name and the name shown otherwise. For entry X@fool in deck demo, the image
				// is cards/demo/big/fool.jpg.
				String[] infos = base.split("@");
				StringBuffer fileName = new StringBuffer("cards/");
				fileName.append(kindBean.kindDirName).append("/big/").append(infos[1]).append(".jpg");
				// With Utils.sISZH set, YUYAN 0 passes the name through PublicUtils.toLong; any
				// other value keeps it as written.
				if(Utils.sISZH){
					if(PublicUtils.YUYAN==0){//繁体
						info.cardName = PublicUtils.toLong(infos[0]);
					}else{//简体
						info.cardName = infos[0];
					}
				}else{
					info.cardName = infos[1];
				}
				
				info.cardFileName = fileName.toString();
				// cardType, here the deck folder plus /big, later goes to the image view and into
				// the info popup.
				info.cardType = new StringBuffer(kindBean.kindDirName).append("/big").toString();
				mCardInfos.add(info);
			}
			//-------
			String second = totals[2];
			String[] seconds = second.split("#");
			for (int i = 0; i < seconds.length; i++) {
				info = new CardInfo();
				info.isBigType = 0;
				String base = seconds[i];
				String[] infos = base.split("@");
				StringBuffer fileName = new StringBuffer("cards/");
				fileName.append(kindBean.kindDirName).append("/small/").append(infos[1]).append(".jpg");
				if(Utils.sISZH){
					if(PublicUtils.YUYAN==0){//繁体
						info.cardName = PublicUtils.toLong(infos[0]);
					}else{//简体
						info.cardName = infos[0];
					}
				}else{
					info.cardName = infos[1];
				}
				info.cardFileName = fileName.toString();
				info.cardType = new StringBuffer(kindBean.kindDirName).append("/small").toString();
				mCardInfos.add(info);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_infoReader != null) {
				try {
					_infoReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// The adapter is set even after a parse failure, so the grid shows an empty or partial
		// deck instead of the screen failing.
		tartorCardsGridAdapter = new TartorCardsGridAdapter(this);
		gridView.setAdapter(tartorCardsGridAdapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
	}
	
	/**
	 * Builds a new popup on every call, anchored under the menu helper view. The save label is the
	 * save string followed by the deck name.
	 */
	private void showMenuAction(){
		View helper = this.findViewById(R.id.tarot_menu_helper);
		View midView = mInflater.inflate(R.layout.tarot_display_topmenu, null);
		((TextView)midView.findViewById(R.id.save_textview)).setText(new StringBuffer(this.getResources().getString(R.string.tarot_menuitem_save)).append(kindBean.kindName).toString());
		
		View saveItem = midView.findViewById(R.id.save_item);
		// Tags 1 and 2 match the index values that itemAction branches on.
		saveItem.setTag(1);
		View aboutItem = midView.findViewById(R.id.author_item);
		aboutItem.setTag(2);
		TarotPopupWindow popupWindow = new TarotPopupWindow(this,this,0);
		popupWindow.setMenuItems(saveItem,aboutItem);
		popupWindow.setContentView(midView);
		popupWindow.setHeight(100);
		popupWindow.setWidth(100);
		// These WRAP_CONTENT calls replace the 100-pixel sizes set just above, so the popup takes
		// its content's size.
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.showAsDropDown(helper,0,0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the same popup, and the event is still passed to the superclass.
		if(keyCode==KeyEvent.KEYCODE_MENU){
			showMenuAction();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Called back by the popup menu; type is not used here. Index 1 saves the deck and index 2
	 * shows a tip with no title or text.
	 */
	public void itemAction(int type, int index) {
		if(index==1){
			saveTarot();
		}else if(index==2){
			Utils.showTip(this, null,null,2.0f/3, 0.9f);
		}
	}
	
	private void saveTarot(){
		// Utils.checkExist returns one FileType per deck file, and the loop stops at the first
		// unsaved one. An empty list counts as all saved.
		ArrayList<FileType> datas=Utils.checkExist(this, kindBean.kindDirName, 3, true);
		boolean isAllSaved = true;
		FileType temp=null;
		for (int i = 0; i < datas.size(); i++) {
			temp=datas.get(i);
			if(temp.isSaved==false){
				isAllSaved=false;
				break;				
			}
		}
		if(isAllSaved){
			saveOverAction();
		}else{
			String strTip=this.getResources().getString(R.string.tarot_menuitem_savingtip);
			StringBuffer message=new StringBuffer();
			// For 78 files, the text starts as (0/78) followed by the saving tip.
			message.append("(0").append("/").append(datas.size()).append(")").append(strTip);
			
			mProgressDialog=new ProgressDialog(this);
			mProgressDialog.setMessage(message.toString());
			// The back key can cancel the dialog, but touches outside it cannot.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
				}
			}).start();
			mProgressDialog.show();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0://全部保存完毕
			mProgressDialog.dismiss();
			saveOverAction();
			break;
		case 1://正在保存
			// msg.obj must be a String; it is appended after the saving tip.
			String item = (String) msg.obj;
			StringBuffer message = new StringBuffer();
			message.append(this.getResources().getString(R.string.tarot_menuitem_savingtip)).append(item);
			mProgressDialog.setMessage(message.toString());
			break;
		case 2:
			// Case 2 closes the dialog and reports failure with a toast.
			mProgressDialog.dismiss();
			
			PublicUtils.toastInfo(this, R.string.tarot_savefail_tip);
			break;
		}
		return false;
	}
	
	private void saveOverAction(){
		StringBuffer message=new StringBuffer();
		// The message is the deck name in quotes, then the save-over text and a line break.
		message.append("\"").append(kindBean.kindName).append("\"").append(this.getString(R.string.tarot_saveover_tip))
				.append("\n").append("");
		
		Utils.showTip(this,this.getResources().getString(R.string.tarot_tipinfo_tishi), message.toString());
	}
	//===============adapter===========
	public class TartorCardsGridAdapter extends BaseAdapter{
		
		private Context mContext = null;
		private CardItemClickListener cardItemClickListener = null;
		
		/**
		 * One click listener serves every cell and finds its card through the tags set in getView.
		 */
		public TartorCardsGridAdapter(Context context){
			mContext = context;
			cardItemClickListener = new CardItemClickListener(); 
		}
		
		@Override
		public final int getCount() {
			return mCardInfos.size();
		}

		@Override
		public final Object getItem(int position) {
			return mCardInfos.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			CardItemHolder holder = null;
			// Cells are inflated once, then recycled with their holder kept in the view's tag.
			if(convertView==null){
				holder = new CardItemHolder();
				view = (LinearLayout) mInflater.inflate(R.layout.tartor_carditem, null);
				holder.cardImageView = (TarotView) view.findViewById(R.id.card_imageview);
				holder.cardName = (TextView) view.findViewById(R.id.card_name);
				view.setTag(holder);
			}else {
				view = convertView;
				holder = (CardItemHolder) view.getTag();
			}
			CardInfo cardInfo = mCardInfos.get(position);
			StringBuffer iconString=new StringBuffer();
        	if (Utils.isSdCard(kindBean.kindDirName)){
        		iconString.append("http://").append(HttpUtils.sDomainName).append("/tarot/").append(cardInfo.cardFileName);
        	}else{
        		iconString.append(cardInfo.cardFileName);
        	}
        	// The default tag holds the image path and tag_one holds the position. The click
        	// listener reads both, so both are set on every bind.
        	holder.cardImageView.setTag(iconString.toString());
        	holder.cardImageView.updateTarotImage(mContext, iconString.toString(), cardInfo.cardType, 0, null);
			holder.cardName.setText(cardInfo.cardName);
			holder.cardImageView.setTag(R.id.tag_one,position);
			holder.cardImageView.setOnClickListener(cardItemClickListener);
			return view;
		}
		
	}
	
	static class CardItemHolder{
		TextView cardName;
		TarotView cardImageView;
	}
	
	/**
	 * isBigType is 1 for major cards and 0 for minor ones. cardType is the deck folder plus /big
	 * or /small.
	 */
	class CardInfo{
		int isBigType = 0;
		String cardName;
		String cardFileName;
		String cardType;
		
		@Override
		public boolean equals(Object o) {
			// Equality depends only on cardName, and o is cast to CardInfo.
			return ((CardInfo)o).cardName.equals(cardName);
		}
	}
	
	class CardItemClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// The position picks both the card and its meaning array from Utils.sCardContentRes,
			// so that array must follow mCardInfos' order.
			int position = (Integer) v.getTag(R.id.tag_one);
			String fileName = (String) v.getTag();
			CardInfo cardInfo = mCardInfos.get(position);
			InfoBean infoBean = new InfoBean();
			String[] cardsContentMeans = getResources().getStringArray(Utils.sCardContentRes[position]);
			String[] cardsInfoMeans = null;
			// Helper titles depend on the card group. Before them, the first info item always
			// gives the card name under tartor_tip01.
			if(cardInfo.isBigType==1){
				cardsInfoMeans = getResources().getStringArray(R.array.cardInfoBigHelper);
			}else{
				cardsInfoMeans = getResources().getStringArray(R.array.cardInfoSmallHelper);
			}
			InfoBeanItem infoItemBean = new InfoBeanItem();
			infoItemBean.setTitle(getResources().getString(R.string.tartor_tip01));
			infoItemBean.setContent(cardInfo.cardName);
			
			// Every card opened from this grid is passed with isUp 0.
			infoBean.setIsUp(0);
			infoBean.setCardType(cardInfo.cardType);
			infoBean.setImageUrl(fileName);
			infoBean.getInfoItems().add(infoItemBean);
			String tempTip = null;
			// Only non-empty helper titles make items, each paired with the content at the same
			// index. Helpers [A, "", C] use contents 0 and 2, so the content array needs an entry
			// at every such index.
			for (int i = 0; i < cardsInfoMeans.length; i++) {
				tempTip = cardsInfoMeans[i];
				if(tempTip!=null&&!"".equals(tempTip)){
					infoItemBean = new InfoBeanItem();
					infoItemBean.setTitle(tempTip);
					infoItemBean.setContent(cardsContentMeans[i]);
					infoBean.getInfoItems().add(infoItemBean);
				}
			}
			new InfoShowUtils(TarotDisplayActivity.this).showInfo(infoBean);
			
		}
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
