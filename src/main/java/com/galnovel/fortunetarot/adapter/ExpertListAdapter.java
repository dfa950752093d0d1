/*
 * Shows a list of experts, with each row bound from one ExpertEntity: avatar, name, rating,
 * counts, specialty tags, introduction, prices and online status. setData replaces or appends the
 * backing list and redraws everything. onBindViewHolder turns the entity's string fields into view
 * state, with a fallback where a value can't be used. A tap on a row opens ExpertDetailActivity
 * for that entity. Holders only cache the child views they look up once in their constructor.
 */
package com.galnovel.fortunetarot.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.labels.LabelsView;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.ExpertDetailActivity;
import com.galnovel.fortunetarot.entity.ExpertEntity;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.shehuan.niv.NiceImageView;

import java.util.ArrayList;

public class ExpertListAdapter extends RecyclerView.Adapter<ExpertListAdapter.ListViewHolder> {

    private Context mContext;
    private ArrayList<ExpertEntity> mEntities = new ArrayList<>();

    public ExpertListAdapter(Context context) {
        mContext = context;
    }

    /**
     * isAdd false replaces the list, and true appends; a null list adds nothing.
     * notifyDataSetChanged redraws every row, not just the appended ones.
     */
    public void setData(ArrayList<ExpertEntity> mEntities, boolean isAdd) {
        if (!isAdd) this.mEntities.clear();
        if (mEntities != null) this.mEntities.addAll(mEntities);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_expertlist_item, parent, false);
        return new ListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {
        ExpertEntity entity = mEntities.get(position);

        PublicUtils.setImage(mContext, holder.face, entity.getFace(),
                0,
                R.mipmap.expertlist_item_defaultface_bg,
                R.mipmap.expertlist_item_defaultface_bg,
                false,
                false,
                0);
        holder.name.setText(entity.getName());

        // The rating bar needs a float, but the entity stores text. "4.5" gives 4.5, while
        // anything Float.parseFloat rejects, including null or an empty string, leaves the default
        // of 5 instead of failing the bind. The numeric label below still shows the raw string.
        float starvalue = 5f;
        try {
            starvalue = Float.parseFloat(entity.getStar());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.star.setRating(starvalue);
        holder.starnum.setText(entity.getStar());
        holder.fensi.setText(entity.getFensi());
        holder.pingjia.setText(entity.getPingjia());
        holder.jiedu.setText(entity.getJieda());

        // Specialties arrive as one '#'-separated string, so "Love#Career" becomes two labels.
        // split drops trailing empty pieces, so a value such as "##" yields an empty array and the
        // label view is hidden.
        if (!TextUtils.isEmpty(entity.getShanchang())) {
            String[] tags = entity.getShanchang().split("#");
            if (tags != null && tags.length > 0) {
                ArrayList<String> tagsArray = new ArrayList<>();
                for (String tag : tags) {
                    tagsArray.add(tag);
                }
                holder.sclabels.setLabels(tagsArray);
                holder.sclabels.setVisibility(View.VISIBLE);

                // setLabels builds the label children, so the font can only be applied after it.
                // Each child is cast to TextView and given the font on every bind.
                int count = holder.sclabels.getChildCount();
                for(int i = 0;i < count;i ++){
                    TextView v = (TextView)holder.sclabels.getChildAt(i);
                    if(v != null){
                        PublicUtils.setTypeFace(v,"font_mini.ttf");
                    }
                }

            } else holder.sclabels.setVisibility(View.GONE);
        } else {
            holder.sclabels.setVisibility(View.GONE);
        }


        holder.jieshao.setText(entity.getJieshao(false));

        holder.price.setText(entity.getMinprice());
        holder.oldprice.setText(entity.getYuanjia());
        // setFlags replaces the paint's flags rather than adding to them, so anti-aliasing is set
        // again alongside strike-through to draw the old price crossed out.
        holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.statustip.setText(entity.getStatustip());

        // Status "0" gets the offline icon and colour; "1" and any other value, including null,
        // get the online look. Each branch sets both the icon and the colour, so a recycled holder
        // never keeps the previous row's status.
        if ("0".equals(entity.getStatus())) {
            holder.statusicon.setBackgroundResource(R.mipmap.expertlist_item_offlineicon);
            holder.statustip.setTextColor(mContext.getResources().getColor(R.color.expert_listitem_offlinecolor));
        } else if ("1".equals(entity.getStatus())) {
            holder.statusicon.setBackgroundResource(R.mipmap.expertlist_item_onlineicon);
            holder.statustip.setTextColor(mContext.getResources().getColor(R.color.expert_listitem_onlinecolor));
        } else {
            holder.statusicon.setBackgroundResource(R.mipmap.expertlist_item_onlineicon);
            holder.statustip.setTextColor(mContext.getResources().getColor(R.color.expert_listitem_onlinecolor));
        }

        // The listener uses the position captured at bind time and opens ExpertDetailActivity with
        // that entity passed as the "expert" extra.
        holder.view.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ExpertDetailActivity.class);
            intent.putExtra("expert", mEntities.get(position));
            mContext.startActivity(intent);
        });

    }

    class ListViewHolder extends RecyclerView.ViewHolder {

        View view;
        NiceImageView face;
        CustomFontTextView name;
        SimpleRatingBar star;
        CustomFontTextView starnum;
        CustomFontTextView fensi;
        CustomFontTextView pingjia;
        CustomFontTextView jiedu;
        LabelsView sclabels;
        CustomFontTextView jieshao;
        CustomFontTextView price;
        CustomFontTextView oldprice;
        ImageView statusicon;
        CustomFontTextView statustip;

        ListViewHolder(View v) {
            super(v);
            view = v;

            face = v.findViewById(R.id.face);
            name = v.findViewById(R.id.name);
            star = v.findViewById(R.id.star);
            starnum = v.findViewById(R.id.starnum);
            fensi = v.findViewById(R.id.fensi);
            pingjia = v.findViewById(R.id.pingjia);
            jiedu = v.findViewById(R.id.jiedu);
            sclabels = v.findViewById(R.id.sclabels);
            jieshao = v.findViewById(R.id.jieshao);
            price = v.findViewById(R.id.price);
            oldprice = v.findViewById(R.id.oldprice);
            statusicon = v.findViewById(R.id.statusicon);
            statustip = v.findViewById(R.id.statustip);
        }
    }
}
