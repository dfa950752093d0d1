/*
 * Adds a matrix button to the chat input panel. Tapping it opens the matrix chooser, and the
 * chosen item comes back as a Parcelable and is sent to the current conversation as a matrix card
 * message. onClick stores the conversation type and target id that onActivityResult needs to
 * address the message, so the two calls must run in that order on one instance. The push
 * notification names the chosen item's title.
 */
package io.rong.otherplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galnovel.fortunetarot.controller.MatrixChooseActivity;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;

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
import io.rong.otherplugin.message.MatrixMessage;

public class MatrixPlugin implements IPluginModule {
    /**
     * Differs from the codes of the other plug-ins (55, 56 and 58), so a result meant for one of
     * them is ignored here.
     */
    private static final int REQUEST_MATRIX = 57;  // Request Code
    private Context context;
    private Conversation.ConversationType conversationType;
    /**
     * Set in onClick and used to address the outgoing message; null before any click.
     */
    private String targetId;
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_matrix_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugins_matrix_tip);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.context = currentFragment.getActivity();
        this.conversationType = extension.getConversationType();
        this.targetId = extension.getTargetId();
        // Unlike the other plug-ins, no extras are attached to this launch.
        Intent intent = new Intent(this.context, MatrixChooseActivity.class);
        extension.startActivityForPluginResult(intent, REQUEST_MATRIX, this);
        // 收起插件面板
        extension.collapseExtension();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled chooser, sends nothing.
        if(requestCode == REQUEST_MATRIX && resultCode == Activity.RESULT_OK) {
            // The chosen item is read as a Parcelable under "divinationitementity".
            DivinationItemEntity itemEntity = (DivinationItemEntity)data.getParcelableExtra("divinationitementity");

            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId());
            String name = userInfo == null ? "" : userInfo.getName();
            // The card count and type are numbers, so they are turned into strings for the
            // message; for example, a count of 3 is stored as "3".
            MatrixMessage matrixMessage =
                    MatrixMessage.obtain(itemEntity.getInfoId(),
                            itemEntity.getTitle(), String.valueOf(itemEntity.getCardCount()),
                            String.valueOf(itemEntity.getType()), itemEntity.getGroupName(), RongIMClient.getInstance().getCurrentUserId(),
                            name, "");

            // The notification fills the localized template with the item's title, read from the
            // entity and not from the message.
            String pushContent = String.format(RongContext.getInstance().getResources().getString(R.string.tr_matrix_clause_to_me),
                    itemEntity.getTitle());

            // Sent with null push data, and every callback is empty, so success and failure go
            // unhandled.
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, matrixMessage), pushContent, null, new IRongCallback.ISendMessageCallback() {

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
