/*
 * WeChat callback screen whose behaviour comes wholly from the Umeng WXCallbackActivity base.
 */
package com.galnovel.fortunetarot.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
