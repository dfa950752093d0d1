/*
 * Adds a user-order button to the chat input panel. Tapping it opens the order screen for the chat
 * partner and the signed-in user, and the order that screen returns is sent to the conversation as
 * a user-order card message. onClick stores the conversation type and target id that
 * onActivityResult later uses to address the message, so onClick must come first on the same
 * instance. The card carries order status, labels and hints, along with the current user's id and
 * cached name.
 */
package io.rong.otherplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galnovel.fortunetarot.controller.ExpertOrderActivity;
import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.login.utils.UserInfoUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.otherplugin.message.UserOrderMessage;

public class UserOrderPlugin implements IPluginModule {
    /**
     * Request code 58, distinct from the other plug-ins' 55 to 57; results with any other code are
     * ignored.
     */
    private static final int REQUEST_USERORDER = 58;  // Request Code
    private Context context;
    private Conversation.ConversationType conversationType;
    /**
     * Set in onClick; null until the first click.
     */
    private String targetId;
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_order_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugins_userorder_tip);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.context = currentFragment.getActivity();
        this.conversationType = extension.getConversationType();
        this.targetId = extension.getTargetId();
        Intent intent = new Intent(this.context, ExpertOrderActivity.class);
        // The chat partner's id goes under "userid", and the signed-in user's id goes under
        // "expertid".
        intent.putExtra("userid", this.targetId);
        // UserInfoUtils.sUserInfo must be non-null before a click; its numeric id is turned into a
        // string, so 42 becomes "42".
        intent.putExtra("expertid", String.valueOf(UserInfoUtils.sUserInfo.getUserId()));
        extension.startActivityForPluginResult(intent, REQUEST_USERORDER, this);
        // 收起插件面板
        extension.collapseExtension();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen, or a result for another request code, sends nothing.
        if(requestCode == REQUEST_USERORDER && resultCode == Activity.RESULT_OK) {
            // The order arrives as a Serializable under "order" and supplies every order field of
            // the card.
            OrderEntity orderEntity = (OrderEntity)data.getSerializableExtra("order");

            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId());
            // A profile missing from the cache gives an empty sender name rather than null.
            String name = userInfo == null ? "" : userInfo.getName();
            // Besides the order fields, the message carries the status, status tip, labels and
            // hint tip, plus the current user's id and cached name.
            UserOrderMessage userOrderMessage =
                    UserOrderMessage.obtain(orderEntity.getId(),
                            orderEntity.getOrdernum(), orderEntity.getUsername(),orderEntity.getExpertuserid(),orderEntity.getExpertname(),
                            orderEntity.getExpertface(), orderEntity.getPrice(),
                            orderEntity.getPricetip(), orderEntity.getName(), orderEntity.getOrderstatus(),
                            orderEntity.getOrderstatustip(), orderEntity.getTimestr(), RongIMClient.getInstance().getCurrentUserId(), name,
                            orderEntity.getLables(), orderEntity.getHinttip(), "");
            // The notification fills the localized template with the order name, read from the
            // entity and not from the message.
            String pushContent = String.format(RongContext.getInstance().getResources().getString(R.string.tr_userorder_clause_to_me),
                    orderEntity.getName());
            // Sent with null push data, and all three callbacks are empty, so a failed send is not
            // reported.
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, userOrderMessage), pushContent, null, new IRongCallback.ISendMessageCallback() {

                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(Message message) {

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }
}
