/*
 * Renders UserOrderMessage as an order card in the chat list and supplies its one-line summary.
 * newView inflates rc_message_order_card and caches its child views in a ViewHolder set as the
 * view tag; bindView reads that holder back and fills it from the message, so it works only on
 * views made by newView. The action line and status line are shown or hidden according to the
 * order status and whether the current user is the order's expert. Taps are passed on to the
 * IUserOrderCardClickListener given to the constructor.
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
import io.rong.otherplugin.IUserOrderCardClickListener;

@ProviderTag(messageContent = UserOrderMessage.class, showProgress = false, showReadState = true)
public class UserOrderMessageItemProvider extends IContainerItemProvider.MessageProvider<UserOrderMessage> {
    private static final String TAG = "UserOrderMessageItemProvider";
    /**
     * May be null, in which case onItemClick ignores taps.
     */
    private IUserOrderCardClickListener iUserOrderCardClickListener;
    public UserOrderMessageItemProvider(IUserOrderCardClickListener iUserOrderCardClickListener) {
        this.iUserOrderCardClickListener = iUserOrderCardClickListener;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View v = LayoutInflater.from(context).inflate(R.layout.rc_message_order_card, null);

        ViewHolder holder = new ViewHolder();
        
        holder.mLayout = v.findViewById(io.rong.otherplugin.R.id.rc_layout);
        
        holder.ordernum = (CustomFontTextView)v.findViewById(R.id.ordernum);
        holder.orderprice = (CustomFontTextView)v.findViewById(R.id.orderprice);
        holder.orderstatus = (CustomFontTextView)v.findViewById(R.id.orderstatus);
        holder.face = (ImageView)v.findViewById(R.id.face);

        holder.ordername = (CustomFontTextView)v.findViewById(R.id.ordername);
        holder.expertname = (CustomFontTextView)v.findViewById(R.id.expertname);
        holder.orderctrl = (CustomFontTextView)v.findViewById(R.id.orderctrl);

        // Storing the holder on the view lets bindView skip findViewById on every bind.
        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View v, int position, final UserOrderMessage content, final UIMessage message) {
        // The cast depends on the tag set in newView.
        ViewHolder holder = (ViewHolder) v.getTag();
      	holder.ordernum.setText(content.getOrdernum());

        // Loads the expert face string into the face image through PublicUtils, passing the round
        // default portrait drawable for both drawable arguments.
        PublicUtils.setImage(v.getContext(), holder.face, content.getExpertface(),
        		   0, io.rong.otherplugin.R.drawable.rc_default_portrait_round, io.rong.otherplugin.R.drawable.rc_default_portrait_round, true, true);

      	holder.ordername.setText(content.getName());

      	holder.orderprice.setText(content.getPricetip());
        holder.expertname.setText(content.getExpertname());
        holder.orderstatus.setText(content.getOrderstatustip());
        // Reset to visible on every bind, because a reused view may still have this line hidden by
        // the expert check at the end of an earlier bind.
        holder.orderstatus.setVisibility(View.VISIBLE);

        // Status "0" shows the action line with expert_gotopaynowtip, "1" shows it with
        // expert_gotopingjianowtip, and any other value, null included, hides it.
        if("0".equals(content.getOrderstatus()) || "1".equals(content.getOrderstatus())){
            holder.orderctrl.setVisibility(View.VISIBLE);
            if("0".equals(content.getOrderstatus())){
                holder.orderctrl.setText(R.string.expert_gotopaynowtip);
            }else{
                holder.orderctrl.setText(R.string.expert_gotopingjianowtip);
            }

        }else{
            holder.orderctrl.setVisibility(View.GONE);
        }

        // Received messages get the left bubble; every other direction gets the right one.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE)
            holder.mLayout.setBackgroundResource(io.rong.otherplugin.R.drawable.rc_ic_bubble_left);
        else
            holder.mLayout.setBackgroundResource(io.rong.otherplugin.R.drawable.rc_ic_bubble_right);


        // Runs after the status branch so it can override it when the viewer is the expert. A null
        // expert user id never matches.
        if(String.valueOf(UserInfoUtils.sUserInfo.getUserId()).equals(content.getExpertuserid())){
            holder.orderctrl.setVisibility(View.GONE);
            //只有占卜师才是接单方，不用显示订单状态描述了。
            holder.orderstatus.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the child views looked up once in newView.
     */
    private static class ViewHolder {
    	View mLayout;
   		CustomFontTextView ordernum;
   		CustomFontTextView orderprice;
   		CustomFontTextView orderstatus;
   		ImageView face;

   		CustomFontTextView ordername;
   		CustomFontTextView expertname;

   		CustomFontTextView orderctrl;

    }

    @Override
    public Spannable getContentSummary(UserOrderMessage userOrderMessage) {
    	// Always null; the overload taking a Context builds the actual summary.
    	return null;
    }

    @Override
    public Spannable getContentSummary(Context context, final UserOrderMessage userOrderMessage) {

        // Falls back to the bracketed rc_plugins_userorder label when the message is null or has
        // an empty sender id or name; for example, a message decoded without "name" shows that
        // label.
        if(userOrderMessage != null && !TextUtils.isEmpty(userOrderMessage.getSendUserId()) && !TextUtils.isEmpty(userOrderMessage.getName())){
            // When the current user sent the card, tr_userorder_clause_to_others is used,
            // otherwise tr_userorder_clause_to_me; both are format strings taking the order name
            // as their only argument.
            if(userOrderMessage.getSendUserId().equals(RongIM.getInstance().getCurrentUserId())){
                String kalist = context.getResources().getString(io.rong.otherplugin.R.string.tr_userorder_clause_to_others);
                return new SpannableString(String.format(kalist,userOrderMessage.getName()));
            }else{
                String kalist = context.getResources().getString(io.rong.otherplugin.R.string.tr_userorder_clause_to_me);
                return new SpannableString(String.format(kalist,userOrderMessage.getName()));
            }

        }else{
            return new SpannableString("[" + context.getResources().getString(io.rong.otherplugin.R.string.rc_plugins_userorder) + "]");
        }
    }

    @Override
    public void onItemClick(View view, int position, UserOrderMessage content, UIMessage message) {
        // Hands the tapped view and the message content to the listener.
        if(iUserOrderCardClickListener != null){
            iUserOrderCardClickListener.onUserOrderCardClick(view, content);
        }
    }
}
