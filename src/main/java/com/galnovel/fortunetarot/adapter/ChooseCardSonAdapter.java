/*
 * Shows a tarot card catalogue as one scrolling RecyclerView list: a top banner, a title row per
 * card group, one row per card, and a footer. formatData flattens the groups into the single cards
 * list, with an empty placeholder at each end that stands for the banner and the footer.
 * getItemViewType reads that list by position and group flag, onCreateViewHolder turns the type
 * into a holder, and onBindViewHolder fills it. Card rows load a bundled asset image when one
 * exists, otherwise a URL from PublicUtils, and a tap shows the card in a dialog.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.ArcanaCardGroup;
import com.galnovel.fortunetarot.entity.ArcanaCards;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCardSonAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater inflate;
    private List<ArcanaCards> cards = new ArrayList<>();
    /**
     * name fills both the banner title and the footer description; des is the banner description
     * and tip is the footer text.
     */
    private String name, des, tip;

    /**
     * cardType and cardleibie are built into every card's asset path and are also passed, as
     * strings, to the remote image fallback.
     */
    private int cardType = 0;
    private int cardleibie = 0;

    /**
     * View types returned by getItemViewType; onCreateViewHolder treats any value other than top,
     * header or footer as a card row.
     */
    public final static int TYPE_TOP = 0;

    public final static int TYPE_HEADER = 1;

    public final static int TYPE_CHILDREN = 2;

    public final static int TYPE_FOOTER = 3;

    public ChooseCardSonAdapter(Activity activity, int cardType, int cardleibie, String name, String des, String tip) {
        this.activity = activity;
        this.inflate = LayoutInflater.from(activity);
        this.cardType = cardType;
        this.cardleibie = cardleibie;
        this.name = name;
        this.des = des;
        this.tip = tip;
    }

    /**
     * Builds the list as [placeholder, group title, its cards…, next title, its cards…,
     * placeholder]. With two groups of 3 cards each, that gives 1 + 4 + 4 + 1 = 10 items, with the
     * footer at index 9. The method adds to whatever cards already holds, then refreshes the whole
     * list.
     */
    public void formatData(List<ArcanaCardGroup> mGroups) {
        cards.add(new ArcanaCards());
        for (int i = 0; i < mGroups.size(); i++) {
            ArcanaCards cardsGroup = new ArcanaCards();
            cardsGroup.setName(mGroups.get(i).getTypeName());
            cardsGroup.setGroup(true);
            cards.add(cardsGroup);
            cards.addAll(mGroups.get(i).getCards());
        }
        cards.add(new ArcanaCards());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP) {
            // The banner, group title and footer are inflated with a null parent, so the root's
            // layout_ attributes from XML are not applied. Card rows are inflated against the
            // parent without attaching.
            return new TopHolder(inflate.inflate(R.layout.layout_card_meanhead, null));
        } else if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflate.inflate(R.layout.adapter_recyclerview_headview, null));
        } else if (viewType == TYPE_FOOTER) {
            return new FootHolder(inflate.inflate(R.layout.layout_card_meanfooter, null));
        } else {
            return new ContentHolder(inflate.inflate(R.layout.adapter_choosecard_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopHolder) {
            TopHolder holderView = (TopHolder) holder;
            holderView.head_meaning_des.setText(des);
            holderView.headname.setText(name);
        } else if (holder instanceof FootHolder) {
            FootHolder foot = (FootHolder) holder;
            // INVISIBLE hides the tip view but keeps its space in the footer layout.
            foot.foot_tipview.setVisibility(View.INVISIBLE);
            foot.tv_ads.setText(tip);
            foot.foot_meaning_des.setText(name);
        } else {
            // Group title rows and card rows both read their entry from cards at the same adapter
            // position. This works because formatData keeps titles and cards in display order.
            ArcanaCards cardsInfo = cards.get(position);
            if (isHeaderView(position)) {
                ((HeaderHolder) holder).tv_type.setText(cardsInfo.getName());
            } else if (position == 0) {
                //无标题栏
            } else {
                ContentHolder contentHolder = (ContentHolder) holder;

                String url = "file:///android_asset/cards/" + cardType + "/" + cardleibie + "/c" + cardsInfo.getCardindex() + ".jpg";
                if (!PublicUtils.isAssetFileExists(activity, url)) {
                    url = PublicUtils.getCardImg(String.valueOf(cardType), String.valueOf(cardsInfo.getCardindex()), String.valueOf(cardleibie));
                }

                // The chosen URL is stored on the view so the click handler opens the same image
                // that was loaded. The listener is replaced on every bind, so a recycled row never
                // keeps an older card's name.
                contentHolder.cardview.setTag(url);

                contentHolder.cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String tag = (String) view.getTag();
                        DialogUtils.getInstance().showCard(activity, cardsInfo.getName(), tag).show();
                    }
                });

                PublicUtils.setImage(activity, contentHolder.cardview, url, 0, 0, 0, true, false, 0, 0);
                contentHolder.name.setText(cardsInfo.getName());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so the leading placeholder is always the banner, even if
        // its group flag were set.
        if (position == 0) {

            return TYPE_TOP;
        } else if (position == cards.size() - 1) {
            return TYPE_FOOTER;
        } else if (isHeaderView(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_CHILDREN;
        }
    }

    /**
     * Only entries that formatData created as group titles are marked as groups; card entries come
     * straight from the group's card list.
     */
    private boolean isHeaderView(int pos) {
        return cards.get(pos).isGroup();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    class TopHolder extends RecyclerView.ViewHolder {

        CustomFontTextView head_meaning_des;
        CustomFontTextView headname;

        public TopHolder(View itemView) {
            super(itemView);
            head_meaning_des = itemView.findViewById(R.id.head_meaning_des);
            headname = itemView.findViewById(R.id.headname);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        CustomFontTextView tv_type;

        public HeaderHolder(View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        CustomFontTextView tv_ads;
        CustomFontTextView foot_meaning_des;
        View foot_tipview;

        public FootHolder(View itemView) {
            super(itemView);
            tv_ads = itemView.findViewById(R.id.tv_ads);
            foot_meaning_des = itemView.findViewById(R.id.foot_meaning_des);
            foot_tipview = itemView.findViewById(R.id.foot_tipview);
        }
    }

    class ContentHolder extends RecyclerView.ViewHolder {
        ImageView cardview;
        CustomFontTextView name;

        public ContentHolder(View itemView) {
            super(itemView);
            cardview = itemView.findViewById(R.id.cardview);
            name = itemView.findViewById(R.id.name);
        }
    }
}
