/*
 * Builds one scrolling list of voice clips from groups of sounds. It flattens them into a top row,
 * then a title row and the sounds for each group, then a footer row. formatData fills the shared
 * cards list, and getItemViewType, onCreateViewHolder and onBindViewHolder all read that list by
 * position. Rows are therefore typed by index and by each item's group flag. Tapping a sound row
 * toggles or starts playback through AudioPlayerManager, keyed by adapter position, or opens the
 * purchase screen when no free condition holds.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.VoiceGroup;
import com.galnovel.fortunetarot.entity.VoiceItem;
import com.galnovel.fortunetarot.util.AudioPlayerManager;
import com.galnovel.fortunetarot.util.MyResource;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class VoicesAdapter extends RecyclerView.Adapter {
    public static final int TYPE_TOP = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CHILDREN = 2;
    public static final int TYPE_FOOTER = 3;
    private Context context;
    private LayoutInflater inflate;
    /**
     * Rows in display order. Index 0 and the last index are placeholder items for the top and
     * footer rows, and group rows carry the group title in their pic field.
     */
    private List<VoiceItem> cards = new ArrayList<>();

    public VoicesAdapter(Context context) {
        this.context = context;
        inflate = LayoutInflater.from(context);
    }

    /**
     * Adds to whatever cards already holds rather than replacing it. For group A with two sounds
     * and group B with one, the list becomes top, A, a1, a2, B, b1, footer: seven rows with view
     * types 0, 1, 2, 2, 1, 2, 3.
     */
    public void formatData(List<VoiceGroup> mGroups) {
        VoiceItem i = new VoiceItem();
        cards.add(i);
        for (int k = 0; k < mGroups.size(); k++) {
            VoiceItem cart = new VoiceItem();
            cart.setPic(mGroups.get(k).getTitlech());
            cart.setGroup(true);
            cards.add(cart);
            cards.addAll(mGroups.get(k).getAllsounds());
        }
        VoiceItem j = new VoiceItem();
        cards.add(j);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP) {
            View view = inflate.inflate(R.layout.voices_head, null);
            TopHolder holder = new TopHolder(view);
            return holder;
        } else if (viewType == TYPE_HEADER) {
            View view = inflate.inflate(R.layout.adapter_recyclerview_headview, null);
            HeaderHolder holder = new HeaderHolder(view);
            return holder;
        } else if (viewType == TYPE_FOOTER) {
            View view = inflate.inflate(R.layout.voices_footer, null);
            FootHolder holder = new FootHolder(view);
            return holder;
        } else {
            View view = inflate.inflate(R.layout.adapter_voice_item, parent, false);
            ContentHolder holder = new ContentHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final VoiceItem voiceItem = cards.get(position);
        // The group check comes first, then the last index for the footer, then index 0 for the
        // top row, so only sound rows reach the binding below.
        if (isHeaderView(position)) {
            HeaderHolder headerHolder = (HeaderHolder) holder;// 新建一个HeaderHolder用来承载HeadView
            headerHolder.tv_type.setText(voiceItem.getPic());
            return;
        } else if (position == cards.size() - 1) {
            FootHolder footHolder = (FootHolder) holder;
            return;
        } else if (position == 0) {
            return;
        }
        ContentHolder contentHolder = (ContentHolder) holder;
        // A sound's pic value is a drawable name, resolved to a resource id at bind time.
        int id = MyResource.getIdByName(context, "drawable", voiceItem.getPic());
        contentHolder.img.setImageResource(id);
        // Playing state is tracked by adapter position, so the highlighted background follows the
        // row index.
        if (AudioPlayerManager.isPlay(position)) {
            contentHolder.contentView.setBackgroundResource(R.drawable.voice_item_bg);
        } else {
            contentHolder.contentView.setBackgroundResource(R.drawable.voice_item_bg_s);
        }
        contentHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtils.readMember(context);
                // Positions up to 4 are free. With the top row at 0 and the first group title at
                // 1, that covers positions 2 to 4, the first three sounds when the first group has
                // at least three.
                if (AdUtils.isMember || PublicUtils.isSpecialHaoPing(context)||PublicUtils.isDefaultFree||position <= 4||PublicUtils.isHWV1CT(context)) {
                    if (AudioPlayerManager.isPlay(position)) {
                        AudioPlayerManager.switchAudio();
                    } else {
                        AudioPlayerManager.playAudio(context, voiceItem.getSoundUrl(), position);
                    }
                    // Rebinds every row, so the row that was playing before also loses its
                    // highlight.
                    notifyDataSetChanged();
                } else {
                    PublicUtils.sBuyChannel = "voices";
                    // This cast requires the adapter to have been built with an Activity context.
                    BuyUtils.gotoBuy((Activity) context);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Top and footer are decided by index before the group flag is read, so the placeholder
        // items are never typed as group titles.
        if (position == 0)
            return TYPE_TOP;
        if (position == cards.size() - 1) {
            return TYPE_FOOTER;
        }
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        }
        return TYPE_CHILDREN;
    }

    private boolean isHeaderView(int pos) {
        return cards.get(pos).isGroup();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    class TopHolder extends RecyclerView.ViewHolder {
        public TopHolder(View view) {
            super(view);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        CustomFontTextView tv_type;

        public HeaderHolder(View view) {
            super(view);
            tv_type = (CustomFontTextView) view.findViewById(R.id.tv_type);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        public FootHolder(View view) {
            super(view);
        }
    }

    class ContentHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView img;

        public ContentHolder(View view) {
            super(view);
            contentView = view;
            img = (ImageView) view.findViewById(R.id.img);
            return;
        }
    }
}
