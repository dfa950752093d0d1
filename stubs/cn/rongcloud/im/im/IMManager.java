// Plain stand-in for the RongCloud demo app layer, written from the app's calls.
package cn.rongcloud.im.im;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.rong.imkit.RongIM;

/** The app's chat setup. There is no chat server, so a token login never connects. */
public class IMManager {
    private static final IMManager INSTANCE = new IMManager();
    private final MutableLiveData<Boolean> autoLoginResult = new MutableLiveData<>();

    public static IMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        RongIM.init(context);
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
