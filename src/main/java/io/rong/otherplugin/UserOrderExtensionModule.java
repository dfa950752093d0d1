/*
 * Registers the user-order message type and its card renderer with the chat kit, and puts the
 * user-order plug-in in the input panel of private chats. onInit does both registrations and
 * passes the listener given to the constructor into the item provider, so the listener must be set
 * at construction; the no-argument constructor passes null. The other lifecycle callbacks are
 * empty.
 */
package io.rong.otherplugin;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.otherplugin.message.UserOrderMessage;
import io.rong.otherplugin.message.UserOrderMessageItemProvider;

import java.util.ArrayList;
import java.util.List;

public class UserOrderExtensionModule implements IExtensionModule {
    /**
     * Forwarded to the item provider in onInit; null when the no-argument constructor is used.
     */
    private IUserOrderCardClickListener iUserOrderCardClickListener;
    public UserOrderExtensionModule() {
    }
    public UserOrderExtensionModule(IUserOrderCardClickListener iUserOrderCardClickListener) {
        super();
        this.iUserOrderCardClickListener = iUserOrderCardClickListener;
    }
    @Override
    public void onInit(String s) {
        RongIM.registerMessageType(UserOrderMessage.class);
        RongIM.registerMessageTemplate(new UserOrderMessageItemProvider(iUserOrderCardClickListener));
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
     * Builds a new list on each call: a private chat gets the user-order plug-in, a group none.
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> matrixPluginModules = new ArrayList<>();
        // Every type other than PRIVATE gets an empty list, including GROUP, whose branch is
        // empty; a null type throws NullPointerException on equals.
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            matrixPluginModules.add(new UserOrderPlugin());
        } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {
        }
        return matrixPluginModules;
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
