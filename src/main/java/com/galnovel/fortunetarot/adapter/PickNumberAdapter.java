/*
 * Shows a grid of numbered card backs with a deck icon header in position 0, and lets the user
 * pick up to cardcount of them. PickNumberFragment supplies the numbers, the limit and the deck
 * type through formatData. The fragment reads the adapter positions collected in the public
 * pickCards, and it can clear them with chongzhi. Every content-row bind reports the current pick
 * count back through fragment.updateKPTip.
 */
package com.galnovel.fortunetarot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.fragment.PickNumberFragment;
import com.galnovel.fortunetarot.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字抽取适配器
 */

public class PickNumberAdapter extends RecyclerView.Adapter {




    private Context context;
    private PickNumberFragment fragment;
    //顶部视图
    public static final int TYPE_TOP = 0;

    //内容视图
    public static final int TYPE_CHILDREN = 1;

    /**
     * This is the largest number of items that can be picked at once. remainCards subtracts the
     * current picks from it.
     */
    public int cardcount = 0;

    /**
     * Item count equals this list's size, and position 0 is always the header. The first entry is
     * therefore never shown as a number.
     */
    public ArrayList<Integer> cards = new ArrayList<>();
    /**
     * This holds adapter positions, not the card numbers shown at those positions.
     */
    public ArrayList<Integer> pickCards = new ArrayList<>();

    private LayoutInflater inflate;

    private int cardType = 0;


    public PickNumberAdapter(Context context, PickNumberFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        inflate = LayoutInflater.from(context);
    }


    /**
     * The numbers are replaced, but earlier picks are kept. Call chongzhi to clear them.
     */
    public void formatData(int cardcount, List<Integer> allcards,int cardtype) {
        this.cardcount = cardcount;
        cards.clear();
        cards.addAll(allcards);
        this.cardType=cardtype;
        notifyDataSetChanged();//通知刷新
    }

    public void chongzhi() {
        pickCards.clear();
        notifyDataSetChanged();
    }

    /**
     * For example, with cardcount 3 and two positions picked, this returns 1. It can go negative
     * if formatData lowers cardcount below the picks already held.
     */
    public int remainCards() {
        return this.cardcount - pickCards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP) {
            return new HeaderHolder(inflate.inflate(R.layout.pick_card_meanhead, null));
        } else {
            return new ContentHolder(inflate.inflate(R.layout.pick_card_item, parent, false));
        }
    }


    class ContentHolder extends RecyclerView.ViewHolder {
        View contentView;
        CustomFontTextView number;

        public ContentHolder(View view) {
            super(view);
            contentView = view;
            number = (CustomFontTextView) view.findViewById(R.id.number);
        }
    }


    class HeaderHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView top_icon;

        public HeaderHolder(View view) {
            super(view);
            contentView = view;
            top_icon = (ImageView) view.findViewById(R.id.top_icon);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

         // The list entry is read for the header too, so cards must never be empty.
         final Integer card = cards.get(position);

        if (getItemViewType(position) == TYPE_TOP) {
            HeaderHolder headHolder = (HeaderHolder) holder;
            // Deck type 1 and 2 each set their own header icon. Any other type keeps the icon from
            // the layout.
            if(cardType==1){
                headHolder.top_icon.setImageResource(R.mipmap.lenormand_topicon);
            }else if(cardType==2){
                headHolder.top_icon.setImageResource(R.mipmap.orcale_topicon);
            }

        } else {
            ContentHolder contentHolder = ((ContentHolder) holder);
            contentHolder.contentView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            //加载数据
            contentHolder.number.setText(String.valueOf(card));

            // Both branches set the background and colour, because holders are recycled.
            if (pickCards.contains(position)) {
                contentHolder.contentView.setBackgroundResource(R.drawable.pai_back_pk);
                contentHolder.number.setTextColor(context.getResources().getColor(R.color.pick_card_pk));
            } else {
                contentHolder.contentView.setBackgroundResource(R.drawable.pai_back);
                contentHolder.number.setTextColor(context.getResources().getColor(R.color.pick_card_un));
            }

            contentHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickCards.contains(position)) {
                        // Integer.valueOf makes this remove the value rather than the element at
                        // that index. For example, with pickCards [5, 3] and position 3, remove(3)
                        // would try index 3 and fail.
                        pickCards.remove(Integer.valueOf(position));
                    } else {
                        // Once cardcount positions are picked, a tap on an unpicked item changes
                        // nothing. The user must unpick an item first.
                        if (pickCards.size() == cardcount) {
                            System.out.println("@@@>>>选满了");
                        } else {
                            pickCards.add(position);
                        }
                    }

                    // A full refresh redraws every item, so every content row rebinds and reports
                    // the new count to the fragment.
                    notifyDataSetChanged();
                }
            });

            // This runs on each content-row bind, so the fragment's tip follows every pick, unpick
            // and refresh.
            fragment.updateKPTip(pickCards.size());
        }


    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and every other position is a numbered card.
        if (0 == position) {
            return TYPE_TOP;
        } else {
            return TYPE_CHILDREN;
        }
    }
}
