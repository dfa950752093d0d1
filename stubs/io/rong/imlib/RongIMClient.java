// Plain stand-in for the RongCloud chat SDK, written from the app's calls.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * The chat client with no server: it keeps the registered message types and, per conversation
 * (type and target id), the messages sent and received in this process.
 */
public class RongIMClient {
    public enum ErrorCode { PARAMETER_ERROR }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    // Ordered by last activity, the latest last.
    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private static final Map<String, List<Message>> messages = new HashMap<>();
    private static final List<Runnable> storeListeners = new ArrayList<>();
    private String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    /** The signed-in chat user; null, as no server can sign anyone in. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        currentUserId = null;
    }

    /** Fails with PARAMETER_ERROR for a content type that was never registered. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        MessageTag tag = registeredTag(message.getContent());
        if (tag == null) {
            if (callback != null) {
                callback.onError(message, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        store(message, tag);
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
    }

    /** Stores a message as received from senderUserId; null when its type is not registered. */
    public Message insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        MessageTag tag = registeredTag(content);
        if (tag == null) {
            return null;
        }
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        store(message, tag);
        return message;
    }

    /** Creates the conversation if needed and names it; a null or empty title keeps the old one. */
    public Conversation openConversation(Conversation.ConversationType type, String targetId, String title) {
        Conversation conversation = conversation(type, targetId);
        if (title != null && !title.isEmpty()) {
            conversation.setConversationTitle(title);
        }
        return conversation;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation != null && conversation.getUnreadMessageCount() > 0) {
            conversation.setUnreadMessageCount(0);
            notifyStoreListeners();
        }
    }

    public int getTotalUnreadCount() {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    /** The stored messages of one conversation, oldest first. */
    public static List<Message> getStoredMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** The known conversations, the latest active first. */
    public static List<Conversation> getStoredConversations() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.reverse(list);
        return list;
    }

    /** Runs the listener after each change of the stored messages or unread counts. */
    public static void addStoreListener(Runnable listener) {
        storeListeners.add(listener);
    }

    public static void removeStoreListener(Runnable listener) {
        storeListeners.remove(listener);
    }

    private static MessageTag registeredTag(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag != null && messageTypes.get(tag.value()) == content.getClass() ? tag : null;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    private static Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    private static void store(Message message, MessageTag tag) {
        message.setObjectName(tag.value());
        message.setSentTime(System.currentTimeMillis());
        if ((tag.flag() & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        String key = key(message.getConversationType(), message.getTargetId());
        Conversation conversation = conversation(message.getConversationType(), message.getTargetId());
        conversations.remove(key);
        conversations.put(key, conversation);
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(message);
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        if (message.getContent().getUserInfo() != null) {
            RongUserInfoManager.getInstance().setUserInfo(message.getContent().getUserInfo());
        }
        notifyStoreListeners();
    }

    private static void notifyStoreListeners() {
        for (Runnable listener : new ArrayList<>(storeListeners)) {
            listener.run();
        }
    }
}
