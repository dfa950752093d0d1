// Plain stand-in for the RongCloud demo app layer, written from the app's calls.
package cn.rongcloud.im.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** The stored conversations, the latest first, each with its last message; a tap opens it. */
public class MainConversationListFragment extends Fragment {
    private LinearLayout list;
    private final Runnable refresher = this::showConversations;

    /**
     * This stub lists the conversations as plain text rows in a scroll view: the title, the unread
     * count in brackets and the last message's summary. It rebuilds every row whenever the store
     * changes. The RongCloud kit's conversation list instead shows each conversation with its
     * portrait and time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        RongIMClient.addStoreListener(refresher);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        showConversations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient.removeStoreListener(refresher);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void showConversations() {
        Context context = requireContext();
        list.removeAllViews();
        List<Conversation> conversations = RongIMClient.getStoredConversations();
        if (conversations.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText("暂无会话");
            empty.setPadding(24, 24, 24, 24);
            list.addView(empty);
        }
        for (final Conversation conversation : conversations) {
            String title = TextUtils.isEmpty(conversation.getConversationTitle()) ? conversation.getTargetId() : conversation.getConversationTitle();
            CharSequence summary = "";
            List<Message> messages = RongIMClient.getStoredMessages(conversation.getConversationType(), conversation.getTargetId());
            if (!messages.isEmpty()) {
                Message last = messages.get(messages.size() - 1);
                IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(last.getContent().getClass());
                summary = provider == null ? null : provider.getContentSummary(context, last.getContent());
                if (summary == null) {
                    summary = "[" + last.getObjectName() + "]";
                }
            }
            TextView row = new TextView(context);
            int unread = conversation.getUnreadMessageCount();
            row.setText(title + (unread > 0 ? " (" + unread + ")" : "") + "\n" + summary);
            row.setPadding(24, 24, 24, 24);
            row.setOnClickListener(v -> RongIM.getInstance().startConversation(v.getContext(),
                    conversation.getConversationType(), conversation.getTargetId(), conversation.getConversationTitle()));
            list.addView(row);
        }
    }
}
