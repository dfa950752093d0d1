package com.galnovel.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.galnovel.publicutils.PublicUtils;

/**
 * Builds purchase and prompt dialogs. Each method shows its dialog at once, unless the activity is
 * finishing, and returns it so the caller can dismiss it later.
 */
public class DialogUtils {

    /**
     * 获取付费对话框
     */
    public Dialog showUnlockDialog(Context context, final OnClickListener onClickListener) {
        // Defaults to the non-member layout, buy_dialog_good_opinion.
        return showUnlockDialog(context, onClickListener, false);
    }

    /**
     * 获取付费对话框
     */
    public Dialog showUnlockDialog(Context context, final OnClickListener onClickListener, boolean isgoodok) {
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
            tView.setVisibility(View.VISIBLE);
            // In this branch the unlock text is always made visible and clickable. With a null
            // listener, a tap still closes the dialog.
            tView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The caller's listener runs before dismiss, while the dialog is still
                    // showing.
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            int width = PublicUtils.screenWidth;
            int height = PublicUtils.screenHeight;
            // This square width-by-width size is bounded by the window size set on the attributes
            // below.
            layout.setLayoutParams(new LinearLayout.LayoutParams(width, width));

            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Multiplying before dividing keeps integer precision. A 1080 px width gives 972, and
            // a 1920 px height at 39/40 gives 1872. These window attributes, not the square layout
            // params above, decide the size the dialog window gets.
            params.width = width * 9 / 10;
            params.height = height * 39 / 40;// 高度按百分比
            window.setAttributes(params);

            window.setGravity(Gravity.CENTER);

            // 设置全屏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
            // Cancelable also lets the back key close the dialog.
            dialog.setCancelable(true);

            // The context must be an Activity, or this cast throws ClassCastException. Showing is
            // skipped while the activity is finishing, because adding a window to an activity
            // being torn down fails. The dialog is still returned in that case, just never shown.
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
            // With no listener, the unlock text gets no handler, so tapping it does nothing. Only
            // the close button, an outside tap or back dismisses the dialog.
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

            int width = PublicUtils.screenWidth;
            int height = PublicUtils.screenHeight;
            layout.setLayoutParams(new LinearLayout.LayoutParams(width, width));

            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // For a 1080 by 1920 screen this gives 918 wide and 1344 high.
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
        final Dialog dialog = new Dialog(context, R.style.dialog);
        final View layout = LayoutInflater.from(context).inflate(R.layout.buy_dialog_78mode, null);
        // Special channels replace tips 01, 03, 04 and 05 with alternate strings. Tip 02 keeps the
        // layout's own text.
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

        int width = PublicUtils.screenWidth;
        int height = PublicUtils.screenHeight;
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 73/80 of 1080 is 985, with the half pixel dropped by integer division. 33/40 of 1920 is
        // 1584.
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

        // The first three tips are parsed as HTML markup. The fourth is set as plain text and also
        // acts as the action button.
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

        int width = PublicUtils.screenWidth;
        int height = PublicUtils.screenHeight;
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width * 73 / 80;
        // 30/40 of 1920 is 1440, the same as 3/4. The width matches the 78-mode dialog.
        params.height = height * 30 / 40;// 高度按百分比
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
