/*
 * Adds a record-recommend button to the chat input panel. Tapping it opens the record list in
 * card-picking mode for the chat partner, and the picked record is sent as a contact card message.
 * onClick saves the conversation type and target id for onActivityResult, which builds the message
 * from the record's base info and the current user's id and cached name.
 */
package io.rong.otherplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galnovel.fortunetarot.controller.RecordActivity;
import com.galnovel.fortunetarot.entity.RecordEntity;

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
import io.rong.otherplugin.message.ContactMessage;

// 聊天室-推荐档案
public class MatrixRecordPlugin implements IPluginModule {
    /**
     * Request code 55, checked in onActivityResult; the other plug-ins use 56 to 58.
     */
    private static final int REQUEST_CONTACT = 55;  // Request Code
    /**
     * Public extra key, sent as true here to mark the launch as coming from the card plug-in.
     */
    public static final String IS_FROM_CARD = "isFromCard";
    private Context context;
    private Conversation.ConversationType conversationType;
    private String targetId;
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_record_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugins_recordname);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.context = currentFragment.getActivity();
        this.conversationType = extension.getConversationType();
        this.targetId = extension.getTargetId();
        Intent intent = new Intent(this.context, RecordActivity.class);
        intent.putExtra(IS_FROM_CARD, true);
        // The target id must be a decimal integer string: "1024" is sent as 1024, while a
        // non-numeric id throws NumberFormatException before anything is launched.
        intent.putExtra("useridfromtaroter", Integer.parseInt(this.targetId));
        extension.startActivityForPluginResult(intent, REQUEST_CONTACT, this);
        // 收起插件面板
        extension.collapseExtension();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or a result for another request code, sends nothing.
        if(requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK) {
            // The picked record arrives as a Serializable under "record"; its base info supplies
            // the id, name, matrix id and time for the card.
            RecordEntity recordEntity = (RecordEntity)data.getSerializableExtra("record");

            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId());
            // A profile missing from the cache gives an empty sender name.
            String name = userInfo == null ? "" : userInfo.getName();
            ContactMessage contactMessage =
                    ContactMessage.obtain(recordEntity.getBaseinfos().getId(),
                            recordEntity.getBaseinfos().getName(), recordEntity.getBaseinfos().getMatrixid(),
                            recordEntity.getBaseinfos().getTime(), RongIMClient.getInstance().getCurrentUserId(), name, "");
            // Notification text fills the localized template with the message's matrix name.
            String pushContent = String.format(RongContext.getInstance().getResources().getString(R.string.tr_recommend_clause_to_me),
                    contactMessage.getMatrixname());

            // Sent with null push data, and all callbacks are empty, so neither outcome is acted
            // on.
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, contactMessage), pushContent, null, new IRongCallback.ISendMessageCallback() {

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
