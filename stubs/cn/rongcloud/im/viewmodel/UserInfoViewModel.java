// Plain stand-in for the RongCloud demo app layer, written from the app's calls.
package cn.rongcloud.im.viewmodel;

import androidx.lifecycle.ViewModel;

import cn.rongcloud.im.im.IMManager;

public class UserInfoViewModel extends ViewModel {
    public void logout() {
        IMManager.getInstance().logout();
    }
}
