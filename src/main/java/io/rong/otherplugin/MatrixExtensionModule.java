/*
 * Registers the matrix message type and its card renderer with the chat kit, and supplies two
 * input-panel plug-ins for private chats. One sends a chosen matrix, and the other sends a
 * recommended record as a contact card. The listener from the constructor reaches the renderer
 * only through onInit, so it must be set at construction; the no-argument constructor passes null.
 * The other lifecycle callbacks are empty.
 */
package io.rong.otherplugin;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.otherplugin.message.MatrixMessage;
import io.rong.otherplugin.message.MatrixMessageItemProvider;

import java.util.ArrayList;
import java.util.List;

public class MatrixExtensionModule implements IExtensionModule {
    /**
     * Null when the no-argument constructor is used; onInit forwards it as it is.
     */
    private IMatrixCardClickListener iMatrixCardClickListener;
    public MatrixExtensionModule() {
    }
    public MatrixExtensionModule(IMatrixCardClickListener iMatrixCardClickListener) {
        super();
        this.iMatrixCardClickListener = iMatrixCardClickListener;
    }
    @Override
    public void onInit(String s) {
        RongIM.registerMessageType(MatrixMessage.class);
        RongIM.registerMessageTemplate(new MatrixMessageItemProvider(this.iMatrixCardClickListener));
    }

    @Override
    public void onConnect(String s) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
    }

    @Override
    public void onDetachedFromExtension() {

    }

    /**
     * Builds a new list per call: a private chat gets the spread and record plug-ins, a group none.
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> recordPluginModules = new ArrayList<>();
        // New plug-in instances are built on each call, so each keeps its own click-time
        // conversation state. Other types get an empty list, GROUP included, and a null type
        // throws NullPointerException.
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            recordPluginModules.add(new MatrixPlugin());
            recordPluginModules.add(new MatrixRecordPlugin());
        } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {

        }
        return recordPluginModules;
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
