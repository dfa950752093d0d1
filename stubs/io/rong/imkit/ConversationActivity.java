// Plain stand-in for the RongCloud chat SDK, written from the app's calls.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** One conversation: its title, its messages drawn by the registered providers, and the plug-in board. */
public class ConversationActivity extends FragmentActivity {
    public static final String EXTRA_TYPE = "conversationType";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongContext.init(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ConversationFragment()).commitNow();
        }
    }

    public ConversationFragment getConversationFragment() {
        return (ConversationFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ConversationFragment fragment = getConversationFragment();
        if (fragment != null && fragment.extension != null) {
            fragment.extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    public static class ConversationFragment extends Fragment {
        private Conversation.ConversationType type;
        private String targetId;
        private RongExtension extension;
        private ScrollView scroll;
        private LinearLayout messageList;
        private final Runnable refresher = this::showMessages;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Intent intent = requireActivity().getIntent();
            type = Conversation.ConversationType.valueOf(intent.getStringExtra(EXTRA_TYPE));
            targetId = intent.getStringExtra(EXTRA_TARGET_ID);
            String title = intent.getStringExtra(EXTRA_TITLE);
            Context context = requireContext();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(context);
            titleView.setText(TextUtils.isEmpty(title) ? targetId : title);
            titleView.setTextSize(18);
            titleView.setPadding(24, 24, 24, 24);
            root.addView(titleView);
            scroll = new ScrollView(context);
            messageList = new LinearLayout(context);
            messageList.setOrientation(LinearLayout.VERTICAL);
            scroll.addView(messageList);
            root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            extension = new RongExtension(this, type, targetId);
            root.addView(extension);
            RongIMClient.addStoreListener(refresher);
            showMessages();
            return root;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            RongIMClient.removeStoreListener(refresher);
            extension.detach();
        }

        public RongExtension getRongExtension() {
            return extension;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private void showMessages() {
            Context context = requireContext();
            messageList.removeAllViews();
            // Messages come only from this process's memory, not from a server or local database
            // as in RongCloud, so a conversation's history is gone once the process ends.
            List<Message> messages = RongIMClient.getStoredMessages(type, targetId);
            for (int i = 0; i < messages.size(); i++) {
                final int position = i;
                final Message message = messages.get(i);
                final UIMessage uiMessage = UIMessage.obtain(message);
                final IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
                if (provider == null) {
                    TextView text = new TextView(context);
                    text.setText("[" + message.getObjectName() + "]");
                    messageList.addView(text);
                    continue;
                }
                View view = provider.newView(context, messageList);
                provider.bindView(view, position, message.getContent(), uiMessage);
                view.setOnClickListener(v -> provider.onItemClick(v, position, message.getContent(), uiMessage));
                messageList.addView(view);
            }
            scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
            RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        }
    }
}
