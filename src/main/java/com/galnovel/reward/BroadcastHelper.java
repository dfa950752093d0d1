package com.galnovel.reward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "com.galnovel.broadcasthelper": a "goodreward" sent on the return from a good rating
 * pays the good-rating reward.
 */
public class BroadcastHelper extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("goodreward".equals(intent.getStringExtra("type"))) {
			Rewarder.getInstance().goodReward();
		}
	}
}
