package com.galnovel.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovel.ad.AdUtils;
import com.galnovel.publicutils.PublicUtils;

public class DialogUtils {
	public static DialogUtils instance;

	/**
	 * This returns one shared instance, created on the first call.
	 */
	public static DialogUtils getInstance() {
		if (instance == null) {
			instance = new DialogUtils();
		}
		return instance;
	}

	/**
	 * This shows the cancel dialog for the VIP offer, with a close button and a confirm button
	 * that runs the caller's listener and then dismisses.
	 */
	public Dialog showVipCancleDialog(final Context c, String cancelText, final View.OnClickListener onClickListener) {

		final Dialog d = new Dialog(c, R.style.dialog);
		View v = LayoutInflater.from(c).inflate(R.layout.vip_cancel, null);
		v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		CustomFontTextView tips = (CustomFontTextView) v.findViewById(R.id.vipcanceltip);
		tips.setText(cancelText);
		// On the Huawei channel the cancel tip is hidden, even though its text was already set.
		if (PublicUtils.isHuaWeiChannel(c)) {
			tips.setVisibility(View.GONE);
		}
		CustomFontTextView confirm = (CustomFontTextView) v.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before the dismiss and receives the confirm view. It is called
				// without a null check, so a null listener fails on the first click.
				onClickListener.onClick(v);
				d.dismiss();
			}
		});
		ImageView vipimg1 = (ImageView) v.findViewById(R.id.vipimg1);
		// The image URL is built when the dialog is created from the channel and
		// BuyUtils.sBuyType, so later changes to the buy type do not reach an open dialog.
		PublicUtils.setImage(c, vipimg1,
			"http://img.vendor.example/webapps/tarot/assets/images/?type=0&channel=" + PublicUtils.getChannel(c)
			+ "&buytype=" + BuyUtils.sBuyType, 0, 0, 0, false, false, 0,
			c.getResources().getDimensionPixelSize(R.dimen.public_06));

		// The sizes come from the static screen fields in PublicUtils, which must already be
		// filled in. If they are zero, the window is sized to zero.
		int screenWidth = PublicUtils.screenWidth;
		int screenHeight = PublicUtils.screenHeight;
		v.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
		d.setContentView(v);
		Window dialogWindow = d.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Multiplying before dividing keeps integer precision. With a 1080x1920 screen, the width
		// is 1080*73/80 = 985 and the height is 1920*39/40 = 1872.
		lp.width = screenWidth * 73 / 80;
		lp.height = screenHeight * 39 / 40;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		d.setCanceledOnTouchOutside(true);
		d.setCancelable(true);
		// The context must be an Activity, or this cast throws. When the activity is finishing,
		// the dialog is built but never shown, and it is still returned.
		if (!((Activity) c).isFinishing()) {
			d.show();
		}

		return d;
	}

	/**
	 * This shows the settings dialog with four single-choice groups (type, status, rotate,
	 * vibration). The incoming values choose the first highlight and seed the confirm view's tags.
	 */
	public Dialog showFreeCardsSetting(final Context c, int cardtype, int cardstatus,
									   int cardrotate, int cardvibration, final View.OnClickListener onClickListener) {

		final Dialog d = new Dialog(c, R.style.dialog);
		View v = LayoutInflater.from(c).inflate(
			R.layout.freecards_dialog_setting, null);
		v.findViewById(R.id.btn_close).setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});


		final CustomFontTextView confirm = (CustomFontTextView) v
			.findViewById(R.id.confirm);
		// The confirm view carries the current choice of all four groups under tag_one to
		// tag_four. Each group's click handler rewrites its own key, so the caller's listener can
		// read the final choices from the view it receives.
		confirm.setTag(R.id.tag_one, cardtype);
		confirm.setTag(R.id.tag_two, cardstatus);
		confirm.setTag(R.id.tag_three, cardrotate);
		confirm.setTag(R.id.tag_four, cardvibration);

		final CustomFontTextView cardtype_item1 = (CustomFontTextView) v
			.findViewById(R.id.cardtype_item1);
		final CustomFontTextView cardtype_item2 = (CustomFontTextView) v
			.findViewById(R.id.cardtype_item2);
		final CustomFontTextView cardtype_item3 = (CustomFontTextView) v
			.findViewById(R.id.cardtype_item3);
		final CustomFontTextView cardtype_item4 = (CustomFontTextView) v
			.findViewById(R.id.cardtype_item4);
		final CustomFontTextView cardtype_item5 = (CustomFontTextView) v
			.findViewById(R.id.cardtype_item5);
		final CustomFontTextView cardtype_item6 = (CustomFontTextView) v
			.findViewById(R.id.cardtype_item6);
		cardtype_item1.setTag(0);
		cardtype_item2.setTag(1);
		cardtype_item3.setTag(2);
		cardtype_item4.setTag(3);
		cardtype_item5.setTag(4);
		cardtype_item6.setTag(5);

		final CustomFontTextView cardstatus_item1 = (CustomFontTextView) v
			.findViewById(R.id.cardstatus_item1);
		final CustomFontTextView cardstatus_item2 = (CustomFontTextView) v
			.findViewById(R.id.cardstatus_item2);
		final CustomFontTextView cardstatus_item3 = (CustomFontTextView) v
			.findViewById(R.id.cardstatus_item3);
		cardstatus_item1.setTag(0);
		cardstatus_item2.setTag(1);
		cardstatus_item3.setTag(2);

		final CustomFontTextView cardrotate_item1 = (CustomFontTextView) v
			.findViewById(R.id.cardrotate_item1);
		final CustomFontTextView cardrotate_item2 = (CustomFontTextView) v
			.findViewById(R.id.cardrotate_item2);
		cardrotate_item1.setTag(0);
		cardrotate_item2.setTag(1);


		final CustomFontTextView cardvibration_item1 = (CustomFontTextView) v
			.findViewById(R.id.cardvibration_item1);
		final CustomFontTextView cardvibration_item2 = (CustomFontTextView) v
			.findViewById(R.id.cardvibration_item2);
		// The vibration values run the other way from the other groups: the first item stores 1
		// and the second stores 0, so the checks on vibration test for 1 rather than 0.
		cardvibration_item1.setTag(1);
		cardvibration_item2.setTag(0);


		// A cardtype outside 0..5 matches no case, so every type item keeps its layout background,
		// while tag_one still holds the out-of-range value until the user picks an item.
		switch (cardtype) {
			case 0:
				cardtype_item1.setBackgroundResource(R.drawable.btn_red_bg_selector);
				cardtype_item2.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item3.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item4.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item5.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item6.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				break;
			case 1:
				cardtype_item1.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item2.setBackgroundResource(R.drawable.btn_red_bg_selector);
				cardtype_item3.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item4.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item5.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item6.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				break;
			case 2:
				cardtype_item1.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item2.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item3.setBackgroundResource(R.drawable.btn_red_bg_selector);
				cardtype_item4.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item5.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item6.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				break;
			case 3:
				cardtype_item1.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item2.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item3.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item4.setBackgroundResource(R.drawable.btn_red_bg_selector);
				cardtype_item5.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item6.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				break;
			case 4:
				cardtype_item1.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item2.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item3.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item4.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item5.setBackgroundResource(R.drawable.btn_red_bg_selector);
				cardtype_item6.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				break;
			case 5:
				cardtype_item1.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item2.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item3.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item4.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item5.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardtype_item6.setBackgroundResource(R.drawable.btn_red_bg_selector);
				break;
		}

		// A cardstatus outside 0..2 likewise leaves all three status items with their layout
		// backgrounds.
		switch (cardstatus) {
			case 0:
				cardstatus_item1
					.setBackgroundResource(R.drawable.btn_red_bg_selector);
				cardstatus_item2
					.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardstatus_item3
					.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				break;
			case 1:
				cardstatus_item1
					.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardstatus_item2
					.setBackgroundResource(R.drawable.btn_red_bg_selector);
				cardstatus_item3
					.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				break;
			case 2:
				cardstatus_item1
					.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardstatus_item2
					.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				cardstatus_item3
					.setBackgroundResource(R.drawable.btn_red_bg_selector);
				break;
		}

		// Any nonzero cardrotate selects the second rotate item.
		if (cardrotate == 0) {
			cardrotate_item1.setBackgroundResource(R.drawable.btn_red_bg_selector);
			cardrotate_item2
				.setBackgroundResource(R.drawable.btn_red_bg_unselector);
		} else {
			cardrotate_item2.setBackgroundResource(R.drawable.btn_red_bg_selector);
			cardrotate_item1
				.setBackgroundResource(R.drawable.btn_red_bg_unselector);
		}

		// Any cardvibration other than 1 selects the second vibration item.
		if (cardvibration == 1) {
			cardvibration_item1.setBackgroundResource(R.drawable.btn_red_bg_selector);
			cardvibration_item2
				.setBackgroundResource(R.drawable.btn_red_bg_unselector);
		} else {
			cardvibration_item2.setBackgroundResource(R.drawable.btn_red_bg_selector);
			cardvibration_item1
				.setBackgroundResource(R.drawable.btn_red_bg_unselector);
		}

		final View.OnClickListener onlinOne = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each item in this group has its position (0..5) as its plain tag, so the cast is
				// safe only for the views wired below.
				int tag = (Integer) v.getTag();
				switch (tag) {
					case 0:
						cardtype_item1.setBackgroundResource(R.drawable.btn_red_bg_selector);
						cardtype_item2.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item3.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item4.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item5.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item6.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						break;
					case 1:
						cardtype_item1.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item2.setBackgroundResource(R.drawable.btn_red_bg_selector);
						cardtype_item3.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item4.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item5.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item6.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						break;
					case 2:
						cardtype_item1.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item2.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item3.setBackgroundResource(R.drawable.btn_red_bg_selector);
						cardtype_item4.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item5.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item6.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						break;
					case 3:
						cardtype_item1.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item2.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item3.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item4.setBackgroundResource(R.drawable.btn_red_bg_selector);
						cardtype_item5.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item6.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						break;
					case 4:
						cardtype_item1.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item2.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item3.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item4.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item5.setBackgroundResource(R.drawable.btn_red_bg_selector);
						cardtype_item6.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						break;
					case 5:
						cardtype_item1.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item2.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item3.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item4.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item5.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardtype_item6.setBackgroundResource(R.drawable.btn_red_bg_selector);
						break;
				}

				// Only the tag is written here. Nothing is applied until confirm is pressed.
				confirm.setTag(R.id.tag_one, tag);
			}
		};

		final View.OnClickListener onlinTwo = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				switch (tag) {
					case 0:
						cardstatus_item1
							.setBackgroundResource(R.drawable.btn_red_bg_selector);
						cardstatus_item2
							.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardstatus_item3
							.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						break;
					case 1:
						cardstatus_item1
							.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardstatus_item2
							.setBackgroundResource(R.drawable.btn_red_bg_selector);
						cardstatus_item3
							.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						break;
					case 2:
						cardstatus_item1
							.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardstatus_item2
							.setBackgroundResource(R.drawable.btn_red_bg_unselector);
						cardstatus_item3
							.setBackgroundResource(R.drawable.btn_red_bg_selector);
						break;
				}
				confirm.setTag(R.id.tag_two, tag);
			}
		};

		final View.OnClickListener onlineThree = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				if (tag == 0) {
					cardrotate_item1.setBackgroundResource(R.drawable.btn_red_bg_selector);
					cardrotate_item2
						.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				} else {
					cardrotate_item2.setBackgroundResource(R.drawable.btn_red_bg_selector);
					cardrotate_item1
						.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				}
				confirm.setTag(R.id.tag_three, tag);
			}
		};

		final View.OnClickListener onlineFour = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				if (tag == 1) {
					cardvibration_item1.setBackgroundResource(R.drawable.btn_red_bg_selector);
					cardvibration_item2
						.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				} else {
					cardvibration_item2.setBackgroundResource(R.drawable.btn_red_bg_selector);
					cardvibration_item1
						.setBackgroundResource(R.drawable.btn_red_bg_unselector);
				}
				confirm.setTag(R.id.tag_four, tag);
			}
		};

		cardtype_item1.setOnClickListener(onlinOne);
		cardtype_item2.setOnClickListener(onlinOne);
		cardtype_item3.setOnClickListener(onlinOne);
		cardtype_item4.setOnClickListener(onlinOne);
		cardtype_item5.setOnClickListener(onlinOne);
		cardtype_item6.setOnClickListener(onlinOne);

		cardstatus_item1.setOnClickListener(onlinTwo);
		cardstatus_item2.setOnClickListener(onlinTwo);
		cardstatus_item3.setOnClickListener(onlinTwo);

		cardrotate_item1.setOnClickListener(onlineThree);
		cardrotate_item2.setOnClickListener(onlineThree);

		cardvibration_item1.setOnClickListener(onlineFour);
		cardvibration_item2.setOnClickListener(onlineFour);

		// 恢复默认控制
		CustomFontTextView defaulttext = (CustomFontTextView) v.findViewById(R.id.defaulttext);
		defaulttext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restoring defaults works by clicking the first item of each group, which selects
				// type 0, status 0, rotate 0 and vibration 1 (the first vibration item carries 1),
				// and the group handlers update the confirm tags.
				cardtype_item1.performClick();
				cardstatus_item1.performClick();
				cardrotate_item1.performClick();
				cardvibration_item1.performClick();
			}
		});

		// With a null listener, confirm gets no click handler at all, and the dialog can only be
		// closed by the close button, back, or a touch outside it.
		if (onClickListener != null) {
			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClickListener != null) {
						onClickListener.onClick(v);
					}
					// The dialog closes on confirm only when AdUtils.isMember is set. Otherwise it
					// stays open after the listener runs.
					if (AdUtils.isMember) {
						d.dismiss();
					}
				}
			});
		}
		int screenWidth = PublicUtils.screenWidth;
		int screenHeight = PublicUtils.screenHeight;
		v.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
		d.setContentView(v);
		Window dialogWindow = d.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With a 1080x1920 screen, the window is 985 wide and 1920*35/40 = 1680 high, a little
		// shorter than the cancel dialog.
		lp.width = screenWidth * 73 / 80;
		lp.height = screenHeight * 35 / 40;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		d.setCanceledOnTouchOutside(true);
		d.setCancelable(true);
		// The context must be an Activity here too. A dialog that is not shown is still returned.
		if (!((Activity) c).isFinishing()) {
			d.show();
		}

		return d;
	}


}
