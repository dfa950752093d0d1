/*
 * Renders ContactMessage items in the chat list and builds their conversation-list summary.
 * newView() inflates the card layout and caches its child views in a ViewHolder stored as the
 * view's tag. bindView() reuses that holder to fill in the icon, name, time and type label, and
 * picks the bubble side by message direction. Clicks are handed to the listener given at
 * construction.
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
import io.rong.otherplugin.IContactCardClickListener;

/**
 * Binds this provider to ContactMessage content, with progress display off and read state on.
 */
@ProviderTag(messageContent = ContactMessage.class, showProgress = false, showReadState = true)
public class ContactMessageItemProvider extends IContainerItemProvider.MessageProvider<ContactMessage> {

    private static final String TAG = ContactMessageItemProvider.class.getSimpleName();
    /**
     * May be null; onItemClick checks it before calling.
     */
    private IContactCardClickListener iContactCardClickListener;

    public ContactMessageItemProvider(IContactCardClickListener contactCardClickListener){
        this.iContactCardClickListener=contactCardClickListener;
    }

    /**
     * Caches looked-up child views so that bindView() needs no findViewById on each bind.
     */
    private static class ViewHolder {
        View mLayout;
        ImageView cardicon;
        CustomFontTextView name;
        CustomFontTextView infotip;

        CustomFontTextView msgtype;

        View leftview;
        View rightview;


    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflating with a null parent means the layout params on the XML root are not applied at
        // this point.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_message_card, null);
        ViewHolder holder = new ViewHolder();
        holder.mLayout = view.findViewById(io.rong.otherplugin.R.id.rc_layout);
        holder.cardicon = (ImageView) view.findViewById(R.id.cardicon);
        holder.name = (CustomFontTextView) view.findViewById(io.rong.otherplugin.R.id.name);
        holder.infotip = (CustomFontTextView) view.findViewById(R.id.infotip);
        holder.msgtype= (CustomFontTextView)view.findViewById(R.id.msgtype);
        holder.leftview=view.findViewById(R.id.leftview);
        holder.rightview=view.findViewById(R.id.rightview);

        // bindView() casts the tag back to ViewHolder, so the views passed to it must come from
        // this method.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, final ContactMessage content, final UIMessage message) {

        final ViewHolder holder = (ViewHolder) v.getTag();
        PublicUtils.setImage(v.getContext(), holder.cardicon, CardUtil.getMatrixIcon(content.getMatrixId()),0,  0,0, true, false);
        holder.name.setText(content.getMatrixname());
        holder.infotip.setText(content.getRecordTime());

        holder.msgtype.setText(io.rong.otherplugin.R.string.rc_plugins_record);

        // Received messages get the left bubble with leftview removed and rightview kept
        // invisible; sent ones get the mirror. INVISIBLE still takes up room, while GONE does not.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.mLayout.setBackgroundResource(io.rong.otherplugin.R.drawable.rc_ic_bubble_left);

            holder.leftview.setVisibility(View.GONE);
            holder.rightview.setVisibility(View.INVISIBLE);

        } else {
            holder.mLayout.setBackgroundResource(io.rong.otherplugin.R.drawable.rc_ic_bubble_right);

            holder.leftview.setVisibility(View.INVISIBLE);
            holder.rightview.setVisibility(View.GONE);
        }
    }



    @Override
    public Spannable getContentSummary(ContactMessage contactMessage) {
        // This overload gives no summary; the context-taking overload below builds it.
        return null;
    }

    @Override
    public Spannable getContentSummary(final Context context, final ContactMessage contactMessage) {
            String resultString;

            // Both the sender id and the name must be non-empty for a personalised line; otherwise
            // the summary is the record label in square brackets.
            if (contactMessage != null && !TextUtils.isEmpty(contactMessage.getSendUserId()) && !TextUtils.isEmpty(contactMessage.getMatrixname())) {
                // Comparing the sender with the current user picks the template: a message this
                // user sent uses the to-others string, any other sender the to-me string, each
                // formatted with the matrix name.
                if (contactMessage.getSendUserId().equals(RongIM.getInstance().getCurrentUserId())) {

                    resultString = context.getResources().getString( io.rong.otherplugin.R.string.tr_recommend_clause_to_others);
                    resultString = String.format(resultString, contactMessage.getMatrixname());
                    return new SpannableString(resultString);
                } else {
                    resultString = context.getResources().getString( io.rong.otherplugin.R.string.tr_recommend_clause_to_me);
                    resultString = String.format(resultString, contactMessage.getMatrixname());
                    return new SpannableString(resultString);
                }
            } else {
                return  new SpannableString("[" + context.getResources().getString(io.rong.otherplugin.R.string.rc_plugins_record) + "]") ;
            }

        }


    @Override
    public void onItemClick(View view, int position, ContactMessage content, UIMessage message) {
       if(iContactCardClickListener!=null){
           iContactCardClickListener.onContactCardClick(view,content);
       }

    }
}
