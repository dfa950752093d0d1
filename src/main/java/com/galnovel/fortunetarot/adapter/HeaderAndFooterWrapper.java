/*
 * Shows card groups as one flat scrolling list: a descriptive top row, then a title row and the
 * cards for each group, then a footer row. formatData builds the flat list. getItemViewType
 * classifies each position by where it sits and by the group flag. onCreateViewHolder and
 * onBindViewHolder then pick the layout and fill it, choosing texts by cardType (1, 2 or anything
 * else) and by the special-channel check. Tapping a card opens its detail web page through
 * openDetail, or, for locked positions of non-members, shows an unlock dialog or the purchase
 * flow.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.ArcanaCardGroup;
import com.galnovel.fortunetarot.entity.ArcanaCards;
import com.galnovel.fortunetarot.util.MyResource;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.webpage.WebAcvitity;

import java.util.ArrayList;
import java.util.List;

public class HeaderAndFooterWrapper extends RecyclerView.Adapter {

    public static final int TYPE_TOP = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CHILDREN = 2;
    public static final int TYPE_FOOTER = 3;
    /**
     * Flattened rows: index 0 and the last index are empty placeholders, group title rows have
     * isGroup set, and everything between is a card.
     */
    private List<ArcanaCards> cards = new ArrayList<>();
    private LayoutInflater inflate;
    private Context context;

    /**
     * Selects texts, image handling and the detail-page action: 1 and 2 have their own branches,
     * and any other value, including the default 0, falls to the shared else branch.
     */
    private int cardType = 0;

    public HeaderAndFooterWrapper(Context context) {
        this.context = context;
        inflate = LayoutInflater.from(context);
    }

    public HeaderAndFooterWrapper(Context context,int cardType) {
        this.context = context;
        inflate = LayoutInflater.from(context);
        this.cardType = cardType;
    }

    /**
     * Appends rather than replaces, so a second call adds another top row, every group again and
     * another footer. Example: groups with 2 and 3 cards give 9 rows: 0 top, 1 title, 2-3 cards, 4
     * title, 5-7 cards, 8 footer. An empty group list yields just two rows, top and footer.
     */
    public void formatData(List<ArcanaCardGroup> mGroups) {
        // empty first and last entries hold the top and footer rows
        cards.add(new ArcanaCards());
        for (int i = 0; i < mGroups.size(); i++) {
            ArcanaCardGroup group = mGroups.get(i);
            ArcanaCards cs = new ArcanaCards();
            cs.setName(group.getTypeName());
            cs.setGroup(true);
            cards.add(cs);
            cards.addAll(mGroups.get(i).getCards());
        }
        cards.add(new ArcanaCards());
        // Until this runs, cards is empty, so getItemCount is 0 and nothing is bound.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The three fixed rows are inflated without a parent, so layout attributes on their root
        // views are ignored; card rows pass the parent with attach false, so their XML sizes are
        // kept.
        if (viewType == TYPE_TOP) {
            return new TopHolder(inflate.inflate(R.layout.layout_card_meanhead, null));
        } else if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflate.inflate(R.layout.adapter_recyclerview_headview, null));
        } else if (viewType == TYPE_FOOTER) {
            return new FootHolder(inflate.inflate(R.layout.layout_card_meanfooter, null));
        } else {
            return new ContentHolder(inflate.inflate(R.layout.adapter_card_meaning_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TopHolder) {
            TopHolder headerHolder = (TopHolder) holder;
            // cardType 1 and 2 get their own description; otherwise the default text is set first
            // and then overwritten when the special-channel check passes.
            if(cardType == 1){
                headerHolder.head_meaning_des.setText(R.string.lnm_card_meaning_des);
            }else if(cardType == 2){
                headerHolder.head_meaning_des.setText(R.string.oracle_card_meaning_des);
            }else {
                headerHolder.head_meaning_des.setText(R.string.card_meaning_des);
                if(PublicUtils.isSpecialChannel(context)){
                    headerHolder.head_meaning_des.setText(R.string.card_meaning_des_huawei);
                }
            }
        } else if (holder instanceof FootHolder) {
            FootHolder headerHolder = (FootHolder) holder;
            // INVISIBLE hides the tip view but keeps its space in the footer.
            headerHolder.foot_tipview.setVisibility(View.INVISIBLE);
            if(cardType == 1){
                headerHolder.foot_meaning_des.setText(R.string.lnm_paiyi_tip);
                headerHolder.tv_ads.setText(R.string.lnm_paiyi_foot_tip);
            }else if(cardType == 2){
                headerHolder.foot_meaning_des.setText(R.string.oracle_paiyi_tip);
                headerHolder.tv_ads.setText(R.string.oracle_paiyi_foot_tip);
            }else {
                headerHolder.foot_meaning_des.setText(R.string.tarot_paiyi_tip);
                headerHolder.tv_ads.setText(R.string.tarot_paiyi_foot_tip);
                if(PublicUtils.isSpecialChannel(context)){
                    headerHolder.foot_meaning_des.setText(R.string.tarot_paiyi_tip_huawei);
                }
            }

        } else {
            final ArcanaCards cardsInfo = cards.get(position);
            if (isHeaderView(position)) {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.tv_type.setText(cardsInfo.getName());
            } else if (position != 0) {
                ContentHolder contentHolder = (ContentHolder) holder;
                // The icon id is looked up by name in mipmap from the lowercased name_for_icon; it
                // is only used in the non-2 branch below.
                int imgstr = MyResource.getIdByName(context,"mipmap",cardsInfo.getName_for_icon().toLowerCase());
                if(cardType == 2){
                    // The cast requires the image view's parent to be a FrameLayout; the view is
                    // resized to the public_81 by public_120 dimensions before the image loads.
                    FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)contentHolder.imgView.getLayoutParams();
                    layoutparams.width = context.getResources().getDimensionPixelSize(R.dimen.public_81);
                    layoutparams.height = context.getResources().getDimensionPixelSize(R.dimen.public_120);
                    contentHolder.imgView.setLayoutParams(layoutparams);
                    String imgurl = "file:///android_asset/cards/"+cardType+"/"+ PublicUtils.getCardLeiBie(String.valueOf(cardType))+"/c"+cardsInfo.getCardindex()+".jpg";
                    if (!PublicUtils.isAssetFileExists(context, imgurl)) {
                        imgurl = PublicUtils.getCardSmallImg(String.valueOf(cardType),String.valueOf(cardsInfo.getCardindex()));
                    }
                    PublicUtils.setImage(context,contentHolder.imgView,imgurl,0,0,0,true,false,0.0f,context.getResources().getDimensionPixelSize(R.dimen.public_06));
                }else{
                    contentHolder.imgView.setImageResource(imgstr);
                }
                contentHolder.tv_name.setText(cardsInfo.getName());
                // A constellation stored as the literal string "null" is shown as empty, the same
                // as a real null.
                contentHolder.text_constellation.setText((cardsInfo.getConstellation()!=null && !cardsInfo.getConstellation().equals("null"))?cardsInfo.getConstellation():"");
                contentHolder.tv_name_eng.setText(cardsInfo.getName_eng());
                contentHolder.text_number.setText(cardsInfo.getRoma_num());
                // position is captured at bind time, so the lock check below uses the row's index
                // in the flattened list, which counts the top and title rows.
                contentHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Membership is re-read on each tap, so a purchase made after binding
                        // takes effect without a rebind.
                        AdUtils.readMember(context);
                        // Rows up to position 4 are always open. With the layout from formatData,
                        // position 0 is the top row and 1 the first title, so the first three
                        // cards of the first group (positions 2-4) stay free. Later cards are
                        // locked unless the member, rating, free or channel flags let them
                        // through.
                        if(!AdUtils.isMember && !PublicUtils.isSpecialHaoPing(context) && !PublicUtils.isDefaultFree
                                && position>4 && !PublicUtils.isHWV1CT(context)){
                            if(PublicUtils.goodIsOk){
                                // After the user goes to the market from the dialog,
                                // setSpecialHaoPing is called, which makes the isSpecialHaoPing
                                // check above pass on later taps.
                                DialogUtils.getInstance().showUnlockDialog(context, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PublicUtils.gotoMarketAction(context);
                                        PublicUtils.setSpecialHaoPing(context);
                                    }
                                },true);
                            }else{
                                PublicUtils.sBuyChannel = "paiyi";
                                // The cast requires the adapter to have been created with an
                                // Activity context.
                                BuyUtils.gotoBuy((Activity) context);
                            }
                        }else{
                            openDetail(cardsInfo);
                        }
                    }
                });
            }
        }
    }

    /**
     * The three branches differ only in the jumperact value: 19 for cardType 1, 20 for 2, 21
     * otherwise. Example: cardType 1 and card index 7 give
     * "jumpertype=6&jumperact=19&itemid=7&cardleibie=" followed by the category for type 1.
     */
    private void openDetail(ArcanaCards cardsInfo){
        Intent titleIntent = new Intent(context, WebAcvitity.class);
        String wParams = "&cardleibie="+PublicUtils.getCardLeiBie(String.valueOf(cardType));
        if(cardType == 1){//生命牌
            titleIntent.putExtra("actiontype", 2);
            titleIntent.putExtra("weburl_tag", "http://" + HttpUtils.sDomainName + "/webapps/jumper/");
            titleIntent.putExtra("extra_info_tag", "jumpertype=6&jumperact=19&itemid="+cardsInfo.getCardindex()+wParams);
        }else if(cardType == 2){//神谕牌
            titleIntent.putExtra("actiontype", 2);
            titleIntent.putExtra("weburl_tag", "http://" + HttpUtils.sDomainName + "/webapps/jumper/");
            titleIntent.putExtra("extra_info_tag", "jumpertype=6&jumperact=20&itemid="+cardsInfo.getCardindex()+wParams);
        }else{
            titleIntent.putExtra("actiontype", 2);
            titleIntent.putExtra("weburl_tag", "http://" + HttpUtils.sDomainName + "/webapps/jumper/");
            titleIntent.putExtra("extra_info_tag", "jumpertype=6&jumperact=21&itemid="+cardsInfo.getCardindex()+wParams);
        }
        context.startActivity(titleIntent);
    }

    @Override
    public int getItemViewType(int position) {
        // The first and last positions are classified by position before the group flag is
        // checked, so the placeholders' own isGroup value is never consulted here.
        if (position == 0) {
            return TYPE_TOP;
        } else if (position == cards.size() - 1) {
            return TYPE_FOOTER;
        } else if (isHeaderView(position)) {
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

    class ContentHolder extends RecyclerView.ViewHolder {
        View contentView;
        ImageView imgView;
        CustomFontTextView tv_name;
        CustomFontTextView tv_name_eng;
        CustomFontTextView text_number;
        CustomFontTextView text_constellation;

        public ContentHolder(View view) {
            super(view);
            contentView = view;
            imgView = view.findViewById(R.id.img_info);
            tv_name = view.findViewById(R.id.tv_card_name);
            text_constellation = view.findViewById(R.id.text_constellation);
            tv_name_eng = view.findViewById(R.id.tv_card_name_eng);
            text_number = view.findViewById(R.id.text_number);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        CustomFontTextView tv_type;

        public HeaderHolder(View view) {
            super(view);
            tv_type = view.findViewById(R.id.tv_type);
        }
    }

    class TopHolder extends RecyclerView.ViewHolder {
        CustomFontTextView head_meaning_des;

        public TopHolder(View view) {
            super(view);
            head_meaning_des = view.findViewById(R.id.head_meaning_des);
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        CustomFontTextView tv_ads;
        CustomFontTextView foot_meaning_des;
        View foot_tipview;

        public FootHolder(View view) {
            super(view);
            tv_ads = view.findViewById(R.id.tv_ads);
            foot_meaning_des = view.findViewById(R.id.foot_meaning_des);
            foot_tipview = view.findViewById(R.id.foot_tipview);
        }
    }

}
