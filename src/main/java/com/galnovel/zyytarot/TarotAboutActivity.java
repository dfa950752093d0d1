/*
 * Shows the about screen: the app name with the installed version name, or the name alone when the
 * package lookup fails, plus three rows. Each row is tagged 1 to 3 and shares one
 * AboutUsItemListener, which dispatches on the tag to open the market page, share a download
 * message as text, or open a feedback email.
 */
package com.galnovel.zyytarot;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.tarot.tarotreading.R;

public class TarotAboutActivity extends FatherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tarot_aboutus);
		init();
	}

	private void init() {
		ImageView backView = (ImageView) findViewById(R.id.tarot_back);
		backView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView tarot_about_tip = (TextView) findViewById(R.id.tarot_about_tip);
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		// Looking up the app's own package is not expected to fail; if it does, info stays null
		// and the name-only branch runs.
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			StringBuffer aboutUsBuffer = new StringBuffer();
			aboutUsBuffer.append(getResources().getString(R.string.tarot_app_name));
			aboutUsBuffer.append(" ").append(info.versionName);
			tarot_about_tip.setText(aboutUsBuffer.toString());
		} else {
			tarot_about_tip.setText(R.string.tarot_app_name);
		}

		TextView tarot_top_title = (TextView) findViewById(R.id.tarot_top_title);
		tarot_top_title.setText(R.string.tarot_aboutus_title);

		AboutUsItemListener listener = new AboutUsItemListener();
		View tarot_about_item01 = findViewById(R.id.tarot_about_item01);
		// These tags are the only values AboutUsItemListener checks; a row with no tag would make
		// the Integer cast fail.
		tarot_about_item01.setTag(1);
		TextView tarot_aboutus_textview01 = (TextView) tarot_about_item01.findViewById(R.id.tarot_aboutus_textview);
		tarot_aboutus_textview01.setText(R.string.tarot_aboutus_item01);
		tarot_about_item01.setOnClickListener(listener);

		View tarot_about_item02 = findViewById(R.id.tarot_about_item02);
		tarot_about_item02.setTag(2);
		TextView tarot_aboutus_textview02 = (TextView) tarot_about_item02.findViewById(R.id.tarot_aboutus_textview);
		tarot_aboutus_textview02.setText(R.string.tarot_aboutus_item02);
		tarot_about_item02.setOnClickListener(listener);

		View tarot_about_item03 = findViewById(R.id.tarot_about_item03);
		tarot_about_item03.setTag(3);
		TextView tarot_aboutus_textview03 = (TextView) tarot_about_item03.findViewById(R.id.tarot_aboutus_textview);
		tarot_aboutus_textview03.setText(R.string.tarot_aboutus_item03);
		tarot_about_item03.setOnClickListener(listener);

	}

	/**
	 * One listener serves all three rows, and the clicked view's tag selects the action.
	 */
	class AboutUsItemListener implements OnClickListener {

		public void onClick(View v) {
			// Unboxes the tag set in init; 1, 2 and 3 are the only values acted on, and any other
			// number is ignored.
			int clickTag = (Integer) v.getTag();
			if (clickTag == 1) {
				PublicUtils.gotoMarketAction(TarotAboutActivity.this);
			} else if (clickTag == 2) {
				StringBuffer temp = new StringBuffer();
				temp.append(getResources().getString(R.string.tarot_share_logo)).append("\n");
				temp.append(getResources().getString(R.string.tarot_download_info));
				// Unlike the card share, this text has no card rows, only the logo and download
				// lines.
				temp.append("http://tarot.example/download/");
				PublicUtils.sendText(TarotAboutActivity.this, temp.toString());
			} else if (clickTag == 3) {
				PublicUtils.gotoEmail(TarotAboutActivity.this, getResources()
						.getString(R.string.tarot_feedback_title), getResources()
						.getString(R.string.tarot_feedback_errortip));
			}
		}

	}

}
