/*
 * Adds a create-order button to the chat input panel. Tapping it opens the order-creation screen,
 * and the order that screen returns is sent to the current conversation as an expert-order card
 * message. onClick stores the activity, conversation type and target id in fields, and
 * onActivityResult reads the type and id back to address the message, so a result only makes sense
 * after onClick on the same instance. The sender name comes from the cached profile of the
 * signed-in user.
 */
package io.rong.otherplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galnovel.fortunetarot.controller.ExpertCreateOrderActivity;
import com.galnovel.fortunetarot.entity.ExpertHandlerEntity;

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
import io.rong.otherplugin.message.ExpertOrderMessage;

public class ExpertOrderPlugin implements IPluginModule {
    /**
     * Tags this plug-in's launch; onActivityResult ignores results with any other request code.
     */
    private static final int REQUEST_ORDER = 56;  // Request Code
    private Context context;
    /**
     * Set in onClick and read when the result arrives; null before the first click.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_createorder_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugins_expertorder);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.context = currentFragment.getActivity();
        this.conversationType = extension.getConversationType();
        this.targetId = extension.getTargetId();
        Intent intent = new Intent(this.context, ExpertCreateOrderActivity.class);
        // The chat partner's id goes to the order screen under the key "targetid".
        intent.putExtra("targetid", this.targetId);
        // Passing this plug-in lets the extension hand the result back to its onActivityResult.
        extension.startActivityForPluginResult(intent, REQUEST_ORDER, this);
        // 收起插件面板
        extension.collapseExtension();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results for other request codes, fall through and nothing is
        // sent.
        if(requestCode == REQUEST_ORDER && resultCode == Activity.RESULT_OK) {
            // The created order arrives as a Serializable extra under "expertorder" and supplies
            // every order field of the card.
            ExpertHandlerEntity orderEntity = (ExpertHandlerEntity)data.getSerializableExtra("expertorder");

            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId());
            // A profile missing from the cache gives an empty sender name instead of null.
            String name = userInfo == null ? "" : userInfo.getName();
            ExpertOrderMessage expertOrderMessage =
                    ExpertOrderMessage.obtain(orderEntity.getOrderid(),
                            orderEntity.getOrdernum(), orderEntity.getExpertuserid(),orderEntity.getExpertname(),
                            orderEntity.getExpertface(), orderEntity.getPrice(),
                            orderEntity.getPricetip(), orderEntity.getName(), orderEntity.getDetail(),
                            orderEntity.getTimestr(), RongIMClient.getInstance().getCurrentUserId(), name, "");
            // Notification text is the localized template with the message's name field
            // substituted in.
            String pushContent = String.format(RongContext.getInstance().getResources().getString(R.string.tr_order_clause_to_me),
                    expertOrderMessage.getName());
            // Sent with null push data, and all three callbacks are empty, so neither delivery nor
            // failure is reported anywhere.
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, expertOrderMessage), pushContent, null, new IRongCallback.ISendMessageCallback() {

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
