/*
 * Shows an ExpertOrderMessage as an order card in a Rong IM chat and supplies its
 * conversation-list summary. newView inflates the card layout once and caches its child views in a
 * ViewHolder stored as the view's tag. bindView later reads that holder back, fills it from the
 * message, and picks the bubble side from the message direction. It hides the status and cancel
 * controls when the signed-in user is the order's expert. Taps are passed to the listener supplied
 * at construction.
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
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.otherplugin.IOrderCardClickListener;

/**
 * Binds this provider to ExpertOrderMessage content, with no send-progress indicator and with the
 * read state shown.
 */
@ProviderTag(messageContent = ExpertOrderMessage.class, showProgress = false, showReadState = true)
public class ExpertOrderMessageItemProvider extends IContainerItemProvider.MessageProvider<ExpertOrderMessage> {

    /**
     * May be null; onItemClick checks it before forwarding, so a null listener makes taps do
     * nothing.
     */
    private IOrderCardClickListener iOrderCardClickListener;
    private static final String TAG="ExpertOrderMessageItemProvider";
    public ExpertOrderMessageItemProvider(IOrderCardClickListener iOrderCardClickListener){
        this.iOrderCardClickListener=iOrderCardClickListener;
    }


    /**
     * Holds the card's child views so that recycled rows skip repeated findViewById lookups;
     * bindView only works on views whose tag is one of these.
     */
    private static class ViewHolder {
        CustomFontTextView ordernum;//订单号
        CustomFontTextView orderstatus;//订单状态
        ImageView face;
        CustomFontTextView ordername;//订单名称
        CustomFontTextView orderprice;//订单价格提示
        CustomFontTextView expertname;//专家名称
        CustomFontTextView ordertime;//下单时间
        CustomFontTextView orderctrl;//取消订单
        View mLayout;
    }




    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_message_order_card, null);
        ViewHolder holder = new ViewHolder();
        // The bubble container id comes from the plugin's R class while the other ids come from
        // the app's R; bindView sets the bubble background on this view.
        holder.mLayout = view.findViewById(io.rong.otherplugin.R.id.rc_layout);
        holder.ordernum = (CustomFontTextView) view.findViewById(R.id.ordernum);
        holder.orderstatus = (CustomFontTextView) view.findViewById(R.id.orderstatus);
        holder.face = (ImageView) view.findViewById(R.id.face);
        holder.ordername = (CustomFontTextView) view.findViewById(R.id.ordername);
        holder.orderprice = (CustomFontTextView) view.findViewById(R.id.orderprice);
        holder.expertname = (CustomFontTextView) view.findViewById(R.id.expertname);
        holder.ordertime = (CustomFontTextView) view.findViewById(R.id.ordertime);
        holder.orderctrl = (CustomFontTextView) view.findViewById(R.id.orderctrl);
        // bindView casts getTag() straight to ViewHolder, so it must only receive views created by
        // newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, final ExpertOrderMessage content, final UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        holder.ordernum.setText(content.getOrdernum());
        // Loads the expert portrait into the face view, with the round default portrait passed for
        // both drawable arguments.
        PublicUtils.setImage(v.getContext(),holder.face,content.getExpertface(),0, io.rong.otherplugin.R.drawable.rc_default_portrait_round, io.rong.otherplugin.R.drawable.rc_default_portrait_round,true,true);
        holder.ordername.setText(content.getName());
        holder.orderprice.setText(content.getPricetip());
        holder.expertname.setText(content.getExpertname());
        holder.ordertime.setText(content.getTimestr());
        // Received messages get the left bubble and sent messages get the right bubble; the
        // background is reset on every bind, so a recycled view never keeps the wrong side.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {//消息方向，收到的消息
            holder.mLayout.setBackgroundResource(io.rong.otherplugin.R.drawable.rc_ic_bubble_left);
        } else {
            holder.mLayout.setBackgroundResource(io.rong.otherplugin.R.drawable.rc_ic_bubble_right);
        }

        // Compares the string expert id with the numeric user id rendered as text, so user id 1024
        // matches "1024". A null expert id never matches; UserInfoUtils.sUserInfo must be non-null.
        if(String.valueOf(UserInfoUtils.sUserInfo.getUserId()).equals(content.getExpertuserid())){//如果自己是专家角色不显示
            holder.orderctrl.setVisibility(View.GONE);
            holder.orderstatus.setVisibility(View.GONE);
        } else {
            holder.orderctrl.setVisibility(View.VISIBLE);
            holder.orderstatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null; the summary text comes only from the Context overload below.
     */
    @Override
    public Spannable getContentSummary(final ExpertOrderMessage contactMessage) {
       return null;
    }



    @Override
    public Spannable getContentSummary(Context context, final ExpertOrderMessage contactMessage) {
        // When the message is null or has an empty sender id or name, the summary falls back to
        // the bracketed generic order label, e.g. "[" + label + "]".
        if (contactMessage == null || TextUtils.isEmpty(contactMessage.getSendUserId())
                || TextUtils.isEmpty(contactMessage.getName())) {
            return new SpannableString("[" + context.getResources().getString(io.rong.otherplugin.R.string.rc_plugins_order) + "]");
        }

        String format = null;

        // The sender id is compared with the current Rong IM user; a match selects the "to others"
        // format and anything else selects the "to me" format. The order name is the only format
        // argument in both cases.
        if (contactMessage.getSendUserId().equals(RongIM.getInstance().getCurrentUserId())) {
            format = context.getResources().getString(io.rong.otherplugin.R.string.tr_order_clause_to_others);
            return new SpannableString(String.format(format, contactMessage.getName()));
        } else {
            format = context.getResources().getString(io.rong.otherplugin.R.string.tr_order_clause_to_me);
            return new SpannableString(String.format(format, contactMessage.getName()));
        }
    }

    @Override
    public void onItemClick(View view, int position, ExpertOrderMessage clotMessage, UIMessage message) {
        // Forwards the view and the tapped message so the listener can tell which card was tapped.
        if(iOrderCardClickListener!=null){
            iOrderCardClickListener.onOrderCardClick(view, clotMessage);
        }
    }
}
