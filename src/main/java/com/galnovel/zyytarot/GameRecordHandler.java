/*
 * Reacts to the purchase flow's reply. On message 1 it reads the current divination's record id,
 * and if that id parses to a positive number it opens the record detail screen.
 */
package com.galnovel.zyytarot;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galnovel.zyytarot.utils.GameDataUtils;

class GameRecordHandler extends Handler {

	final GameBuyRunnable owner;
	
	GameRecordHandler(final GameBuyRunnable owner) {
        this.owner = owner;
    }
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what==1){
			String recordId = "";
			if(GameDataUtils.sGameDataer!=null&&GameDataUtils.sGameDataer.mDivineBean!=null){
				recordId = GameDataUtils.sGameDataer.mDivineBean.getRecordId();
			}
			// If the data holder or its bean is absent, the id stays empty and nothing opens.
			if (recordId==null||"".equals(recordId)) {
				return;
			}
			try {
				int recordIdNum = Integer.parseInt(recordId);
				if (recordIdNum > 0) {
					Intent intent = new Intent();
					// The target screen is looked up by class name. A failed lookup or a
					// non-numeric id ends in the catch below.
					intent.setClass(owner.activity, Class.forName("com.galnovel.fortunetarot.controller.RecordDetailActivity"));
					intent.putExtra("recordid", recordIdNum);
					intent.putExtra("isscrollbottom", true);
					owner.activity.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
