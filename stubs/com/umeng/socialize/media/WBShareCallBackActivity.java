// A plain stand-in for Umeng social (com.umeng.socialize), written from the app's calls.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/** The Weibo share callback screen: with no Weibo client there is nothing to deliver. */
public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
