/*
 * Sets the shared buy channel to a fixed tag, then starts the V2 purchase flow with a handler that
 * acts on its result.
 */
package com.galnovel.zyytarot;

import com.galnovel.buy.BuyUtils;
import com.galnovel.publicutils.PublicUtils;

class GameBuyRunnable implements Runnable{

	final TarotGameActivity activity;
	
	GameBuyRunnable(final TarotGameActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void run() {
		PublicUtils.sBuyChannel = "xipai";
		BuyUtils.gotoBuyV2(activity, new GameRecordHandler(this), 0);
	}
	
}
