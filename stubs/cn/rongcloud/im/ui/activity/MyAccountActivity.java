// Plain stand-in for the RongCloud demo app layer, written from the app's calls.
package cn.rongcloud.im.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.rong.imkit.RongIM;

/** The chat account: who is signed in to chat, if anyone. */
public class MyAccountActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String userId = RongIM.getInstance().getCurrentUserId();
        text.setText(title() + "\n" + (userId == null ? "未连接聊天服务" : "聊天账号：" + userId));
        text.setPadding(24, 24, 24, 24);
        setContentView(text);
    }

    protected String title() {
        return "我的账号";
    }
}
