/*
 * Lists saved reading records as cards whose text, title image and spread image come from each
 * record, and passes taps on to other screens. setData, clearOne and modifyInfo change
 * mRecordEntities in place, and each ends with notifyDataSetChanged. onBindViewHolder builds the
 * card text from the record's baseinfos and resizes the card from the screen width through
 * initView. It then loads two images with Glide and wires the delete and open taps.
 * userIdFromTaroter decides which screen a card opens, and mOnClickListener receives delete taps.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.RecordAIActivity;
import com.galnovel.fortunetarot.controller.RecordDetailActivity;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RecordViewHolder> {
	private ArrayList<RecordEntity> mRecordEntities = new ArrayList<>();
	/**
	 * Zero by default; any positive value makes a card open RecordDetailActivity instead of
	 * RecordAIActivity.
	 */
	private int userIdFromTaroter = 0;
	private View.OnClickListener mOnClickListener = null;
	private Activity mActivity;

	public RecordListAdapter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public View.OnClickListener getmOnClickListener() {
		return mOnClickListener;
	}

	public void setmOnClickListener(View.OnClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	public int getUserIdFromTaroter() {
		return userIdFromTaroter;
	}

	public void setUserIdFromTaroter(int userIdFromTaroter) {
		this.userIdFromTaroter = userIdFromTaroter;
	}

	/**
	 * When reflash is false the list is replaced; when true the new records are appended after the
	 * existing ones.
	 */
	public void setData(ArrayList<RecordEntity> recordEntities, boolean reflash) {
		if (!reflash) {
			mRecordEntities.clear();
		}
		mRecordEntities.addAll(recordEntities);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first record whose baseinfos id equals the given id and returns how many remain.
	 * An unknown id removes nothing, still refreshes the list and returns the unchanged size.
	 */
	public int clearOne(String id) {
		RecordEntity sign = null;
		for (RecordEntity recordEntity : mRecordEntities) {
			if (recordEntity.getBaseinfos().getId().equals(id)) {
				sign = recordEntity;
				break;
			}
		}
		if (sign != null) {
			mRecordEntities.remove(sign);
		}
		notifyDataSetChanged();
		return mRecordEntities.size();
	}

	public int recordSize() {
		return mRecordEntities.size();
	}

	/**
	 * Updates only the first record with the given id. ismid equal to 1 replaces its note. isask
	 * equal to 1 marks it paid and copies the reading fields, with status "1" choosing statustip02
	 * and any other status statustip01. Other flag values leave the record unchanged.
	 */
	public void modifyInfo(String id, int ismid, String biji, int isask, String tarottype, String tarottypename, String question, String status) {
		for (RecordEntity recordEntity : mRecordEntities) {
			if (recordEntity.getBaseinfos().getId().equals(id)) {
				if (ismid == 1) {//修改笔记
					recordEntity.getBaseinfos().setBiji(biji);
				}
				if (isask == 1) {//修改占卜信息
					recordEntity.getBaseinfos().setIspay("1");
					recordEntity.getBaseinfos().setTarottype(tarottype);
					recordEntity.getBaseinfos().setTarottypename(tarottypename);
					recordEntity.getBaseinfos().setQuestion(question);
					recordEntity.getBaseinfos().setStatus(status);
					if ("1".equals(status)){
						recordEntity.getBaseinfos().setStatustip(mActivity.getResources().getString(R.string.taroter_statustip02));
					}else{
						recordEntity.getBaseinfos().setStatustip(mActivity.getResources().getString(R.string.taroter_statustip01));
					}

				}
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mRecordEntities == null ? 0 : mRecordEntities.size();
	}

	@Override
	public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(mActivity).inflate(R.layout.adapter_recordv2_item,
				parent, false);
		return new RecordViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder(RecordViewHolder holder, final int position) {
		String content = "";
		// Paid records show category, time and status tip. All others show only category and time
		// through record_itemv3_tip.
		if ("1".equals(mRecordEntities.get(position).getBaseinfos().getIspay())) {
			content = String.format(mActivity.getResources().getString(R.string.record_itemv2pay_tip),
					mRecordEntities.get(position).getBaseinfos().getLeibie(),
					mRecordEntities.get(position).getBaseinfos()
							.getTime(),
					mRecordEntities.get(position).getBaseinfos()
							.getStatustip());
		} else {
			String biji;
			if (PublicUtils.isBlank(mRecordEntities.get(position).getBaseinfos().getBiji())) {
				biji = mActivity.getResources().getString(
						R.string.record_biji_no_tip);
			} else {
				biji = mRecordEntities.get(position).getBaseinfos().getBiji();
			}
			// 不显示笔记，只显示类别和时间
			content = String.format(mActivity.getResources().getString(R.string.record_itemv3_tip),
					mRecordEntities.get(position).getBaseinfos().getLeibie(),
					mRecordEntities.get(position).getBaseinfos().getTime());
		}
		holder.tv_content.setText(content);
		initView(holder);
		//阵法示例

		//标题
		String titleurl = "thetitles/the_titles_" + mRecordEntities.get(position).getBaseinfos().getMatrixid() + ".png";
		String url = "file:///android_asset/" + titleurl;
		if (!PublicUtils.isAssetFileExists(mActivity, titleurl)) {
			url = PublicUtils.getWebMatrixTitleIcon(mRecordEntities.get(position).getBaseinfos().getMatrixid());
		}
		//阵法
		String imgurl = "cardarrayinfo/cardimgs_with_num/" + mRecordEntities.get(position).getBaseinfos().getMatrixid() + ".png";
		String imgdesc = "file:///android_asset/" + imgurl;
		if (!PublicUtils.isAssetFileExists(mActivity, imgurl)) {
			imgdesc = PublicUtils.getWebMatrixImgIcon(mRecordEntities.get(position).getBaseinfos().getMatrixid());
		}

		Glide.with(mActivity).load(url).into(holder.item_name);
		Glide.with(mActivity).load(imgdesc).into(holder.item_pzimg);
		holder.item_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {
					// The record id reaches the delete listener as the view's tag; with no
					// listener set, the tap does nothing.
					v.setTag(mRecordEntities.get(position).getBaseinfos().getId());
					mOnClickListener.onClick(v);
				}
			}
		});
		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking a record for a reader's chat opens the detail screen in its pick mode,
				// which returns the record with result code 3.
				Intent intent = new Intent(mActivity, userIdFromTaroter > 0 ? RecordDetailActivity.class : RecordAIActivity.class);
				intent.putExtra("useridfromtaroter", userIdFromTaroter);
				intent.putExtra("fromrecord", 1);
				// Integer.parseInt throws NumberFormatException for a non-numeric id. Request code
				// 1004 identifies this launch in the activity's result callback.
				intent.putExtra("recordid", Integer.parseInt(mRecordEntities.get(position).getBaseinfos().getId()));
				mActivity.startActivityForResult(intent, 1004);
			}
		});
	}

	private void initView(RecordViewHolder holder) {
		//样式整体
		int screenwith = AndroidUtil.getScreenParams(mActivity)[0];
		int maxheight = AndroidUtil.getScreenParams(mActivity)[1];
		int moudleWith = (int) (screenwith * 0.93333334f);
		int moudleheight = (int) (moudleWith * 0.41428572f);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(moudleWith, moudleheight);
		layoutParams.topMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.public_12);
		layoutParams.bottomMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.public_12);
		layoutParams.leftMargin = (screenwith - moudleWith) / 2;
		holder.item_layout.setLayoutParams(layoutParams);
		//标题
		int titlewith = (int) (screenwith * 0.32f);
		int titleheight = (int) (titlewith * 0.25f);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(titlewith, titleheight);
		lp1.gravity = Gravity.CENTER_HORIZONTAL;
		lp1.topMargin = (int) (titleheight / 60f * 20f);

		holder.item_name.setLayoutParams(lp1);
		//仪
		int pzwith = (int) (screenwith * 0.33466667f);
		int pzheight = (int) (pzwith * 0.7450199f);
		int pztopMargin = (int) (pzheight / 187f * 22f);
		int pzleftMargin = (int) (35f * (pzwith / 251f));
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(pzwith, pzheight);
		lp2.topMargin = pztopMargin;
		lp2.leftMargin = pzleftMargin;
		holder.item_pz.setLayoutParams(lp2);
		//阵法图标
		int pzimgwith = (int) (screenwith * 0.29333332f);
		int pzimgheight = (int) (pzimgwith * 0.6818182f);
		FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(pzimgwith, pzimgheight);
		holder.item_pzimg.setLayoutParams(lp6);
		//记录信息
		int tvwith = LinearLayout.LayoutParams.MATCH_PARENT;
		// The text block takes the spread image's height and the frame's top margin. Its left
		// margin always computes to 0, and its right margin is 31 for a width of 1080.
		int tvheight = pzimgheight;
		int tvleftMargin = (int) (0f * (pzwith / 251f));
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(tvwith, tvheight);
		int tvrightMargin = (int) (pzwith / 251f * 22f);
		lp3.topMargin = pztopMargin;
		lp3.leftMargin = tvleftMargin;
		lp3.rightMargin = tvrightMargin;
		holder.tv_content.setLayoutParams(lp3);

	}


	/**
	 * Holds the card views that initView resizes and onBindViewHolder fills; the view fields are
	 * looked up once, when the holder is created.
	 */
	class RecordViewHolder extends RecyclerView.ViewHolder {
		View view;
		View item_layout;
		CustomFontTextView tv_content;
		ImageView item_name, item_pzimg;
		View item_del, item_pz;

		public RecordViewHolder(View v) {
			super(v);
			this.view = v;
			item_layout = v.findViewById(R.id.item_layout);
			item_name = (ImageView) v.findViewById(R.id.item_name);
			item_pz = v.findViewById(R.id.item_pz);
			tv_content = (CustomFontTextView) v.findViewById(R.id.tv_content);
			item_pzimg = (ImageView) v.findViewById(R.id.item_pzimg);
			item_del = v.findViewById(R.id.item_del);
		}
	}
}
