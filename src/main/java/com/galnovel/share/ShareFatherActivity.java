/*
 * Base activity whose share method hands a ShareItem to SocialUtils with a listener that shows a
 * toast for each outcome. On success it also asks Rewarder for the share reward. onActivityResult
 * passes every result to UMShareAPI as well as to the base class.
 */
package com.galnovel.share;

import android.content.Intent;

import com.galnovel.publicsocial.ShareItem;
import com.galnovel.publicsocial.SocialUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.Rewarder;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 类描述：带分享功能的Activity，分享成功后发放分享奖励
 */
public class ShareFatherActivity extends FatherActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 函数描述：分享的方法
	 * @param shareItem
	 */
	public void share(ShareItem shareItem) {
		SocialUtils.share(this, shareItem, new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onResult(SHARE_MEDIA platform) {
				PublicUtils.toastInfo(ShareFatherActivity.this, R.string.share_succ_tip);
				// The reward is asked for only here; errors and cancels show a toast and grant
				// nothing.
				Rewarder.getInstance().reward(Rewarder.REWARD_SHARE);
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				PublicUtils.toastInfo(ShareFatherActivity.this, R.string.share_fail_tip);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				PublicUtils.toastInfo(ShareFatherActivity.this, R.string.share_cancel_tip);
			}
		});
	}
}
