/*
 * Shows the detail screen for one daily tarot card. onCreate reads the card and the display mode
 * from the launching intent. init turns the card's string-array resource into an ordered list of
 * title/content rows held in mInfoBean, and showInfo puts the card image in a list header above
 * those rows. The top-right menu opens a popup whose item tags match the clickTag values
 * itemAction handles: 0 appends today's card to the saved-spread file, 1 shares the rows as text,
 * adding a PNG of the card image when one can be written. mInfoBean and headView are filled during
 * init, and itemAction reads them later.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.views.TarotPopupWindow;
import com.galnovel.zyytarot.views.TarotPopupWindowItemListener;
import com.tarot.tarotreading.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DaliyCardDetailActivity extends FatherActivity implements TarotPopupWindowItemListener {
	public static final String TYPE_KEY = "type_key";
	public static final String KONGGE = "\n\n\n\n\n\n\n\n\n\n";

	/**
	 * Card passed in under TYPE_KEY. It must be present, because onCreate calls getCardResIndex on
	 * it straight away, and every resource index, orientation and image tag below comes from it.
	 */
	private CardType currentType = null;
	private LayoutInflater mInflater = null;
	/**
	 * Resource index of the card. When it is 22 or more and Utils.sISZH is set, init builds a
	 * different set of rows.
	 */
	private int cardTag = 0;
	private String cardType, savedTime = "";

	/**
	 * Read from "dailyissavedkey" and 0 when that extra is absent. A value of 1 adds a saved-time
	 * row and cuts the menu down to sharing only.
	 */
	private int dailyType = 0;

	private InfoBean mInfoBean = null;
	private View headView = null;

	/**
	 * Set only after a successful write, so one screen appends at most one entry. After a failed
	 * write it stays false, so saving can be tried again.
	 */
	private boolean isSaved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tarot_daliycard_info);

		currentType = (CardType) getIntent().getSerializableExtra(TYPE_KEY);
		cardType = getIntent().getStringExtra("cardtypekey");
		savedTime = getIntent().getStringExtra("savedtimekey");
		dailyType = getIntent().getIntExtra("dailyissavedkey", 0);
		cardTag = currentType.getCardResIndex();
		init();
	}

	private void init() {
		mInflater = LayoutInflater.from(this);

		ImageView backView = (ImageView) findViewById(R.id.tarot_back);
		backView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView tarot_top_title = (TextView) findViewById(R.id.tarot_top_title);
		if (dailyType == 0) {
			tarot_top_title.setText(R.string.tartor_daliy_title);
		} else {
			tarot_top_title.setText(R.string.tarot_ceshi_saveddaily_title);
		}

		View tarot_menu_tip = findViewById(R.id.tarot_menu_tip);
		tarot_menu_tip.setVisibility(View.VISIBLE);
		tarot_menu_tip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showMenuAction();
			}
		});

		StringBuffer urlBuffer = null;
		// Builds a full http URL on HttpUtils.sDomainName when Utils.isSdCard(cardType) is true,
		// and otherwise the relative path "cards/<cardType>/<strTag>.jpg".
		if (Utils.isSdCard(cardType)) {
			urlBuffer = new StringBuffer("http://");
			urlBuffer.append(HttpUtils.sDomainName).append("/tarot/cards/");
			urlBuffer.append(cardType).append("/");
			urlBuffer.append(currentType.getStrTag()).append(".jpg");
		} else {
			urlBuffer = new StringBuffer("cards/");
			urlBuffer.append(cardType).append("/");
			urlBuffer.append(currentType.getStrTag()).append(".jpg");
		}
		String imgUrl = urlBuffer.toString();
		String[] cardContents = getResources().getStringArray(Utils.sCardContentRes[currentType.getCardResIndex()]);

		InfoBeanItem tarotItem = new InfoBeanItem();
		tarotItem.setTitle(getResources().getString(R.string.tartor_tip01));
		// In this mode the name comes from painame_res, a "#"-separated list indexed by card
		// index, with each "@" turned into a space; otherwise entry 0 of the card's content array
		// is used.
		if (cardTag >= 22 && Utils.sISZH) {
			String[] paiMingtarr = getResources().getString(R.string.painame_res).split("#");
			StringBuffer tempStr = new StringBuffer();
			tempStr.append(paiMingtarr[currentType.getCardResIndex()].replace("@", " "));
			tarotItem.setContent(tempStr.toString());
		} else {
			tarotItem.setContent(cardContents[0]);
		}

		mInfoBean = new InfoBean();
		// Stores the opposite of the card's orientation value: 0 becomes 1 and 1 becomes 0.
		mInfoBean.setIsUp(1 - currentType.getIsUp());
		mInfoBean.setCardType(cardType);
		mInfoBean.setImageUrl(imgUrl);
		// Row order: saved time (only when dailyType is 1), then name, then orientation, then
		// keywords (only when not Chinese), then the detail rows added below.
		if (dailyType == 1) {
			InfoBeanItem tarotItem2 = new InfoBeanItem();
			tarotItem2.setTitle(getResources().getString(R.string.tarot_ceshi_saveddaily_timetip));
			tarotItem2.setContent(savedTime);
			mInfoBean.getInfoItems().add(tarotItem2);
		}
		mInfoBean.getInfoItems().add(tarotItem);

		InfoBeanItem tarotItem2 = new InfoBeanItem();
		tarotItem2.setTitle(getResources().getString(R.string.tarot_paiwei_tip));
		if (currentType.getIsUp() == 0) {
			tarotItem2.setContent(getResources().getString(R.string.tartor_niwei));
		} else {
			tarotItem2.setContent(getResources().getString(R.string.tartor_zhengwei));
		}
		mInfoBean.getInfoItems().add(tarotItem2);

		if (!Utils.sISZH) {
			InfoBeanItem tarotType = new InfoBeanItem();
			if (currentType.getIsUp() == 0) {
				tarotType.setTitle(getResources().getString(R.string.tarot_keyword_reversed));
				tarotType.setContent(cardContents[2]);
			} else {
				tarotType.setTitle(getResources().getString(R.string.tarot_keyword_upright));
				tarotType.setContent(cardContents[1]);
			}
			mInfoBean.getInfoItems().add(tarotType);
		}

		// Offset into cardContents for the orientation-specific text: 11 when reversed, otherwise
		// 5 for Chinese and 4 for other languages.
		int tempInt = 1;
		if (currentType.getIsUp() == 0) {
			tempInt = 11;
		} else {
			tempInt = Utils.sISZH ? 5 : 4;
		}
		// In this layout cardContents holds a keyword at 0, meaning paragraphs from 1 to length-3,
		// then the upright text at length-2 and the reversed text at length-1. With length 6,
		// entries 1 to 3 are joined and entry 4 or 5 is picked by orientation.
		if (cardTag >= 22 && Utils.sISZH) {
			InfoBeanItem tarotExplain = new InfoBeanItem();
			tarotExplain.setTitle(getResources().getString(R.string.tarot_small_keyword));
			tarotExplain.setContent(cardContents[0]);
			mInfoBean.getInfoItems().add(tarotExplain);

			StringBuffer paiYiSb = new StringBuffer();
			for (int i = 1; i < cardContents.length - 2; i++) {
				paiYiSb.append(cardContents[i]).append("\n\n");
			}
			InfoBeanItem tarotItem4 = new InfoBeanItem();
			tarotItem4.setTitle(getResources().getString(R.string.tarot_small_paiyi));
			tarotItem4.setContent(paiYiSb.toString());
			mInfoBean.getInfoItems().add(tarotItem4);

			InfoBeanItem tarotItem3 = new InfoBeanItem();
			if (currentType.getIsUp() == 0) {
				tarotItem3.setTitle(getResources().getString(R.string.tarot_small_ni));
				tarotItem3.setContent(cardContents[cardContents.length - 1]);
			} else {
				tarotItem3.setTitle(getResources().getString(R.string.tarot_small_zheng));
				tarotItem3.setContent(cardContents[cardContents.length - 2]);
			}
			mInfoBean.getInfoItems().add(tarotItem3);
		} else {
			String[] keyWords = getResources().getStringArray(R.array.dailyInfoHelperPart01);
			for (int i = 0; i < keyWords.length; i++) {
				String key = keyWords[i];
				// Skipping an empty title does not shift the index, so title i always stays paired
				// with the same content slot.
				if (key == null || "".equals(key)) {
					continue;
				}
				InfoBeanItem tarotItem3 = new InfoBeanItem();
				tarotItem3.setTitle(key);
				// The two language paths swap which title group uses tempInt. For an upright card
				// in Chinese, title 0 here reads cardContents[5] and title 0 of the second group
				// reads cardContents[1]. In other languages this group reads from 0 and the second
				// group from tempInt.
				if (Utils.sISZH) {
					tarotItem3.setContent(cardContents[tempInt + i]);
				} else {
					tarotItem3.setContent(cardContents[i]);
				}
				mInfoBean.getInfoItems().add(tarotItem3);
			}

			String[] keyWords2 = getResources().getStringArray(R.array.dailyInfoHelperPart02);
			for (int i = 0; i < keyWords2.length; i++) {
				String key = keyWords2[i];
				if (key == null || "".equals(key)) {
					continue;
				}
				InfoBeanItem tarotItem3 = new InfoBeanItem();
				tarotItem3.setTitle(key);
				if (Utils.sISZH) {
					tarotItem3.setContent(cardContents[1 + i]);
				} else {
					tarotItem3.setContent(cardContents[tempInt + i]);
				}
				mInfoBean.getInfoItems().add(tarotItem3);
			}
		}

		showInfo(mInfoBean);
	}

	private void showMenuAction() {
		View anchorView = findViewById(R.id.tarot_menu_helper);

		View popView = mInflater.inflate(R.layout.tarot_popmenu, null);

		View tarot_pop_item01 = popView.findViewById(R.id.tarot_pop_item01);
		TextView tarot_pop_textview01 = (TextView) popView.findViewById(R.id.tarot_pop_textview01);

		TextView tarot_pop_textview02 = (TextView) popView.findViewById(R.id.tarot_pop_textview02);
		tarot_pop_textview02.setText(R.string.tarot_daily_share_tip);

		View tarot_pop_line01 = popView.findViewById(R.id.tarot_pop_line01);
		tarot_pop_line01.setVisibility(View.VISIBLE);
		View tarot_pop_item02 = popView.findViewById(R.id.tarot_pop_item02);
		tarot_pop_item02.setVisibility(View.VISIBLE);

		TarotPopupWindow popupMenu = new TarotPopupWindow(this, this, 0);
		// In fresh mode, item01 (tag 0) saves and item02 (tag 1) shares. In saved mode only item01
		// is shown, retagged 1, so it shares.
		if (dailyType == 0) {
			tarot_pop_item01.setTag(0);
			tarot_pop_item02.setTag(1);

			tarot_pop_textview01.setText(R.string.tarot_ceshi_tosave_tip);

			popupMenu.setMenuItems(tarot_pop_item01, tarot_pop_item02);
		} else {
			tarot_pop_item01.setTag(1);


			tarot_pop_item02.setVisibility(View.GONE);
			tarot_pop_line01.setVisibility(View.GONE);

			tarot_pop_textview01.setText(R.string.tarot_daily_share_tip);

			popupMenu.setMenuItems(tarot_pop_item01);
		}

		popupMenu.setContentView(popView);
		popupMenu.setHeight(100);
		popupMenu.setWidth(100);
		// The earlier fixed 100 values are replaced here, so the popup ends up sized to its
		// content.
		popupMenu.setWidth(LayoutParams.WRAP_CONTENT);
		popupMenu.setHeight(LayoutParams.WRAP_CONTENT);

		popupMenu.showAsDropDown(anchorView, 0, 0);
	}

	public void showInfo(final InfoBean infoBean) {
		ListView listView = (ListView) findViewById(R.id.tarot_info_list);

		// Kept in a field because itemAction later finds the card view inside it to capture the
		// image for sharing.
		headView = mInflater.inflate(R.layout.tarot_card_infoshow_headview, null);
		TarotView cardImageView = (TarotView) headView.findViewById(R.id.card_imageview);
		// The image URL is set as the view's tag before updateTarotImage is called with the same
		// URL.
		cardImageView.setTag(infoBean.getImageUrl());
		cardImageView.updateTarotImage(this, infoBean.getImageUrl(), infoBean.getCardType(), infoBean.getIsUp(), null);
		cardImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Utils.gotoPicViewer(DaliyCardDetailActivity.this, infoBean.getImageUrl(), infoBean.getCardType());
			}
		});
		listView.addHeaderView(headView);

		InfoListAdapter infoAdapter = new InfoListAdapter(this, infoBean.getInfoItems());
		listView.setAdapter(infoAdapter);
	}

	/**
	 * Caches the two text views of a row in the row's tag, so recycled rows skip findViewById.
	 */
	static class ListItemHolder {
		TextView tarot_card_info_title;
		TextView tarot_card_info_content;
	}

	class InfoListAdapter extends ArrayAdapter<InfoBeanItem> {
		public InfoListAdapter(Context context, ArrayList<InfoBeanItem> infoItems) {
			// Resource id 0 is passed because getView below inflates its own layout and never uses
			// the default one.
			super(context, 0, infoItems);
		}

		@Override
		public View getView(int position, View conveview, ViewGroup parent) {
			ListItemHolder holder = null;
			View view = null;
			if (conveview == null) {
				holder = new ListItemHolder();
				view = (LinearLayout) mInflater.inflate(R.layout.tartor_card_infoshow_item, null);

				holder.tarot_card_info_title = (TextView) view.findViewById(R.id.tarot_card_info_title);
				holder.tarot_card_info_content = (TextView) view.findViewById(R.id.tarot_card_info_content);
				view.setTag(holder);
			} else {
				holder = (ListItemHolder) conveview.getTag();
				view = conveview;
			}
			InfoBeanItem item = getItem(position);
			// Visibility is set on both branches because a recycled row may have been hidden by an
			// earlier item.
			if (item.getTitle() == null) {
				holder.tarot_card_info_title.setVisibility(View.GONE);
			} else {
				holder.tarot_card_info_title.setVisibility(View.VISIBLE);
				holder.tarot_card_info_title.setText(item.getTitle());
			}

			if (item.getContent() == null) {
				holder.tarot_card_info_content.setVisibility(View.GONE);
			} else {
				holder.tarot_card_info_content.setVisibility(View.VISIBLE);
				holder.tarot_card_info_content.setText(item.getContent());
			}

			return view;
		}

	}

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

	@Override
	public void itemAction(int menuType, int clickTag) {
		// Tag 0 saves and tag 1 shares; any other tag does nothing.
		if (clickTag == 0) {
			saveThisSpread();
		} else if (clickTag == 1) {
			StringBuffer temp = new StringBuffer();
			for (int i = 0; i < mInfoBean.getInfoItems().size(); i++) {
				InfoBeanItem item = mInfoBean.getInfoItems().get(i);
				// Each row becomes "title, blank line, content, blank line", followed by the share
				// logo and download text.
				temp.append(item.getTitle()).append("\n\n").append(item.getContent()).append("\n\n");
			}
			temp.append(getResources().getString(R.string.tarot_share_logo)).append("\n");
			temp.append(getResources().getString(R.string.tarot_download_info));
			temp.append("http://tarot.example/download/").append("\n\n");

			// Falls back to plain text when there is no header view or no picture directory to
			// write into.
			if (headView == null || PublicUtils.PIC_DIR == null) {
				PublicUtils.sendText(this, temp.toString());
				return;
			}

			TarotView cardImageView = (TarotView) headView.findViewById(R.id.card_imageview);
			cardImageView.setDrawingCacheEnabled(true);
			cardImageView.buildDrawingCache();
			Bitmap bitmap = cardImageView.getDrawingCache();
			if (bitmap == null) {
				PublicUtils.sendText(this, temp.toString());
				return;
			}

			StringBuffer tempFileName = new StringBuffer(PublicUtils.PIC_DIR);
			// Always the same file name, so each share overwrites the previous image.
			tempFileName.append(File.separator).append("PerfectTarot").append(".png");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(tempFileName.toString());
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Clearing the name sends the share as text only.
				tempFileName = null;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (tempFileName != null) {
				PublicUtils.sendTextAndPic(this, temp.toString(), tempFileName.toString());
			} else {
				PublicUtils.sendText(this, temp.toString());
			}
		}
	}
	
	/**
	 * Saves today's card to spreadsaved.pt as "△2▽date▽datetime▽count▽index▽isUp▽strTag". If "2▽"
	 * plus today's date already appears in the file, or this screen already saved, nothing is
	 * written but the success toast still shows.
	 */
	private void saveThisSpread() {
		StringBuffer contentTemp = new StringBuffer("2▽");
		contentTemp.append(Utils.getNowTime("yyyy-MM-dd")).append("▽");
		String fileSaveContent = Utils.readStrFromFile(PublicUtils.PIC_DIR, "spreadsaved.pt");
		boolean isSavingSuccess = true;
		// A null read is counted as failure. The contains check on "2▽" plus today's date keeps a
		// second entry for the same day out of the file, even when it comes from another screen.
		if (fileSaveContent != null) {
			if (!isSaved) {
				if (!fileSaveContent.contains(contentTemp.toString())) {
					isSaved = true;

					StringBuffer saveBuffer = new StringBuffer("△2▽");
					saveBuffer.append(Utils.getNowTime("yyyy-MM-dd")).append("▽");
					saveBuffer.append(Utils.getNowTime("yyyy-MM-dd HH:mm:ss")).append("▽");
					saveBuffer.append(Utils.sCardCount).append("▽");
					saveBuffer.append(currentType.getCardResIndex()).append("▽");
					saveBuffer.append(currentType.getIsUp()).append("▽");
					saveBuffer.append(currentType.getStrTag());
					isSavingSuccess = Utils.writeStrToFile(PublicUtils.PIC_DIR, "spreadsaved.pt", saveBuffer.toString(), true);
					isSaved = isSavingSuccess;
				}
			}
		} else {
			isSavingSuccess = false;
		}
		if (isSavingSuccess) {
			PublicUtils.toastInfo(this, R.string.tarot_ceshi_savesuccess_tip);
		} else {
			PublicUtils.toastInfo(this, R.string.tarot_spreadsavefail_tip);
		}
	}
}
