/*
 * Shows a fixed list of CeCeItemEntity entries as RecyclerView cards with a name, a detail line
 * and a picture. The adapter keeps the list handed to its constructor and has no method to replace
 * it. Tapping a card passes the item's class name, login flag and args to Util.openactivity, which
 * opens the target screen.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.CeCeItemEntity;
import com.galnovel.fortunetarot.util.Util;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class CeCeArrayAdapter extends RecyclerView.Adapter<CeCeArrayAdapter.CardArrayViewHolder> {

    /**
     * The constructor stores the caller's list reference, so later changes to that list appear
     * only after the caller notifies the adapter. A null list counts as empty.
     */
    private ArrayList<CeCeItemEntity> entities;
    private Activity activity;
    public CeCeArrayAdapter(Activity activity, ArrayList<CeCeItemEntity> entities){
        this.activity = activity;
        this.entities = entities;
    }
    @Override
    public int getItemCount() {
        return entities == null?0:entities.size();
    }

    @Override
    public CardArrayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_cece_array_item,parent,false);
        return new CardArrayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardArrayViewHolder holder, final int position) {
        final CeCeItemEntity itemEntity = entities.get(position);
        holder.customFontTextView_name.setText(itemEntity.getName());
        holder.customFontTextView_detail.setText(itemEntity.getDetail());
        // The corner value is the public_06 dimension converted to pixels for the current screen
        // density.
        PublicUtils.setImage(activity, holder.customImageView_card, itemEntity.getItempic(),
                0, 0, 0, false,false, 0.0f,
                activity.getResources().getDimensionPixelSize(R.dimen.public_06));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read from the entity bound to this row when it is tapped. The
                // third argument is always "0".
                Util.openactivity(activity,itemEntity.getClassname(),itemEntity.getIslogin(),
                        "0",itemEntity.getArgs());
            }
        });
    }

    /**
     * Holds the row's views, looked up once per inflated view so each bind does not repeat
     * findViewById.
     */
    class CardArrayViewHolder extends RecyclerView.ViewHolder {
        View view;
        CustomFontTextView customFontTextView_name;
        CustomFontTextView customFontTextView_detail;
        ImageView customImageView_card;
        public CardArrayViewHolder(View view) {
            super(view);
            this.view = view;
            customFontTextView_name = view.findViewById(R.id.customFontTextView_name);
            customFontTextView_detail = view.findViewById(R.id.customFontTextView_detail);
            customImageView_card = view.findViewById(R.id.customImageView_card);
        }
    }
}
