/*
 * Lists AIInfoEntity consultation records inside a fragment. Each row shows content, time and a
 * count, plus a delete button. The delete button shows a confirm dialog, and confirming calls the
 * fragment's delAIInfo. That method can call removeEntity to drop the row. Tapping a row opens
 * AIXQActivity with its entity. The content shows a short tip first and expands to the full text
 * on tap.
 */
package com.galnovel.fortunetarot.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.AIXQActivity;
import com.galnovel.fortunetarot.entity.AIInfoEntity;
import com.galnovel.fortunetarot.fragment.AIXQListFragment;
import com.galnovel.fortunetarot.widget.CustomFontTextView;

import java.util.ArrayList;

public class AIXQListAdapter extends RecyclerView.Adapter<AIXQListAdapter.ListViewHolder>{
    private ArrayList<AIInfoEntity> mEntities = new ArrayList<AIInfoEntity>();
    private Fragment mFragment;
    private Context mContext;

    public AIXQListAdapter(Fragment fragment){
        mFragment = fragment;
        // The context is read once here, so the fragment must already be attached; getContext
        // returns null before that.
        mContext = fragment.getContext();
    }
    /**
     * Passing false replaces the list and passing true appends to it. A null argument adds
     * nothing.
     */
    public void setData(ArrayList<AIInfoEntity> entities, boolean isLoadMore){
        if (!isLoadMore){
            mEntities.clear();
        }
        if (entities != null){
            mEntities.addAll(entities);
        }
        notifyDataSetChanged();
    }
    /**
     * Finds the first item whose id equals the given entity's id and removes it. If nothing
     * matches, the list and the display stay as they are. Stored ids must be non-null, because
     * equals is called on them.
     */
    public void removeEntity(AIInfoEntity entity){
        int position = -1;
        for (int i = 0; i < mEntities.size(); i++) {
            if (mEntities.get(i).getId().equals(entity.getId())){
                position = i;
                break;
            }
        }
        if (position >= 0) {
            mEntities.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_aixqlist_item,
                parent,false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        final AIInfoEntity entity = mEntities.get(position);
        // The confirm callback casts mFragment, so this adapter must be built with an
        // AIXQListFragment.
        holder.xqdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除咨询内容
                DialogUtils.getInstance().showInfoDialog(mContext,
                        mContext.getResources().getString(R.string.tarot_tishi_tip),
                        mContext.getResources().getString(R.string.tarot_aixqdel_tip),
                        mContext.getResources().getString(R.string.public_confirm_tip),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((AIXQListFragment)mFragment).delAIInfo(entity);
                            }
                        }).show();
            }
        });
        // With a tip, the first tap shows the full content and replaces the listener, and later
        // taps act like a tap on the row. A rebind brings the tip back.
        if (!TextUtils.isEmpty(entity.getContenttip())) {
            holder.xqcontent.setText(Html.fromHtml(entity.getContenttip()));
            holder.xqcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.xqcontent.setText(Html.fromHtml(entity.getContent()));
                    holder.xqcontent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.view.performClick();
                        }
                    });
                }
            });
        }else{
            // Without a tip the full content shows at once. The listener is cleared and the text
            // made non-clickable, so a recycled row does not keep an earlier listener.
            holder.xqcontent.setText(Html.fromHtml(entity.getContent()));
            holder.xqcontent.setOnClickListener(null);
            holder.xqcontent.setClickable(false);
        }
        holder.xqtime.setText(entity.getTime());
        holder.xqcount.setText(entity.getCounttip());
        // The entity is looked up from the list by the bound position when the tap happens, then
        // passed under "aiinfoentity".
        holder.view.setOnClickListener(view -> {
            Intent intent = new Intent(mContext,AIXQActivity.class);
            intent.putExtra("aiinfoentity",mEntities.get(position));
            mContext.startActivity(intent);
        });
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageButton xqdel;
        CustomFontTextView xqcontent;
        CustomFontTextView xqtime;
        CustomFontTextView xqcount;
        ListViewHolder(View view) {
            super(view);
            this.view = view;
            xqdel = view.findViewById(R.id.xqdel);
            xqcontent = view.findViewById(R.id.xqcontent);
            xqtime = view.findViewById(R.id.xqtime);
            xqcount = view.findViewById(R.id.xqcount);
        }
    }
}
