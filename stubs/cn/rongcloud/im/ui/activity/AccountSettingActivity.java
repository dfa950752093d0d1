// Plain stand-in for the RongCloud demo app layer, written from the app's calls.
package cn.rongcloud.im.ui.activity;

/** The chat account's settings: with no server there is nothing to set but the account it shows. */
public class AccountSettingActivity extends MyAccountActivity {
    @Override
    protected String title() {
        return "账号设置";
    }
}
