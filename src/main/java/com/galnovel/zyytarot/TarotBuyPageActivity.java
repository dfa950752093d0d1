/*
 * Shows a purchase page with three offer texts and an underlined link that opens a dialog listing
 * every card kind. init wires the back button and the link, then calls getCardBeans to read each
 * kind's .info asset under "cards" into itemBeans. Only after that does it fill the texts, because
 * the third offer and the unlock tip are formatted with the number of kinds. showCards builds a
 * dialog whose grid uses a new TartorAllKindsListAdapter over that same list each time it opens.
 */
package com.galnovel.zyytarot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class TarotBuyPageActivity extends FatherActivity {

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
		// The no-title feature has to be requested before setContentView, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tarot_buy_layout);
		init();
	}

	private void init() {
		ImageView backImageView = (ImageView) findViewById(R.id.tarot_back);
		backImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tapTitle = (TextView) findViewById(R.id.tarot_top_title);
		tapTitle.setText(R.string.tarot_buy_title);

		// Each call looks up the view for type 1 or type 2; any other type finds no view.
		updateView(1);
		updateView(2);
		TextView buyItem03textView = (TextView) findViewById(R.id.tarot_buy_item03_click);
		// Assigning the flags this way underlines the text and replaces any other paint flags the
		// view had.
		buyItem03textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		buyItem03textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog reads itemBeans only when tapped, and by then getCardBeans below has
				// already filled it.
				showCards();
			}
		});

		// Must run before the texts below, because they format itemBeans.size() and itemBeans is
		// null until this call.
		getCardBeans();

		TextView item01textView = (TextView) findViewById(R.id.tarot_buy_item01_textview);
		TextView item02textView = (TextView) findViewById(R.id.tarot_buy_item02_textview);
		TextView item03textView = (TextView) findViewById(R.id.tarot_buy_item03_textview);
		SpannableString item01Span = new SpannableString(getResources()
				.getString(R.string.tarot_buy_item01_content));
		SpannableString item02Span = new SpannableString(getResources()
				.getString(R.string.tarot_buy_item02_content));
		// The third offer's pattern takes the kind count twice, for example 5 and 5 when five
		// folders exist.
		SpannableString item03Span = new SpannableString(String.format(
				getResources().getString(R.string.tarot_buy_item03_content),
				itemBeans.size(), itemBeans.size()));
		// The first two characters of each text are drawn 2.5 times larger, so each string
		// resource needs at least two characters or setSpan throws.
		item01Span.setSpan(new RelativeSizeSpan(2.5f), 0, 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		item02Span.setSpan(new RelativeSizeSpan(2.5f), 0, 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		item03Span.setSpan(new RelativeSizeSpan(2.5f), 0, 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		item01textView.setText(item01Span);
		item02textView.setText(item02Span);
		item03textView.setText(item03Span);

		TextView unlockTextView = (TextView) findViewById(R.id.tarot_buy_unlock_tip);
		unlockTextView.setText(String.format(getResources().getString(
				R.string.tarot_buy_unlock_tip), itemBeans.size()));

	}

	private void updateView(int worshipType) {
		View allView = null;
		if (worshipType == 1) {
			allView = findViewById(R.id.taort_buy_xingzuoview);
		} else if (worshipType == 2) {
			allView = findViewById(R.id.taort_buy_shengxiaoview);
		}
	}

	private void getCardBeans() {
		itemBeans = new ArrayList<KindBean>();
		KindBean kindBean = null;
		try {
			// One bean is created per folder listed under "cards" and added before its .info file
			// is opened. An exception ends the whole loop, so that bean keeps a null name and
			// later folders are not listed.
			String dirs[] = this.getResources().getAssets().list("cards");
			for (int j = 0; j < dirs.length; j++) {
				kindBean = new KindBean();
				kindBean.kindDirName = dirs[j];
				itemBeans.add(kindBean);

				StringBuffer sb = new StringBuffer();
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

				// Lines were joined without separators. Only the text before the first "△" is
				// split on "#" and needs at least two parts: "A#B△rest" gives [A, B].
				String infoCena[] = sBuffer.toString().split("△");
				if (infoCena != null && infoCena.length > 0) {
					String contentLan[] = infoCena[0].split("#");
					if (contentLan != null && contentLan.length > 1) {
						// When Utils.sISZH is true the first part is used, converted with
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

		// The adapter is created only in showCards, so on the first load it is null and nothing is
		// notified.
		checkRemovedTarot();
	}

	private void showCards() {
		final Dialog infoShowDialog = new Dialog(this,
				R.style.tarot_dialog_theme_bg);
		infoShowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoShowDialog.setContentView(R.layout.tarot_buy_showcards);
		// The dialog can be closed by tapping outside it or by the close text.
		infoShowDialog.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams layoutParams = infoShowDialog.getWindow()
				.getAttributes();
		// Both sides use integer division to get nine tenths of the screen, for example a width of
		// 1080 gives 972.
		layoutParams.width = Utils.SCREEN_WIDTH * 9 / 10;
		layoutParams.height = Utils.SCREEN_HEIGHT * 9 / 10;

		TextView closeTextView = (TextView) infoShowDialog
				.findViewById(R.id.tarot_cardinfo_close);

		GridView cardsGridView = (GridView) infoShowDialog
				.findViewById(R.id.tarot_cards_grid);
		// Each opening creates a new adapter over the same itemBeans list and replaces the field.
		tartorAllKindsListAdapter = new TartorAllKindsListAdapter(this,
				itemBeans);
		cardsGridView.setAdapter(tartorAllKindsListAdapter);

		closeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				infoShowDialog.dismiss();

			}
		});

		infoShowDialog.show();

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

	public class TartorAllKindsListAdapter extends ArrayAdapter<KindBean> {
		private LayoutInflater mInflater = null;
		private Context mContext = null;

		public TartorAllKindsListAdapter(Context context,
				ArrayList<KindBean> cards) {
			super(context, 0, cards);
			mInflater = (LayoutInflater) (context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			this.mContext = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View tarotView = null;
			TarotBuyCardsActivity.KindListItemHolder holder = null;
			if (convertView == null) {
				holder = new TarotBuyCardsActivity.KindListItemHolder();
				tarotView = (LinearLayout) mInflater.inflate(R.layout.tarot_buycard_item, null);

				holder.kindImageview = (TarotView) tarotView
						.findViewById(R.id.kind_imageview);
				holder.kindNameTextView = (TextView) tarotView
						.findViewById(R.id.kind_name);
				tarotView.setTag(holder);
			} else {
				tarotView = convertView;
				holder = (TarotBuyCardsActivity.KindListItemHolder) tarotView
						.getTag();
			}

			KindBean tarot = getItem(position);
			holder.kindNameTextView.setText(tarot.kindName);

			// Every kind shows the same file from its own folder, for example "cards/<dir>/big/The
			// World.jpg".
			StringBuffer sb = new StringBuffer("cards");
			sb.append("/").append(tarot.kindDirName).append("/").append("big")
					.append("/").append("The World").append(".jpg");

			// The "buycards"-prefixed path serves both as the image view's tag and as the last
			// argument to updateTarotImage.
			StringBuffer buffer = new StringBuffer("buycards");
			buffer.append(sb.toString());
			holder.kindImageview.setTag(buffer.toString());

			holder.kindImageview.updateTarotImage(mContext, sb.toString(),
					tarot.kindDirName, buffer.toString());

			// Stores the row position under R.id.tag_one, in the same way TarotBuyCardsActivity's
			// rows do.
			tarotView.setTag(R.id.tag_one, position);
			return tarotView;
		}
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
