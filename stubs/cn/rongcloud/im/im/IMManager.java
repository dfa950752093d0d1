// Plain stand-in for the RongCloud demo app layer, written from the app's calls.
package cn.rongcloud.im.im;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.otherplugin.ExpertOrderExtensionModule;
import io.rong.otherplugin.MatrixExtensionModule;
import io.rong.otherplugin.UserOrderExtensionModule;
import io.rong.otherplugin.message.ContactMessage;
import io.rong.otherplugin.message.ContactMessageItemProvider;

/** The app's chat setup. There is no chat server, so a token login never connects. */
public class IMManager {
    private static final IMManager INSTANCE = new IMManager();
    private final MutableLiveData<Boolean> autoLoginResult = new MutableLiveData<>();

    public static IMManager getInstance() {
        return INSTANCE;
    }

    /** Starts the chat kit with the app's own extension modules and the record card's message type. */
    public void init(Context context) {
        RongIM.init(context);
        RongExtensionManager.getInstance().registerExtensionModule(new MatrixExtensionModule());
        RongExtensionManager.getInstance().registerExtensionModule(new ExpertOrderExtensionModule());
        RongExtensionManager.getInstance().registerExtensionModule(new UserOrderExtensionModule());
        RongIM.registerMessageType(ContactMessage.class);
        RongIM.registerMessageTemplate(new ContactMessageItemProvider(null));
    }

    /** Reports whether a chat user is connected: with no server, nobody is. */
    public void userTokenLogin(Context context) {
        autoLoginResult.postValue(RongIM.getInstance().getCurrentUserId() != null);
    }

    public LiveData<Boolean> getAutoLoginResult() {
        return autoLoginResult;
    }

    public void logout() {
        RongIM.getInstance().logout();
    }
}
