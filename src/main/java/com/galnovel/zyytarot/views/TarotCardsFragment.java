/*
 * Shows every card of the current deck, Utils.sTarotKind, in a grid and opens an information popup
 * for the tapped card. initView reads the deck's .info asset into a list of CardInfo, major cards
 * first and minor cards after, then binds the grid adapter to that list. The adapter and the click
 * listener share mCardInfos by position, and the listener also uses that position as the index
 * into Utils.sCardContentRes for the card's text, so the list order has to match that array.
 * Images come from assets or, when Utils.isSdCard reports true for the deck, from an address built
 * on HttpUtils.sDomainName.
 */
package com.galnovel.zyytarot.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.TarotView;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TarotCardsFragment extends Fragment {
	
	/**
	 * Set in initView and used by the adapter to inflate grid cells, so the adapter only works
	 * after initView has run.
	 */
	private LayoutInflater mInflater;
	
	private TartorCardsGridAdapter tartorCardsGridAdapter = null;
	
	private ArrayList<CardInfo> mCardInfos = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tarot_all_cards, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initView();
	}
	
	/**
	 * Parsing happens before the adapter is set; if it throws, the exception is only printed and
	 * the grid shows whatever cards were added up to that point.
	 */
	private void initView(){
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = getView();
		mCardInfos = new ArrayList<CardInfo>();
		GridView cardGridView = (GridView) contentView.findViewById(R.id.tarot_cards_grid);
		try {
			InputStreamReader inputreader = new InputStreamReader(getResources().getAssets().open("cards/" + Utils.sTarotKind + "/" + Utils.sTarotKind + ".info"));
	         BufferedReader bufreader = new BufferedReader(inputreader);
	         String line;
	         StringBuffer sb = new StringBuffer();
	         try {
	         while (true){
				 line = bufreader.readLine();
				 if (line == null) break;
				 sb.append(line);
			 }
	         } finally {
	        	 bufreader.close();
	         }
	         
	         // Section 1 after splitting on △ holds the major cards and section 2 the minor cards;
	         // entries are separated by # and their fields by @.
	         String[] tarotCards = sb.toString().split("△");
				
				String[] bigCards = tarotCards[1].split("#");
				for(int i=0;i<bigCards.length;i++){
					CardInfo cardInfo=new CardInfo();
					cardInfo.isBigType = 1;
					String[] cardcontent = bigCards[i].split("@");
					StringBuffer filepath = new StringBuffer("cards/");
		        	// Field 1 is the image base name, so with deck a and base name b the asset
		        	// path becomes cards/a/b.jpg.
		        	filepath.append(Utils.sTarotKind).append("/").append(cardcontent[1]).append(".jpg");
					
		        	// In Chinese mode the name is field 0, passed through PublicUtils.toLong when
		        	// PublicUtils.YUYAN is 0; otherwise the image base name in field 1 serves as
		        	// the displayed name.
		        	if(Utils.sISZH){
			        	if(PublicUtils.YUYAN==0){
			        		cardInfo.cardName  = PublicUtils.toLong(cardcontent[0]);
			        	}else{
			        		cardInfo.cardName  = cardcontent[0];
			        	}
		        	}else{
		        		cardInfo.cardName=cardcontent[1];
		        	}
					cardInfo.cardFileName = filepath.toString();
					// cardType is the deck name with a trailing slash, for example a/, and is
					// passed on to TarotView and the info popup.
					cardInfo.cardType = new StringBuffer(Utils.sTarotKind).append("/").toString();
					mCardInfos.add(cardInfo);
				}
				
				// Minor cards are appended after all major cards, which fixes the positions the
				// click listener maps onto Utils.sCardContentRes.
				String[] smallCards = tarotCards[2].split("#");
				
				for(int i=0;i<smallCards.length;i++){
					CardInfo cardInfo=new CardInfo();
					
					cardInfo.isBigType = 0;
					String[] cardcontent = smallCards[i].split("@");
					StringBuffer filepath = new StringBuffer("cards/");
		        	filepath.append(Utils.sTarotKind).append("/").append(cardcontent[1]).append(".jpg");
		        	
		        	if(Utils.sISZH){
			        	if(PublicUtils.YUYAN==0){
			        		cardInfo.cardName  = PublicUtils.toLong(cardcontent[0]);
			        	}else{
			        		cardInfo.cardName  = cardcontent[0];
			        	}
		        	}else{
		        		cardInfo.cardName=cardcontent[1];
		        	}
					cardInfo.cardFileName = filepath.toString();
					cardInfo.cardType = new StringBuffer(Utils.sTarotKind).append("/").toString();
					mCardInfos.add(cardInfo);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		cardGridView.setAdapter(tartorCardsGridAdapter = new TartorCardsGridAdapter(getActivity()));
		// A ColorDrawable with color 0 is fully transparent, so grid cells show no selection
		// highlight.
		cardGridView.setSelector(new ColorDrawable(0));
		
	}
	
	/**
	 * Holds one card's display name, deck path, asset path and major-card flag; equality compares
	 * cardName only.
	 */
	class CardInfo{
		String cardName;
		String cardType;
		String cardFileName;
		int isBigType = 0;//1是，0否
		
		@Override
		public boolean equals(Object o) {
			CardInfo info = (CardInfo)o;
			return info.cardName.equals(cardName);
		}
	}
	
	/**
	 * Grid adapter over mCardInfos, with item ids equal to positions and one CardItemClickListener
	 * shared by all cells.
	 */
	public class TartorCardsGridAdapter extends BaseAdapter{
		
		private CardItemClickListener cardItemClickListener = null;
		
		private Context mContext = null;
		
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
            CardItemHolder holder;
            
            View view;
            
            if (convertView == null) {
	            holder = new CardItemHolder();
	            
	            view = mInflater.inflate(R.layout.tartor_carditem, null);
	            
	            holder.cardImageView = (TarotView)view.findViewById(R.id.card_imageview);
	            holder.cardName = (TextView)view.findViewById(R.id.card_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (CardItemHolder) view.getTag();
            }
            
            CardInfo info = mCardInfos.get(position);
            
            StringBuffer imagePath = new StringBuffer();
            
            if(Utils.isSdCard(Utils.sTarotKind)){
	            imagePath.append("http://").append(HttpUtils.sDomainName).append("/tarot/").append(info.cardFileName);
            }else{
            	imagePath.append(info.cardFileName);
            }
            
            // The plain tag keeps the image path and tag_one the position; CardItemClickListener
            // reads both back from the clicked view.
            holder.cardImageView.setTag(imagePath.toString());
            
            holder.cardImageView.updateTarotImage(mContext,imagePath.toString(),info.cardType,0,null);
            
            holder.cardName.setText(info.cardName);
            
            holder.cardImageView.setTag(R.id.tag_one, position);
    		holder.cardImageView.setOnClickListener(cardItemClickListener);
            
            return view;
        }
	}
	
	/**
	 * Builds an InfoBean for the tapped card, with the card name as the first item, and shows it
	 * through InfoShowUtils; the card's text comes from the string array
	 * Utils.sCardContentRes[position].
	 */
	class CardItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag(R.id.tag_one);
			
			String imagePath = (String)v.getTag();
			
			CardInfo itemBean = mCardInfos.get(position);
			
			InfoBean infoBean = new InfoBean();
			
			InfoBeanItem infoBeanItem = new InfoBeanItem();
			
			infoBeanItem.setTitle(getActivity().getResources().getString(R.string.tartor_tip01));
			infoBeanItem.setContent(itemBean.cardName);
			
			infoBean.setIsUp(0);
			infoBean.setCardType(itemBean.cardType);
			
			infoBean.setImageUrl(imagePath);
			
			infoBean.getInfoItems().add(infoBeanItem);

			String[] carcontents = getActivity().getResources().getStringArray(Utils.sCardContentRes[position]);
			
			// Major cards, and every card when not in Chinese mode, pair each non-empty title in
			// cardInfoBigHelper with the content entry at the same index, so the content array
			// needs at least as many entries as that title array.
			if(itemBean.isBigType==1 || !Utils.sISZH){
				
				String[] infoInfos = getActivity().getResources().getStringArray(R.array.cardInfoBigHelper);
				for(int i=0;i<infoInfos.length;i++){
					if(infoInfos[i]!=null && !"".equals(infoInfos[i])){
						InfoBeanItem infoItem = new InfoBeanItem();
						infoItem.setTitle(infoInfos[i]);
						infoItem.setContent(carcontents[i]);
						infoBean.getInfoItems().add(infoItem);
					}
				}
			}else{
				// Minor cards in Chinese mode get two items: entry 0 as the keyword, and entries 1
				// through length minus 3 joined with blank lines as the meaning; the last two
				// entries are left out.
				InfoBeanItem infoItem1 = new InfoBeanItem();
				infoItem1.setTitle(getActivity().getResources().getString(R.string.tarot_small_keyword));
				infoItem1.setContent(carcontents[0]);
				infoBean.getInfoItems().add(infoItem1);
				
				StringBuffer big = new StringBuffer();
				
				// With 6 entries the loop takes indexes 1, 2 and 3; with 3 or fewer entries it
				// adds nothing and the meaning is an empty string.
				for(int i=1;i<carcontents.length-2;i++){
					big.append(carcontents[i]);
					big.append("\n\n");
				}
				
				InfoBeanItem infoItem = new InfoBeanItem();
				infoItem.setTitle(getActivity().getResources().getString(R.string.tarot_small_paiyi));
				infoItem.setContent(big.toString());
				infoBean.getInfoItems().add(infoItem);
			}
			
			new InfoShowUtils(getActivity()).showInfo(infoBean);
		}
	}
	
	/**
	 * Caches a grid cell's image and name views so recycled cells skip findViewById.
	 */
	static class  CardItemHolder {
		public TarotView cardImageView = null;
		public TextView cardName = null;
	}

}
