/*
 * Shows one image row per TarotTuJianEntity, and each row opens TarotTuJianDetailActivity for its
 * entity. formatData replaces the list, and onBindViewHolder loads each image through
 * PublicUtils.setImage and attaches the tap. updateData applies a purchase recorded in the static
 * TarotTuJianDetailFragment.buyTujianid to the matching entity.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.TarotTuJianDetailActivity;
import com.galnovel.fortunetarot.entity.TarotTuJianEntity;
import com.galnovel.fortunetarot.fragment.TarotTuJianDetailFragment;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class TuJianAdapter extends RecyclerView.Adapter {
	public static final int TYPE_TOP = 0;
	public static final int TYPE_HEADER = 1;//分区标题
	public static final int TYPE_CHILDREN = 2;//内容
	public static final int TYPE_FOOTER = 3;
	private LayoutInflater inflate;
	private Activity activity;
	private List<TarotTuJianEntity> tujians = new ArrayList<>();

	public TuJianAdapter(Activity activity) {
		this.activity = activity;
		inflate = LayoutInflater.from(activity);
	}

	/**
	 * 格式化展示的list
	 */
	public void formatData(List<TarotTuJianEntity> mGroups) {
		// Clearing before adding makes each call replace the previous data instead of appending to
		// it.
		tujians.clear();
		//添加数据
		tujians.addAll(mGroups);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ContentHolder(inflate.inflate(R.layout.adapter_tarot_tujian_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final TarotTuJianEntity tujianInfo = tujians.get(position);
		ContentHolder contentHolder = (ContentHolder) holder;
		// For tujianid 12 the path is the entity's picprix followed by tjs/12.png.
		String imgUrl = tujianInfo.getPicprix() + "tjs/" + tujianInfo.getTujianid() + ".png";

		int mResId = 0;
		// tujian_item_bg is passed as the error image; caching is on, and the image is treated as
		// non-GIF with no corner radius.
		int mResError = R.mipmap.tujian_item_bg;
		int maxDefaultImg = 0;
		boolean isCache = true;
		boolean isGif = false;
		float radius = 0;
		PublicUtils.setImage(activity, contentHolder.imgView, imgUrl, mResId, mResError,
				maxDefaultImg, isCache, isGif, radius);

		contentHolder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TarotTuJianDetailActivity.class);
				// putExtra needs the entity to be Serializable or Parcelable to carry it in the
				// Intent.
				intent.putExtra("tujianinfo", tujianInfo);
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		// Every row uses the content type, which matches onCreateViewHolder always building a
		// ContentHolder.
		return TYPE_CHILDREN;
	}

	@Override
	public int getItemCount() {
		return tujians.size();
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

	/**
	 * Sets isbuy to "1" on the entity whose tujianid equals the static buyTujianid, then
	 * overwrites that static with an empty string. It calls no notify method, so only the entity
	 * objects change.
	 */
	public void updateData() {
		for (TarotTuJianEntity tarotTuJianEntity : tujians) {
			if (TarotTuJianDetailFragment.buyTujianid != null &&
					TarotTuJianDetailFragment.buyTujianid.equals(tarotTuJianEntity.getTujianid())) {
				tarotTuJianEntity.setIsbuy("1");
				TarotTuJianDetailFragment.buyTujianid = "";
			}
		}
	}

}
