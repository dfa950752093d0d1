/*
 * Test screen that shows one fixed card. It builds the asset path "cards/Classic Tarot/big/The
 * Chariot.jpg" and passes it to the layout's TarotView, together with the "Classic Tarot/big"
 * folder and the value 1.
 */
package com.galnovel.zyytarot;

import android.os.Bundle;
import android.view.Window;

import com.galnovel.publicutils.FatherActivity;
import com.tarot.tarotreading.R;

public class TestActivity extends FatherActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除应用程序的标题栏
		setContentView(R.layout.test);
		StringBuffer sb = new StringBuffer("cards/");
		sb.append("Classic Tarot").append("/big/");
		sb.append("The Chariot").append(".jpg");
		String fileName = sb.toString();
		TarotView tiv = (TarotView)this.findViewById(R.id.tarot_view);
		tiv.updateTarotImage(this, fileName, new StringBuffer("Classic Tarot").append("/big").toString(), 1);
	}
	
}
