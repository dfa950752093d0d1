/*
 * Shows a list of saved reading records. Each row has its question rendered from HTML, two tip
 * lines, and a title image chosen by the record's matrix id. The hosting screen fills the list
 * through setData, replacing or appending, and keeps it in step with clearOne and modifyInfo.
 * Those two look records up by their base-info id and refresh the whole list afterwards. Tapping a
 * row opens one of three record screens with request code 1004, while the delete button hands the
 * record id to an externally set click listener.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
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
import com.galnovel.fortunetarot.controller.TouZiActivity;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class WenDaListAdapter extends RecyclerView.Adapter<WenDaListAdapter.RecordViewHolder> {
    private Activity mActivity;
    private ArrayList<RecordEntity> mRecordEntities = new ArrayList<>();
    private HashMap<String, Integer> mTextHeights = new HashMap<>();
    /**
     * Receives delete taps, and the clicked view's tag holds the record id. While this is null,
     * delete taps do nothing.
     */
    private View.OnClickListener mOnClickListener = null;
    /**
     * Pixel sizes read once from dimension resources in the constructor.
     */
    private int size12, size15, size09, size39, size21, size33, size03;

    public View.OnClickListener getmOnClickListener() {
        return mOnClickListener;
    }

    public void setmOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public WenDaListAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        size03 = mActivity.getResources().getDimensionPixelSize(R.dimen.public_03);
        size09 = mActivity.getResources().getDimensionPixelSize(R.dimen.public_09);
        size12 = mActivity.getResources().getDimensionPixelSize(R.dimen.public_12);
        size15 = mActivity.getResources().getDimensionPixelSize(R.dimen.public_15);
        size21 = mActivity.getResources().getDimensionPixelSize(R.dimen.public_21);
        size33 = mActivity.getResources().getDimensionPixelSize(R.dimen.public_33);
        size39 = mActivity.getResources().getDimensionPixelSize(R.dimen.public_39);
    }

    /**
     * A false isLoadmore starts a fresh list; true appends the new page after the records already
     * shown.
     */
    public void setData(ArrayList<RecordEntity> rEntities, boolean isLoadmore) {
        if (!isLoadmore) {
            mRecordEntities.clear();
            mTextHeights.clear();
        }
        this.mRecordEntities.addAll(rEntities);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first record whose id matches and refreshes even when none matched. It
     * returns the remaining count so the caller can react to an emptied list.
     */
    public int clearOne(String id) {
        RecordEntity recordEntity = null;
        for (RecordEntity entity : mRecordEntities) {
            if (entity.getBaseinfos().getId().equals(id)) {
                recordEntity = entity;
                break;
            }
        }
        if (recordEntity != null) {
            mRecordEntities.remove(recordEntity);
        }
        notifyDataSetChanged();
        return mRecordEntities.size();
    }

    public int recordSize() {
        return mRecordEntities.size();
    }

    /**
     * Updates the first record with the given id in place. The note changes only when modifybiji
     * is 1. The paid details change only when modifyzixun is 1, which also marks the record as
     * paid.
     */
    public void modifyInfo(String id, int modifybiji, String biji, int modifyzixun, String tarottype, String tarottypename, String question, String status) {
        for (RecordEntity recordEntity : mRecordEntities) {
            if (recordEntity.getBaseinfos().getId().equals(id)) {
                if (modifybiji == 1) {
                    recordEntity.getBaseinfos().setBiji(biji);
                }
                if (modifyzixun == 1) {
                    recordEntity.getBaseinfos().setIspay("1");
                    recordEntity.getBaseinfos().setTarottype(tarottype);
                    recordEntity.getBaseinfos().setTarottypename(tarottypename);
                    recordEntity.getBaseinfos().setQuestion(question);
                    recordEntity.getBaseinfos().setStatus(status);
                    // A status of "1" picks the second status tip string; anything else, including
                    // null, picks the first.
                    if ("1".equals(status)) {
                        recordEntity.getBaseinfos().setStatustip(mActivity.getResources().getString(R.string.taroter_statustip02));
                    } else {
                        recordEntity.getBaseinfos().setStatustip(mActivity.getResources().getString(R.string.taroter_statustip01));
                    }
                    // tip02 copies the status tip because onBindViewHolder shows getTip02 in the
                    // second tip line.
                    recordEntity.getBaseinfos().setTip02(recordEntity.getBaseinfos().getStatustip());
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
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_recordv3_item, parent, false);
        RecordViewHolder holder = new RecordViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, final int position) {
        String question = mRecordEntities.get(position).getBaseinfos().getQuestion();
        // The question may contain HTML markup, which is rendered into styled text.
        holder.tv_content.setText(Html.fromHtml(question));
        holder.tv_tip01.setText(mRecordEntities.get(position).getBaseinfos().getTip01());
        holder.tv_tip02.setText(mRecordEntities.get(position).getBaseinfos().getTip02());
        initView(position, holder);

        String webIconPath = "thetitles/the_titles_" + mRecordEntities.get(position).getBaseinfos().getMatrixid() + ".png";
        String assetIconPath = "file:///android_asset/" + webIconPath;
        if (!PublicUtils.isAssetFileExists(mActivity, webIconPath)) {
            assetIconPath = PublicUtils.getWebMatrixTitleIcon(mRecordEntities.get(position).getBaseinfos().getMatrixid());
        }
        Glide.with(mActivity).load(assetIconPath).into(holder.item_name);
        holder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    // The record id travels on the view's tag, which is how the listener learns
                    // which record to delete.
                    view.setTag(mRecordEntities.get(position).getBaseinfos().getId());
                    mOnClickListener.onClick(view);
                }
            }
        });


        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records whose extra info is "100" open RecordAIActivity. All others open
                // TouZiActivity with pagestatus 2 when isTouZi is true, or else
                // RecordDetailActivity, which is asked to scroll to the bottom when the record is
                // not paid.
                if ("100".equals(mRecordEntities.get(position).getBaseinfos().getExtroinfo())) {
                    Intent imageIntent = new Intent(mActivity, RecordAIActivity.class);
                    // The cast requires RecordEntity to be Serializable so the record can travel
                    // in the Intent.
                    imageIntent.putExtra("record", (Serializable) mRecordEntities.get(position));
                    // Both branches use request code 1004, so the host's onActivityResult handles
                    // every return from a record screen in one place.
                    mActivity.startActivityForResult(imageIntent, 1004);
                } else {
                    Intent questionIntent = new Intent(mActivity, RecordDetailActivity.class);
                    if (mRecordEntities.get(position).getBaseinfos().isTouZi()) {
                        questionIntent = new Intent(mActivity, TouZiActivity.class);
                        questionIntent.putExtra("pagestatus", 2);
                    } else if (!"1".equals(mRecordEntities.get(position).getBaseinfos().getIspay())) {
                        questionIntent.putExtra("isscrollbottom", true);
                    }
                    questionIntent.putExtra("record", (Serializable) mRecordEntities.get(position));
                    mActivity.startActivityForResult(questionIntent, 1004);
                }
            }
        });
    }

    private void initView(int position, RecordViewHolder holder) {
        int screenWidth = AndroidUtil.getScreenParams(mActivity)[0];
        int screenHeight = AndroidUtil.getScreenParams(mActivity)[1];
        //top
        int itemWidth = (int) (screenWidth * 0.93333334f);
        int itemHeight = (int) (itemWidth * 0.114285715f);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        lParams.topMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.public_12);
        holder.item_top_layout.setLayoutParams(lParams);
        //center
        int itemCenterWith = itemWidth - size21 * 2;
        int itemCenterPaddingLeft = mActivity.getResources().getDimensionPixelSize(R.dimen.public_21);
        lParams = new LinearLayout.LayoutParams(itemCenterWith, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.leftMargin = itemCenterPaddingLeft;
        holder.item_center.setLayoutParams(lParams);
        lParams = new LinearLayout.LayoutParams(itemCenterWith, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.topMargin = size12;
        lParams.bottomMargin = size12;
        holder.tv_content.setLayoutParams(lParams);

        lParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.item_center_layout.setLayoutParams(lParams);
        holder.item_center_layout.setBackgroundResource(R.mipmap.wenda_listitem_centerv2);
        // For a 1080-pixel screen the title image is 345 by 86 pixels, centered horizontally in
        // its frame, with a top margin of (int)(86 / 60.0 * 20) = 28 pixels.
        int titleWidth = (int) (screenWidth * 0.32f);
        int titleHeight = (int) (titleWidth * 0.25f);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(titleWidth, titleHeight);
        flParams.gravity = Gravity.CENTER_HORIZONTAL;
        flParams.topMargin = (int) (titleHeight / 60.0f * 20);
        holder.item_name.setLayoutParams(flParams);
        //bottom
        holder.item_bottom.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, size15));
    }

    /**
     * Holds the row's child views, looked up once per inflated row, so binding only sets content
     * and sizes.
     */
    class RecordViewHolder extends RecyclerView.ViewHolder {
        public View view, item_del;
        public View item_top_layout;
        public ImageView item_name;
        public View item_center_layout;
        public View item_center;
        public CustomFontTextView tv_content;
        public CustomFontTextView tv_tip01;
        public CustomFontTextView tv_tip02;
        public ImageView item_bottom;

        public RecordViewHolder(View view) {
            super(view);
            this.view = view;
            item_top_layout = view.findViewById(R.id.item_top_layout);
            item_name = (ImageView) view.findViewById(R.id.item_name);
            item_center_layout = view.findViewById(R.id.item_center_layout);
            item_center = view.findViewById(R.id.item_center);
            tv_content = (CustomFontTextView) view.findViewById(R.id.tv_content);
            tv_tip01 = (CustomFontTextView) view.findViewById(R.id.tv_tip01);
            tv_tip02 = (CustomFontTextView) view.findViewById(R.id.tv_tip02);
            item_bottom = (ImageView) view.findViewById(R.id.item_bottom);
            item_del = view.findViewById(R.id.item_del);
        }
    }
}
