package com.galnovel.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;

/**
 * Builders for the buy, login, menu, info and privacy dialogs. Their sizes are derived from
 * PublicUtils.screenWidth and screenHeight.
 */
public class DialogUtils {

    //付费弹窗
    public Dialog showBuyDialogV2(final Activity activity, final OnClickListener alipaylistener,
                                  final OnClickListener wxpaylistener, final Handler handler, int type) {
        final Dialog dialog = new Dialog(activity,
                R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View startView = inflater.inflate(R.layout.buy_infodialogv2, null);
        CustomFontTextView updateText = (CustomFontTextView) startView
                .findViewById(R.id.customFontTextView_title);
        CustomFontTextView updateDes = (CustomFontTextView) startView.findViewById(R.id.tv_update_des);
        String baseConfig = SPUtil.get(activity, "BaseConfig", "").toString();
        BaseConfigEntity baseConfigEntity = JsonUtils.jsonStringToEntity(baseConfig, BaseConfigEntity.class);
        int value01 = R.string.tarot_ft_ct1;
        int value02 = R.string.tarot_ft_ct2;
        // Types 1 to 3 pick their own price text pair. Any other type keeps the default pair and
        // hides the noneedtip view.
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
            startView.findViewById(R.id.noneedtip).setVisibility(View.GONE);
            startView.findViewById(R.id.noneedtip).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (handler != null) {
                        // Message 1 goes to the handler before dismissing, and only when a handler
                        // was given.
                        handler.sendEmptyMessage(1);
                    }
                    dialog.dismiss();
                }
            });
        }
        // value01 is used as a format string with the price as its argument. When the stored
        // config gives no entity or no price, value02 is shown as plain text.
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


        // Multiplying before dividing keeps integer precision. For example, a 1080 px screen gives
        // 1080*9/10 = 972.
        int width = (PublicUtils.screenWidth) * 9 / 10;
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                width,
                width);
        startView.setLayoutParams(para);
        dialog.setContentView(startView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = width;
        // The window height overrides the square view params. For example, 972 * 1.4 = 1360.8
        // truncates to 1360.
        p.height = (int) (width * 1.4f);

        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // This dialog is not shown here. The caller must call show(), unlike most other builders
        // in this class.
        return dialog;
    }

    //登录弹窗
    public Dialog showLoginDialog(final Context context, final OnClickListener listener) {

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
                // Closing also calls the caller's listener, so the listener must tell close apart
                // from the login buttons by view id.
                listener.onClick(view);
                dialog.dismiss();
            }
        });

        final View policelayout = startView.findViewById(R.id.policelayout);
        final CheckBox police = (CheckBox) startView.findViewById(com.galnovel.login.R.id.police);
        // Only the "tengxun" channel shows the policy row and forces the box unticked. Other
        // channels keep the checkbox's layout state, so if that state is unticked the wechat, qq
        // and weibo buttons can never get past the check at the click handler.
        if ("tengxun".equals(PublicUtils.getChannel(context))) {
            policelayout.setVisibility(View.VISIBLE);
            police.setChecked(false);
        }

        TextView xieyi = (TextView) startView.findViewById(com.galnovel.login.R.id.xieyi);
        PublicUtils.setTypeFace(xieyi, "font_italics.ttf");
        PublicUtils.setTypeFace(police, "font_italics.ttf");
        xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The agreement and privacy labels are underlined so they read as links. They open their
        // pages without dismissing the dialog.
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

        OnClickListener loginListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only tv_other skips the agreement check. Every other login button is refused
                // with a toast until the policy box is ticked, and the dialog then stays open.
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

        // Login buttons get handlers only when a listener is given. The close button above calls
        // the listener without this check.
        if (listener != null) {
            tv_wechat.setOnClickListener(loginListener);
            tv_qq.setOnClickListener(loginListener);
            tv_weibo.setOnClickListener(loginListener);
            tv_other.setOnClickListener(loginListener);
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
        // This is a bottom panel half as tall as it is wide. For example, 1080 px wide gives 540
        // px tall.
        p.height = (int) (width * 0.5f);

        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // The context is cast to Activity, so callers must pass an Activity or this throws
        // ClassCastException. Showing on a finishing activity is skipped, and the dialog is still
        // returned unshown.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    //历史记录
    public Dialog showRecordMenu(int mid, final Context context, final OnClickListener listener) {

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

        // A positive mid labels the buttons as "switch to all" and "clear this matrix". Zero or
        // below labels them as "switch to matrix" and "clear all". The listener only sees
        // tv_switch or tv_clear by view id.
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

        final Dialog dialog = new Dialog(context, R.style.dialog_with_anim);
        OnClickListener listener2 = new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        };

        LayoutInflater inflater = LayoutInflater.from(context);
        // The record menu layout is reused. Both buttons are relabelled and given top icons for
        // the question-and-answer lists.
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
        Drawable drawable = context.getResources().getDrawable(R.mipmap.img_wenda_all);
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds must be set
        // first or the icon takes no space.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_switch.setCompoundDrawables(null, drawable, null, null);
        tv_clear.setText(R.string.wenda_menumy_tip);
        Drawable drawable02 = context.getResources().getDrawable(R.mipmap.img_wenda_my);
        drawable02.setBounds(0, 0, drawable02.getMinimumWidth(), drawable02.getMinimumHeight());
        tv_clear.setCompoundDrawables(null, drawable02, null, null);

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
                // The tag is set before the listener runs, so the listener reads 1 for btn1 and 2
                // for btn2 from view.getTag(). Closing with btn_close never reaches the listener.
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
        // With no listener, the button only dismisses the dialog.
        return showInfoDialog(context, title, content, bnttext, null);
    }

    //显示隐私政策
    public Dialog showYinSiDialog(final Activity activity, final OnClickListener listener) {

        final Dialog dialog = new Dialog(activity, R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View startView = inflater.inflate(R.layout.buy_yinsidialog, null);
        CustomFontTextView content = (CustomFontTextView) startView.findViewById(R.id.content);
        CustomFontTextView cancel = (CustomFontTextView) startView.findViewById(R.id.cancel);
        CustomFontTextView confirm = (CustomFontTextView) startView.findViewById(R.id.confirm);

        SpannableString str1 = new SpannableString(activity.getResources().getString(R.string.tarot_ys_content01));
        SpannableString str2 = new SpannableString(activity.getResources().getString(R.string.tarot_ys_content02));
        str2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showYinSiDialogv2(activity, 1).show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super keeps the default link styling and only replaces the color with
                // the red one.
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

        // The five parts are appended in order, so only parts 2 and 4 are links. Each span covers
        // the whole of its part.
        content.append(str1);
        content.append(str2);
        content.append(str3);
        content.append(str4);
        content.append(str5);
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod. Without it,
        // the two red links are drawn but do nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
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

        int width = PublicUtils.screenWidth;
        int height = PublicUtils.screenHeight;
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                width,
                width);
        startView.setLayoutParams(para);
        dialog.setContentView(startView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // The window size ignores the square view params. For example, a 1080×1920 screen gives a
        // 972 (1080*9/10) by 1440 (1920*30/40) window.
        p.width = width * 9 / 10;
        p.height = height * 30 / 40;

        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        // This dialog cannot be dismissed by back or an outside touch. It only closes through
        // cancel (tag 1) or confirm (tag 2), and the listener always gets one of those tags.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // This dialog is returned without being shown, so the caller must call show().
        return dialog;
    }

}
