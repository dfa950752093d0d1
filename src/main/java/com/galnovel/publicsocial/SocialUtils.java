/*
 * Wraps the Umeng SDK: init starts it, and share builds a web link from a ShareItem and opens the
 * share panel with three platforms, reporting the outcome to the listener.
 */
package com.galnovel.publicsocial;

import android.app.Activity;
import android.content.Context;

import com.galnovel.publicutils.HttpUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class SocialUtils {

	/**
	 * 友盟初始化，appkey和渠道从manifest的meta-data读取
	 */
	public static void init(Context context) {
		UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "");
	}

	/**
	 * 分享的页面地址
	 */
	public static String getShareUrl(ShareItem shareItem) {
		StringBuffer sb = new StringBuffer("http://");
		// Type and user id become query parameters: type 7 with user 12 gives
		// .../special/share.php?type=7&userid=12, and an unset user id is sent as -1.
		sb.append(HttpUtils.sDomainName).append("/special/share.php?type=").append(shareItem.getType());
		sb.append("&userid=").append(shareItem.userId);
		return sb.toString();
	}

	/**
	 * 打开分享面板，结果通过listener返回
	 */
	public static void share(Activity activity, ShareItem shareItem, UMShareListener listener) {
		UMWeb web = new UMWeb(getShareUrl(shareItem));
		web.setTitle(shareItem.getTitle());
		web.setDescription(shareItem.getContent());
		// The content goes both as plain text and as the link's description.
		new ShareAction(activity)
				.withText(shareItem.getContent())
				.withMedia(web)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
				.setCallback(listener)
				.open();
	}
}
