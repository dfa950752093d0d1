// Plain stand-in for the RongCloud demo app layer, written from the app's calls.
package cn.rongcloud.im.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.im.im.IMManager;

public class SplashViewModel extends ViewModel {
    public LiveData<Boolean> getAutoLoginResult() {
        return IMManager.getInstance().getAutoLoginResult();
    }
}
