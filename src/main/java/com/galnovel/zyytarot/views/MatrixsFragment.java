/*
 * Lists the tarot spreads stored as asset text files, one row per spread, and opens a detail
 * screen for the tapped row. The view, and an empty list bound to the adapter, are built in
 * onActivityCreated. The list is filled later, only when initMatrix is called, by parsing every
 * file under each directory named in Utils.sMatrixDirName. Parsed spreads are kept sorted by the
 * number at the start of their file name, and each spread's cards by card index. The adapter and
 * the click listener share the list by row position, which the listener reads back from a view
 * tag.
 */
package com.galnovel.zyytarot.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.MatrixImageView;
import com.galnovel.zyytarot.TarotMatrixDetailActivity;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MatrixsFragment extends Fragment{
	
	/**
	 * Null until initView runs in onActivityCreated; the same list instance is handed to the
	 * adapter, so beans added to it later back the list rows.
	 */
	private ArrayList<DivineBean> itemBeans = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tartor_matrix_main, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initView();
	}
	
	private void initView(){
		View contentView = getView();
		
		itemBeans = new ArrayList<DivineBean>();
		
		ListView listview = (ListView) contentView.findViewById(R.id.tartor_matrix_listview);
		listview.setAdapter(new TartorMatrixListAdapter(getActivity(), itemBeans));
	}
	
	/**
	 * Must run after onActivityCreated, since itemBeans is null before initView. It loads assets
	 * only while the list is empty, so repeated calls do not duplicate spreads; each directory
	 * index is passed on as the spread's type.
	 */
	public void initMatrix(){
		if(itemBeans.size()==0){
			for(int i=0;i<Utils.sMatrixDirName.length;i++){
				initMatrixBeans(itemBeans,i);
			}
		}
	}
	
	/**
	 * Appends one DivineBean per file in the directory
	 * Utils.sMatrixName/Utils.sMatrixDirName[currentType] and re-sorts the whole accumulated list.
	 * Any exception, such as a missing field or a number that fails to parse, is caught at the end
	 * and stops the rest of this directory, including its sort, while other directories are still
	 * read on their own calls.
	 */
	private void initMatrixBeans(ArrayList<DivineBean> allItemBeans,int currentType){
		try {
			StringBuffer stringBuffer = new StringBuffer(Utils.sMatrixName);
			stringBuffer.append("/").append(Utils.sMatrixDirName[currentType]);
			
			String[] tartorFileName = getResources().getAssets().list(stringBuffer.toString());
			
				for(int i=0;i<tartorFileName.length;i++){
					StringBuffer filePath = new StringBuffer(stringBuffer.toString());
					filePath.append("/").append(tartorFileName[i]);
					
					InputStreamReader inputreader = new InputStreamReader(getResources().getAssets().open(filePath.toString()));
			         BufferedReader bufreader = new BufferedReader(inputreader);
			         String line;
			         StringBuffer linescontent = new StringBuffer();
			         try {
			         // Lines are joined with no separator, so line breaks in the file vanish
			         // before the text is split on the field markers.
			         while (true){
						 line = bufreader.readLine();
						 if (line == null) break;
						 linescontent.append(line);
					 }
			         } finally {
			        	 bufreader.close();
			         }
			         
			         DivineBean divineBean = new DivineBean();
			         
			         divineBean.setMatrixFileName(tartorFileName[i]);
			         divineBean.setMatrixIndex(currentType);
			         
			         // The index is the digits before the first dot, for example 12.txt gives 12;
			         // a name with no dot makes indexOf return -1 and substring throw.
			         divineBean.setIndex(Integer.parseInt(tartorFileName[i].substring(0,tartorFileName[i].indexOf("."))));
			         divineBean.setFileName(tartorFileName[i]);
			         
			         // Field 0 is the spread name, field 1 its card list and field 2 the short
			         // description; fewer than three fields raises an index exception caught
			         // below.
			         String[] contents = linescontent.toString().split("△");
			         // When PublicUtils.YUYAN is 0 the text goes through PublicUtils.toLong before
			         // it is stored; otherwise it is used as read.
			         if(PublicUtils.YUYAN==0){
			        	 divineBean.setName(PublicUtils.toLong(contents[0]));
			        	 divineBean.setJianjie(PublicUtils.toLong(contents[2]));
			         }else{
			        	 divineBean.setName(contents[0]);
			        	 divineBean.setJianjie(contents[2]);
			         }
			         
			         // Cards are separated by #, and each card's fields by @: card index, title,
			         // content, x position, y position and a queding integer, in that order.
			         String[] items = contents[1].split("#");
			         
			         for(int j=0;j<items.length;j++){
			        	 String[] itemsContent = items[j].split("@");
			        	 CardBean cardBean = new CardBean();
			        	 cardBean.setCardIndex(Integer.parseInt(itemsContent[0]));
			        	 
			        	 if(PublicUtils.YUYAN==0){
			        		 cardBean.setBiaoti(PublicUtils.toLong(itemsContent[1]));
				        	 cardBean.setContent(PublicUtils.toLong(itemsContent[2]));
			        	 }else{
			        		 cardBean.setBiaoti(itemsContent[1]);
				        	 cardBean.setContent(itemsContent[2]);
			        	 }
			        	 
			        	 cardBean.setLocationX(Float.parseFloat(itemsContent[3]));
			        	 cardBean.setLocationY(Float.parseFloat(itemsContent[4]));
			        	 cardBean.setQueding(Integer.parseInt(itemsContent[5]));
			        	 divineBean.getCards().add(cardBean);
			         }
			         
			         allItemBeans.add(divineBean);
			         
			         Collections.sort(divineBean.getCards(), new Comparator<CardBean>() {
						@Override
						public int compare(CardBean c1, CardBean c2) {
							return c1.getCardIndex()-c2.getCardIndex();
						}
					});
			         
				}
				// Sorts across all directories read so far by file index; Collections.sort is
				// stable, so two files with the same index keep the order in which they were
				// added, for example type 0 before type 1.
				Collections.sort(allItemBeans, new Comparator<DivineBean>() {
					@Override
					public int compare(DivineBean b1, DivineBean b2) {
						return b1.getIndex()-b2.getIndex();
					}
				});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Renders each DivineBean row from the shared itemBeans list; one ItemClickListener instance
	 * serves every row and finds its bean through the position tag set in getView.
	 */
	public class TartorMatrixListAdapter extends ArrayAdapter<DivineBean>{
		
		private Context mContext = null;
		
		private LayoutInflater mInflater;
		
		private ItemClickListener itemClickListener = null;
        
		public TartorMatrixListAdapter(Context context, ArrayList<DivineBean> itemList) {
			super(context, 0, itemList);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			mContext = context;
			itemClickListener = new ItemClickListener();
		}
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemHolder holder;
            
            View view;
            
            // New rows get their child views looked up once and cached in a ListItemHolder on the
            // view tag; recycled rows reuse that holder.
            if (convertView == null) {
	            holder = new ListItemHolder();
	            
	            view = mInflater.inflate(R.layout.tartor_matrix_item, null);
	            
	            holder.imageview = (MatrixImageView)view.findViewById(R.id.imageview);
	            holder.info_title = (TextView)view.findViewById(R.id.info_title);
	            holder.info_tip = (TextView)view.findViewById(R.id.info_tip);
	            holder.devider = view.findViewById(R.id.devider);
	            holder.helper = view.findViewById(R.id.tarot_listview_helper);
	            
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ListItemHolder) view.getTag();
            }
            
            // The helper view is reset on every bind, because a recycled row that was once at
            // position 0 would otherwise keep it visible.
            if(position==0){
            	holder.helper.setVisibility(View.VISIBLE);
            }else{
            	holder.helper.setVisibility(View.GONE);
            }
            
            // The image view receives the spread's cards, already sorted by card index, and is
            // invalidated so it redraws with the new data.
            holder.imageview.setCardBeans(getItem(position).getCards());
            holder.imageview.invalidate();
            
            StringBuffer titles = new StringBuffer();
            // Builds the title as the type label in brackets followed by the spread name; with
            // matrix index 1 and name Cross it is [types[1]]Cross, where types is the
            // tarotmatrix_types array, which needs an entry for every matrix index.
            titles.append("[").append(mContext.getResources().getStringArray(R.array.tarotmatrix_types)[getItem(position).getMatrixIndex()]).append("]").append(getItem(position).getName());
            
            holder.info_title.setText(titles.toString());
            holder.info_tip.setText(getItem(position).getJianjie());
            
            // The position is written on every bind, so a recycled row reports its current
            // position rather than the one it was inflated for.
            view.setTag(R.id.tag_one,position);
    		view.setOnClickListener(itemClickListener);
            
            return view;
        }
		
		class ItemClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				int position = (Integer)v.getTag(R.id.tag_one);
				
				DivineBean itemBean = getItem(position);
				
				Intent intent = new Intent();
				
				// Passes the spread's directory name and file name, plus a matrixtypekey of 0, to
				// TarotMatrixDetailActivity.
				intent.setClass(getActivity(), TarotMatrixDetailActivity.class);
				
				intent.putExtra("matrixnamekey", Utils.sMatrixDirName[itemBean.getMatrixIndex()]);
				
				intent.putExtra("filenamekey", itemBean.getMatrixFileName());
				
				intent.putExtra("matrixtypekey", 0);
				
				getActivity().startActivity(intent);
			}
		}
		
	}
	
	/**
	 * Caches a row's child views so getView does not repeat findViewById for recycled rows.
	 */
	static class  ListItemHolder {
		public MatrixImageView imageview = null;
		public TextView info_title = null;
		public TextView info_tip = null;
		public View devider = null;
		public View helper = null;
	}
	
}
