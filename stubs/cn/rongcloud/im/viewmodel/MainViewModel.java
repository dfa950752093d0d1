// Plain stand-in for the RongCloud demo app layer, written from the app's calls.
package cn.rongcloud.im.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.im.db.model.FriendShipInfo;
import io.rong.imlib.RongIMClient;

public class MainViewModel extends ViewModel {
    private final MutableLiveData<Integer> unReadNum = new MutableLiveData<>(RongIMClient.getInstance().getTotalUnreadCount());
    // A friend to chat with; nothing in this app asks for one.
    private final MutableLiveData<FriendShipInfo> privateChatLiveData = new MutableLiveData<>();
    private final Runnable unReadListener = () -> unReadNum.postValue(RongIMClient.getInstance().getTotalUnreadCount());

    public MainViewModel() {
        RongIMClient.addStoreListener(unReadListener);
    }

    /** The unread received messages of all conversations, kept up to date. */
    public LiveData<Integer> getUnReadNum() {
        return unReadNum;
    }

    public LiveData<FriendShipInfo> getPrivateChatLiveData() {
        return privateChatLiveData;
    }

    @Override
    protected void onCleared() {
        RongIMClient.removeStoreListener(unReadListener);
    }
}
