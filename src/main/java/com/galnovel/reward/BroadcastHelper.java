package com.galnovel.reward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongIM;

/**
 * Receives "com.galnovel.broadcasthelper": a "goodreward" sent on the return from a good rating
 * pays the good-rating reward; a "usermsg" from another user's page opens a private chat with that
 * user.
 */
public class BroadcastHelper extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("goodreward".equals(intent.getStringExtra("type"))) {
			Rewarder.getInstance().goodReward();
		} else if ("usermsg".equals(intent.getStringExtra("type"))) {
			RongIM.getInstance().startPrivateChat(context, String.valueOf(intent.getIntExtra("userid", 0)), null);
		}
	}
}
