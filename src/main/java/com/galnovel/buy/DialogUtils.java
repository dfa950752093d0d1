/*
 * Builds, sizes and returns the modal dialogs used for purchases, card settings, login, history
 * menus, message prompts and the agreement and policy texts. Each dialog method inflates a fresh
 * layout and wires click handlers, most of which pass the clicked View to a caller-supplied
 * OnClickListener and then dismiss. It sizes the window from PublicUtils.screenWidth and
 * screenHeight and returns the Dialog. Choices travel back to callers through View tags: tag 1 or
 * 2 on two-button prompts, the four R.id tags on the settings confirm button, or a purchase type
 * on the pay buttons. The buy dialogs fill names, prices and descriptions from the BaseConfig JSON
 * string cached in SPUtil and parsed into BaseConfigEntity. Some methods call show() themselves,
 * skipping it while the activity is finishing, while showCard, showBuyDialogV3, showBuyDialogV2,
 * showYinSiDialog and showYinSiDialogv2 return the dialog unshown for the caller to show.
 */
package com.galnovel.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.galnovel.ad.AdUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.views.SlidingMenuView;
import com.galnovel.publicutils.views.ViewPagerAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the purchase and card dialogs.
 * Builders for the buy, login, menu, info and privacy dialogs. Their sizes are derived from
 * PublicUtils.screenWidth and screenHeight.
 * Static-free helper that only builds dialogs. Nothing is cached between calls, so every call
 * inflates a fresh view tree and attaches fresh listeners.
 * Builds purchase and prompt dialogs. Each method shows its dialog at once, unless the activity is
 * finishing, and returns it so the caller can dismiss it later.
 */
public class DialogUtils {
	/**
	 * Shared instance created lazily by getInstance. It is the class's only field, so all
	 * per-dialog state lives in the locals and listener closures of each call.
	 */
	public static DialogUtils instance;

	/**
	 * Returns the shared instance, creating it on the first call; every later call returns that
	 * same object.
	 */
	public static DialogUtils getInstance() {
		if (instance == null) {
			instance = new DialogUtils();
		}
		return instance;
	}

