/*
 * Registers the expert-order message type and its card renderer with the chat kit, and puts the
 * order plug-in in the input panel of private chats. onInit does both registrations and passes the
 * listener given to the constructor into the item provider, so the listener must be set at
 * construction; the no-argument constructor passes null. getPluginModules is asked once per
 * conversation type, and the other lifecycle callbacks are empty.
 */
package io.rong.otherplugin;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.otherplugin.message.ExpertOrderMessage;
import io.rong.otherplugin.message.ExpertOrderMessageItemProvider;

import java.util.ArrayList;
import java.util.List;

// 聊天室-创建订单
public class ExpertOrderExtensionModule implements IExtensionModule {
    /**
     * Card-click listener forwarded to the item provider in onInit; it stays null when the
     * no-argument constructor is used.
     */
    private IOrderCardClickListener iOrderCardClickListener;
    public ExpertOrderExtensionModule() {
    }
    public ExpertOrderExtensionModule(IOrderCardClickListener iOrderCardClickListener) {
        super();
        this.iOrderCardClickListener = iOrderCardClickListener;
    }
    @Override
    public void onInit(String s) {
        RongIM.registerMessageType(ExpertOrderMessage.class);
        RongIM.registerMessageTemplate(new ExpertOrderMessageItemProvider(iOrderCardClickListener));
    }

    @Override
    public void onConnect(String s) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onAttachedToExtension(RongExtension rongExtension) {

    }

    @Override
    public void onDetachedFromExtension() {

    }

    /**
     * Builds a new list on every call: a private chat gets the order plug-in, a group none.
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> expertOrderPluginModules = new ArrayList<>();
        // Every type other than PRIVATE gets an empty list, including GROUP, whose branch is
        // empty; a null type throws NullPointerException, because equals is called on it.
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            expertOrderPluginModules.add(new ExpertOrderPlugin());
        } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {
        }
        return expertOrderPluginModules;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        // No emoticon tabs are supplied; null is returned, not an empty list.
        return null;
    }

    @Override
    public void onReceivedMessage(Message message) {

    }
}
