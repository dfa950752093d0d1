// A plain stand-in for Umeng social (com.umeng.socialize), written from the app's calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
