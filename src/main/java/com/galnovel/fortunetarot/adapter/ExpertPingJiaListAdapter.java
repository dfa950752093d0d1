/*
 * Renders the reviews left on an expert, one ExpertPJEntity per row: reviewer avatar and name, the
 * ordered item, '#'-separated tags and the review text. setData replaces or appends the backing
 * list before a full redraw. onBindViewHolder shows or hides each optional part, so recycled
 * holders never carry over another review's tags or text. Rows have no click handling.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.labels.LabelsView;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.ExpertPJEntity;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class ExpertPingJiaListAdapter extends RecyclerView.Adapter<ExpertPingJiaListAdapter.PingJiaViewHolder> {


    private Activity mActivity;
    private ArrayList<ExpertPJEntity> mEntities = new ArrayList<>();

    public ExpertPingJiaListAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * isAdd false clears the list before adding, and true appends. A null list adds nothing, so
     * setData(null, false) empties the adapter.
     */
    public void setData(ArrayList<ExpertPJEntity> mEntities, boolean isAdd) {
        if (!isAdd) this.mEntities.clear();
        if (mEntities != null) this.mEntities.addAll(mEntities);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public PingJiaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.adapter_expertpingjialist_item, parent, false);
        return new PingJiaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PingJiaViewHolder holder, final int position) {
        //设置头像
        ExpertPJEntity entity = mEntities.get(position);
        PublicUtils.setImage(mActivity, holder.pjface, entity.getYonghuface(),
                0,
                R.mipmap.expert_detail_icon10,
                R.mipmap.expert_detail_icon10,
                false,
                true,
                0);
        //评价的用户
        holder.name.setText(entity.getYonghuname());
        //占卜项目
        holder.xmname.setText(entity.getOrdername());

        //评价的标签
        if (!TextUtils.isEmpty(entity.getBiaoqian())) {
            // Tags are split on '#', so "Accurate#Kind" shows two labels. A value made only of '#'
            // characters splits to an empty array and hides the view.
            String[] tags = entity.getBiaoqian().split("#");
            if (tags != null && tags.length > 0) {
                ArrayList<String> tagsArray = new ArrayList<>();
                for (String tag : tags) {
                    tagsArray.add(tag);
                }
                holder.pjlabels.setLabels(tagsArray);
                holder.pjlabels.setVisibility(View.VISIBLE);

                // setLabels creates the label children, so the italic font is applied after it, to
                // each child cast to TextView.
                int count = holder.pjlabels.getChildCount();
                for(int i = 0; i < count; i++){
                    TextView view = (TextView)holder.pjlabels.getChildAt(i);
                    if(view != null){
                        PublicUtils.setTypeFace(view,"font_italics.ttf");
                    }
                }

            } else holder.pjlabels.setVisibility(View.GONE);
        } else {
            holder.pjlabels.setVisibility(View.GONE);
        }

        //评论内容
        if (TextUtils.isEmpty(entity.getContent())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setText(entity.getContent());
            holder.content.setVisibility(View.VISIBLE);
        }


        //分隔线
        View line = holder.line.findViewById(R.id.line);
        // findViewById on a view checks that view's own id first, so this finds holder.line
        // itself. INVISIBLE hides the separator on every row but keeps its space, unlike GONE.
        line.setVisibility(View.INVISIBLE);
    }


    class PingJiaViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView pjface;
        CustomFontTextView name;
        CustomFontTextView xmname;
        LabelsView pjlabels;
        CustomFontTextView content;
        View line;

        public PingJiaViewHolder(View v) {
            super(v);
            view = v;

            pjface = v.findViewById(R.id.face);
            name = v.findViewById(R.id.name);
            xmname = v.findViewById(R.id.xmname);
            pjlabels = v.findViewById(R.id.pjlabels);
            content = v.findViewById(R.id.content);
            line = v.findViewById(R.id.line);
        }
    }
}
