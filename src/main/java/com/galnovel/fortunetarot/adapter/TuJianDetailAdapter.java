/*
 * Shows the card images of the collection given at construction, with the last position rendered
 * as a footer instead of a card. formatData appends cards, and every position except the last is
 * bound as an image row. Image taps reach the listener passed to the constructor only after
 * setIsbuy has been given "1".
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.TarotTuJianEntity;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class TuJianDetailAdapter extends RecyclerView.Adapter {
	public static final int TYPE_TOP = 0;
	public static final int TYPE_HEADER = 1;//分区标题
	public static final int TYPE_CHILDREN = 2;//内容
	public static final int TYPE_FOOTER = 3;
	private LayoutInflater inflate;
	private Activity activity;
	private List<TarotTuJianEntity> cards = new ArrayList<>();
	private View.OnClickListener mOnClickListener;
	private TarotTuJianEntity tujianInfo;
	/**
	 * Null until setIsbuy is called. Taps compare it with "1" when they happen, so a later change
	 * also applies to rows already bound.
	 */
	private String isbuy;//0 没有购买 1购买

	public TuJianDetailAdapter(Activity activity, TarotTuJianEntity tujianInfo, View.OnClickListener OnClickListener) {
		this.activity = activity;
		this.tujianInfo = tujianInfo;
		this.mOnClickListener = OnClickListener;
		inflate = LayoutInflater.from(activity);
	}

	public String getIsbuy() {
		return isbuy;
	}

	public void setIsbuy(String isbuy) {
		this.isbuy = isbuy;
	}

	/**
	 * 格式化展示的list
	 */
	public void formatData(List<TarotTuJianEntity> mGroups) {
		//添加数据
		cards.addAll(mGroups);
		// The cards were appended without clearing, so a second call keeps the earlier cards in
		// front of the new ones.
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			// The footer layout is inflated without a parent, so the layout parameters declared on
			// its root are not applied.
			return new FootHolder(inflate.inflate(R.layout.layout_card_meanfooter, null));
		}
		return new ContentHolder(inflate.inflate(R.layout.adapter_tarot_tujian_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The last position is the footer and binds nothing. With three cards, positions 0 and 1
		// get images and position 2 is the footer.
		if (position != cards.size() - 1) {
			final TarotTuJianEntity cardInfo = cards.get(position);
			ContentHolder contentHolder = (ContentHolder) holder;
			// The URL is built from the collection fields and the row position, not from the card
			// entity. Position 1 gives picprix, then tujianid, then /1. followed by pictype.
			String imgUrl = tujianInfo.getPicprix()
					+ tujianInfo.getTujianid() + "/" + position + "." + tujianInfo.getPictype();

			int mResId = 0;
			int mResError = R.mipmap.paiyi_item_bg;
			int maxDefaultImg = 0;
			boolean isCache = true;
			boolean isGif = false;
			float radius = 0;
			PublicUtils.setImage(activity, contentHolder.imgView, imgUrl, mResId, mResError,
					maxDefaultImg, isCache, isGif, radius);

			contentHolder.contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(isbuy)) {
						// The tapped position reaches the listener as the view's tag.
						v.setTag(position);
						mOnClickListener.onClick(v);
					}

				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		// A list with one card shows only the footer. An empty list has no rows, so this method is
		// not called.
		if (position == cards.size() - 1) {
			return TYPE_FOOTER;
		} else {
			return TYPE_CHILDREN;
		}
	}

	@Override
	public int getItemCount() {
		return cards.size();
	}

	class TopHolder extends RecyclerView.ViewHolder {

		TopHolder(View v) {
			super(v);
		}
	}

	class HeaderHolder extends RecyclerView.ViewHolder {
		CustomFontTextView tv_type;

		HeaderHolder(View v) {
			super(v);
			this.tv_type = (CustomFontTextView) v.findViewById(R.id.tv_type);
		}
	}

	class FootHolder extends RecyclerView.ViewHolder {
		CustomFontTextView tv_ads;

		FootHolder(View v) {
			super(v);
			this.tv_ads = (CustomFontTextView) v.findViewById(R.id.tv_ads);
		}
	}

	class ContentHolder extends RecyclerView.ViewHolder {
		ImageView imgView;
		View contentView;

		public ContentHolder(View v) {
			super(v);
			this.contentView = v;
			this.imgView = (ImageView) v.findViewById(R.id.img_info);

		}
	}

}
