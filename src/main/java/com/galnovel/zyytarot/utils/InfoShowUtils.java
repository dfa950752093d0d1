/*
 * Builds and shows one dialog for three kinds of card text: a single card's details, the readings
 * of every card in a spread, and dice results. Each public method gives showDialog a list of
 * InfoBeanItem rows. showDialog may add the card image as a list header, fills the list through
 * InfoItemAdapter, and shows the two extra buttons only when asked. Those buttons close the dialog
 * before passing the click to the caller's listener. The dialog is sized to 90% of the screen's
 * width and 80% of its height.
 */
package com.galnovel.zyytarot.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.zyytarot.CardType;
import com.galnovel.zyytarot.TarotView;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.tarot.tarotreading.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 在对话框中显示牌的详细信息。按钮的tag：1为完整解读，2为AI解读，点击后关闭对话框再交给监听器
 */
public class InfoShowUtils {

	private Context mContext = null;

	public InfoShowUtils(Context context) {
		mContext = context;
	}

	public void showInfo(InfoBean infoBean) {
		// With no listener, the two buttons stay hidden.
		showInfo(mContext, infoBean, null);
	}

	/**
	 * 牌面图片加各行信息。有记录可看（recordIdint大于0）或可看全部解析（isalljiexi为1）时才显示两个解读按钮
	 */
	public void showInfo(Context context, InfoBean infoBean, View.OnClickListener listener) {
		// One condition drives both buttons: with a listener, recordIdint 0 and isalljiexi 1 still
		// shows both.
		boolean showButtons = listener != null && (infoBean.recordIdint > 0 || infoBean.isalljiexi == 1);
		showDialog(context, infoBean, infoBean.getInfoItems(), showButtons, showButtons, listener);
	}

	/**
	 * 一页显示所有牌的解牌：按牌阵顺序，每张牌先是牌位和牌名，再是它的各项解牌。cardTypes以CardBean的cardIndex为键
	 */
	public void showJiePai(Context context, ArrayList<CardBean> cards, HashMap<Integer, CardType> cardTypes,
			int gameCardType, View.OnClickListener listener) {
		ArrayList<InfoBeanItem> items = new ArrayList<InfoBeanItem>();
		for (int i = 0; i < cards.size(); i++) {
			CardBean cardBean = cards.get(i);
			// Cards with no entry in cardTypes are skipped, but numbering still uses spread order,
			// so the numbers can have gaps.
			CardType cardType = cardTypes.get(cardBean.getCardIndex());
			if (cardType == null) {
				continue;
			}
			StringBuffer title = new StringBuffer();
			// The second card's heading is "2. ", then its biaoti if set, then the orientation
			// text in 【】 when gameCardType is 0, then the type name.
			title.append(i + 1).append(". ");
			if (cardBean.getBiaoti() != null) {
				title.append(cardBean.getBiaoti()).append(" ");
			}
			if (gameCardType == 0) {
				// isUp 1 picks tartor_niwei; any other value picks tartor_zhengwei.
				title.append("【").append(context.getResources().getString(
						cardType.getIsUp() == 1 ? R.string.tartor_niwei : R.string.tartor_zhengwei)).append("】");
			}
			title.append(cardType.getTypeName());
			InfoBeanItem head = new InfoBeanItem();
			head.setTitle(title.toString());
			head.setContent(cardBean.getContent());
			// Heading rows carry the card's own content as plain text.
			head.ishtml = 0;
			items.add(head);
			ArrayList<InfoBeanItem> infoItems = cardType.infoBean.getInfoItems();
			for (int j = 0; j < infoItems.size(); j++) {
				InfoBeanItem infoItem = infoItems.get(j);
				InfoBeanItem item = new InfoBeanItem();
				item.setTitle(infoItem.getTitle());
				// The jiepai text is used when it is non-empty; otherwise the row falls back to
				// the general content.
				item.setContent(TextUtils.isEmpty(infoItem.getJiepai()) ? infoItem.getContent() : infoItem.getJiepai());
				item.ishtml = infoItem.ishtml;
				items.add(item);
			}
		}
		// No card image and no full-reading button here; the second button shows only when there
		// is a listener.
		showDialog(context, null, items, false, listener != null, listener);
	}

