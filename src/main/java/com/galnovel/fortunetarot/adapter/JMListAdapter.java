/*
 * Feeds a RecyclerView with dream-interpretation entries from one ArrayList, which the owning
 * fragment fills through setData and trims through removeEntity. Each row shows the entry's tip
 * and its optional info text, both rendered from HTML. Tapping a row opens JieMengDetailActivity
 * with the entry passed as the "jmentity" extra.
 */
package com.galnovel.fortunetarot.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.JieMengDetailActivity;
import com.galnovel.fortunetarot.entity.JMEntity;
import com.galnovel.fortunetarot.widget.CustomFontTextView;

import java.util.ArrayList;

/**
 * Dream interpretation list adapter
 */
public class JMListAdapter extends RecyclerView.Adapter<JMListAdapter.ListViewHolder>
{
    private Context mContext = null;
    private Fragment mFragment = null;
    private ArrayList<JMEntity> mEntities = new ArrayList<>();

    public JMListAdapter(Fragment mFragment)
    {
        this.mFragment = mFragment;
        // The context is read once here, so the fragment must already be attached. The same
        // context is reused to inflate rows and to start the detail screen.
        this.mContext = mFragment.getContext();
    }

    /**
     * A false isLoadMore clears the list first, so a fresh load replaces the rows and a paged load
     * appends to them. A null list only refreshes the rows already held.
     */
    public void setData(ArrayList<JMEntity> mInfoEntities, boolean isLoadMore)
    {
        if (!isLoadMore)
        {
            mEntities.clear();
        }

        if (mInfoEntities != null)
        {
            mEntities.addAll(mInfoEntities);
        }

        notifyDataSetChanged();
    }

    /**
     * Entries are matched by id rather than by reference, and only the first match is removed. The
     * list is refreshed only when something was removed, so an unknown id changes nothing.
     */
    public void removeEntity(JMEntity theEntity)
    {
        int delpos = -1;

        for (int i = 0; i < mEntities.size(); i++)
        {
            JMEntity jmEntity = mEntities.get(i);
            if (jmEntity.getId().equals(theEntity.getId()))
            {
                delpos = i;
                break;
            }
        }

        if (delpos >= 0)
        {
            mEntities.remove(delpos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount()
    {
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_jmlist_item, viewGroup, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position)
    {
        final JMEntity tempEntity = mEntities.get(position);

        holder.content.setText(Html.fromHtml(tempEntity.getContenttip()));
        // Info text is optional: a non-empty value is shown as HTML, and otherwise the old text
        // left on a recycled row is cleared.
        if (!TextUtils.isEmpty(tempEntity.getContentinfo()))
        {
            holder.contentinfo.setVisibility(View.VISIBLE);
            holder.contentinfo.setText(Html.fromHtml(tempEntity.getContentinfo()));
        }
        else
        {
            holder.contentinfo.setText("");
        }

        holder.view.setOnClickListener(v ->
                        {
                            // The entity is read again by the position captured when this row was
                            // bound, and it is then handed to the detail screen as a serializable
                            // or parcelable extra.
                            Intent jmintent = new Intent(mContext, JieMengDetailActivity.class);
                            jmintent.putExtra("jmentity", mEntities.get(position));
                            mContext.startActivity(jmintent);
                        }
        );
    }

    class ListViewHolder extends RecyclerView.ViewHolder
    {
        View view;

        CustomFontTextView content, contentinfo;

        ListViewHolder(View view)
        {
            super(view);
            this.view = view;

            content = (CustomFontTextView) view.findViewById(R.id.content);
            contentinfo = (CustomFontTextView) view.findViewById(R.id.contentinfo);
        }
    }
}
