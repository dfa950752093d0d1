/*
 * Builds a screen that lists every card kind found under the assets "cards" folder as a grid of
 * cells, each with a name and a sample image. init first reads each kind's .info asset into a
 * KindBean list. It then wires the back button, the tip text and a GridView whose
 * TartorAllKindsListAdapter wraps that same list. getView reuses rows through KindListItemHolder
 * and tags each row with its position for CardItemClickListener.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.KindBean;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TarotBuyCardsActivity extends FatherActivity {

	/**
	 * 紀錄回傳 code
	 */
	private int resultCode = -10;

	/** 创建请求操作代码 为了接收 */
	final static int RC_REQUEST = 10001;

	private ArrayList<KindBean> itemBeans = null;

	private TartorAllKindsListAdapter tartorAllKindsListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, because Android throws if
		// it is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tarot_buycards_main);
		init();
	}

	private void init() {
		itemBeans = new ArrayList<KindBean>();
		KindBean kindBean = null;
		try {
			// Each name AssetManager lists under "cards" becomes one kind. A bean is added before
			// its .info file is opened, so an exception while opening or reading ends the whole
			// loop, leaving that bean unnamed and skipping any later folders.
			String dirs[] = this.getResources().getAssets().list("cards");
			for (int j = 0; j < dirs.length; j++) {
				kindBean = new KindBean();
				kindBean.kindDirName = dirs[j];
				itemBeans.add(kindBean);

				StringBuffer sb = new StringBuffer();
				// Builds "cards/<dir>/<dir>.info", so each kind folder must hold an info file
				// named after the folder.
				sb.append("cards").append("/").append(kindBean.kindDirName)
						.append("/").append(kindBean.kindDirName).append(
								".info");
				sb = new StringBuffer(sb.toString());

				InputStreamReader isr = new InputStreamReader(this
						.getResources().getAssets().open(sb.toString()));
				BufferedReader br = new BufferedReader(isr);
				StringBuffer sBuffer = new StringBuffer();
				String aLine = "";
				try {
					while ((aLine = br.readLine()) != null) {
						sBuffer.append(aLine);
					}
				} finally {
					br.close();
				}

				// Only the text before the first "△" separator is used, and it must split on "#"
				// into at least two parts. For "A#B△rest", contentLan is [A, B]; with a single
				// part, kindName stays null.
				String infoCena[] = sBuffer.toString().split("△");
				if (infoCena != null && infoCena.length > 0) {
					String contentLan[] = infoCena[0].split("#");
					if (contentLan != null && contentLan.length > 1) {
						// When Utils.sISZH is true the first part is used, passed through
						// PublicUtils.toLong only when PublicUtils.YUYAN is 0; otherwise the
						// second part is used.
						if (Utils.sISZH) {
							if (PublicUtils.YUYAN == 0) {
								kindBean.kindName = PublicUtils.toLong(contentLan[0]);
							} else {
								kindBean.kindName = contentLan[0];
							}
						} else {
							kindBean.kindName = contentLan[1];
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs while the adapter is still null, so its notifyDataSetChanged step is skipped here.
		checkRemovedTarot();

		ImageView backImageView = (ImageView) findViewById(R.id.tarot_back);
		backImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tapTitle = (TextView) findViewById(R.id.tarot_top_title);
		tapTitle.setText(R.string.tarot_buytarot_title);

		TextView buyButton = (TextView) findViewById(R.id.tarot_buycards_buy);
		TextView buyTipTextView = (TextView) findViewById(R.id.tarot_buycards_buytip);
		// The tip resource is a format pattern filled with the number of kinds, for example 5 when
		// five folders were listed.
		String tipContent = this.getResources().getString(
				R.string.tarot_buytarot_tip)
				+ "";
		SpannableString contentSpan = new SpannableString(String.format(
				tipContent, itemBeans.size()));
		buyTipTextView.setText(contentSpan);

		GridView cardsGridView = (GridView) findViewById(R.id.tarot_cards_grid);
		// The adapter holds the same itemBeans list object, so later changes to the list show up
		// after notifyDataSetChanged.
		tartorAllKindsListAdapter = new TartorAllKindsListAdapter(this,
				itemBeans);
		cardsGridView.setAdapter(tartorAllKindsListAdapter);

	}

	private void checkRemovedTarot() {
		if (itemBeans != null) {
			ArrayList<KindBean> removeList = new ArrayList<KindBean>();
			for (int j = 0; j < itemBeans.size(); j++) {
				KindBean kindBean = itemBeans.get(j);
			}

			itemBeans.removeAll(removeList);

			if (tartorAllKindsListAdapter != null) {
				tartorAllKindsListAdapter.notifyDataSetChanged();
			}
		}
	}

	class CardItemClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// getView sets this Integer tag before it attaches the listener, so every clicked row
			// carries its position.
			int dex = (Integer) v.getTag(R.id.tag_one);

		}

	}

	public class TartorAllKindsListAdapter extends ArrayAdapter<KindBean> {
		private LayoutInflater mInflater = null;
		private Context mContext = null;
		private CardItemClickListener kindItemClickListener = null;

		public TartorAllKindsListAdapter(Context context,
				ArrayList<KindBean> cards) {
			super(context, 0, cards);
			mInflater = (LayoutInflater) (context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			this.mContext = context;
			kindItemClickListener = new CardItemClickListener();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View tarotView = null;
			KindListItemHolder holder = null;
			// A row is inflated only when no recycled view is offered, and its holder is stored as
			// the plain tag. findViewById therefore runs once per row view, not on every bind.
			if (convertView == null) {
				holder = new KindListItemHolder();
				tarotView = (LinearLayout) mInflater.inflate(R.layout.tarot_buycard_item, null);

				holder.kindImageview = (TarotView) tarotView
						.findViewById(R.id.kind_imageview);
				holder.kindNameTextView = (TextView) tarotView
						.findViewById(R.id.kind_name);
				tarotView.setTag(holder);
			} else {
				tarotView = convertView;
				holder = (KindListItemHolder) tarotView.getTag();
			}

			KindBean tarot = getItem(position);
			holder.kindNameTextView.setText(tarot.kindName);

			// Every kind shows the same file from its own folder, for example "cards/<dir>/big/The
			// World.jpg".
			StringBuffer sb = new StringBuffer("cards");
			sb.append("/").append(tarot.kindDirName).append("/").append("big")
					.append("/").append("The World").append(".jpg");

			// The image view is tagged with the path prefixed by "buycards", and that same string
			// is passed to updateTarotImage along with the path and folder name.
			StringBuffer buffer = new StringBuffer("buycards");
			buffer.append(sb.toString());
			holder.kindImageview.setTag(buffer.toString());

			holder.kindImageview.updateTarotImage(mContext, sb.toString(),
					tarot.kindDirName, buffer.toString());
			
			tarotView.setTag(R.id.tag_one, position);
			tarotView.setOnClickListener(kindItemClickListener);
			return tarotView;
		}
	}

	/**
	 * Static, so it can be created without an activity instance; TarotBuyPageActivity's adapter
	 * builds its rows with it too.
	 */
	static class KindListItemHolder {
		TarotView kindImageview;
		TextView kindNameTextView;
	}

	/**
	 * Pause and resume each call super first, then hand this activity to PublicUtils.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);

	}

}