	/**
	 * 骰子的结果：每个骰子一张图片，后面是它的各项解释
	 */
	public void showTouZiInfo(Context context, InfoBean infoBean) {
		// No image header and no buttons; the picture in each row comes from its imgRes.
		showDialog(context, null, infoBean.getInfoItems(), false, false, null);
	}

	private void showDialog(Context context, InfoBean imageBean, ArrayList<InfoBeanItem> items, boolean showAll,
			boolean showAi, final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.tarot_dialog_theme_bg);
		dialog.setContentView(R.layout.tarot_infoshow_dialog);
		dialog.setCanceledOnTouchOutside(true);
		LayoutInflater inflater = LayoutInflater.from(context);

		ListView listView = (ListView) dialog.findViewById(R.id.tarot_info_list);
		// The image header needs both a bean and a URL; the other two methods pass null, so only
		// showInfo can add one.
		if (imageBean != null && imageBean.getImageUrl() != null) {
			View headView = inflater.inflate(R.layout.tarot_card_infoshow_headview, null);
			TarotView cardImageView = (TarotView) headView.findViewById(R.id.card_imageview);
			cardImageView.setTag(imageBean.getImageUrl());
			cardImageView.updateTarotImage(context, imageBean.getImageUrl(), imageBean.getCardType(),
					imageBean.getIsUp(), null);
			listView.addHeaderView(headView);
		}
		// ArrayAdapter uses the list it is given, so the rows show in list order.
		listView.setAdapter(new InfoItemAdapter(context, items));

		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already closed when the listener runs; the listener tells the two
				// buttons apart by their Integer tag, 1 or 2.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
		View allView = dialog.findViewById(R.id.tarot_info_alljiexi);
		allView.setTag(Integer.valueOf(1));
		allView.setVisibility(showAll ? View.VISIBLE : View.GONE);
		allView.setOnClickListener(buttonListener);
		View aiView = dialog.findViewById(R.id.tarot_info_aijiexi);
		aiView.setTag(Integer.valueOf(2));
		aiView.setVisibility(showAi ? View.VISIBLE : View.GONE);
		aiView.setOnClickListener(buttonListener);
		dialog.findViewById(R.id.tarot_cardinfo_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A 1080x1920 screen gives a 972x1536 dialog window.
		dialog.getWindow().setLayout(dm.widthPixels * 9 / 10, dm.heightPixels * 4 / 5);
		dialog.show();
	}

	static class ItemHolder {
		ImageView image;
		TextView title;
		TextView content;
	}

	class InfoItemAdapter extends ArrayAdapter<InfoBeanItem> {
		private LayoutInflater mInflater;

		public InfoItemAdapter(Context context, ArrayList<InfoBeanItem> items) {
			super(context, 0, items);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				// Each row is inflated once and then reused, with its holder kept in the view's
				// tag.
				convertView = mInflater.inflate(R.layout.tartor_card_infoshow_item, null);
				holder = new ItemHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.tarot_card_info_image);
				holder.title = (TextView) convertView.findViewById(R.id.tarot_card_info_title);
				holder.content = (TextView) convertView.findViewById(R.id.tarot_card_info_content);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			InfoBeanItem item = getItem(position);
			// Image, title and content are each set both ways because rows are recycled; a reused
			// row would otherwise keep the previous item's state.
			if (item.imgRes > 0) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(item.imgRes);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			if (item.getTitle() == null) {
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(item.getTitle());
			}
			if (item.getContent() == null) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				if (item.ishtml == 1) {
					// Newlines become <br/> before HTML parsing, which would otherwise turn them
					// into spaces.
					holder.content.setText(Html.fromHtml(item.getContent().replace("\n", "<br/>")));
				} else {
					holder.content.setText(item.getContent());
				}
			}
			return convertView;
		}
	}
}
