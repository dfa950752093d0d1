/*
 * Binds a list of AIInfoEntity items into RecyclerView rows, showing the expert face, name, price
 * tip, optional time and a content text. The content starts as a short tip when one exists and
 * switches to the full text on the first tap. Rows whose id is "-1" hide the fazixun view and
 * ignore row taps. Other rows open ExpertDetailActivity when newjumper is "0", and otherwise open
 * WebAcvitity on a jumper URL built from the expert user id.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.ExpertDetailActivity;
import com.galnovel.fortunetarot.entity.AIInfoEntity;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.webpage.WebAcvitity;

import java.util.ArrayList;

public class AIFAListAdapter extends RecyclerView.Adapter<AIFAListAdapter.PingJiaViewHolder>{
    private ArrayList<AIInfoEntity> mEntities = new ArrayList<AIInfoEntity>();
    private Activity  mActivity;

    public AIFAListAdapter(Activity activity){
        mActivity = activity;
    }
    /**
     * With isLoadMore false the list is replaced, and with true the items are appended. A null
     * list only clears or keeps the current items. Either way the whole list is redrawn.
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
        View view = LayoutInflater.from(mActivity).inflate(R.layout
                .adapter_aifalist_item,parent,false);
        return new PingJiaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PingJiaViewHolder holder, final int position) {
        final AIInfoEntity infoEntity = mEntities.get(position);
        PublicUtils.setImage(mActivity, holder.face, infoEntity.getExpertface(), 0,
                R.mipmap.ai_zb_head_viewitem_aiicon, R.mipmap.ai_zb_head_viewitem_aiicon,
                false, true, 0.0f);
        holder.expertname.setText(infoEntity.getExpertname());
        holder.fapricetip.setText(Html.fromHtml(infoEntity.getPricetip()));
        // Rows are recycled, so visibility is set in both branches; otherwise a row reused after
        // one without a time could keep the wrong state.
        if (TextUtils.isEmpty(infoEntity.getTime())) {
            holder.time.setVisibility(View.GONE);
        }else{
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(infoEntity.getTime());
        }
        // With a tip, the first tap swaps in the full content and replaces the listener. Later
        // taps forward to the row's click handler. When the row is bound again, the tip text and
        // first listener come back.
        if (!TextUtils.isEmpty(infoEntity.getFacontenttip())) {
            holder.facontent.setText(Html.fromHtml(infoEntity.getFacontenttip()));
            holder.facontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.facontent.setText(Html.fromHtml(infoEntity.getFacontent()));
                    holder.facontent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.view.performClick();
                        }
                    });
                }
            });
        }else{
            holder.facontent.setText(Html.fromHtml(infoEntity.getFacontent()));
            holder.facontent.setOnClickListener(null);
            holder.facontent.setClickable(false);
        }
        // An id of "-1" hides fazixun with INVISIBLE, which keeps the row layout the same size.
        if("-1".equals(infoEntity.getId())){
            holder.fazixun.setVisibility(View.INVISIBLE);
        }else{
            holder.fazixun.setVisibility(View.VISIBLE);
        }

        holder.view.setOnClickListener(view -> {
            //处理业务使用类ExpertDetailActivity   -1取消此事件
            if (!"-1".equals(infoEntity.getId())) {
                // If expertuserid is missing or not a number, parseInt throws. The error is
                // printed and 0 is used, so the Intent carries "0" or expertuserid=0.
                int expertuserid = 0;
                try {
                    expertuserid = Integer.parseInt(infoEntity.getExpertuserid());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Any newjumper value other than "0", including null, takes the web branch.
                if ("0".equals(infoEntity.getNewjumper())){
                    //打开新窗口
                    Intent intent = new Intent(mActivity,ExpertDetailActivity.class);
                    intent.putExtra("expertuserid",String.valueOf(expertuserid));
                    intent.putExtra("infoentity",infoEntity);
                    mActivity.startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(mActivity, WebAcvitity.class);
                    // The page address is built from the shared domain name. The jumper parameters
                    // go separately under extra_info_tag, for example
                    // "jumpertype=4&jumperact=4&expertuserid=15" for user 15.
                    intent.putExtra("weburl_tag","http://" + com.galnovel.publicutils.HttpUtils.sDomainName + "/webapps/jumper/");
                    intent.putExtra("extra_info_tag","jumpertype=4&jumperact=4&expertuserid="
                            +expertuserid);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    class PingJiaViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView face;
        CustomFontTextView facontent;
        CustomFontTextView expertname;
        CustomFontTextView fapricetip;
        CustomFontTextView fazixun;
        CustomFontTextView time;
        public PingJiaViewHolder(View view) {
            super(view);
            this.view = view;
            face = view.findViewById(R.id.face);
            facontent = view.findViewById(R.id.facontent);
            expertname = view.findViewById(R.id.expertname);
            fapricetip = view.findViewById(R.id.fapricetip);
            fazixun = view.findViewById(R.id.fazixun);
            time = view.findViewById(R.id.time);
        }
    }


}
