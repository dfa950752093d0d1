/*
 * Fills a RecyclerView with divination spread entries, each bound from a DivinationItemEntity.
 * Entries of item type 0 use a title image and a spread image from bundled assets, falling back to
 * web URLs when an asset is missing. Other types use remote images, or one full-width picture when
 * itempic is set. On every bind, initView resizes each part of the row in proportion to the screen
 * width. A row click is routed by item type: to the external listener, to TouZiActivity or
 * DivinationItemActivity, or to Util.openactivity. isTaroter chooses between startActivity and
 * startActivityForResult with request code 1.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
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
import com.galnovel.fortunetarot.controller.DivinationItemActivity;
import com.galnovel.fortunetarot.controller.TouZiActivity;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.util.Util;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class DivinationListAdapter extends RecyclerView.Adapter<DivinationListAdapter.InfoListViewHolder> {
    private Activity activity;
    private ArrayList<DivinationItemEntity> divinationItemEntities;
    private LayoutInflater layoutInflater;
    /**
     * Read when a row is clicked, not when it is bound, so a setIsTaroter call affects later
     * clicks without a refresh. Zero means a plain startActivity; any other value means
     * startActivityForResult with request code 1.
     */
    private int isTaroter = 0;
    /**
     * Sent to DivinationItemActivity as type + 1.
     */
    private int type;
    /**
     * Invoked only for rows whose item type is -1; it may be null, in which case those clicks do
     * nothing.
     */
    private View.OnClickListener mOnClickListener = null;
    /**
     * Picks the row's spread background: 1 and 2 each have their own image, and every other value
     * uses the default.
     */
    private int cardType = 0;

    public DivinationListAdapter(Activity activity, ArrayList<DivinationItemEntity> divinationItemEntities, int type, int cardtype, View.OnClickListener onClickListener) {
        this.activity = activity;
        this.divinationItemEntities = divinationItemEntities;
        this.mOnClickListener = onClickListener;
        this.layoutInflater = LayoutInflater.from(activity);
        this.type = type;
        this.cardType = cardtype;
    }

    public void setIsTaroter(int isTaroter) {
        this.isTaroter = isTaroter;
    }

    @Override
    public InfoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_devinationv2_list_item, parent, false);
        return new InfoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InfoListViewHolder holder, final int position) {
        final DivinationItemEntity itemEntity = divinationItemEntities.get(position);
        // Layout params are rebuilt before the content is set, on every bind, so rows always match
        // the current screen width.
        initView(holder);
        if (itemEntity.getItemtype() == 0) {
            // The text is cleared when there is no detail, so a recycled row does not keep the
            // previous entry's HTML.
            if (!TextUtils.isEmpty(itemEntity.getDetailInfo()))
                holder.tv_content.setText(Html.fromHtml(itemEntity.getDetailInfo()));
            else
                holder.tv_content.setText("");
            holder.item_infolayout.setVisibility(View.VISIBLE);
            holder.item_pic.setVisibility(View.GONE);
            String titleIcon="thetitles/the_titles_"+itemEntity.getPicId()+".png";
            String url = "file:///android_asset/"+titleIcon;

            if (!PublicUtils.isAssetFileExists(activity, titleIcon)) {
                url= PublicUtils.getWebMatrixTitleIcon(itemEntity.getPicId());
            }

            String pzImg="cardarrayinfo/cardimgs_with_num/"+itemEntity.getPicId()+".png";
            String url2 = "file:///android_asset/"+pzImg;

            if (!PublicUtils.isAssetFileExists(activity, pzImg)) {
                url2 = PublicUtils.getWebMatrixImgIcon(itemEntity.getPicId());
            }

            Glide.with(activity).load(url).into(holder.item_name);
            Glide.with(activity).load(url2).into(holder.item_pzimg);
        } else {
            // An empty itempic means the row is drawn in parts (title, spread icon, detail text).
            // Otherwise the single picture replaces the info layout, and the list background
            // mipmap is used while it loads and on error.
            if (TextUtils.isEmpty(itemEntity.getItempic())) {
                holder.item_infolayout.setVisibility(View.VISIBLE);
                holder.item_pic.setVisibility(View.GONE);
                PublicUtils.setImage(activity, holder.item_name, itemEntity.getItemtitlepic(), 0, 0, 0, false, false, 0);
                PublicUtils.setImage(activity, holder.item_pzimg, itemEntity.getItemiconpic(), 0, 0, 0, false, false, 0);
                if (!TextUtils.isEmpty(itemEntity.getDetailInfo()))
                    holder.tv_content.setText(Html.fromHtml(itemEntity.getDetailInfo()));
                else
                    holder.tv_content.setText("");
            } else {
                holder.item_infolayout.setVisibility(View.GONE);
                holder.item_pic.setVisibility(View.VISIBLE);
                PublicUtils.setImage(activity, holder.item_pic, itemEntity.getItempic(), 0, R.mipmap.adapter_devinationv2_list_bg, R.mipmap.adapter_devinationv2_list_bg, false, false, 0);
            }
        }
        // The background is set on every bind, so a recycled row always shows the background for
        // this adapter's cardType.
        if (cardType == 1) {
            holder.item_pzbg.setBackgroundResource(R.mipmap.adapter_devinationv2_list_lnm_pzbg);
        } else if (cardType == 2) {
            holder.item_pzbg.setBackgroundResource(R.mipmap.adapter_devinationv2_list_oracle_pzbg);
        } else {
            holder.item_pzbg.setBackgroundResource(R.mipmap.adapter_devinationv2_list_pzbg);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEntity.getItemtype() == -1) {
                    if (mOnClickListener != null)
                        mOnClickListener.onClick(v);
                } else if (itemEntity.getItemtype() == 0 || itemEntity.getItemtype() == 2) {
                    // Info id "92" goes to TouZiActivity with pagestatus 1. The entity itself is
                    // attached only when a result is expected, that is, when isTaroter is
                    // non-zero.
                    if ("92".equals(itemEntity.getInfoId())) {
                        Intent intent = new Intent(activity, TouZiActivity.class);
                        intent.putExtra("pagestatus", 1);
                        intent.putExtra("istaroter", isTaroter);
                        if (isTaroter == 0) {
                            activity.startActivity(intent);
                        } else {
                            intent.putExtra("divinationitementity", itemEntity);
                            activity.startActivityForResult(intent, 1);
                        }
                    } else {
                        // i starts as the adapter position and is replaced by the item's index in
                        // the list of type 0 and 2 entries, matched by infoId. Example: types [-1,
                        // 0, 1, 2] and a click at position 3 give the filtered list [pos 1, pos
                        // 3], so i = 1. The clicked item's infoId must be non-null, because equals
                        // is called on it.
                        int i = position;
                        ArrayList<DivinationItemEntity> divinationItemEntityList = new ArrayList<>();
                        for (DivinationItemEntity divinationitementity : divinationItemEntities) {
                            if (divinationitementity.getItemtype() == 0 || divinationitementity.getItemtype() == 2) {
                                divinationItemEntityList.add(divinationitementity);
                            }
                        }

                        for (int j = 0; j < divinationItemEntityList.size(); j++) {
                            DivinationItemEntity divinationitementity = divinationItemEntityList.get(j);
                            if (itemEntity.getInfoId().equals(divinationitementity.getInfoId())) {
                                i = j;
                                break;
                            }
                        }
                        // The receiving activity gets the filtered list and an index into it, not
                        // the adapter position. It also gets the clicked item's own card type
                        // rather than the adapter's cardType.
                        Intent intent = new Intent(activity, DivinationItemActivity.class);
                        intent.putExtra("id", i);
                        intent.putExtra("type", type + 1);
                        intent.putExtra("istaroter", isTaroter);
                        intent.putExtra("cardtype", itemEntity.getCardType());
                        intent.putParcelableArrayListExtra("DivinationItemEntityList", divinationItemEntityList);
                        if (isTaroter == 0) {
                            activity.startActivity(intent);
                        } else {
                            activity.startActivityForResult(intent, 1);
                        }
                    }
                } else {
                    // Every other item type is opened by class name through Util.openactivity,
                    // along with the entity's login flag, close flag and args.
                    Util.openactivity(activity, itemEntity.getClassname(), itemEntity.getIslogin(), itemEntity.getIsclose(), itemEntity.getArgs());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return divinationItemEntities == null ? 0 : divinationItemEntities.size();
    }

    // Sizes every part of the item relative to the screen width
    private void initView(InfoListViewHolder holder) {
        // Index 0 of getScreenParams is taken as the screen width, and all sizes below scale from
        // it.
        int width = AndroidUtil.getScreenParams(activity)[0];
        int height = AndroidUtil.getScreenParams(activity)[1];
        // Worked with a width of 1080: the item is 1008 wide and (int)(1008 × 0.41428572) = 417
        // high. The left margin is (1080 − 1008) / 2 = 36, which centres the item.
        int devinationItemLayoutWidth = (int) (width * 0.93333334f);
        int devinationItemLayoutHeight = (int) (devinationItemLayoutWidth * 0.41428572f);
        LinearLayout.LayoutParams devinationItemLayoutParams = new LinearLayout.LayoutParams(devinationItemLayoutWidth, devinationItemLayoutHeight);
        devinationItemLayoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.public_12);
        devinationItemLayoutParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.public_12);
        devinationItemLayoutParams.leftMargin = (width - devinationItemLayoutWidth) / 2;
        holder.item_layout.setLayoutParams(devinationItemLayoutParams);
        // With width 1080 the title image is 345 × 86, and its top margin is (int)(86 / 60 × 20) =
        // 28.
        int devinationItemTextViewWidth = (int) (width * 0.32f);
        //利用率
        int useItemTextViewWidth = (int) (devinationItemTextViewWidth * 0.25f);
        LinearLayout.LayoutParams devinationItemTextViewParams = new LinearLayout.LayoutParams(devinationItemTextViewWidth, useItemTextViewWidth);
        devinationItemTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        devinationItemTextViewParams.topMargin = (int) (useItemTextViewWidth / 60f * 20f);
        holder.item_name.setLayoutParams(devinationItemTextViewParams);
        // With width 1080 the spread box is (int)(251 / 750 × 1080) = 361 wide and (int)(361 ×
        // 0.7450199) = 268 high. gestureWidth is 361 / 251 ≈ 1.438, so the top margin is (int)(268
        // / 187 × 22) = 31 and the left margin is (int)(35 × 1.438) = 50.
        int devinationItemImageViewWidth = (int) ((251 / 750f) * width);
        int useheight = (int) (devinationItemImageViewWidth * 0.7450199f);
        float gestureWidth = devinationItemImageViewWidth / 251f;
        int topMargin = (int) (useheight / 187f * 22f);
        float leftMargin = (35f * gestureWidth);
        LinearLayout.LayoutParams devinationItemImageViewParams = new LinearLayout.LayoutParams(devinationItemImageViewWidth, useheight);
        devinationItemImageViewParams.topMargin = topMargin;
        devinationItemImageViewParams.leftMargin = (int) (leftMargin);
        holder.item_pz.setLayoutParams(devinationItemImageViewParams);
        // With width 1080 the spread image is 316 × 215. FrameLayout params are used because it
        // sits inside a FrameLayout.
        int dinWidth = (int) (width * 0.29333332f);
        int dinHeight = (int) (dinWidth * 0.6818182f);
        FrameLayout.LayoutParams dinParams = new FrameLayout.LayoutParams(dinWidth, dinHeight);
        holder.item_pzimg.setLayoutParams(dinParams);
        // The detail text is as tall as the spread image and shares the spread box's top margin.
        // Its side margins scale with gestureWidth: 1 on the left and 31 on the right at width
        // 1080.
        LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dinHeight);
        contentViewParams.topMargin = topMargin;
        contentViewParams.leftMargin = (int) (1f * gestureWidth);
        contentViewParams.rightMargin = (int) (22f * gestureWidth);
        holder.tv_content.setLayoutParams(contentViewParams);
    }

    class InfoListViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView item_name, item_pzimg, item_pzbg, item_pic;
        View item_layout, item_pz, item_infolayout;
        CustomFontTextView tv_content;

        /**
         * Child views are looked up once per holder and reused across rebinds.
         */
        InfoListViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            item_layout = view.findViewById(R.id.item_layout);
            item_infolayout = view.findViewById(R.id.item_infolayout);
            item_name = (ImageView) view.findViewById(R.id.item_name);
            item_pz = view.findViewById(R.id.item_pz);
            tv_content = (CustomFontTextView) view.findViewById(R.id.tv_content);
            item_pzimg = (ImageView) view.findViewById(R.id.item_pzimg);
            item_pzbg = (ImageView) view.findViewById(R.id.item_pzbg);
            item_pic = (ImageView) view.findViewById(R.id.item_pic);
        }
    }

    /**
     * Only calls notifyDataSetChanged, so every visible row is rebound and initView runs again for
     * each one.
     */
    public void enableAnimation() {
        notifyDataSetChanged();
    }
}
