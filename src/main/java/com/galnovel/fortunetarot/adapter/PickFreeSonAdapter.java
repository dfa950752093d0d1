/*
 * Lists every card of one deck type so that a single card can be picked for one slot of a free
 * spread. Each card's image is loaded with Glide from the bundled assets, or from a small-image
 * path when the asset is missing. The static PickFreeCardsFragment.cards map holds the cards
 * already placed in the spread. Cards placed under a slot other than selectidx are shown dimmed
 * with a "chosen" label and refuse taps. Any other tap moves the selection kept in the public
 * selectIndex, which the fragment can read back.
 */
package com.galnovel.fortunetarot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.ArcanaCards;
import com.galnovel.fortunetarot.entity.MatrixEntity;
import com.galnovel.fortunetarot.fragment.PickFreeCardsFragment;
import com.galnovel.fortunetarot.fragment.PickFreeSonFragment;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class PickFreeSonAdapter extends RecyclerView.Adapter {

    private Context context;
    private PickFreeSonFragment fragment;

    /**
     * Holds the card index of the current pick, as a String. "-1" means nothing is picked yet.
     */
    public String selectIndex = "-1";

    /**
     * Identifies the spread slot being filled. Map entries with this same getIdx are ignored by
     * the dimming and blocking checks, so the slot's current card stays pickable.
     */
    private String selectidx;

    private ArrayList<ArcanaCards> cards = new ArrayList<>();

    private LayoutInflater inflate;

    private int cardType = 0;


    public PickFreeSonAdapter(Context context, PickFreeSonFragment fragment, String selectidx, int cardType) {
        this.context = context;
        this.fragment = fragment;
        this.selectidx=selectidx;
        this.cardType = cardType;
        inflate = LayoutInflater.from(context);
    }


    /**
     * Adds to whatever is already held, so calling it twice shows the deck twice.
     */
    public void formatData(ArrayList<ArcanaCards> allcards) {

        cards.addAll(allcards);
        notifyDataSetChanged();//通知刷新
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentHolder(inflate.inflate(R.layout.pick_free_item, parent, false));
    }

    class ContentHolder extends RecyclerView.ViewHolder {
        View contentView;
        CustomFontTextView name;
        ImageView cardview;

        public ContentHolder(View view) {
            super(view);
            contentView = view;
            name = (CustomFontTextView) view.findViewById(R.id.name);
            cardview = (ImageView) view.findViewById(R.id.cardview);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        final ArcanaCards card = cards.get(position);
        ContentHolder contentHolder = ((ContentHolder) holder);

        // The asset path is built from the deck type, the category name that PublicUtils derives
        // from it, and the card index.
        String cardimgpath = "file:///android_asset/cards/" + cardType + "/" + PublicUtils.getCardLeiBie(String.valueOf(cardType)) + "/c" + card.getCardindex() + ".jpg";


        // When no such asset exists, the small-image address for the same type and index is used
        // instead.
        if (!PublicUtils.isAssetFileExists(context, cardimgpath)) {
            //不在assets中时改用小图地址
            cardimgpath = PublicUtils.getCardSmallImg(String.valueOf(cardType), String.valueOf(card.getCardindex()));
        }

        Glide.with(context).load(cardimgpath).into(contentHolder.cardview);

        contentHolder.name.setText(card.getName());
        // Alpha is reset on every bind because a recycled holder may still be dimmed from a chosen
        // card.
        contentHolder.name.setAlpha(1F);
        contentHolder.cardview.setAlpha(1F);

        if(selectIndex.equals(card.getCardindex())){
            contentHolder.name.setTextColor(context.getResources().getColor(R.color.base_clor_dark));
        }else{
            contentHolder.name.setTextColor(context.getResources().getColor(R.color.white));

        }

        // For example, say selectidx is "1" and the map holds a card with getIndex "5" and getIdx
        // "2". Then the card with index "5" is labelled chosen, turned white and drawn at half
        // opacity. If that entry's getIdx were "1", it would be skipped.
        for (String key : PickFreeCardsFragment.cards.keySet()) {
            MatrixEntity.Card addcard = PickFreeCardsFragment.cards.get(key);

            if(!addcard.getIdx().equals(selectidx)){
                if (card.getCardindex().equals(addcard.getIndex())) {
                    contentHolder.name.setTextColor(context.getResources().getColor(R.color.white));
                    contentHolder.name.setText(R.string.pick_cardfree_choosed_tip);
                    contentHolder.name.setAlpha(0.5F);
                    contentHolder.cardview.setAlpha(0.5F);
                }
            }

        }

        contentHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same check as in binding blocks the tap: a card already placed in another
                // slot only shows a toast and leaves selectIndex unchanged.
                for (String key : PickFreeCardsFragment.cards.keySet()) {
                    MatrixEntity.Card addcard = PickFreeCardsFragment.cards.get(key);

                    if(!addcard.getIdx().equals(selectidx)){
                        if (card.getCardindex().equals(addcard.getIndex())) {
                            PublicUtils.toastInfo(context,R.string.pick_cardfree_choosed_tip1);
                            return;
                        }
                    }

                }

                // Only the previous and the new rows are refreshed, so the old highlight colour is
                // cleared and the new one drawn. When the previous index is "-1", or is no longer
                // found in the list, only the tapped row is refreshed.
                String oldindex = selectIndex;
                selectIndex = card.getCardindex();

                if (!oldindex.equals("-1")) {
                    int oldpos = findPositionByCardIndex(oldindex);
                    if (oldpos != -1) {
                        notifyItemChanged(oldpos);
                    }
                }

                notifyItemChanged(position);
            }
        });
    }

    /**
     * Returns the first position whose card index equals idx, or -1 when no card matches.
     */
    private int findPositionByCardIndex(String idx) {
        for (int i = 0; i < cards.size(); i++) {
            ArcanaCards oldcard = cards.get(i);
            if (oldcard.getCardindex().equals(idx)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View view) {
            super(view);

        }
    }


}