	/**
	 * Shows the VIP-cancel prompt with a tip, a remote image, a close button and a confirm button.
	 * c must be an Activity because it is cast for the finishing check below. onClickListener is
	 * invoked without a null check, so callers pass a non-null one.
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
		// GONE rather than INVISIBLE, so on that channel the tip takes no space at all even though
		// cancelText was already set.
		if (PublicUtils.isHuaWeiChannel(c)) {
			tips.setVisibility(View.GONE);
		}
		CustomFontTextView confirm = (CustomFontTextView) v.findViewById(R.id.confirm);
		// The caller's listener runs first and receives the confirm view, then the dialog closes;
		// if the listener throws, dismiss is never reached and the dialog stays up.
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickListener.onClick(v);
				d.dismiss();
			}
		});
		ImageView vipimg1 = (ImageView) v.findViewById(R.id.vipimg1);
		// The image address joins HttpUtils.sDomainName with the app channel and BuyUtils.sBuyType
		// as query values. It is handed to PublicUtils.setImage together with R.dimen.public_06
		// converted to whole pixels.
		PublicUtils.setImage(c, vipimg1,
			"http://" + com.galnovel.publicutils.HttpUtils.sDomainName + "/webapps/tarot/assets/images/?type=0&channel=" + PublicUtils.getChannel(c)
			+ "&buytype=" + BuyUtils.sBuyType, 0, 0, 0, false, false, 0,
			c.getResources().getDimensionPixelSize(R.dimen.public_06));

		// The window is a fraction of the screen: width*73/80 and height*39/40. On a 1080x1920
		// screen that is 985 (78840/80 = 985.5, truncated) by 1872. Multiplying before dividing
		// keeps integer precision, since 73/80 on its own would be 0.
		int screenWidth = PublicUtils.screenWidth;
		int screenHeight = PublicUtils.screenHeight;
		v.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
		d.setContentView(v);
		Window dialogWindow = d.getWindow();
		// lp is the window's attribute object; the new width and height take effect only once it
		// is passed back through setAttributes.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = screenWidth * 73 / 80;
		lp.height = screenHeight * 39 / 40;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		// Back presses and outside touches close the dialog without calling onClickListener.
		d.setCanceledOnTouchOutside(true);
		d.setCancelable(true);
		// show() is skipped while the activity is finishing, but the Dialog is still returned, so
		// callers cannot assume it is on screen.
		if (!((Activity) c).isFinishing()) {
			d.show();
		}

		return d;
	}

	/**
	 * Shows the card settings sheet with four single-choice groups: type (0 to 5), status (0 to
	 * 2), rotate (0 or other) and vibration (1 or other). The confirm view carries the current
	 * choice in R.id.tag_one to tag_four. The caller's listener receives that view and reads the
	 * tags from it. c must be an Activity for the finishing check.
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
		// Seeding the confirm tags with the incoming values means that pressing confirm without
		// touching any option reports the same four values back unchanged.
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
		// The plain tag of each option is the value it stands for. The group listeners read it
		// with getTag() and copy it into the matching confirm tag.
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
		// Vibration options are tagged the other way round: the first option means 1 and the
		// second means 0, matching the cardvibration == 1 test below.
		cardvibration_item1.setTag(1);
		cardvibration_item2.setTag(0);


		// Highlights the option matching cardtype with the selector background and gives every
		// other option the unselector one. A value outside 0 to 5 matches no case, so all six keep
		// their layout backgrounds while tag_one still holds that value.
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

		// Same pattern for status. A value other than 0, 1 or 2 leaves the layout backgrounds as
		// they are.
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

		// Rotate is two-way: 0 highlights the first option, and any other value, such as 1 or -1,
		// highlights the second.
		if (cardrotate == 0) {
			cardrotate_item1.setBackgroundResource(R.drawable.btn_red_bg_selector);
			cardrotate_item2
				.setBackgroundResource(R.drawable.btn_red_bg_unselector);
		} else {
			cardrotate_item2.setBackgroundResource(R.drawable.btn_red_bg_selector);
			cardrotate_item1
				.setBackgroundResource(R.drawable.btn_red_bg_unselector);
		}

		// Vibration highlights the first option only for exactly 1; 0 or any other value
		// highlights the second.
		if (cardvibration == 1) {
			cardvibration_item1.setBackgroundResource(R.drawable.btn_red_bg_selector);
			cardvibration_item2
				.setBackgroundResource(R.drawable.btn_red_bg_unselector);
		} else {
			cardvibration_item2.setBackgroundResource(R.drawable.btn_red_bg_selector);
			cardvibration_item1
				.setBackgroundResource(R.drawable.btn_red_bg_unselector);
		}

		// Shared handler for the six type options. It repaints the group from the tapped view's
		// tag and records that tag in the confirm view's tag_one. Example: tapping cardtype_item3
		// reads tag 2, highlights only item 3 and stores 2.
		final View.OnClickListener onlinOne = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

				// The choice is recorded at tap time rather than at confirm time, so the confirm
				// listener can read the latest selection straight from its own tags.
				confirm.setTag(R.id.tag_one, tag);
			}
		};

		// Handler for the three status options. It repaints and records in the same way, storing
		// the value in tag_two.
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

		// Handler for the two rotate options. A tag of 0 highlights the first option, and the
		// value goes into tag_three.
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

		// Handler for the two vibration options. The tapped tag, 1 or 0, is stored unchanged in
		// tag_four.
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

		// Each group shares one listener, and the tapped view's own tag tells that listener which
		// option was chosen.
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
		// Restore-defaults taps the first option of every group through performClick, which runs
		// the same listeners synchronously. The highlights and confirm tags therefore become type
		// 0, status 0, rotate 0 and vibration 1, because the first vibration option is tagged 1.
		defaulttext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cardtype_item1.performClick();
				cardstatus_item1.performClick();
				cardrotate_item1.performClick();
				cardvibration_item1.performClick();
			}
		});

		// With a null listener the confirm button gets no click handler at all, so tapping it
		// neither reports nor closes.
		if (onClickListener != null) {
			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClickListener != null) {
						onClickListener.onClick(v);
					}
					// After the callback the dialog closes only when AdUtils.isMember is true;
					// otherwise it stays open once the listener has run.
					if (AdUtils.isMember) {
						d.dismiss();
					}
				}
			});
		}
		// Width is screenWidth*73/80 and height screenHeight*35/40, which gives 985 by 1680 on a
		// 1080x1920 screen.
		int screenWidth = PublicUtils.screenWidth;
		int screenHeight = PublicUtils.screenHeight;
		v.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
		d.setContentView(v);
		Window dialogWindow = d.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = screenWidth * 73 / 80;
		lp.height = screenHeight * 35 / 40;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		d.setCanceledOnTouchOutside(true);
		d.setCancelable(true);
		if (!((Activity) c).isFinishing()) {
			d.show();
		}

		return d;
	}


    /**
     * Builds a card preview with a title and an image loaded from imgpt. The image is sized with
     * R.dimen.public_18 converted to whole pixels for the current density. The close button and
     * the confirm text both just dismiss, and the dialog is returned without show(), so the caller
     * shows it.
     */
    public Dialog showCard(final Activity activity, String title, String imgpt) {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.card_showdialog, null);
        CustomFontTextView tvtitle = (CustomFontTextView) layout.findViewById(R.id.customFontTextView_title);
        tvtitle.setText(title);
        AlphaButton alphabtn = (AlphaButton) layout.findViewById(R.id.btn_close);
        CustomFontTextView confirmtv = (CustomFontTextView) layout.findViewById(R.id.confirmbtn);
        ImageView cardImageView = (ImageView) layout.findViewById(R.id.cardimageview);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.public_18);
        PublicUtils.setImage(activity, cardImageView, imgpt, 0, 0, 0, false, false, 0, size);
        alphabtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window is 9/10 of the screen width and 34/40 of its height, for example 972 by 1632
        // on a 1080x1920 screen.
        int screenwidth = PublicUtils.screenWidth;
        int screenheight = PublicUtils.screenHeight;
        layout.setLayoutParams(new LinearLayout.LayoutParams(screenwidth, screenwidth));
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenwidth * 9 / 10;
        lp.height = screenheight * 34 / 40;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Builds a two-page VIP/SVIP purchase dialog. Each page is a buy_content view with two plan
     * items filled from the cached BaseConfig. The pager's tag_one holds the chosen VIP purchase
     * type and tag_two the SVIP one. The two pay buttons hand the clicked view, tagged with the
     * visible page's purchase type, to rightOnclicklistener or leftOnclicklistener, and the dialog
     * is returned unshown.
     */
    public Dialog showBuyDialogV3(final Activity activity, final View.OnClickListener rightOnclicklistener, final View.OnClickListener leftOnclicklistener) {

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.buy_dialogv3, null);
        // This uses cancel() rather than dismiss(), so an OnCancelListener set by the caller runs
        // here too, just as for back presses and outside touches.
        layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        SlidingMenuView slidingbar = (SlidingMenuView) layout.findViewById(R.id.slidingMenuView);
        View viptop = layout.findViewById(R.id.viptop);
        final CustomFontTextView wxpay= (CustomFontTextView) layout.findViewById(R.id.wxpay);
        final CustomFontTextView alipay = (CustomFontTextView) layout.findViewById(R.id.alipay);

        // Config comes from the SPUtil key BaseConfig with an empty-string default and is parsed
        // into BaseConfigEntity. Each later use checks configEntity for null first, and when it is
        // null the layout defaults stay.
        final BaseConfigEntity configEntity = JsonUtils.jsonStringToEntity(SPUtil.get(activity, "BaseConfig", "").toString(), BaseConfigEntity.class);
        // The pager doubles as the shared store for the two selected purchase types (tag_one VIP,
        // tag_two SVIP). The config loop and the item taps write these tags, and the pay handler
        // reads them.
        final ViewPager mViewPager = (ViewPager) layout.findViewById(R.id.viewPager);
        ArrayList<View> lvmviewlist = new ArrayList<View> ();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both pages inflate the same buy_content layout, so every lookup below is done once per
        // page view; view1 becomes page 0 and view2 page 1.
        View view1 = inflater.inflate(R.layout.buy_content, null);
        View view2 = inflater.inflate(R.layout.buy_content, null);
        final CustomFontTextView tarotcttext1 = (CustomFontTextView) view1.findViewById(R.id.tarotct_text);
        final CustomFontTextView tarotcttext2 = (CustomFontTextView) view2.findViewById(R.id.tarotct_text);
        //VIP
        final View buyview01_item01 = view1.findViewById(R.id.item1);
        final View buyview01_item02 = view1.findViewById(R.id.item2);
        //SVIP
        final View buyview02_item01 = view2.findViewById(R.id.item1);
        final View buyview02_item02 = view2.findViewById(R.id.item2);
        final View view01_vipview = view1.findViewById(R.id.vipcontentitems);
        final View view02_vipview = view2.findViewById(R.id.vipcontentitems);

        // When PublicUtils.isHWV1 is true, the per-page content lists are hidden, the top banner
        // is shown and the tab bar is removed. Later steps also leave out the SVIP page, so only
        // one page exists.
        if (PublicUtils.isHWV1(activity)){
            view01_vipview.setVisibility(View.GONE);
            view02_vipview.setVisibility(View.GONE);
            viptop.setVisibility(View.VISIBLE);
            slidingbar.setVisibility(View.GONE);
        }

        // Pay handler. The button's tag_one picks the callback: 1 goes to rightOnclicklistener,
        // any other value to leftOnclicklistener. First, the button's plain tag is overwritten
        // with the purchase type of the page currently visible.
        OnClickListener tabonclick = new OnClickListener() {

            @Override
            public void onClick(View v) {

                int controlbigtype = (Integer)v.getTag(R.id.tag_one);
                // 按当前页取购买类型: 0 VIP, 1 SVIP
                v.setTag(mViewPager.getCurrentItem() == 0 ? (int) (Integer)mViewPager.getTag(R.id.tag_one) : (int) (Integer)mViewPager.getTag(R.id.tag_two));

                // Example: on the SVIP page (item 1), tapping wxpay (tag_one 2) sets its tag to
                // the pager's tag_two value and calls leftOnclicklistener.
                if (controlbigtype == 1) {
                    rightOnclicklistener.onClick(v);
                } else {
                    leftOnclicklistener.onClick(v);
                }
            }
        };
        // These fixed tag_one values route the two pay buttons in tabonclick; nothing changes them
        // afterwards.
        alipay.setTag(R.id.tag_one, 1);
        wxpay.setTag(R.id.tag_one, 2);
        wxpay.setOnClickListener(tabonclick);
        alipay.setOnClickListener(tabonclick);

        //VIP_item Listener
        View.OnClickListener vipitemclicklistener = new OnClickListener() {

            // VIP page item handler. It clears the highlight and check icon on both items, then
            // highlights the one whose plain tag (the config id) is 1 or 2. It copies that item's
            // tag_one purchase type into the pager's tag_one and shows its tag_two description in
            // the VIP page text.
            @Override
            public void onClick(View v) {
                int type = (Integer)v.getTag();
                ImageView item01image = (ImageView)buyview01_item01.findViewById(R.id.img);
                ImageView item02image = (ImageView)buyview01_item02.findViewById(R.id.img);
                buyview01_item01.setBackgroundResource(R.drawable.buy_item_bg_normal);
                // setImageResource(0) clears the check mark image rather than loading a resource.
                item01image.setImageResource(0);
                buyview01_item02.setBackgroundResource(R.drawable.buy_item_bg_normal);
                item02image.setImageResource(0);

                if (type == 1){
                    buyview01_item01.setBackgroundResource(R.drawable.buy_item_bg);
                    item01image.setImageResource(R.drawable.buy_checked_pic);
                } else if (type == 2) {
                    buyview01_item02.setBackgroundResource(R.drawable.buy_item_bg);
                    item02image.setImageResource(R.drawable.buy_checked_pic);
                }

                // The pay handler reads this pager tag at click time, so tapping an item changes
                // which purchase type the next pay click sends.
                int controlbigtype = (Integer)v.getTag(R.id.tag_one);
                mViewPager.setTag(R.id.tag_one, (Integer)controlbigtype);
                // An item without a description has a null tag_two, and the text then shows empty.
                tarotcttext1.setText((String)v.getTag(R.id.tag_two));
            }
        };

        View.OnClickListener svipitemclicklistener = new OnClickListener() {

            // SVIP page item handler, with the same steps: items carry config ids 3 and 4, and the
            // purchase type goes to the pager's tag_two.
            @Override
            public void onClick(View v) {
                int type = (Integer)v.getTag();
                ImageView item01image = (ImageView)buyview02_item01.findViewById(R.id.img);
                ImageView item02image = (ImageView)buyview02_item02.findViewById(R.id.img);
                buyview02_item01.setBackgroundResource(R.drawable.buy_item_bg_normal);
                item01image.setImageResource(0);
                buyview02_item02.setBackgroundResource(R.drawable.buy_item_bg_normal);
                item02image.setImageResource(0);

                if (type == 3){
                    buyview02_item01.setBackgroundResource(R.drawable.buy_item_bg);
                    item01image.setImageResource(R.drawable.buy_checked_pic);
                } else if (type == 4) {
                    buyview02_item02.setBackgroundResource(R.drawable.buy_item_bg);
                    item02image.setImageResource(R.drawable.buy_checked_pic);
                }
                int controlbigtype = (Integer)v.getTag(R.id.tag_one);
                mViewPager.setTag(R.id.tag_two, (Integer)controlbigtype);
                tarotcttext2.setText((String)v.getTag(R.id.tag_two));
            }
        };
        buyview01_item01.setOnClickListener(vipitemclicklistener);
        buyview01_item02.setOnClickListener(vipitemclicklistener);
        buyview02_item01.setOnClickListener(svipitemclicklistener);
        buyview02_item02.setOnClickListener(svipitemclicklistener);

        // Both pages start with the same default text resource; the isHWV1 check and the config
        // loop below may replace either one.
        String newcttip = activity.getResources().getString(R.string.tarot_buy_cttip);
        String svipcttip = activity.getResources().getString(R.string.tarot_buy_cttip);

        // Under isHWV1 both texts switch to the _huawei variant, but a config item with id 2 or 4
        // overrides that again.
        if (PublicUtils.isHWV1(activity)){
            newcttip = activity.getResources().getString(R.string.tarot_buy_cttip_huawei);
            svipcttip = activity.getResources().getString(R.string.tarot_buy_cttip_huawei);
        }

        // Maps each config buy item by id onto a slot: 1 and 2 are the VIP page's first and second
        // items, 3 and 4 the SVIP page's. Ids 2 and 4 are preselected: they are highlighted, seed
        // the pager's purchase-type tags and set the page text. Any other id writes into the first
        // VIP slot, and with duplicate ids the last item in the list wins.
        if (configEntity != null && configEntity.getBuyitems() != null) {

            for (int i = 0; i < configEntity.getBuyitems().size(); i++) {
                View newbuyitem;
                boolean isitemenable = false;

                if (configEntity.getBuyitems().get(i).getId() == 1){
                    newbuyitem = buyview01_item01;
                } else if (configEntity.getBuyitems().get(i).getId() == 2) {
                    newbuyitem = buyview01_item02;
                    isitemenable = true;
                    // Resetting to the standard text first means a blank vipdes falls back to that
                    // text, even under isHWV1.
                    newcttip = activity.getResources().getString(R.string.tarot_buy_cttip);
                    mViewPager.setTag(R.id.tag_one, configEntity.getBuyitems().get(i).getPurchasetype());

                    if (!TextUtils.isEmpty(configEntity.getBuyitems().get(i).getVipdes())) {
                        newcttip = configEntity.getBuyitems().get(i).getVipdes();
                    }

                } else if (configEntity.getBuyitems().get(i).getId() == 3) {
                    newbuyitem = buyview02_item01;
                } else if (configEntity.getBuyitems().get(i).getId() == 4) {
                    newbuyitem = buyview02_item02;
                    isitemenable = true;
                    svipcttip = activity.getResources().getString(R.string.tarot_buy_cttip);
                    mViewPager.setTag(R.id.tag_two, configEntity.getBuyitems().get(i).getPurchasetype());

                    if (!TextUtils.isEmpty(configEntity.getBuyitems().get(i).getVipdes())) {
                        svipcttip = configEntity.getBuyitems().get(i).getVipdes();
                    }

                } else {
                    newbuyitem = buyview01_item01;
                }

                // The slot's tags mirror what the item listeners read: the plain tag is the id
                // that selects the highlight, tag_one the purchase type and tag_two the
                // description.
                newbuyitem.setTag(configEntity.getBuyitems().get(i).getId());
                newbuyitem.setTag(R.id.tag_one, configEntity.getBuyitems().get(i).getPurchasetype());
                newbuyitem.setTag(R.id.tag_two, configEntity.getBuyitems().get(i).getVipdes());

                // The check icon, name and description views are looked up fresh on each pass
                // because each item may land in a different slot.
                ImageView newimageview = (ImageView) newbuyitem.findViewById(R.id.img);
                CustomFontTextView newnametext = (CustomFontTextView) newbuyitem.findViewById(R.id.name);
                CustomFontTextView newdestext = (CustomFontTextView) newbuyitem.findViewById(R.id.des);

                newnametext.setText(configEntity.getBuyitems().get(i).getName());
                newdestext.setText(configEntity.getBuyitems().get(i).getDes());


                // Slots for ids 2 and 4 are highlighted with the check icon; all others are set to
                // the normal background with no icon.
                if (isitemenable) {
                    newbuyitem.setBackgroundResource(R.drawable.buy_item_bg);
                    newimageview.setImageResource(R.drawable.buy_checked_pic);
                } else {
                    newbuyitem.setBackgroundResource(R.drawable.buy_item_bg_normal);
                    newimageview.setImageResource(0);
                }
            }
        }

        ImageView tarotctimage1 = (ImageView)view1.findViewById(R.id.tarotct_image);
        ImageView tarotctimage2 = (ImageView)view2.findViewById(R.id.tarotct_image);

        // The texts are set after the loop so each page shows the final text chosen by the
        // preselected item's description.
        tarotcttext1.setText(newcttip);
        tarotcttext2.setText(svipcttip);

        // Under isHWV1 the page icons switch to the vip and svip mipmaps; otherwise the layout's
        // own icons stay.
        if (PublicUtils.isHWV1(activity)){
            tarotctimage1.setImageResource(R.mipmap.buy_vip_icon);
            tarotctimage2.setImageResource(R.mipmap.buy_svip_icon);
        }

        CustomFontTextView vipcontentip1 = (CustomFontTextView)view1.findViewById(R.id.vipcontenttip);
        CustomFontTextView vipcontentip2 = (CustomFontTextView)view2.findViewById(R.id.vipcontenttip);
        // The shared VIP content tip becomes visible on both pages only when the config has a
        // non-empty value for it.
        if (configEntity != null && !TextUtils.isEmpty(configEntity.getVipcontenttip())) {
            vipcontentip1.setVisibility(View.VISIBLE);
            vipcontentip2.setVisibility(View.VISIBLE);
            vipcontentip1.setText(configEntity.getVipcontenttip());
            vipcontentip2.setText(configEntity.getVipcontenttip());
        }

        // Both pages show the same tarot_buy_item6 string in their tip view.
        CustomFontTextView tarotcttip1 = (CustomFontTextView)view1.findViewById(R.id.tarotcttip);
        CustomFontTextView tarotcttip2 = (CustomFontTextView)view2.findViewById(R.id.tarotcttip);
        tarotcttip1.setText(activity.getResources().getString(R.string.tarot_buy_item6));
        tarotcttip2.setText(activity.getResources().getString(R.string.tarot_buy_item6));

        // The SVIP page is added only when isHWV1 is false. Under isHWV1 the pager therefore has
        // one page, getCurrentItem() is 0, and every pay click uses the VIP tag.
        lvmviewlist.add(view1);

        if (!PublicUtils.isHWV1(activity)){
            lvmviewlist.add(view2);
        }
        // The adapter gets the one or two pages in insertion order, so index 0 is the VIP page in
        // every case.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(lvmviewlist);

        mViewPager.setAdapter(pagerAdapter);

        // 为viewPager设置滑动监听

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // All three callbacks are empty, so page changes do nothing extra here; the pay
            // handler reads getCurrentItem() when it is clicked instead.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab labels in page order, index 0 VIP and 1 SVIP, matching the page test in the pay
        // handler.
        List<String> tabtextlist = new ArrayList<String>();
        tabtextlist.add("VIP");
        tabtextlist.add("SVIP");
        slidingbar.setItems(tabtextlist);
        slidingbar.setupWithViewPager(mViewPager);

        // The window is 9/10 of the width and 75/80 of the height, for example 972 by 1800 on a
        // 1080x1920 screen. Under isHWV1 the height drops to 60/80, which is 1440.
        int screenwidth = PublicUtils.screenWidth;
        int screenheight = PublicUtils.screenHeight;
        layout.setLayoutParams(new LinearLayout.LayoutParams(screenwidth, screenwidth));
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenwidth * 9 / 10;
        lp.height = screenheight * 75 / 80;

        if (PublicUtils.isHWV1(activity)){
            lp.height = screenheight * 60 / 80;
        }

        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        // FLAG_FULLSCREEN on the dialog window hides the status bar while the dialog is up.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Shows the single-page purchase dialog. rightOnclicklistener receives the clicked view with
     * tag_one set to 1 for the unlock label or 2 for the reward tip, and leftOnclicklistener
     * receives the revert label. Every tap forwards to its listener, if present, and then
     * dismisses. The pay label texts carry the config price when one exists.
     */
    public Dialog showBuyDialog(final Activity activity, final View.OnClickListener rightOnclicklistener, final View.OnClickListener leftOnclicklistener) {

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.buy_dialog, null);
        // On the PublicUtils.isOppChannel path an agreement row is shown. Its link starts the web
        // activity with the page address in the weburl_tag extra.
        if (PublicUtils.isOppChannel(activity)){
            layout.findViewById(R.id.xieyi_layout).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.vipxieyi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        // The activity class is found by name through reflection. If it cannot be
                        // found, the exception is printed, nothing opens and the dialog stays as
                        // it was.
                        intent.setClass(activity,Class.forName("com.galnovel.webpage.WebAcvitity"));
                        intent.putExtra("weburl_tag","http://" + com.galnovel.publicutils.HttpUtils.sDomainName + "/webpage_jumper.php?type=43&actiontype=-16");
                        activity.startActivity(intent);
                    }catch (ClassNotFoundException e){
                        e.printStackTrace();
                    }
                }
            });
        }

        // cancel() rather than dismiss(), so a caller's OnCancelListener runs, as it does for back
        // presses and outside touches.
        layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        // unlockfont reports to rightOnclicklistener with tag 1, while unlockrevert, found further
        // down, reports to leftOnclicklistener.
        CustomFontTextView unlockfont = (CustomFontTextView) layout.findViewById(R.id.customFontTextView_unlock);

        // Special channels replace the first tip text with the _huawei string.
        if (PublicUtils.isSpecialChannel(activity)) {
            CustomFontTextView buytip1 = (CustomFontTextView) layout.findViewById(R.id.tarot_buy_tip1);
            buytip1.setText(R.string.tarot_buy_paiyipaizhengtip_huawei);
        }
        CustomFontTextView buymeryqtip = (CustomFontTextView)layout.findViewById(R.id.rewardtip);
        buymeryqtip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting tag_one before the call lets rightOnclicklistener tell this path (2)
                // apart from the unlock label (1).
                v.setTag(R.id.tag_one, 2);
                if (rightOnclicklistener != null)
                    rightOnclicklistener.onClick(v);
                dialog.dismiss();
            }
        });

        // Config is parsed from the cached BaseConfig string as in the other buy dialogs. A null
        // result, or a null price, leaves both pay labels with their layout text.
        BaseConfigEntity configEntity = JsonUtils.jsonStringToEntity(SPUtil.get(activity, "BaseConfig", "").toString(), BaseConfigEntity.class);

        ImageView item01image = (ImageView) layout.findViewById(R.id.item01);
        ImageView item02image = (ImageView) layout.findViewById(R.id.item02);
        ImageView item03image = (ImageView) layout.findViewById(R.id.item03);
        ImageView item04image = (ImageView) layout.findViewById(R.id.item04);
        ImageView item05image = (ImageView) layout.findViewById(R.id.item05);
        ImageView item06image = (ImageView) layout.findViewById(R.id.item06);
        // On PublicUtils.isHuaWeiChannel the sixth feature's caption becomes vip_tarot; its icon
        // stays the same.
        CustomFontTextView item06tip = (CustomFontTextView)layout.findViewById(R.id.item06_tip);
        if (PublicUtils.isHuaWeiChannel(activity)) {
            item06tip.setText(R.string.vip_tarot);
        }
        // The six feature icons are loaded from fixed mipmap resources with FIT_CENTER scaling.
        PublicUtils.setImage(activity, item01image, R.mipmap.buy_168matrix_icon, ImageView.ScaleType.FIT_CENTER);
        PublicUtils.setImage(activity, item02image, R.mipmap.unlock78mode_icon, ImageView.ScaleType.FIT_CENTER);
        PublicUtils.setImage(activity, item03image, R.mipmap.buy_number_icon, ImageView.ScaleType.FIT_CENTER);
        PublicUtils.setImage(activity, item04image, R.mipmap.buy_free_icon, ImageView.ScaleType.FIT_CENTER);
        PublicUtils.setImage(activity, item05image, R.mipmap.buy_paiyipaizheng_icon, ImageView.ScaleType.FIT_CENTER);
        PublicUtils.setImage(activity, item06image, R.mipmap.buy_vip_icon, ImageView.ScaleType.FIT_CENTER);

        CustomFontTextView unlockrevert = (CustomFontTextView) layout.findViewById(R.id.customFontTextView_unlock_revert);

        if (configEntity != null) {
            if (configEntity.getPrice() != null) {
                // Each format string takes the config price as its single argument, so the same
                // price value appears in both pay labels.
                String alipaystring = String.format(activity.getResources().getString(R.string.tarot_alipay_tip), configEntity.getPrice());
                String wxpaystring = String.format(activity.getResources().getString(R.string.tarot_wxpay_tip), configEntity.getPrice());
                unlockfont.setText(alipaystring);
                unlockrevert.setText(wxpaystring);
            }
        }

        // Unlock path: tag_one is set to 1, the right listener is called if present, and the
        // dialog closes even when the listener is null.
        unlockfont.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setTag(R.id.tag_one, 1);
                if (rightOnclicklistener != null)
                    rightOnclicklistener.onClick(v);
                dialog.dismiss();
            }
        });
        // Revert path: it calls leftOnclicklistener with no tag set, then closes.
        unlockrevert.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leftOnclicklistener != null)
                    leftOnclicklistener.onClick(v);

                dialog.dismiss();
            }
        });

        // The window is 9/10 of the width and 39/40 of the height, giving 972 by 1872 on a
        // 1080x1920 screen.
        int screenwidth = PublicUtils.screenWidth;
        int screenheight = PublicUtils.screenHeight;
        layout.setLayoutParams(new LinearLayout.LayoutParams(screenwidth, screenwidth));
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenwidth * 9 / 10;
        lp.height = screenheight * 39 / 40;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // Shown here unless the activity is finishing; the dialog is returned in either case.
        if (!activity.isFinishing())
            dialog.show();
        return dialog;
    }


    //付费弹窗
    public Dialog showBuyDialogV2(final Activity activity, final OnClickListener alipaylistener,
                                  final OnClickListener wxpaylistener, final Handler handler, int type) {
        // Builds the pay prompt, whose description depends on type. Types 1, 2 and 3 each pick
        // their own pair of strings; any other value keeps the default pair and hides the
        // noneedtip row. With a configured price, the first string of the pair is formatted with
        // it; otherwise the second is shown as is. Both pay buttons forward and dismiss, and the
        // dialog is returned unshown.
        final Dialog dialog = new Dialog(activity,
                R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View startView = inflater.inflate(R.layout.buy_infodialogv2, null);
        CustomFontTextView updateText = (CustomFontTextView) startView
                .findViewById(R.id.customFontTextView_title);
        CustomFontTextView updateDes = (CustomFontTextView) startView.findViewById(R.id.tv_update_des);
        // Same cached BaseConfig source as the other buy dialogs; only getPrice() is used here.
        String baseConfig = SPUtil.get(activity, "BaseConfig", "").toString();
        BaseConfigEntity baseConfigEntity = JsonUtils.jsonStringToEntity(baseConfig, BaseConfigEntity.class);
        // value01 is the with-price format and value02 the fallback text; the branches below only
        // swap these resource ids.
        int value01 = R.string.tarot_ft_ct1;
        int value02 = R.string.tarot_ft_ct2;
        if (type == 1) {
            value01 = R.string.tarot_ft1_ct1;
            value02 = R.string.tarot_ft1_ct2;
        } else if (type == 2) {
            value01 = R.string.tarot_ft2_ct1;
            value02 = R.string.tarot_ft2_ct2;
        } else if (type == 3) {
            value01 = R.string.tarot_ft3_ct1;
            value02 = R.string.tarot_ft3_ct2;
        } else {
            // For the default type, noneedtip is hidden and given a handler that sends what=1 to
            // the caller's handler, when one is passed, before dismissing.
            startView.findViewById(R.id.noneedtip).setVisibility(View.GONE);
            startView.findViewById(R.id.noneedtip).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    dialog.dismiss();
                }
            });
        }
        // Example: type 2 with a price in the config shows tarot_ft2_ct1 formatted with that
        // price; with no config or no price it shows tarot_ft2_ct2.
        if (baseConfigEntity != null && baseConfigEntity.getPrice() != null) {
            updateDes.setText(String.format(activity.getResources().getString(value01), baseConfigEntity.getPrice()));
        } else {
            updateDes.setText(value02);
        }


        AlphaButton btn_close = (AlphaButton) startView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Each pay button calls its own listener if one was given and dismisses afterwards in
        // every case.
        startView.findViewById(R.id.alipay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alipaylistener != null) {
                    alipaylistener.onClick(view);
                }
                dialog.dismiss();
            }
        });
        startView.findViewById(R.id.wxpay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wxpaylistener != null) {
                    wxpaylistener.onClick(view);
                }
                dialog.dismiss();
            }
        });


        // Width is 9/10 of the screen and height 1.4 times that width, truncated. On a 1080-wide
        // screen that is 972 by 1360, since 972*1.4 = 1360.8.
        int width = (PublicUtils.screenWidth) * 9 / 10;
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                width,
                width);
        startView.setLayoutParams(para);
        dialog.setContentView(startView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = width;
        p.height = (int) (width * 1.4f);

        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    //登录弹窗
    public Dialog showLoginDialog(final Context context, final OnClickListener listener) {

        // Shows a bottom login sheet, styled with dialog_with_anim, offering four login options
        // plus links to the agreement and policy pages. The options and the close button pass
        // their view to listener and then dismiss, so listener must tell them apart by view id.
        // Every option except tv_other goes through only while the police check box is checked;
        // otherwise a toast appears and the sheet stays open.
        final Dialog dialog = new Dialog(context, R.style.dialog_with_anim);
        OnClickListener listener2 = new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        };

        LayoutInflater inflater = LayoutInflater.from(context);
        final View startView = inflater.inflate(R.layout.buy_login, null);
        View btn_close = startView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });

        final View policelayout = startView.findViewById(R.id.policelayout);
        // police, xieyi and yinsi are looked up with ids from com.galnovel.login.R, so those ids
        // come from that package's resources.
        final CheckBox police = (CheckBox) startView.findViewById(com.galnovel.login.R.id.police);
        // Only for channel "tengxun" is the consent row made visible and the box reset to
        // unchecked, which requires an explicit tick before the guarded options work.
        if ("tengxun".equals(PublicUtils.getChannel(context))) {
            policelayout.setVisibility(View.VISIBLE);
            police.setChecked(false);
        }

        TextView xieyi = (TextView) startView.findViewById(com.galnovel.login.R.id.xieyi);
        PublicUtils.setTypeFace(xieyi, "font_italics.ttf");
        PublicUtils.setTypeFace(police, "font_italics.ttf");
        // setFlags replaces the whole flag set, so the link text keeps only underlining and
        // anti-aliasing.
        xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        xieyi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtils.openTarotXieYi(context);
            }
        });
        TextView yinsi = (TextView) startView.findViewById(com.galnovel.login.R.id.yinsi);
        PublicUtils.setTypeFace(yinsi, "font_italics.ttf");
        yinsi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        yinsi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtils.openTarotYinSi(context);
            }
        });

        // On channels other than "tengxun" the check still runs, against whatever checked state
        // the box has from the layout. Example: on "tengxun" with the box unchecked, tapping tv_qq
        // shows public_polictip03 and keeps the sheet open, while tapping tv_other calls listener
        // and closes.
        OnClickListener loginListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.tv_other &&
                        !police.isChecked()) {
                    PublicUtils.toastInfo(context, R.string.public_polictip03);
                    return;
                }
                listener.onClick(v);
                dialog.dismiss();
            }
        };

        CustomFontTextView tv_wechat = (CustomFontTextView) startView.findViewById(R.id.tv_wechat);
        CustomFontTextView tv_qq = (CustomFontTextView) startView.findViewById(R.id.tv_qq);
        CustomFontTextView tv_weibo = (CustomFontTextView) startView.findViewById(R.id.tv_weibo);
        CustomFontTextView tv_other = (CustomFontTextView) startView.findViewById(R.id.tv_other);

        // With a null listener the four options get no handlers and do nothing when tapped.
        if (listener != null) {
            tv_wechat.setOnClickListener(loginListener);
            tv_qq.setOnClickListener(loginListener);
            tv_weibo.setOnClickListener(loginListener);
            tv_other.setOnClickListener(loginListener);
        }


        // The sheet spans the full screen width with a height of half that width, for example 1080
        // by 540, and is anchored at the bottom.
        int width = PublicUtils.screenWidth;
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                width,
                width);
        startView.setLayoutParams(para);
        dialog.setContentView(startView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = width;
        p.height = (int) (width * 0.5f);

        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    //历史记录
    public Dialog showRecordMenu(int mid, final Context context, final OnClickListener listener) {

        // Shows the bottom history menu with two actions whose labels depend on mid. Both actions
        // and the close button pass their view to listener and then dismiss, so listener tells
        // them apart by view id.
        final Dialog dialog = new Dialog(context, R.style.dialog_with_anim);
        // listener2 forwards the click and then dismisses; it is attached to the two actions only
        // when listener is not null.
        OnClickListener listener2 = new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        };

        LayoutInflater inflater = LayoutInflater.from(context);
        View startView = inflater.inflate(R.layout.record_menu, null);
        View btn_close = startView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        CustomFontTextView tv_switch = (CustomFontTextView) startView.findViewById(R.id.tv_switch);
        CustomFontTextView tv_clear = (CustomFontTextView) startView.findViewById(R.id.tv_clear);

        // Example: mid 3 shows record_allrecord_tip and record_matrixclear_tip, while mid 0 or any
        // negative value shows record_matrixrecord_tip and record_allclear_tip.
        if (mid > 0) {
            tv_switch.setText(R.string.record_allrecord_tip);
            tv_clear.setText(R.string.record_matrixclear_tip);
        } else {
            tv_switch.setText(R.string.record_matrixrecord_tip);
            tv_clear.setText(R.string.record_allclear_tip);

        }

        if (listener != null) {
            tv_switch.setOnClickListener(listener2);
            tv_clear.setOnClickListener(listener2);
        }

        // Full screen width and half that as height, anchored at the bottom like the login sheet.
        int width = PublicUtils.screenWidth;
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                width,
                width);
        startView.setLayoutParams(para);
        dialog.setContentView(startView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = width;
        p.height = (int) (width * 0.5f);

        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    //问答记录
    public Dialog showWenDaMenu(final Context context, final OnClickListener listener) {

        // Reuses the record_menu layout for a two-choice menu, replacing both labels and their top
        // icons. Both choices and the close button forward their view to listener and dismiss.
        final Dialog dialog = new Dialog(context, R.style.dialog_with_anim);
        OnClickListener listener2 = new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        };

        LayoutInflater inflater = LayoutInflater.from(context);
        View startView = inflater.inflate(R.layout.record_menu, null);
        View btn_close = startView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        CustomFontTextView tv_switch = (CustomFontTextView) startView.findViewById(R.id.tv_switch);
        CustomFontTextView tv_clear = (CustomFontTextView) startView.findViewById(R.id.tv_clear);

        tv_switch.setText(R.string.wenda_menuall_tip);
        // setCompoundDrawables draws with the bounds the drawable already has, so the bounds are
        // set first to its minimum size; without them the icon would have empty bounds and draw
        // nothing.
        Drawable drawable = context.getResources().getDrawable(R.mipmap.img_wenda_all);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_switch.setCompoundDrawables(null, drawable, null, null);
        tv_clear.setText(R.string.wenda_menumy_tip);
        Drawable drawable02 = context.getResources().getDrawable(R.mipmap.img_wenda_my);
        drawable02.setBounds(0, 0, drawable02.getMinimumWidth(), drawable02.getMinimumHeight());
        tv_clear.setCompoundDrawables(null, drawable02, null, null);

        // With a null listener the two choices get no handlers, while the close button still calls
        // listener directly.
        if (listener != null) {
            tv_switch.setOnClickListener(listener2);
            tv_clear.setOnClickListener(listener2);
        }

        int width = PublicUtils.screenWidth;
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                width,
                width);
        startView.setLayoutParams(para);
        dialog.setContentView(startView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = width;
        p.height = (int) (width * 0.5f);

        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public Dialog showInfoDialog(final Context context, String title, String content,
                                 final String bnttext, final OnClickListener listener) {

        // Shows a one-button message with the given title, content and button text. The button
        // calls listener when one is given and then dismisses, and the close button only
        // dismisses. context must be an Activity for the finishing check.
        final Dialog dialog = new Dialog(context,
                R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View startView = inflater.inflate(R.layout.buy_infodialog, null);
        CustomFontTextView updateText = (CustomFontTextView) startView
                .findViewById(R.id.customFontTextView_title);
        CustomFontTextView updateDes = (CustomFontTextView) startView.findViewById(R.id.tv_update_des);
        CustomFontTextView tv_update = (CustomFontTextView) startView.findViewById(R.id.tv_update);
        updateText.setText(title);
        updateDes.setText(content);
        tv_update.setText(bnttext);

        AlphaButton btn_close = (AlphaButton) startView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        startView.findViewById(R.id.tv_update).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });


        // Same sizing as showBuyDialogV2: 9/10 of the width and a height of 1.4 times that, which
        // is 972 by 1360 on a 1080-wide screen.
        int width = (PublicUtils.screenWidth) * 9 / 10;
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                width,
                width);
        startView.setLayoutParams(para);
        dialog.setContentView(startView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = width;
        p.height = (int) (width * 1.4f);

        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public Dialog showInfoBtDialog(final Context context, String title, String content,
                                   final String bnt1text, final String bnt2text,
                                   final OnClickListener listener) {

        // Two-button message. A single listener serves both buttons: btn1 sets the clicked view's
        // tag to 1 and btn2 sets it to 2 before calling it, and the dialog then closes.
        final Dialog dialog = new Dialog(context,
                R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View startView = inflater.inflate(R.layout.buy_infodialog_bt, null);
        CustomFontTextView updateText = (CustomFontTextView) startView
                .findViewById(R.id.customFontTextView_title);
        CustomFontTextView updateDes = (CustomFontTextView) startView.findViewById(R.id.tv_update_des);
        CustomFontTextView btn1 = (CustomFontTextView) startView.findViewById(R.id.btn1);
        CustomFontTextView btn2 = (CustomFontTextView) startView.findViewById(R.id.btn2);
        updateText.setText(title);
        updateDes.setText(content);
        btn1.setText(bnt1text);
        btn2.setText(bnt2text);

        AlphaButton btn_close = (AlphaButton) startView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        startView.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is set before the call so that listener can read getTag() and tell the
                // buttons apart.
                view.setTag(1);
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });
        startView.findViewById(R.id.btn2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setTag(2);
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });


        // Sized like the one-button message: 972 by 1360 on a 1080-wide screen.
        int width = (PublicUtils.screenWidth) * 9 / 10;
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                width,
                width);
        startView.setLayoutParams(para);
        dialog.setContentView(startView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = width;
        p.height = (int) (width * 1.4f);

        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public Dialog showInfoDialog(final Context context, String title, String content,
                                 String bnttext) {
        // Convenience form with no listener, so the button only closes the dialog.
        return showInfoDialog(context, title, content, bnttext, null);
    }

    //显示隐私政策
    public Dialog showYinSiDialog(final Activity activity, final OnClickListener listener) {

        // Builds the consent dialog from five text pieces joined in order; the second and fourth
        // are clickable and open showYinSiDialogv2 with type 1 and type 2 on top. Cancel reports
        // tag 1 and confirm tag 2 to listener before closing. Back presses and outside touches
        // cannot dismiss it, so one of the two buttons must be used, and the dialog is returned
        // unshown.
        final Dialog dialog = new Dialog(activity, R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View startView = inflater.inflate(R.layout.buy_yinsidialog, null);
        CustomFontTextView content = (CustomFontTextView) startView.findViewById(R.id.content);
        CustomFontTextView cancel = (CustomFontTextView) startView.findViewById(R.id.cancel);
        CustomFontTextView confirm = (CustomFontTextView) startView.findViewById(R.id.confirm);

        // str1 to str5 come from tarot_ys_content01 to 05, and only str2 and str4 get spans.
        SpannableString str1 = new SpannableString(activity.getResources().getString(R.string.tarot_ys_content01));
        SpannableString str2 = new SpannableString(activity.getResources().getString(R.string.tarot_ys_content02));
        // The span covers the whole second piece; each click builds and shows a new agreement
        // dialog.
        str2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showYinSiDialogv2(activity, 1).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link look, including the underline, and then the
                // colour is replaced with navigation_text_red.
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.navigation_text_red));
            }
        }, 0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString str3 = new SpannableString(activity.getResources().getString(R.string.tarot_ys_content03));
        SpannableString str4 = new SpannableString(activity.getResources().getString(R.string.tarot_ys_content04));
        str4.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showYinSiDialogv2(activity, 2).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.navigation_text_red));
            }
        }, 0, str4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString str5 = new SpannableString(activity.getResources().getString(R.string.tarot_ys_content05));

        // The pieces are appended in order 1 to 5, so each clickable range keeps its place between
        // the plain pieces.
        content.append(str1);
        content.append(str2);
        content.append(str3);
        content.append(str4);
        content.append(str5);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the two
        // links would not respond.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag 1 means cancel and 2 means confirm; listener reads it before the dialog
                // closes.
                view.setTag(1);
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setTag(2);
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });

        // 9/10 of the width and 30/40 of the height, giving 972 by 1440 on a 1080x1920 screen.
        int width = PublicUtils.screenWidth;
        int height = PublicUtils.screenHeight;
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                width,
                width);
        startView.setLayoutParams(para);
        dialog.setContentView(startView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = width * 9 / 10;
        p.height = height * 30 / 40;

        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        // Both flags are off, so back presses and outside taps leave the dialog open.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }


	/**
	 * Builds the user-agreement (type 1) or privacy-policy (type 2) dialog and wires its buttons.
	 */
	public Dialog showYinSiDialogv2(final Activity context, int type) {
		// The dialog is returned unshown; the links in showYinSiDialog call show() on it straight
		// away.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View localView = LayoutInflater.from(context).inflate(R.layout.buy_yinsidialogv2, null);
		CustomFontTextView contentTv = (CustomFontTextView) localView.findViewById(R.id.content);
		CustomFontTextView cancelTv = (CustomFontTextView) localView.findViewById(R.id.cancel);
		CustomFontTextView queryTv = (CustomFontTextView) localView.findViewById(R.id.confirm);

		// type 1 sets the agreement text and type 2 the policy text; any other type leaves the
		// content view as the layout defines it.
		if (type == 1) {
			// The text is inline markup parsed by Html.fromHtml. The newlines embedded in the
			// string collapse like HTML whitespace, so only the p and br tags set the breaks.
			contentTv.setText(Html.fromHtml("        <p>【注意】欢迎申请使用塔罗牌占星提供的服务。请您（下列统称为“用户”）仔细阅读以下全部内容</p>\n" +
					"        <p>如用户不同意本服务条款任意内容，请勿注册或使用塔罗牌占星服务。如用户通过进入注册程序并勾选“我同意塔罗牌占星帐号服务条款”，即表示用户与塔罗牌占星已达成协议，自愿接受本服务条款的所有内容。此后，用户不得以未阅读本服务条款内容作任何形式的抗辩。</p>\n" +
					"        <p>1.服务条款的确认和接纳</p>\n" +
					"        <p>塔罗牌占星服务涉及到的塔罗牌占星产品的所有权以及相关软件的知识产权归塔罗牌占星所有。塔罗牌占星所提供的服务必须按照其发布的公司章程，服务条款和操作规则严格执行。本服务条款的效力范围及于将塔罗牌占星帐号作为登录帐号的塔罗牌占星产品和服务（以下简称“塔罗牌占星各单项服务”），用户在享受塔罗牌占星各单项服务时，应当受本服务条款的约束。</p>\n" +
					"        <p>当用户使用塔罗牌占星各单项服务时，用户同意以单项服务要求的方式同意该单项服务的服务条款以及塔罗牌占星在该单项服务中发出的各类公告（下列简称为“单项条款”），在此情况下单项条款与本服务条款同时对用户产生效力。若单项条款与本服务条款存在同类条款的冲突，则在单项条款约束范围内应以单项条款为准。</p>\n" +
					"        <p>2.塔罗牌占星帐号服务简介</p>\n" +
					"        <p>\n" +
					"          本服务条款所称的“塔罗牌占星帐号”是指用户以手机号码作为帐号注册的合法、有效的帐号，塔罗牌占星帐号注册成功后帐号即为手机号。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          塔罗牌占星运用自己的操作系统通过国际互联网络为用户提供各项服务。用户必须：<br>（1）提供设备，如个人电脑、手机或其他上网设备。<br>（2）个人上网和支付与此服务有关的费用。\n" +
					"        </p>\n" +
					"        <p>3.塔罗牌占星帐号注册规则</p>\n" +
					"        <p>\n" +
					"          用户确认，在注册或使用塔罗牌占星服务时，应当具备中华人民共和国法律规定的与其行为相适应的民事行为能力，确保有能力对所使用塔罗牌占星服务的一切行为独立承担责任。若用户不具备前述主体资格，请在父母或其他监护人（以下简称“监护人”）的陪同下阅读本服务条款，并在取得监护人对使用塔罗牌占星服务的行为及对本服务条款的同意之后，方可注册并使用塔罗牌占星服务；塔罗牌占星在依据法律规定或本服务条款要求用户承担责任时，有权向其监护人追偿。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          此外，用户还需确保其不是任何国家、国际组织或者地域实施的贸易限制、制裁或其他法律、规则限制的对象，也未直接或间接为前述对象提供资金、商品或服务，否则应当停止注册或使用塔罗牌占星服务，同时用户理解违反前述要求可能会造成其无法正常注册及使用塔罗牌占星服务。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          塔罗牌占星帐号注册资料包括但不限于：用户的手机号码、密码及注册塔罗牌占星帐号或更新塔罗牌占星帐号注册资料时输入的所有信息或更新塔罗牌占星帐号时输入的所有信息以及用户使用塔罗牌占星各单项服务时输入的名称、头像等所有信息。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          用户在注册塔罗牌占星帐号时承诺遵守法律法规、社会主义制度、国家利益、公民合法权益、公共秩序、社会道德风尚和信息真实性等七条底线，不得在塔罗牌占星帐号注册资料中出现违法和不良信息，且用户保证其在注册和使用帐号时，不得有以下情形：<br>（1）违反宪法或法律法规规定的；<br>（2）危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的；<br>（3）损害国家荣誉和利益的，损害公共利益的；<br>（4）煽动民族仇恨、民族歧视，破坏民族团结的；<br>（5）破坏国家宗教政策，宣扬邪教和封建迷信的；<br>（6）散布谣言，扰乱社会秩序，破坏社会稳定的<br>（7）散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；<br>（8）侮辱或者诽谤他人，侵害他人合法权益的；<br>（9）含有法律、行政法规禁止的其他内容的。<br>\n" +
					"          若用户提供给塔罗牌占星的帐号注册资料不准确，不真实，含有违法或不良信息的，塔罗牌占星有权不予注册，并保留终止用户使用塔罗牌占星各项服务的权利。若用户以虚假信息骗取帐号注册或帐号头像、个人简介等注册资料存在违法和不良信息的，塔罗牌占星有权采取通知限期改正、暂停使用、注销登记等措施。对于冒用关联机构或社会名人注册帐号名称的，塔罗牌占星有权注销该帐号，并向政府主管部门进行报告。\n" +
					"        </p>\n" +
					"        <p>根据相关法律、法规规定以及考虑到塔罗牌占星产品服务的重要性，用户同意：<br>（1）在注册塔罗牌占星帐号时提交个人有效身份信息进行实名认证；<br>（2）提供及时、详尽及准确的帐户注册资料；<br>（3）不断更新注册资料，符合及时、详尽准确的要求，对注册塔罗牌占星帐号时填写的身份证件信息不能更新。<br>用户同意，其提供的真实、准确、合法的塔罗牌占星帐号注册资料作为认定用户与其塔罗牌占星帐号的关联性以及用户身份的唯一证据。用户在享用塔罗牌占星各项服务的同时，同意接受塔罗牌占星提供的各类信息服务。</p>\n" +
					"        <p>用户同意，在用户通过客服申诉并提交塔罗牌占星要求的身份认证信息材料的，则该用户原塔罗牌占星账号下的所有使用记录及充值数据可以转移到该用户提供的、未注册过塔罗牌占星账号的新手机号关联的新塔罗牌占星账号并自行承担因此等转移产生的后果。</p>\n" +
					"        <p>为使用户及时、全面了解塔罗牌占星提供的各项服务，用户同意，塔罗牌占星可以多次、长期向用户发送各类商业性短信息而无需另行获得用户的同意。</p>\n" +
					"        <p>在法律法规允许的范围内，用户同意塔罗牌占星邮箱账号所有权，以及与注册、使用塔罗牌占星帐号相关的服务数据和记录，包括但不限于所有注册、登录、消费记录和相关的使用统计数据，归塔罗牌占星所有。发生争议时，用户同意以塔罗牌占星的系统数据为准，塔罗牌占星保证该数据的真实性。</p>\n" +
					"        <p>4.服务条款的修改</p>\n" +
					"        <p>\n" +
					"          塔罗牌占星有权在必要时通过在网页上发出公告等合理方式修改本服务条款以及各单项服务的相关条款。用户在享受各项服务时，应当及时查阅了解修改的内容，并自觉遵守本服务条款以及该单项服务的相关条款。用户如继续使用本服务条款涉及的服务，则视为对修改内容的同意，当发生有关争议时，以最新的服务条款为准；用户在不同意修改内容的情况下，有权停止使用本服务条款涉及的服务。\n" +
					"        </p>\n" +
					"        <p>5.服务的变更或中止</p>\n" +
					"        <p>\n" +
					"          塔罗牌占星始终在不断变更和改进服务。塔罗牌占星可能会增加或删除功能，也可能暂停或彻底停止某项服务。用户同意塔罗牌占星根据自身商业决策等原因可能会选择终止塔罗牌占星账号服务。如有此等情形发生，塔罗牌占星账号会采取公告的形式通知用户，除法律有明确规定的情况外，塔罗牌占星账号有权不经用户申请并直接为其办理退款。经国家行政或司法机关的生效法律文书确认用户存在违法或侵权行为，或者塔罗牌占星账号根据自身的判断，认为用户的行为涉嫌违反本协议内容或塔罗牌占星账号不时公布的使用规则等内容，或涉嫌违反法律法规的规定的，则塔罗牌占星账号有权中止、中断或终止向用户提供服务，并不承担任何责任。\n" +
					"        </p>\n" +
					"        <p>6.用户隐私制度</p>\n" +
					"        <p>\n" +
					"          尊重用户隐私是塔罗牌占星的一项基本政策。对于塔罗牌占星的用户，我们将按照《塔罗牌占星隐私政策》收集、存储、使用、披露和保护用户的个人信息。请用户完整阅读上述隐私权政策，以帮助用户更好地保护自身个人信息。 </p>\n" +
					"        <p>7.用户的帐号、密码和安全性</p>\n" +
					"        <p>\n" +
					"          用户可随时改变用户的密码和图标，也可以结束旧的帐户重开一个新帐户。用户应维持密码及塔罗牌占星帐号的机密安全，如果用户未保管好自己的帐号和密码而对用户、塔罗牌占星或第三方造成损害，用户将负全部责任。用户同意若发现任何非法使用用户帐号或安全漏洞的情况，有义务立即通告塔罗牌占星。\n" +
					"        </p>\n" +
					"        <p>8.不可抗力条款</p>\n" +
					"        <p>\n" +
					"          塔罗牌占星对不可抗力导致的损失不承担责任。本服务条款所指不可抗力包括：天灾、法律法规或政府指令的变更，因网络服务特性而特有的原因，例如境内外基础电信运营商的故障、计算机或互联网相关技术缺陷、互联网覆盖范围限制、计算机病毒、黑客攻击等因素，及其他合法范围内的不能预见、不能避免并不能克服的客观情况。\n" +
					"        </p>\n" +
					"        <p>9.禁止服务的商业化</p>\n" +
					"        <p>\n" +
					"          用户承诺，非经塔罗牌占星同意，用户不能利用塔罗牌占星各项服务进行销售或其他商业用途。如用户有需要将服务用于商业用途，应书面通知塔罗牌占星并获得塔罗牌占星的明确授权。\n" +
					"        </p>\n" +
					"        <p>10.保障</p>\n" +
					"        <p>\n" +
					"          用户同意保障和维护塔罗牌占星全体成员的利益，承担由用户违反服务条款的损害补偿费用，其它人使用用户的电脑、手机、帐号而产生的费用。用户或者使用用户帐号的其他人在进行游戏过程中侵犯第三方知识产权及其他权利而导致被侵权人索赔的，由用户承担责任。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          如用户或其它网络服务提供者利用塔罗牌占星的服务侵害他人民事权益的，应当承担侵权等法律责任。\n" +
					"        </p>\n" +
					"        <p>11.通知</p>\n" +
					"        <p>\n" +
					"          所有发给用户的通知都可通过电子邮件、常规的信件或在网站显著位置公告的方式进行传送。塔罗牌占星将通过上述方法之一将消息传递给用户，告知他们服务条款的修改、服务变更、或其它重要事情。\n" +
					"        </p>\n" +
					"        <p>12.法律</p>\n" +
					"        <p>\n" +
					"          本条款适用中华人民共和国的法律，并且排除一切冲突法规定的适用。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          如使用本条款项下服务中出现纠纷的，用户与塔罗牌占星应友好协商解决，若协商不成，用户同意将纠纷提交中国国际经济贸易仲裁委员会仲裁解决，并由3名仲裁员进行审理。仲裁裁决是终局的，对双方均有约束力。若单项条款与本服务条款在管辖约定内容上存在冲突，则在单项条款约束范围内应以单项条款为准。\n" +
					"        </p>\n" +
					"        <p>13.信息储存及相关知识产权</p>\n" +
					"        <p>\n" +
					"          塔罗牌占星对塔罗牌占星帐号上所有服务将尽力维护其安全性及方便性，但对服务中出现的信息（包括但不限于用户发布的信息）删除或储存失败不承担任何责任。另外塔罗牌占星有权判定用户的行为是否符合本服务条款的要求，如果用户违背了本服务条款的规定，塔罗牌占星有权中止或者终止对其塔罗牌占星帐号的服务。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          塔罗牌占星尊重知识产权并注重保护用户享有的各项权利。在塔罗牌占星帐号所含服务中，用户可能需要通过上传、发布等各种方式向塔罗牌占星提供内容。在此情况下，用户仍然享有此等内容的完整知识产权。用户在提供内容时将授予塔罗牌占星一项全球性的免费许可，允许塔罗牌占星使用、传播、复制、修改、再许可、翻译、创建衍生作品、出版、表演及展示此等内容。\n" +
					"        </p>\n" +
					"        <p>14.青少年用户特别提示</p>\n" +
					"        <p>\n" +
					"          青少年用户必须遵守全国青少年网络文明公约：\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          要善于网上学习，不浏览不良信息；要诚实友好交流，不侮辱欺诈他人；要增强自护意识，不随意约会网友；要维护网络安全，不破坏网络秩序；要有益身心健康，不沉溺虚拟时空。\n" +
					"        </p>\n" +
					"\t\t<p>15.特别提醒</p>\n" +
					"\t\t<p>\n" +
					"          （1）塔罗牌占星平台提供所有的软件功能、语音、文字、录音解读服务，均为塔罗牌、星座、占星爱好者提供学习和娱乐服务，仅限娱乐目的，不构成医疗、法律、财务等专业建议。\n" +
					"        </p>\n" +
					"\t\t<p>\n" +
					"\t\t  （2）所有咨询师均为独立服务提供者，其观点不代表本平台立场。\n" +
					"\t\t</p>\n" +
					"        <p>\n" +
					"          （3）平台禁止向未成年人提供任何咨询服务；禁止从事所有封建迷信活动；禁止脱离平台私留联系方式（如私下交易产生纠纷，平台概不负责）\n" +
					"        </p>\n" +
					"\n" +
					"\t\t <p>16.免责声明</p>\n" +
					"        <p>\n" +
					"          （1）咨询师提供的服务结果具有主观性，用户应理性对待，不得作为决策依据。因依赖解读结果导致的任何损失，本平台及咨询师不承担责任。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          （2）禁止用户与咨询师脱离平台私下交易。用户与咨询师必须通过本APP完成咨询及支付，不得以任何形式（包括但不限于引导至微信、QQ、支付宝、银行转账等）进行私下交易。如因私下交易产生的任何纠纷（如付款未服务、服务质量争议等），平台概不负责，且违规用户或咨询师将被永久封禁账号。\n" +
					"        </p>\n" +
					"        \n" +
					"        \n" +
					"        <p>17.其他</p>\n" +
					"        <p>\n" +
					"          （1）塔罗牌占星不行使、未能及时行使或者未充分行使本条款或者按照法律规定所享有的权利，不应被视为放弃该权利，也不影响塔罗牌占星在将来行使该权利。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          （2）如本条款中的任何条款无论因何种原因完全或部分无效或不具有执行力，本服务条款的其余条款仍应有效且具有约束力，塔罗牌占星及用户均应尽力使该条款设定的本意得到实现。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          （3）本条款中的标题仅为方便而设，不作为解释本条款的依据。\n" +
					"        </p>\n" +
					"\n" +
					"      \n" +
					"    "));
		} else if (type == 2) {
			// Parsed the same way. Tags that Html.fromHtml does not handle, such as table rows and
			// cells, are skipped but their text is kept, so table content shows as running text.
			contentTv.setText(Html.fromHtml("<div class=\"container\">\n" +
					"      <p><strong>塔罗牌占星隐私政策</p></strong>\n" +
					"      \n" +
					"        <p>本政策仅适用于示例开发团队的塔罗牌占星服务。</p>\n" +
					"        <p>最近更新日期：2022年07月17日。</p>\n" +
					"        <p>如果您有任何疑问、意见或建议，请通过以下联系方式与我们联系：</p>\n" +
					"        <p>\n" +
					"          电子邮件：support@mail.example\n" +
					"        </p>\n" +
					"\n" +
					"        <p>\n" +
					"          塔罗牌占星深知个人信息对您的重要性，并会尽全力保护您的个人信息安全可靠。我们致力于维持您对我们的信任，恪守以下原则，保护您的个人信息：权责一致原则、目的明确原则选择同意原则、最少够用原则、确保安全原则、主体参与原则、公开透明原则等。同时，塔罗牌占星承诺，我们将按业界成熟的安全标准，采取适当的安全保护措施来保护您的个人信息。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          请在使用我们的产品（或服务）前，仔细阅读并了解本《隐私政策》。\n" +
					"        </p><br>\n" +
					"\n" +
					"        <p><strong>本政策将帮助您了解以下内容：</strong></p>\n" +
					"        <p>1、我们如何收集和使用您的个人信息</p>\n" +
					"        <p>2、我们如何使用 Cookie 和同类技术\n" +
					"          </p><p>3、我们如何共享、转让、公开披露您的个人信息</p>\n" +
					"          <p>4、我们如何保护您的个人信息</p>\n" +
					"          <p>5、您的权利</p>\n" +
					"          <p>6、我们如何处理儿童的个人信息</p>\n" +
					"          <p>7、您的个人信息如何在全球范围转移</p>\n" +
					"          <p>8、本政策如何更新</p>\n" +
					"          <p>9、如何联系我们</p><br>\n" +
					"      \n" +
					"      <!-- *************************一、我们如何收集和使用您的个人信息************************* -->\n" +
					"      <h2>一、收集的信息范围、方式和目的</h2>\n" +
					"    <p>我们根据合法、正当、必要的原则，仅收集实现广告服务所必要的信息。为实现特定广告服务功能，我们需要从集成我们SDK的应用里收集如下信息，用于以下使用目的。</p>\n" +
					"    <h3>（一）我们在您使用产品或服务时主动获取的信息</h3>\n" +
					"    <table border=\"1\">\n" +
					"        <tbody>\n" +
					"            <tr>\n" +
					"                <th width=\"40%\"><b>数据类型</b></th>\n" +
					"                <th width=\"60%\"><b>使用目的</b></th>\n" +
					"            </tr>\n" +
					"            <tr>\n" +
					"                <td><b>位置</b><br>粗略位置</td>\n" +
					"                <td>广告服务：当您授权应用访问您的位置时，我们将收集您的粗略位置信息，用于调整广告投放策略与监测归因。</td>\n" +
					"            </tr>\n" +
					"            <tr>\n" +
					"                <td><b>标识符</b><br>Android设备ID（IMEI）<br>Android设备ID（Android ID）<br>Android匿名设备标识符（OAID）<br>iOS广告标识符（IDFA）<br>IP地址<br>读取MAC地址</td>\n" +
					"                <td>广告服务：当您授权应用使用标识符时，我们将收集广告标识符，用于调整广告投放策略与监测归因。</td>\n" +
					"            </tr>\n" +
					"            <tr>\n" +
					"                <td><b>使用数据</b><br>产品交互数据<br>广告数据</td>\n" +
					"                <td>广告服务：我们将统计应用的打开次数，广告的请求、展示 、点击 、转化数据，用于统计广告投放效果。</td>\n" +
					"            </tr>\n" +
					"            <tr>\n" +
					"                <td><b>诊断</b><br>崩溃日志<br>性能数据</td>\n" +
					"                <td>应用功能：我们将收集应用运行过程中的崩溃日志、性能数据，最大程度减少应用崩溃、确保服务器正常运行、提升可扩展性和性能。</td>\n" +
					"            </tr>\n" +
					"            <tr>\n" +
					"                <td><b>设备信息</b></td>\n" +
					"                <td>广告服务：我们将收集设备品牌、设备型号、系统版本、系统语言、时区、时间戳、屏幕方向、屏幕宽高、屏幕DPI、网络类型、网络运营商，用于调整广告投放策略与监测归因。</td>\n" +
					"            </tr>\n" +
					"        </tbody>\n" +
					"    </table>\n" +
					"    <p><b><u>如我们收集的信息无法单独或结合其他信息识别到您的个人身份，其不属于法律意义上的个人信息；当您的相关信息可以单独或结合其他信息识别到您的个人身份，或者我们将无法与任何特定个人建立联系的数据与其他您的个人信息结合使用时，这些信息在结合使用期间，将作为您的个人信息并按照本政策处理与保护。</u></b></p>\n" +
					"    <h3>（二）涉及收集您信息的第三方SDK</h3>\n" +
					"    <table border=\"1\">\n" +
					"        <tbody>\n" +
					"            <tr>\n" +
					"                <th width=\"40%\"><b>第三方SDK及隐私政策</b></th>\n" +
					"                <th width=\"60%\"><b>收集的信息类型及使用目的</b></th>\n" +
					"            </tr>\n" +
					"            <tr>\n" +
					"                <td><b>莫比乌斯</b><br><a target=\"_blank\" href=\"https://www.iusmob.com/doc/privacy.html\">https://www.iusmob.com/doc/privacy.html</a></td>\n" +
					"                <td>广告服务：收集的信息包括位置、标识符、使用数据、诊断、设备信息，用于广告聚合服务、统计广告投放效果、调整广告投放策略与监测归因。</td>\n" +
					"            </tr>\n" +
					"            <tr>\n" +
					"                <td><b>优量汇（广点通;腾讯社交）</b><br><a target=\"_blank\" href=\"https://imgcache.qq.com/gdt/cdn/adn/uniondoc/ylh_sdk_privacy_statement.html\">https://imgcache.qq.com/gdt/cdn/adn/uniondoc/ylh_sdk_privacy_statement.html</a></td>\n" +
					"                <td>广告服务：收集的信息包括位置、标识符、使用数据、诊断、设备信息，用于统计广告投放效果、调整广告投放策略与监测归因。</td>\n" +
					"            </tr>\n" +
					"            <tr>\n" +
					"                <td><b>百度联盟广告SDK隐私政策</b><br><a target=\"_blank\" href=\"https://union.baidu.com/bqt/#/legal/policies\">https://union.baidu.com/bqt/#/legal/policies</a></td>\n" +
					"                <td>广告服务：收集的信息包括位置、标识符、使用数据、诊断、设备信息，用于统计广告投放效果、调整广告投放策略与监测归因。</td>\n" +
					"            </tr>\n" +
					"            <tr>\n" +
					"                <td><b>快手联盟隐私协议</b><br><a target=\"_blank\" href=\"https://u.kuaishou.com/home/help/detail/1337/1400/1406\">https://u.kuaishou.com/home/help/detail/1337/1400/1406</a></td>\n" +
					"                <td>广告服务：收集的信息包括位置、标识符、使用数据、诊断、设备信息，用于统计广告投放效果、调整广告投放策略与监测归因。</td>\n" +
					"            </tr>\n" +
					"            <tr>\n" +
					"                <td><b>穿山甲广告SDK（穿山甲;巨量引擎;ByteDance;穿山甲广告SDK）</b><br><a target=\"_blank\" href=\"https://www.csjplatform.com/privacy/partner\">https://www.csjplatform.com/privacy/partner</a></td>\n" +
					"                <td>涉及个人信息：设备标识符（如IMEI、Android ID、OAID、IMSI、ICCID、GAID、MEID，设备序列号build_serial，IDFV、IDFA、ODID），设备读取MAC地址，IP地址，，精确位置信息、粗略位置信息（WiFi列表、WLAN接入点（如SSID、BSSID）），设备传感器信息（加速度传感器、陀螺仪传感器、线性加速度传感器、磁场传感器、旋转矢量传感器），设备品牌、型号、软件系统版本、屏幕密度、屏幕分辨率、设备语言、设备时区、sim卡信息（mcc&mnc）、CPU信息、可用存储空间大小、手机系统重启时间、磁盘总空间、系统总内存空间、运营商信息、Wi-Fi状态、网络信号强度、软件列表、应用包名、运行中的进程信息、版本号、应用前后台状态\n" +
					"\n" +
					"合作方主体：北京巨量引擎网络技术有限公司\n" +
					"\n" +
					"使用目的：广告投放及监测归因、反作弊、统计分析、减少App崩溃、提供可靠稳定的服务\n" +
					"\n" +
					"使用场景：向最终用户投放广告时使用\n" +
					"\n" +
					"收集方式：SDK自行采集\n" +
					"\n" +
					"官网链接：https://www.csjplatform.com/\n" +
					"\n" +
					"隐私政策链接：https://www.csjplatform.com/privacy/partner</td>\n" +
					"            </tr>\n" +
					"            <tr>\n" +
					"                <td><b>Gromore（融合SDK）</b><br><a target=\"_blank\" href=\"https://www.csjplatform.com/supportcenter/5879\">https://www.csjplatform.com/supportcenter/5879</a></td>\n" +
					"                <td>使用GroMore服务调整广告变现策略；设备信息： 设备品牌、型号、操作系统版本信息、设备标识符（如IMEI、AndroidID、OAID、IMSI、ICCID、GAID、MEID、IDFV、IDFA，具体字段因软硬件版本不同而存在差异）等基础信息\n" +
					"应用信息：开发者应用名、应用包名、版本号等信息\n" +
					"其他信息：运营商信息、设备时区、设备地理位置、网络设备硬件地址（读取MAC地址）、IP 地址、WLAN接入点（如SSID，BSSID）、蓝牙（Bluetooth）、基站、软件版本号、网络接入方式、类型、状态、网络质量数据、操作、使用、服务日志。\"向您提供帮助调整广告变现策略的服务</td>\n" +
					"            </tr>\n" +
					"            <tr>\n" +
					"                <td><b>umeng（友盟）</b><br><a target=\"_blank\" href=\"https://www.umeng.com/page/policy\">https://www.umeng.com/page/policy</a></td>\n" +
					"                <td>获取用户设备的IMEI/读取MAC地址，设备序列号，传感器信息，获取陀螺仪传感器,ICCID,BSSID,IMSI,SSID个人信息，已安装APP信息，Android设备ID（AndroidID），通过IMEI/读取MAC地址对用户进行唯一标识，以便提供服务。通过获取位置信息，为开发者提供反舞弊功能，剔除作弊设备；同时校正用户的地域分布数据，使报表数据更加准确。</td>\n" +
					"            </tr>\n" +
					"\t\t\t<tr>\n" +
					"                <td><b>融云</b><br><a target=\"_blank\" href=\"https://doc.rongcloud.cn/rcloud/-/-/privacy\">https://doc.rongcloud.cn/rcloud/-/-/privacy</a></td>\n" +
					"                <td>获取用户设备的Android设备ID（AndroidID），对用户进行唯一标识，以便提供服务。</td>\n" +
					"            </tr>\n" +
					"\t\t\t<tr>\n" +
					"                <td><b>小米</b><br><a target=\"_blank\" href=\"https://dev.mi.com/console/doc/detail?pId=1822\">https://dev.mi.com/console/doc/detail?pId=1822</a></td>\n" +
					"                <td>获取用户设备的Android设备ID（AndroidID），com.xiaomi.push(小米;小米推送)</td>\n" +
					"            </tr>\n" +
					"\t\t\t<tr>\n" +
					"                <td><b>七牛</b></td>\n" +
					"                <td>获取用户设备的Android设备ID（AndroidID），com.qiniu(七牛;Qiniu;PLPlayerkit;PLShortVideoKit)</td>\n" +
					"            </tr>\n" +
					"\t\t\t<tr>\n" +
					"                <td><b>OPPO</b><br><a target=\"_blank\" href=\"https://dev.vivo.com.cn/documentCenter/doc/366#w1-08512613\">https://dev.vivo.com.cn/documentCenter/doc/366#w1-08512613</a></td>\n" +
					"                <td>获取用户设备的Android设备ID（AndroidID），com.coloros.mcs(OPPO)OPPO 推送 SDK</td>\n" +
					"            </tr>\n" +
					"\t\t\t<tr>\n" +
					"                <td><b>支付宝</b></td>\n" +
					"                <td>获取用户设备的Android设备ID（AndroidID），com.alipay(支付宝;)SDK</td>\n" +
					"            </tr>\n" +
					"        </tbody>\n" +
					"    </table>\n" +
					"\t<h3>（三）自启动和关联启动说明</h3>\n" +
					"    <p>为确保本应用处于关闭或后台运行状态下可正常接收到客户端推送的广播信息，本应用须使用(自启动)能力，将存在一定频率通过系统发送广播唤醒本应用自启动或关联启动行为，是因实现功能及服务所必要的。</p>\n" +
					"    <br>\n" +
					"        <p><strong>我们如何收集和使用您的个人信息</p></strong>\n" +
					"        <p>\n" +
					"          个人信息是指以电子或者其他方式记录的能够单独或者与其他信息结合识别特定自然人身份或者反映特定自然人活动情况的各种信息。塔罗牌占星仅会出于本政策所述的以下目的，\n" +
					"          收集和使用您的个人信息：\n" +
					"        </p>\n" +
					"        <p>（一）实现塔罗牌占星基本功能</p>\n" +
					"        <p>1、通过注册账号收集的信息</p>\n" +
					"        <p>\n" +
					"          您需要在塔罗牌占星APP中注册或登录塔罗牌占星帐号，通过塔罗牌占星帐号绑定塔罗牌占星智能硬件\n" +
					"          来方便管理和控制塔罗牌占星智能硬件。当您注册塔罗牌占星账号时，塔罗牌占星会收集您的手机\n" +
					"          号码、用户名、密码，收集这些信息是为了帮助您完成塔罗牌占星账号注册，保护您的账号\n" +
					"          安全。如果您拒绝提供这些信息，您可能无法正常注册塔罗牌占星账号。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          2、间接收集的信息\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          为方便您登录塔罗牌占星账号，您可以通过微信、QQ、微博第三方账号登陆本款产品及塔罗牌占星的其他产品和服务。为实现前述目的，我们可能需要从第三方获取并收集您的第三方账号信息，如昵称、头像。除上述情况外，目前塔罗牌占星不会主动从第三方获取您的个人信息，如果未来业务发展需要从第三方间接获取您的个人信息，我们会在获取前向您明示个人信息的来源、类型及使用范围。如果塔罗牌占星开展业务需要进行的个人信息处理活动超出了您向第三方授权同意的处理范围，我们将在处理您的个人信息前征得您的明示同意。\n" +
					"          我们也将严格遵守相关法律规定，要求第三方保障其提供的信息的合法性。\n" +
					"        </p>\n" +
					"        <p>3、智能设备绑定功能</p>\n" +
					"        <p>\n" +
					"          塔罗牌占星APP需要与塔罗牌占星智能硬件进行绑定，以实现通过手机管理塔罗牌占星智能硬件设备。在设置绑定的过程中，需要您提供已注册的塔罗牌占星终端帐号和密码，此信息为实现通过手机管理塔罗牌占星智能硬件所必须提供的信息。部分塔罗牌占星智能硬件设备可通过扫二维码形式绑定，通过扫二维码绑定设备时会提示是否允许我们使用相机权限，\n" +
					"          拒绝使用将无法通过扫描二维码形式快速绑定塔罗牌占星智能设备。\n" +
					"        </p>\n" +
					"        <p>4、收集关爱终端所产生的信息</p>\n" +
					"        <p>\n" +
					"          为了方便您通过塔罗牌占星来管理您的塔罗牌占星智能硬件，我们会通过数据、WiFi连接您的塔罗牌占星智能硬件，并获得您的智能硬件所产生的相关内容信息。获取的信息有：塔罗牌占星智能硬件位置、通讯录、相册、SOS号码、闹钟、情景模式、\n" +
					"          步数、应用使用时长、当前使用应用、应用使用时间。\n" +
					"        </p>\n" +
					"        <p>5、第三方分享</p>\n" +
					"        <p>\n" +
					"          在塔罗牌占星APP中，您可以将各种活动信息通过第三方平台分享给您的朋友。在您分享的过程中，第三方平台会要求您进行登录或注册，您需要手动输入您在第三方产品的用户名和密码进行注册或登录。塔罗牌占星APP不会保存也不会监控第三方产品的用户名和密码，同时，也不会将您的手机号或您在塔罗牌占星设备中使用的用户名和密码发送给第三方。\n" +
					"        </p>\n" +
					"        <p>（二）基于位置的服务</p>\n" +
					"        <p>\n" +
					"          当您完成塔罗牌占星APP安装后，您可以通过弹窗选择是否允许我们收集您的GPS位置信息。如果您同意我们收集您的GPS位置信息，您可以使用塔罗牌占星APP快速导航至绑定终端位置。\n" +
					"          拒绝提供位置信息仅会使您无法享受基于前述基于位置的服务，而不会影响您正常使用本款产品的其他功能。\n" +
					"        </p>\n" +
					"        <p>（三）安全保障 </p>\n" +
					"        <p>\n" +
					"          为提高您使用我们及我们关联公司、合作伙伴提供服务的安全性，保护您或其他用户或公众的人身财产安全免遭侵害，更好地预防钓鱼网站、欺诈、网络漏洞、计算机病毒、网络攻击、网络侵入等安全风险，更准确地识别违反法律法规或塔罗牌占星相关协议规则的情况。我们可能使用或整合您的账户信息、设备信息、软件使用信息以及我们关联公司、\n" +
					"          合作伙伴取得您授权或依据法律共享的信息，用于进行身份验证、检测及防范安全事件，并依法采取必要的记录、审计、分析、处置措施。\n" +
					"          </p><p>\n" +
					"            </p><p>（四）征得授权同意的例外</p>\n" +
					"            <p>\n" +
					"              当我们要将信息用于本政策未载明的其它用途时，会事先征求您的同意。当我们要将基于特定目的收集而来的信息用于其他目的时，\n" +
					"              会事先征求您的同意。如您需撤回同意权限，可通过手机设置-塔罗牌占星应用内关闭相应权限。\n" +
					"            </p>\n" +
					"            <ul>\n" +
					"              <li>\n" +
					"                根据相关法律法规规定，以下情形中收集您的个人信息无需征得您的授权同意：\n" +
					"              </li>\n" +
					"              <li>1.与国家安全、国防安全有关的；</li>\n" +
					"              <li>2.与公共安全、公共卫生、重大公共利益有关的；</li>\n" +
					"              <li>3.与犯罪侦查、起诉、审判和判决执行等有关的；</li>\n" +
					"              <li>4.出于维护个人信息主体或其他个人的生命、财产等重大合法权益但又很难得到您本人同意的；</li>\n" +
					"              <li>5.所收集的个人信息是您自行向社会公众公开的；</li>\n" +
					"              <li>6.从合法公开披露的信息中收集个人信息的，如合法的新闻报道、政府信息公开等渠道；</li>\n" +
					"              <li>7.根据您的要求签订合同所必需的；</li>\n" +
					"              <li>8.用于维护所提供的产品或服务的安全稳定运行所必需的，例如发现、处置产品或服务的故障；</li>\n" +
					"              <li>9.为合法的新闻报道所必需的；</li>\n" +
					"              <li>10.学术研究机构基于公共利益开展统计或学术研究所必要，且对外提供学术研究或描述的结果时，对结 果中所包含的个人信息进行去标识化处理的；</li>\n" +
					"            </ul>\n" +
					"\n" +
					"      \n" +
					"      <!-- *************************二、 我们如何使用 Cookie 和同类技术************************* -->\n" +
					"      \n" +
					"        <p><strong>二、 我们如何使用 Cookie 和同类技术</p></strong>\n" +
					"        <p>\n" +
					"          为使您获得更轻松的访问体验，您使用塔罗牌占星的产品或服务时，我们可能会通过采用各种技术收集和存储您访问塔罗牌占星服务的相关数据，在您访问或再次访问塔罗牌占星服务时，我们能识别您的身份，并通过分析数据为您提供更好更多的服务。包括使用小型数据文件识别您的身份，以便了解您的使用习惯，帮您省去重复输入账户信息的步骤，或者帮助判断您的账户安全。\n" +
					"          这些文件可能是Cookie\\Flash Cookie,或您的浏览器或关联应用程序提供的其他本地存储（统称“Cookie\"）。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          您有权选择接受或拒绝接受Cookie。您可以通过修改浏览器设置的方式拒绝接受Cookie。\n" +
					"          但如果您选择拒绝接受Cookie，则您可能无法登录或使用依赖于Cookie的本应用网络服务或功能。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          通过本应用所设Cookie所取得的有关信息，将适用本政策。\n" +
					"        </p>\n" +
					"      \n" +
					"      <!-- *************************三、 我们如何共享、 转让 、 公开、 披露您的个人信息************************* -->\n" +
					"      \n" +
					"        <p><strong>三、 我们如何共享、 转让 、 公开、 披露您的个人信息</p></strong>\n" +
					"        <p>为了保证您的个人信息安全，我们遵照最小化原则，在遵守适用的法律要求下，共享、转让或披露您的个人信息。</p>\n" +
					"        <p>\n" +
					"          对我们与之共享个人信息的公司、组织和个人，我们会按照当地国家的法律要求采取组织和技术措施，要求他们按照我们的安全标准、本政策的要求及相关的保密和安全措施来处理个人信息。\n" +
					"        </p>\n" +
					"        <p>（一） 共享</p>\n" +
					"        <p>我们不会与示例开发团队以外的任何公司、组织和个人分享您的个人信息，但以下情况除外：</p>\n" +
					"        <p>1、在获取明确同意的情况下共享：获得您的明确同意后，我们会与其他方共享您的个人信息。</p>\n" +
					"        <p>2、我们可能会根据法律法规规定，或按政府主管部门的强制性要求，对外共享您的个人信息。</p>\n" +
					"        <p>3、与授权合作伙伴共享：仅为实现本政策中声明的目的，我们的某些服务将由授权合作伙伴提供。我们可能会与合作伙伴共享您的某些个人信息，以提供更好的客户服务和用户体验。\n" +
					"          </p>\n" +
					"          <p>（二） 转让</p>\n" +
					"          <p>我们不会将您的个人信息转让给任何公司、组织和个人，但以下情况除外：</p>\n" +
					"          <p>1、在获取明确同意的情况下转让：获得您的明确同意后，我们会向其他方转让您的个人信息；</p>\n" +
					"          <p>2、在涉及合并、收购或破产清算时，如涉及到个人信息转让，我们会在要求新的持有您个人信息的公司、组织继续受此隐私政策的约束，否则我们将要求该公司、组织重新向您征求授权同意。</p>\n" +
					"          <p>（三） 公开披露</p>\n" +
					"          <p>我们仅会在以下情况下，公开披露您的个人信息：</p>\n" +
					"          <p>1、获得您明确同意后；</p>\n" +
					"          <p>2、基于法律的披露：在法律、法律程序、诉讼或政府主管部门强制性要求的情况下，我们可能会公开披露您的个人信息。</p>\n" +
					"      \n" +
					"      <!-- *************************四、 我们如何保护您的个人信息 ************************* -->\n" +
					"        <p><strong>四、 我们如何保护您的个人信息</p></strong>\n" +
					"        <p>\n" +
					"          （一）我们已使用符合业界标准的安全防护措施保护您提供的个人信息，\n" +
					"          防止数据遭到未经授权访问、公开披露、使用、修改、损坏或丢失。\n" +
					"          我们会采取一切合理可行的措施，保护您的个人信息。</p>\n" +
					"        <p>（二）我们的数据安全能力：</p>\n" +
					"        <p>\n" +
					"          我们一直致力于保护您的个人信息安全。\n" +
					"        </p>\n" +
					"\n" +
					"        <p>\n" +
					"          （三）我们会采取一切合理可行的措施，确保未收集无关的个人信息。我们只会在达成本政策所述目的所需的期限内保留您的个人信息，除非需要延长保留期或受到法律的允许。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          （四）互联网并非绝对安全的环境，而且多数电子邮件、即时通讯等交流方式并未加密，我们强烈建议您不要通过此类方式发送个人信息。请使用复杂密码，协助我们保证您的账号安全。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          （五）互联网环境并非百分之百安全，我们将尽力确保或担保您发送给我们的任何信息的安全性。如果我们的物理、技术、或管理防护设施遭到破坏，导致信息被非授权访问、公开披露、篡改、或毁坏，导致您的合法权益受损，我们将承担相应的法律责任。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          在不幸发生个人信息安全事件后，我们将按照法律法规的要求，及时向您告知：安全事件的基本情况和可能的影响、我们已采取或将要采取的处置措施、您可自主防范和降低风险的建议、对您的补救措施等。我们将及时将事件相关情况以邮件、信函、电话、推送通知等方式告知您，难以逐一告知个人信息主体时，我们会采取合理、有效的方式发布公告。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          同时，我们还将按照监管部门要求，主动上报个人信息安全事件的处同时，我们还将按照监管部门要求，主动上报个人信息安全事件的处置情况。\n" +
					"        </p>\n" +
					"      \n" +
					"      <!-- *************************五、 您的权利************************* -->\n" +
					"      \n" +
					"        <p><strong>五、 您的权利</p></strong>\n" +
					"        <p>\n" +
					"          按照个人信息保护相关的法律、法规、标准，以及其他国家、地区的通行做法，我们保障您对自己的个人信息行使以下权利：\n" +
					"        </p>\n" +
					"        <h5>（一） 访问您的个人信息</h5>\n" +
					"        <p>\n" +
					"          您有权访问您的个人信息，法律法规规定的例外情况除外。如果您想行使数据访问权，可以通过以下方式自行访问：\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          用户信息——如果您希望访问或编辑您的账户中的个人资料信息、设置通知方式，您可以通过访问APP“更多”执行此类操作。\n" +
					"        </p>\n" +
					"\n" +
					"\n" +
					"        <h5>（二） 更正您的个人信息</h5>\n" +
					"        <p>\n" +
					"          当您发现我们处理的关于您的个人信息有错误时，您有权要求我们做出更正。您可以通过“（一）访问您的个人信息”中罗列的方式提出更正申请。如果您无法通过上述链接更正这些个人信息，\n" +
					"          您可以随时发送电子邮件至support@mail.example, 我们将在15天内回复您的更正请求。\n" +
					"        </p>\n" +
					"\n" +
					"        <h5>（三） 删除您的个人信息</h5>\n" +
					"        <p>\n" +
					"          在以下情形中，您可以向我们提出删除个人信息的请求：\n" +
					"        </p>\n" +
					"        <p>1、如果我们处理个人信息的行为违反法律法规；</p>\n" +
					"        <p>2、如果我们收集、使用您的个人信息，却未征得您的同意；</p>\n" +
					"        <p>3、如果我们处理个人信息的行为违反了与您的约定；</p>\n" +
					"        <p>4、如果您不再使用我们的产品或服务，或您注销了账号；</p>\n" +
					"        <p>\n" +
					"          5、如果我们不再为您提供产品或服务。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          若我们决定响应您的删除请求，我们还将同时通知从我们获得您的个人信息的实体，要求其及时删除，除非法律法规另有规定，或这些实体获得您的独立授权。当您从我们的服务中删除信息后，我们可能不会立即备份系统中删除相应的信息，但会在备份更新时删除这些信息。\n" +
					"        </p>\n" +
					"\n" +
					"        <h5>（四） 个人信息主体注销账户</h5>\n" +
					"        <p>\n" +
					"          您随时可注销此前注册的账户，您可以通过以下方式操作：\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          1、您可以随时通过APP反馈来注销账户；\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          2、您可以随时发送电子邮件至support@mail.example, 我们将在15天内回复您；\n" +
					"          在注销账户之后，我们将停止为您提供产品或服务，并依据您的要求，删除您的个人信息，法律法规另有规定\n" +
					"        </p>\n" +
					"        <h5>（五）响应您的上述请求</h5>\n" +
					"        <p>\n" +
					"          为保障安全，您可能需要提供书面请求，或以其他方式证明您的身份。我们可能会先要求您验证自己的身份，\n" +
					"          然后再处理您的请求，我们会在十五天内做出答复。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          对于您合理的请求，我们原则上不收取费用，但对多次重复、超出合理限度的请求，我们将视情收取一定成本费用。对于那些无端重复、需要过多技术手段（例如，需要开发新系统或从根本上改变现行惯例）、给他人合法权益带来风险或者非常不切实际（例如，涉及备份磁带上存放的信息）的请求，我们可能会予以拒绝。\n" +
					"          在以下情形中，按照法律法规要求，我们将无法响应您的请求：\n" +
					"        </p>\n" +
					"        <p>1、与国家安全、国防安全直接相关的；</p>\n" +
					"        <p>2、与公共安全、公共卫生、重大公共利益直接相关的；</p>\n" +
					"\n" +
					"        <p>3、与犯罪侦查、起诉、审判和判决执行等直接相关的；</p>\n" +
					"        <p>4、有充分证据表明您存在主观恶意或滥用权利的；</p>\n" +
					"        <p>5、响应您的请求将导致您或其他个人、组织的合法权益受到严重损害的。</p>\n" +
					"        <p>6、涉及商业秘密的。</p>\n" +
					"      \n" +
					"\n" +
					"      <!-- *************************六、 我们如何处理儿童的个人信息************************* -->\n" +
					"      \n" +
					"        <p><strong>六、 我们如何处理儿童的个人信息</p></strong>\n" +
					"        <p>我们的产品、网站和服务主要面向成人。如果没有父母或监护人的同意，儿童不得创建自己的用户账户。</p>\n" +
					"        <p>\n" +
					"          对于经父母同意而收集儿童个人信息的情况，我们只会在受到法律允许、父母或监护人明确同意或者保护儿童所必要的情况下使用或公开披露此信息。\n" +
					"        </p>\n" +
					"        <p>尽管当地法律和习俗对儿童的定义不同，但我们将不满 14 周岁的任何人均视为儿童。</p>\n" +
					"        <p>如果我们发现自己在未事先获得可证实的父母同意的情况下收集了儿童的个人信息，则会设法尽快删除相关数据。</p>\n" +
					"      \n" +
					"\n" +
					"      <!-- *************************七、 您的个人信息如何在全球范围转移************************* -->\n" +
					"      \n" +
					"        <p><strong>七、 您的个人信息如何在全球范围转移</p></strong>\n" +
					"        <p>\n" +
					"          塔罗牌占星服务仅面向中华人民共和国境内用户，我们在中华人民共和国境内收集和产生的个人信息，将存储在中华人民共和国境内。\n" +
					"        </p>\n" +
					"      \n" +
					"\n" +
					"      <!-- *************************八、 本政策如何更新************************* -->\n" +
					"      \n" +
					"        <p><strong>八、 本政策如何更新</p></strong>\n" +
					"        <p>我们的隐私政策可能变更。</p>\n" +
					"        <p>未经您明确同意，我们不会削减您按照本隐私政策所应享有的权利。</p>\n" +
					"        <p>\n" +
					"          我们会在本页面上发布对本政策所做的任何变更。对于重大变更，我们还会提供更为显著的通知（包括对于某些服务，我们会通过电子邮件发送通知，说明隐私政策的具体变更内容）。\n" +
					"        </p>\n" +
					"        <p>\n" +
					"          本政策所指的重大变更包括但不限于：\n" +
					"        </p>\n" +
					"        <p>1、我们的服务模式发生重大变化。如处理个人信息的目的、处理的个人信息类型、个人信息的使用方式等；</p>\n" +
					"        <p>2、我们在所有权结构、组织架构等方面发生重大变化。如业务调整、破产并购等引起的所有者变更等；</p>\n" +
					"        <p>3、个人信息共享、转让或公开披露的主要对象发生变化；</p>\n" +
					"        <p>4、您参与个人信息处理方面的权利及其行使方式发生重大变化；</p>\n" +
					"        <p>5、我们负责处理个人信息安全的责任部门、联络方式及投诉渠道发生变化时；</p>\n" +
					"        <p>6、个人信息安全影响评估报告表明存在高风险时。</p>\n" +
					"        <p>我们还会将本政策的旧版本存档，供您查阅。</p>\n" +
					"      \n" +
					"\n" +
					"      <!-- *************************九、 如何联系我们************************* -->\n" +
					"      \n" +
					"        <p><strong>九、 如何联系我们</p></strong>\n" +
					"        <p>\n" +
					"            我们设立了个人信息保护专职部门——数据保护合规部，如果您对本隐私政策有任何疑问、意见或建议，\n" +
					"            您可以通过邮箱与我们联系，发送邮件至<a href=\"support@mail.example\">support@mail.example</a>\n" +
					"            和我们联系，我们将在15天内答复。\n" +
					"        </p>"));
		}

		// Cancel only closes this dialog; a dialog beneath it, such as the one from
		// showYinSiDialog, stays open.
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		queryTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setTag(2);
				dialog.dismiss();
			}
		});

		// 9/10 of the width and 38/40 of the height, giving 972 by 1824 on a 1080x1920 screen.
		// Back presses and outside taps cannot cancel it, so one of its two buttons must close it.
		int screenWidth = PublicUtils.screenWidth;
		int screenHeight = PublicUtils.screenHeight;

		localView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
		dialog.setContentView(localView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (screenWidth * 9 / 10);
		lp.height = (screenHeight * 38 / 40);
		dialogWindow.setAttributes(lp);

		dialogWindow.setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		return dialog;
	}


    /**
     * 获取付费对话框
     */
    public Dialog showUnlockDialog(Context context, final OnClickListener onClickListener) {
        // Delegates with isgoodok set to false, which builds the buy_dialog_good_opinion variant.
        return showUnlockDialog(context, onClickListener, false);
    }

    /**
     * 获取付费对话框
     */
    public Dialog showUnlockDialog(Context context, final OnClickListener onClickListener, boolean isgoodok) {
        // isgoodok picks between two layouts. True shows buy_dialog_good_member with six feature
        // icons, a visible good_to_unlock button and a full-screen window. False shows
        // buy_dialog_good_opinion with a customFontTextView_unlock button. In both cases the
        // button calls onClickListener when given and dismisses, and the dialog is shown unless
        // the activity is finishing.
        if (isgoodok) {
            final Dialog dialog = new Dialog(context, R.style.dialog);

            final View layout = LayoutInflater.from(context).inflate(R.layout.buy_dialog_good_member, null);
            layout.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ImageView item01 = (ImageView) layout.findViewById(R.id.item01);
            ImageView item02 = (ImageView) layout.findViewById(R.id.item02);
            ImageView item03 = (ImageView) layout.findViewById(R.id.item03);
            ImageView item04 = (ImageView) layout.findViewById(R.id.item04);
            ImageView item05 = (ImageView) layout.findViewById(R.id.item05);
            ImageView item06 = (ImageView) layout.findViewById(R.id.item06);
            PublicUtils.setImage(context, item01, R.mipmap.buy_168matrix_icon, ImageView.ScaleType.FIT_CENTER);
            PublicUtils.setImage(context, item02, R.mipmap.unlock78mode_icon, ImageView.ScaleType.FIT_CENTER);
            PublicUtils.setImage(context, item03, R.mipmap.buy_number_icon, ImageView.ScaleType.FIT_CENTER);
            PublicUtils.setImage(context, item04, R.mipmap.buy_free_icon, ImageView.ScaleType.FIT_CENTER);
            PublicUtils.setImage(context, item05, R.mipmap.buy_paiyipaizheng_icon, ImageView.ScaleType.FIT_CENTER);
            PublicUtils.setImage(context, item06, R.mipmap.buy_vip_icon, ImageView.ScaleType.FIT_CENTER);

            CustomFontTextView tView = (CustomFontTextView) layout.findViewById(R.id.good_to_unlock);
            // The button is forced visible here, and its handler is attached even when
            // onClickListener is null, so a tap still closes the dialog.
            tView.setVisibility(View.VISIBLE);
            tView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            // 9/10 of the width and 39/40 of the height, giving 972 by 1872 on a 1080x1920 screen.
            int width = PublicUtils.screenWidth;
            int height = PublicUtils.screenHeight;
            layout.setLayoutParams(new LinearLayout.LayoutParams(width, width));

            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width * 9 / 10;
            params.height = height * 39 / 40;// 高度按百分比
            window.setAttributes(params);

            window.setGravity(Gravity.CENTER);

            // 设置全屏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
            dialog.setCancelable(true);

            // context must be an Activity, otherwise this cast throws ClassCastException.
            Activity act = ((Activity) context);
            if (!act.isFinishing()) {
                dialog.show();
            }

            return dialog;
        } else {
            final Dialog dialog = new Dialog(context, R.style.dialog);

            final View layout = LayoutInflater.from(context).inflate(R.layout.buy_dialog_good_opinion, null);
            layout.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            CustomFontTextView tView = (CustomFontTextView) layout.findViewById(R.id.customFontTextView_unlock);
            // Unlike the member variant, a null listener here leaves the button without any
            // handler.
            if (onClickListener != null) {
                tView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
            }

            // 17/20 of the width and 7/10 of the height, giving 918 by 1344 on a 1080x1920 screen.
            int width = PublicUtils.screenWidth;
            int height = PublicUtils.screenHeight;
            layout.setLayoutParams(new LinearLayout.LayoutParams(width, width));

            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width * 17 / 20;
            params.height = height * 7 / 10;// 高度按百分比
            window.setAttributes(params);

            window.setGravity(Gravity.CENTER);

            dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
            dialog.setCancelable(true);

            Activity act = ((Activity) context);
            if (!act.isFinishing()) {
                dialog.show();
            }

            return dialog;
        }
    }

    /**
     * 获取78模式解锁对话框
     */
    public Dialog show78ModeDialog(Context context, final OnClickListener onClickListener) {
        // For PublicUtils.isSpecialChannel, four of the tips (01, 03, 04 and 05) switch to their
        // _huawei strings, and tip 02 keeps its layout text.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        final View layout = LayoutInflater.from(context).inflate(R.layout.buy_dialog_78mode, null);
        if (PublicUtils.isSpecialChannel(context)) {
            CustomFontTextView modecardtip01 = (CustomFontTextView) layout.findViewById(R.id.modecardtip01);
            CustomFontTextView modecardtip03 = (CustomFontTextView) layout.findViewById(R.id.modecardtip03);
            CustomFontTextView modecardtip04 = (CustomFontTextView) layout.findViewById(R.id.modecardtip04);
            CustomFontTextView modecardtip05 = (CustomFontTextView) layout.findViewById(R.id.modecardtip05);

            modecardtip01.setText(R.string.unlock78mode_tip01_huawei);
            modecardtip03.setText(R.string.unlock78mode_tip03_huawei);
            modecardtip04.setText(R.string.unlock78mode_tip04_huawei);
            modecardtip05.setText(R.string.unlock78mode_tip05_huawei);
        }

        layout.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        CustomFontTextView tView = (CustomFontTextView) layout.findViewById(R.id.customFontTextView_unlock);
        // No handler is attached when onClickListener is null, so the unlock text then does
        // nothing and only the close button dismisses.
        if (onClickListener != null) {
            tView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }

        // 73/80 of the width and 33/40 of the height, giving 985 by 1584 on a 1080x1920 screen.
        int width = PublicUtils.screenWidth;
        int height = PublicUtils.screenHeight;
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width * 73 / 80;
        params.height = height * 33 / 40;// 高度按百分比
        window.setAttributes(params);

        window.setGravity(Gravity.CENTER);

        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dialog.setCancelable(true);

        Activity act = ((Activity) context);
        if (!act.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 显示塔罗师提示对话框
     */
    public Dialog taroterDialog(Context context, String thetip1, String thetip2, String thetip3, String thetip4, final OnClickListener onClickListener) {
        // Shows four tips. The first three go through Html.fromHtml, so callers may pass markup
        // such as bold or line breaks in them. The fourth is set as plain text and also serves as
        // the action button when onClickListener is given.
        final Dialog dialog = new Dialog(context, R.style.dialog);

        final View layout = LayoutInflater.from(context).inflate(R.layout.buy_dialog_taroter, null);
        layout.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        CustomFontTextView tip1 = (CustomFontTextView) layout.findViewById(R.id.thetip1);
        CustomFontTextView tip2 = (CustomFontTextView) layout.findViewById(R.id.thetip2);
        CustomFontTextView tip3 = (CustomFontTextView) layout.findViewById(R.id.thetip3);
        CustomFontTextView tip4 = (CustomFontTextView) layout.findViewById(R.id.thetip4);

        tip1.setText(Html.fromHtml(thetip1));
        tip2.setText(Html.fromHtml(thetip2));
        tip3.setText(Html.fromHtml(thetip3));
        tip4.setText(thetip4);

        if (onClickListener != null) {
            tip4.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }

        // 73/80 of the width and 30/40 of the height, giving 985 by 1440 on a 1080x1920 screen.
        int width = PublicUtils.screenWidth;
        int height = PublicUtils.screenHeight;
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width * 73 / 80;
        params.height = height * 30 / 40;// 高度按百分比
        window.setAttributes(params);

        window.setGravity(Gravity.CENTER);

        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dialog.setCancelable(true);

        // Shown here only when the activity is not finishing; the dialog is returned in either
        // case.
        Activity act = ((Activity) context);
        if (!act.isFinishing()) {
            dialog.show();
        }

        return dialog;
    }
}
