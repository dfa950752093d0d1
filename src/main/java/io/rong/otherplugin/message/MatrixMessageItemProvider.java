/*
 * Shows a MatrixMessage as a card-layout card in a Rong IM chat and builds its conversation-list
 * summary. newView inflates the card once and keeps its child views in a ViewHolder tag, which
 * bindView reads back to fill the card. The card shows an icon looked up from the matrix id, the
 * matrix name, and a card-count tip when the count parses to a positive number. Matrix id "92"
 * switches both the card label and the summary formats to the touzi strings. The message direction
 * picks the bubble side and decides which spacer view is hidden, and taps are forwarded to the
 * listener given at construction.
 */
package io.rong.otherplugin.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.otherplugin.IMatrixCardClickListener;

/**
 * Binds this provider to MatrixMessage content, with no send-progress indicator and with the read
 * state shown.
 */
@ProviderTag(messageContent = MatrixMessage.class, showProgress = false, showReadState = true)
public class MatrixMessageItemProvider extends IContainerItemProvider.MessageProvider<MatrixMessage> {

    /**
     * May be null; onItemClick skips forwarding in that case.
     */
    private IMatrixCardClickListener iMatrixCardClickListener;
    private static final String TAG="MatrixMessageItemProvider";
    public MatrixMessageItemProvider(IMatrixCardClickListener iMatrixCardClickListener){
        this.iMatrixCardClickListener=iMatrixCardClickListener;
    }


    /**
     * Holds the card's child views so that bindView avoids findViewById on recycled rows; leftview
     * and rightview are spacers toggled by message direction.
     */
    private static class ViewHolder {
        ImageView cardicon;
        CustomFontTextView name;//卡阵名称
        CustomFontTextView infotip;
        CustomFontTextView msgtype;
        View leftview;
        View rightview;
        View mLayout;
    }




    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_message_card, null);
        ViewHolder holder = new ViewHolder();
        holder.mLayout = view.findViewById(io.rong.otherplugin.R.id.rc_layout);
        holder.cardicon = (ImageView) view.findViewById(R.id.cardicon);
        holder.name = (CustomFontTextView) view.findViewById(io.rong.otherplugin.R.id.name);
        holder.infotip = (CustomFontTextView) view.findViewById(R.id.infotip);
        holder.msgtype = (CustomFontTextView) view.findViewById(R.id.msgtype);
        holder.leftview = view.findViewById(R.id.leftview);
        holder.rightview = view.findViewById(R.id.rightview);
        // bindView casts getTag() to ViewHolder, so it must only receive views created here.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, final MatrixMessage content, final UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        // The icon is resolved by CardUtil from the matrix id, and no drawable resources are
        // passed for the other image arguments.
        PublicUtils.setImage(v.getContext(),holder.cardicon,CardUtil.getMatrixIcon(content.getMatrixid()),0,0,0,true,false);
        holder.name.setText(content.getMatrixName());
        // Defaults to 0 when parsing fails: a null or non-numeric cardCount such as "abc" makes
        // parseInt throw, the exception is caught, and the tip stays hidden.
        int count=0;
        try{
            count=Integer.parseInt(content.getCardCount());
        }catch (Exception e){
            e.printStackTrace();
        }
        // A positive count is passed through PublicUtils.numberToCH into the expert_cardcounttip
        // format; for example, a count of 3 fills the format with numberToCH(3). Zero or a
        // negative count hides the tip.
        if(count>0){
            holder.infotip.setVisibility(View.VISIBLE);
            holder.infotip.setText(String.format(v.getContext().getResources().getString(R.string.expert_cardcounttip), PublicUtils.numberToCH(count)));
        }
        else{
            holder.infotip.setVisibility(View.GONE);
        }
        // Comparing with the literal first keeps a null matrix id from throwing; any other id gets
        // the plain matrix label.
        if("92".equals(content.getMatrixid())){
            holder.msgtype.setText(io.rong.otherplugin.R.string.rc_plugins_matrix_touzi);
        }
        else{
            holder.msgtype.setText(io.rong.otherplugin.R.string.rc_plugins_matrix);
        }

        // Received messages use the left bubble, with leftview GONE so it takes no space and
        // rightview INVISIBLE so it keeps its space. Sent messages mirror this, and every branch
        // resets all three views so recycled rows stay correct.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {//消息方向，收到的消息
            holder.mLayout.setBackgroundResource(io.rong.otherplugin.R.drawable.rc_ic_bubble_left);
            holder.leftview.setVisibility(View.GONE);
            holder.rightview.setVisibility(View.INVISIBLE);
        } else {
            holder.mLayout.setBackgroundResource(io.rong.otherplugin.R.drawable.rc_ic_bubble_right);
            holder.leftview.setVisibility(View.INVISIBLE);
            holder.rightview.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null; the summary text comes from the Context overload.
     */
    @Override
    public Spannable getContentSummary(final MatrixMessage contactMessage) {
       return null;
    }



    @Override
    public Spannable getContentSummary(Context context, final MatrixMessage contactMessage) {
        // Falls back to a bracketed label when the message, its sender id or its matrix name is
        // missing. The null check comes before reading matrixid, so a null message always gets the
        // plain matrix label.
        if (contactMessage == null || TextUtils.isEmpty(contactMessage.getSendUserId())
                || TextUtils.isEmpty(contactMessage.getMatrixName())) {
            String tip = null;
            if(contactMessage != null && "92".equals(contactMessage.getMatrixid())){
                tip = "[" + context.getResources().getString(io.rong.otherplugin.R.string.rc_plugins_matrix_touzi) + "]";
            }
            else{
                tip= "[" + context.getResources().getString(io.rong.otherplugin.R.string.rc_plugins_matrix) + "]";
            }
            return new SpannableString(tip);
        }

        String format = null;

        // The summary format depends on two choices: whether the sender is the current user ("to
        // others" or "to me") and whether the matrix id is "92" (the touzi variants). Each of the
        // four formats receives the matrix name as its only argument.
        if (contactMessage.getSendUserId().equals(RongIM.getInstance().getCurrentUserId())) {
            format = context.getResources().getString(io.rong.otherplugin.R.string.tr_matrix_clause_to_others);
            if("92".equals(contactMessage.getMatrixid())){
                format = context.getResources().getString(io.rong.otherplugin.R.string.tr_matrix_clause_to_others_touzi);
                return new SpannableString(String.format(format, contactMessage.getMatrixName()));
            }
            else{
                return new SpannableString(String.format(format, contactMessage.getMatrixName()));
            }
        } else {
            // The plain "to me" format is loaded first and replaced only when the id is "92", so
            // both paths share the single return below.
            format = context.getResources().getString(io.rong.otherplugin.R.string.tr_matrix_clause_to_me);
            if("92".equals(contactMessage.getMatrixid())){
                format = context.getResources().getString(io.rong.otherplugin.R.string.tr_matrix_clause_to_me_touzi);
            }
            return new SpannableString(String.format(format, contactMessage.getMatrixName()));
        }
    }

    @Override
    public void onItemClick(View view, int position, MatrixMessage clotMessage, UIMessage message) {
        // Passes the tapped view and message to the listener; the position and the UIMessage are
        // not forwarded.
        if(iMatrixCardClickListener!=null){
            iMatrixCardClickListener.onMatrixCardClick(view, clotMessage);
        }
    }
}
