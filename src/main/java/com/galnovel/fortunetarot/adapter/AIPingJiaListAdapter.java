/*
 * Binds AIInfoEntity reviews into RecyclerView rows showing the user name, order name and content.
 * The first row and the last row get their own background drawables so the list looks like one
 * framed block. setData either replaces the list or appends to it.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.AIInfoEntity;
import com.galnovel.fortunetarot.widget.CustomFontTextView;

import java.util.ArrayList;

public class AIPingJiaListAdapter extends RecyclerView.Adapter<AIPingJiaListAdapter.PingJiaViewHolder>{
    private ArrayList<AIInfoEntity> mEntities = new ArrayList<AIInfoEntity>();
    private Activity  mActivity;

    public AIPingJiaListAdapter(Activity activity){
        mActivity = activity;
    }
    /**
     * Passing false clears the list before adding, and passing true appends. A null argument adds
     * nothing, and the whole list is then redrawn.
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
    @Override
    public int getItemCount() {
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public PingJiaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_aipjlist_item,parent,false);
        return new PingJiaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PingJiaViewHolder holder, final int position) {
        AIInfoEntity entity = mEntities.get(position);
        // Position 0 is checked first. A one-item list gets only the top background, and a
        // two-item list gets top then bottom. For example, with 4 items, row 0 gets the top
        // background, rows 1 and 2 the middle, and row 3 the bottom. Appending rows changes which
        // row is last, which is one reason setData redraws everything.
        if (position == 0 ){
            holder.view.setBackgroundResource(R.drawable.bg_aizb_pjitemtopbg);
        }else if (position == mEntities.size()-1){
            holder.view.setBackgroundResource(R.drawable.bg_aizb_pjitembottombg);
        }else{
            holder.view.setBackgroundResource(R.drawable.bg_aizb_pjitembg);
        }
        holder.name.setText(entity.getYonghuname());
        holder.tipcontent.setText(entity.getOrdername());
        holder.content.setText(entity.getContent());
    }

    class PingJiaViewHolder extends RecyclerView.ViewHolder {
        View view;
        CustomFontTextView name;
        CustomFontTextView tipcontent;
        CustomFontTextView content;
        public PingJiaViewHolder(View view) {
            super(view);
            this.view = view;
            name = view.findViewById(R.id.name);
            tipcontent = view.findViewById(R.id.tipcontent);
            content = view.findViewById(R.id.content);
        }
    }


}
