/*
 * Builds, sizes and usually shows the app's modal dialogs: third-party login, app update and info
 * notices, zodiac picking, a record-detail action sheet, a paid-question form, a points-task list,
 * and several three-tier plan pickers. Each method inflates a layout into a new Dialog and wires
 * click handlers. Most handlers write action codes or values into the clicked view's tags
 * (tag_one, tag_two, tag_three) and then call the caller's View.OnClickListener, which reads those
 * tags to decide what to do. The tier pickers share state with the caller by writing the chosen
 * tier into the passed entity's selectedIndex, which the pay or submit buttons read again at click
 * time. Window size comes from the screen width and height, and every method except the update and
 * info builders shows the dialog itself unless the activity is finishing.
 */
package com.galnovel.fortunetarot.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.AIEntity;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.entity.TaroterInfoEntity;
import com.galnovel.fortunetarot.entity.XuQiuFA;
import com.galnovel.fortunetarot.widget.AlphaButton;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.webpage.WebAcvitity;

import java.util.Arrays;
import java.util.List;

/**
 * Holds no per-call state: every builder creates a fresh Dialog and view tree, so the shared
 * instance can be reused for any number of dialogs at once.
 */
public class DialogFactory {

    /**
     * Lazily filled by getInstance on first use and then kept for the life of the process.
     */
    public static DialogFactory instance;

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static DialogFactory getInstance() {
        if (instance == null) {
            instance = new DialogFactory();
        }
        return instance;
    }

    /**
     * Builds a dispatcher keyed on the clicked view id and hands it to showLoginDialog. Each
     * provider button maps to a LoginUtils.thirdLogin code (tv_weibo → 3, tv_qq → 1, tv_wechat →
     * 2), and tv_other goes to LoginUtils.gotoOtherLogin. Any other id, such as the close button
     * that showLoginDialog also forwards, matches no case and does nothing.
     */
    public void gotoLogin(final Activity activity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_other:
                        //其他登录
                        LoginUtils.gotoOtherLogin(activity);
                        break;
                    case R.id.tv_weibo:
                        //新浪微博登录
                        LoginUtils.thirdLogin(activity, 3, null);
                        break;
                    case R.id.tv_qq:
                        //QQ登录
                        LoginUtils.thirdLogin(activity, 1, null);
                        break;
                    case R.id.tv_wechat:
                        //微信登录
                        LoginUtils.thirdLogin(activity, 2, null);
                        break;
                }
            }
        };
        // showLoginDialog already calls show() when the activity is not finishing; the returned
        // dialog is shown here as well.
        getInstance().showLoginDialog(activity, listener).show();
    }

    // 第三方登录
    public Dialog showLoginDialog(final Context context, final View.OnClickListener listener) {
        // Bottom-anchored login sheet using the animated dialog style. The close button and the
        // four provider buttons all report to the caller's listener, so the listener sees
        // btn_close as well as the provider ids. The context is cast to Activity both for the
        // screen size and for the isFinishing check, so it must be an Activity.
        final Dialog dialog = new Dialog(context, R.style.dialog_with_anim);
        View.OnClickListener myListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        };
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_login_channel, null);
        // Dismisses first and then forwards, so the caller receives the close click with id
        // btn_close and can react to the user backing out.
        layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });


        // 用户协议与隐私政策
        View policelayout = layout.findViewById(R.id.policelayout);
        // The agreement checkbox row is made visible and forced unchecked only when
        // PublicUtils.getChannel returns that exact channel value. For every other channel the row
        // and checkbox keep whatever visibility and checked state the layout declares, and that
        // state decides whether provider logins are allowed below.
        final CheckBox police = (CheckBox) layout.findViewById(R.id.police);
        if ("tengxun".equals(PublicUtils.getChannel(context))) {
            policelayout.setVisibility(View.VISIBLE);
            police.setChecked(false);
        }
        TextView xieyi = (TextView) layout.findViewById(R.id.xieyi);
        PublicUtils.setTypeFace(xieyi, "font_italics.ttf");
        PublicUtils.setTypeFace(police, "font_italics.ttf");
        // setFlags replaces the whole flag set, so anti-aliasing is passed again alongside the
        // underline; without it the underlined text would render without smoothing.
        xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtils.openTarotXieYi(context);
            }
        });
        TextView yinsi = (TextView) layout.findViewById(R.id.yinsi);
        PublicUtils.setTypeFace(yinsi, "font_italics.ttf");
        yinsi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtils.openTarotYinSi(context);
            }
        });
        // Gate for every login button. Except for tv_other, a click is refused with a toast while
        // the agreement box is unchecked, and the sheet stays open so the user can tick it and try
        // again. Once allowed, the caller's listener runs before the dialog is dismissed, so login
        // code starts while the sheet is still attached.
        View.OnClickListener xieyiListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.tv_other && !police.isChecked()) {
                    PublicUtils.toastInfo(context, R.string.public_polictip03);
                    return;
                }
                listener.onClick(v);
                dialog.dismiss();
            }
        };

        // 登录方式
        TextView tv_wechat = (CustomFontTextView) layout.findViewById(R.id.tv_wechat);
        TextView tv_qq = (CustomFontTextView) layout.findViewById(R.id.tv_qq);
        TextView tv_weibo = (CustomFontTextView) layout.findViewById(R.id.tv_weibo);
        TextView tv_other = (CustomFontTextView) layout.findViewById(R.id.tv_other);
        // With a null listener the provider buttons get no handler and do nothing when tapped.
        if (listener != null) {
            tv_wechat.setOnClickListener(xieyiListener);
            tv_qq.setOnClickListener(xieyiListener);
            tv_weibo.setOnClickListener(xieyiListener);
            tv_other.setOnClickListener(xieyiListener);
        }

        // Index 0 of AndroidUtil.getScreenParams is used as the screen width.
        int screenwidth = AndroidUtil.getScreenParams((Activity) context)[0];

        // The square params only apply to the root view; the window attributes set below decide
        // the dialog's real size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenwidth, screenwidth);
        layout.setLayoutParams(layoutParams);
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = screenwidth;
        // The sheet is full width and half as tall. For example, a 1080 px wide screen gives a
        // 1080 × 540 window pinned to the bottom by the gravity set next.
        wl.height = (int) (screenwidth * 0.5f);
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Skipping show() while the activity is finishing avoids attaching a dialog window to an
        // activity that is being torn down. The dialog is still returned either way.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Builds the update prompt but does not show it; the caller must call show(). The download URL
     * and description text come from the cached base config. isforce only hides the close button.
     * Because the dialog is non-cancelable, a forced prompt can then be left only through the
     * update button, which always dismisses after trying to open the URL.
     */
    public Dialog showUpddateDialog(Context context, boolean isforce) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        // The config is stored as a JSON string under "BaseConfig", defaulting to an empty string.
        // When nothing parses, baseconfig is null, the URL stays null and the description keeps
        // the layout's text.
        BaseConfigEntity baseconfig = JsonUtils.jsonStringToEntity(SPUtil.get(context, "BaseConfig", "").toString(), BaseConfigEntity.class);
        final String url = baseconfig != null ? baseconfig.getUpdateurl() : null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_update, null);
        CustomFontTextView tv_update_des = (CustomFontTextView) layout.findViewById(R.id.tv_update_des);
        String info = null;
        // The description is only replaced when versioninfo is present; otherwise the layout's own
        // text shows.
        if (baseconfig != null && baseconfig.getVersioninfo() != null) {
            info = baseconfig.getVersioninfo();
            tv_update_des.setText(info);
        }
        AlphaButton btn_close = (AlphaButton) layout.findViewById(R.id.btn_close);
        if (isforce) {
            btn_close.setVisibility(View.GONE);
        }
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null URL only dismisses. A URL containing "http" is opened with
                // ACTION_VIEW. Anything else is passed to PublicUtils.gotoMarketAction as is. If
                // no activity can handle the view intent, the exception is only logged and the
                // dialog still closes.
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("http")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        PublicUtils.gotoMarketAction(context, url);
                    }

                }
                dialog.dismiss();
            }
        });

        int screenwidth = AndroidUtil.getScreenParams((Activity) context)[0];
        // The dialog is 80% of the screen width, with integer division after the multiply. For
        // example, 1080 × 8 / 10 = 864 px wide, and the height below is (int)(864 × 1.6) = 1382
        // px.
        int dialogWidth = screenwidth * 8 / 10;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogWidth);
        layout.setLayoutParams(layoutParams);
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = dialogWidth;
        wl.height = (int) (dialogWidth * 1.6f);
        window.setAttributes(wl);
        window.setGravity(Gravity.CENTER);
        // Non-cancelable means the back key does not close it, so the close button (when shown) or
        // the update button is the only way out.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Reuses the update layout as a generic notice with caller-supplied title, body and button
     * text. Both the close button and the action button only dismiss, and nothing is reported back
     * to the caller. Returned unshown; the caller must call show().
     */
    public Dialog showInfoDialog(final Context context, String title, String info, String buttontext) {
        final Dialog dialog = new Dialog(context, R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_update, null);
        CustomFontTextView title_tv = (CustomFontTextView) layout.findViewById(R.id.customFontTextView_title);
        CustomFontTextView tv_update_des = (CustomFontTextView) layout.findViewById(R.id.tv_update_des);
        CustomFontTextView tv_update = (CustomFontTextView) layout.findViewById(R.id.tv_update);

        title_tv.setText(title);
        tv_update_des.setText(info);
        tv_update.setText(buttontext);

        AlphaButton btn_close = (AlphaButton) layout.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        int screenwidth = AndroidUtil.getScreenParams((Activity) context)[0];
        // 90% of the screen width, and 1.6 times that for the height. For example, 1080 gives 972
        // × 1555 px, because (int)(972 × 1.6) truncates 1555.2.
        int dialogWidth = screenwidth * 9 / 10;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogWidth);
        layout.setLayoutParams(layoutParams);
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = dialogWidth;
        wl.height = (int) (dialogWidth * 1.6f);
        window.setAttributes(wl);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }


    // 选择星座
    public Dialog showXingZuoDialog(Activity activity, final View.OnClickListener listener) {
        // Zodiac picker with twelve image tiles. Tapping any tile dismisses the dialog and
        // forwards the tapped view to the caller, which tells the signs apart by the view's plain
        // tag.
        final Dialog dialog = new Dialog(activity, R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.yunshi_dialog, null);

        ImageView face1 = (ImageView) view.findViewById(R.id.dialogitem_face1);
        ImageView face2 = (ImageView) view.findViewById(R.id.dialogitem_face2);
        ImageView face3 = (ImageView) view.findViewById(R.id.dialogitem_face3);
        ImageView face4 = (ImageView) view.findViewById(R.id.dialogitem_face4);
        ImageView face5 = (ImageView) view.findViewById(R.id.dialogitem_face5);
        ImageView face6 = (ImageView) view.findViewById(R.id.dialogitem_face6);
        ImageView face7 = (ImageView) view.findViewById(R.id.dialogitem_face7);
        ImageView face8 = (ImageView) view.findViewById(R.id.dialogitem_face8);
        ImageView face9 = (ImageView) view.findViewById(R.id.dialogitem_face9);
        ImageView face10 = (ImageView) view.findViewById(R.id.dialogitem_face10);
        ImageView face11 = (ImageView) view.findViewById(R.id.dialogitem_face11);
        ImageView face12 = (ImageView) view.findViewById(R.id.dialogitem_face12);

        // Each tile's normal-state artwork is loaded through Glide scoped to the activity,
        // numbered 1 to 12 in the same order as the face views.
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_1_normal).into(face1);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_2_normal).into(face2);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_3_normal).into(face3);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_4_normal).into(face4);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_5_normal).into(face5);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_6_normal).into(face6);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_7_normal).into(face7);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_8_normal).into(face8);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_9_normal).into(face9);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_10_normal).into(face10);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_11_normal).into(face11);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_12_normal).into(face12);

        // Plain (unkeyed) tags hold a zero-based index, so dialogitem_face1 reports 0 and
        // dialogitem_face12 reports 11. A listener that numbers signs from 1 must add one.
        face1.setTag(0);
        face2.setTag(1);
        face3.setTag(2);
        face4.setTag(3);
        face5.setTag(4);
        face6.setTag(5);
        face7.setTag(6);
        face8.setTag(7);
        face9.setTag(8);
        face10.setTag(9);
        face11.setTag(10);
        face12.setTag(11);

        // The dialog is dismissed before the caller's listener runs, so the listener may open
        // another dialog without this one still covering the screen.
        View.OnClickListener myListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        };
        face1.setOnClickListener(myListener);
        face2.setOnClickListener(myListener);
        face3.setOnClickListener(myListener);
        face4.setOnClickListener(myListener);
        face5.setOnClickListener(myListener);
        face6.setOnClickListener(myListener);
        face7.setOnClickListener(myListener);
        face8.setOnClickListener(myListener);
        face9.setOnClickListener(myListener);
        face10.setOnClickListener(myListener);
        face11.setOnClickListener(myListener);
        face12.setOnClickListener(myListener);

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Uses the screen size cached in PublicUtils' static fields rather than querying the
        // activity, so the sizes below are only as current as those fields.
        int screenwidth = PublicUtils.screenWidth;
        int screenheight = PublicUtils.screenHeight;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenwidth, screenwidth);
        view.setLayoutParams(layoutParams);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width is 90% and height is 39/40 of the screen. For example, a 1080 × 1920 screen gives
        // 972 × 1872 px, with integer division applied after the multiply.
        wl.width = screenwidth * 9 / 10;
        wl.height = screenheight * 39 / 40;
        window.setAttributes(wl);
        window.setGravity(Gravity.CENTER);
        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    // 纪录详情菜单
    public Dialog showRecordDetailMenu(Context context, final View.OnClickListener listener) {
        // Convenience form for menu type 1 with no custom label text.
        return showRecordDetailMenu(context, listener, 1, "");
    }

    public Dialog showRecordDetailMenu(Context context, final View.OnClickListener listener, int menutype) {
        // Keeps the default label text by passing an empty menuinfo, which the full form treats as
        // "use the string resource".
        return showRecordDetailMenu(context, listener, menutype, "");
    }

    public Dialog showRecordDetailMenu(Context context, final View.OnClickListener listener, int menutype, String menuinfo) {
        // Bottom action sheet with up to three entries whose visibility, label, top icon and
        // action code depend on menutype. Every click, including close, passes through the
        // caller's listener before the dismiss, and the listener reads the action code from
        // tag_one. The close code is 0 and menu codes run from 1 to 10.
        final Dialog dialog = new Dialog(context, R.style.dialog_with_anim);
        View.OnClickListener myListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        };
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.record_detail_menu, null);
        View btn_close = view.findViewById(R.id.btn_close);
        // Close reports action code 0 through the same listener as the menu entries, so the caller
        // can tell a close from a menu choice by tag_one alone.
        btn_close.setTag(R.id.tag_one, 0);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        CustomFontTextView menu_01 = (CustomFontTextView) view.findViewById(R.id.menu_01);
        CustomFontTextView menu_02 = (CustomFontTextView) view.findViewById(R.id.menu_02);
        CustomFontTextView menu_03 = (CustomFontTextView) view.findViewById(R.id.menu_03);

        // 按菜单类型设置各项的显示、文字、图标和标记
        if (menutype == 1) {
            menu_01.setVisibility(View.GONE);
            menu_02.setVisibility(View.VISIBLE);
            menu_03.setVisibility(View.VISIBLE);
            menu_01.setTag(R.id.tag_one, 1);
            menu_02.setTag(R.id.tag_one, 2);
            menu_03.setTag(R.id.tag_one, 3);
        } else if (menutype == 2) {
            menu_01.setVisibility(View.VISIBLE);
            menu_02.setVisibility(View.VISIBLE);
            menu_03.setVisibility(View.GONE);
            menu_01.setTag(R.id.tag_one, 4);
            menu_02.setTag(R.id.tag_one, 5);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.record_detail_pingjia);
            // setCompoundDrawables draws a drawable using its own bounds, so they must be set
            // first; with empty bounds the icon would not appear. The minimum size is used as the
            // drawn size.
            drawable .setBounds(0, 0, drawable .getMinimumWidth(), drawable .getMinimumHeight());
            menu_01.setCompoundDrawables(null, drawable, null, null);

            // A non-empty menuinfo replaces the default evaluation label; null and "" both fall
            // back to the string resource.
            if (!TextUtils.isEmpty(menuinfo)) {
                menu_01.setText(menuinfo);
            }else {
                menu_01.setText(R.string.record_detail_tip08);
            }

            menu_02.setText(R.string.record_detail_tip07);
            Drawable drawable2 = context.getResources().getDrawable(R.mipmap.record_detail_zixun);
            drawable2 .setBounds(0, 0, drawable2 .getMinimumWidth(), drawable2 .getMinimumHeight());
            menu_02.setCompoundDrawables(null, drawable2, null, null);
        }
        else if (menutype == 3) {
            menu_01.setVisibility(View.VISIBLE);
            menu_02.setVisibility(View.GONE);
            menu_03.setVisibility(View.GONE);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.record_detail_zixun);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            menu_01.setText(R.string.record_detail_tip07);
            menu_01.setCompoundDrawables(null, drawable , null, null);
            menu_01.setTag(R.id.tag_one, 5);
        }
        else if (menutype == 4) {
            menu_01.setVisibility(View.VISIBLE);
            menu_02.setVisibility(View.GONE);
            menu_03.setVisibility(View.GONE);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.record_detail_copy);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            menu_01.setText(R.string.record_detail_tip06);
            menu_01.setCompoundDrawables(null, drawable , null, null);
            menu_01.setTag(R.id.tag_one, 6);
        }
        else if (menutype == 5) {
            menu_01.setVisibility(View.VISIBLE);
            menu_02.setVisibility(View.GONE);
            menu_03.setVisibility(View.GONE);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.record_detail_jieshi);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            // Same override rule as type 2: caller text wins when non-empty, otherwise the default
            // explanation label is used.
            if (!TextUtils.isEmpty(menuinfo)) {
                menu_01.setText(menuinfo);
            }else {
                menu_01.setText(R.string.record_detail_tip09);
            }

            menu_01.setCompoundDrawables(null, drawable , null, null);
            menu_01.setTag(R.id.tag_one, 7);
        }
        else if (menutype == 6) {
            menu_01.setVisibility(View.VISIBLE);
            menu_02.setVisibility(View.GONE);
            menu_03.setVisibility(View.GONE);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.divination_record);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            menu_01.setText(R.string.record_detail_tip10);
            menu_01.setCompoundDrawables(null, drawable , null, null);
            menu_01.setTag(R.id.tag_one, 8);
        }
        else if (menutype == 7) {
            menu_01.setVisibility(View.VISIBLE);
            menu_02.setVisibility(View.VISIBLE);
            // The two visibility calls for menu_02 run in order and the last wins, so it ends up
            // GONE, while its label, icon and code 9 are still prepared.
            menu_02.setVisibility(View.GONE);
            menu_03.setVisibility(View.VISIBLE);
            menu_01.setTag(R.id.tag_one, 8);
            menu_02.setTag(R.id.tag_one, 9);
            menu_03.setTag(R.id.tag_one, 10);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.divination_record);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            menu_01.setCompoundDrawables(null, drawable , null, null);
            menu_01.setText(R.string.record_detail_tip10);

            // Caller text, when non-empty, becomes the label of the hidden second entry; otherwise
            // the default resource string is used.
            if (!TextUtils.isEmpty(menuinfo)) {
                menu_02.setText(menuinfo);
            }else {
                menu_02.setText(R.string.record_detail_tip11);
            }

            Drawable drawable2 = context.getResources().getDrawable(R.mipmap.divination_experts);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            menu_02.setCompoundDrawables(null, drawable2 , null, null);

            Drawable drawable3 = context.getResources().getDrawable(R.mipmap.divination_choosecard);
            drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
            menu_03.setCompoundDrawables(null, drawable3 , null, null);
            menu_03.setText(R.string.choosecard_choose_tip2);
        }

        // A null listener leaves the menu entries without handlers. The close button is wired
        // unconditionally above.
        if (listener != null) {
            menu_01.setOnClickListener(myListener);
            menu_02.setOnClickListener(myListener);
            menu_03.setOnClickListener(myListener);
        }

        // Sized like the login sheet: full width and half as tall, anchored to the bottom. For
        // example, a 1080 px screen gives 1080 × 540.
        int screenwidth = PublicUtils.screenWidth;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenwidth, screenwidth);
        view.setLayoutParams(layoutParams);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = screenwidth;
        wl.height = (int) (screenwidth * 0.5f);
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    // 固定提问
    public Dialog showTiWenDialog(final Activity activity, final TaroterInfoEntity entity, final View.OnClickListener listener) {
        // Paid fixed-question form: shows the price of the selected tier, a question box and a
        // keep/change choice, then reports the chosen payment button to the caller. The entity's
        // selectedIndex must be 1, 2 or 3 here, because the matching tarot info is read for its
        // price. The radio handler may rewrite selectedIndex, and the caller sees the new value
        // through the shared entity.
        final Dialog dialog = new Dialog(activity, R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.taroter_tiwen_dialog, null);

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        CustomFontTextView titleTips = (CustomFontTextView) view.findViewById(R.id.customFontTextView_title);
        final CustomFontTextView wxpay = (CustomFontTextView) view.findViewById(R.id.wxpay);
        final CustomFontTextView alipay = (CustomFontTextView) view.findViewById(R.id.alipay);

        // Maps selectedIndex 1–3 to the entity's first, second or third tarot info; the title uses
        // that tier's price.
        TaroterInfoEntity.TarotInfo tarotInfo = null;
        if (entity.selectedIndex == 1) {
            tarotInfo = entity.getTarot1();
        } else if (entity.selectedIndex == 2) {
            tarotInfo = entity.getTarot2();
        } else if (entity.selectedIndex == 3) {
            tarotInfo = entity.getTarot3();
        }
        // The tier price fills the format placeholder of the title string.
        titleTips.setText(String.format(activity.getResources().getString(R.string.taroter_tiwen_tip5), tarotInfo.getPrice()));

        final EditText wenti = (EditText) view.findViewById(R.id.wenti);
        wenti.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
        RadioGroup selectchange = (RadioGroup) view.findViewById(R.id.selectchange);
        final RadioButton notchange = (RadioButton) view.findViewById(R.id.notchange);
        final RadioButton change = (RadioButton) view.findViewById(R.id.change);
        notchange.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
        change.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));

        // The keep/change choice only matters when the original tier was 1: keep restores
        // selectedIndex to 1, change moves it to 2, and the title price is recomputed. For any
        // other original tier the radio buttons change neither the selection nor the price shown.
        selectchange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (entity.selectedIndexOld == 1) {
                    if (checkedId == R.id.notchange) {
                        entity.selectedIndex = entity.selectedIndexOld;
                    } else if (checkedId == R.id.change) {
                        entity.selectedIndex = 2;
                    }

                    TaroterInfoEntity.TarotInfo tarotInfo = null;
                    if (entity.selectedIndex == 1) {
                        tarotInfo = entity.getTarot1();
                    } else if (entity.selectedIndex == 2) {
                        tarotInfo = entity.getTarot2();
                    } else if (entity.selectedIndex == 3) {
                        tarotInfo = entity.getTarot3();
                    }
                    titleTips.setText(String.format(activity.getResources().getString(R.string.taroter_tiwen_tip5), tarotInfo.getPrice()));
                }
            }
        });


        wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payload for the caller: tag_one is the payment method (1 here), tag_two is "1"
                // when keep is checked and "2" otherwise (also when neither is checked), and
                // tag_three is the typed question, which may be empty.
                v.setTag(R.id.tag_one, 1);
                v.setTag(R.id.tag_two, notchange.isChecked() ? "1" : "2");
                v.setTag(R.id.tag_three, wenti.getText().toString());
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same payload as the first payment button but with method 2. The question text is
                // read at click time, so edits right up to the tap are included.
                v.setTag(R.id.tag_one, 2);
                v.setTag(R.id.tag_two, notchange.isChecked() ? "1" : "2");
                v.setTag(R.id.tag_three, wenti.getText().toString());
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        int screenwidth = PublicUtils.screenWidth;
        int screenheight = PublicUtils.screenHeight;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenwidth, screenwidth);
        view.setLayoutParams(layoutParams);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // 93% of the width and 34/40 of the height. For example, 1080 × 1920 gives 1004 × 1632,
        // because 1080 × 93 / 100 truncates 1004.4.
        wl.width = screenwidth * 93 / 100;
        wl.height = screenheight * 34 / 40;
        window.setAttributes(wl);
        window.setGravity(Gravity.CENTER);
        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    // 积分任务
    public Dialog showPointsDialog(final Activity activity, final TaroterInfoEntity entity, final View.OnClickListener listener) {
        // Points-task dialog: shows the stored point balance and a task list, and lets the user
        // redeem points or use a free reading. Each task reports an action code in tag_one.
        // Balance and free-read count are read from SPUtil once, when the dialog is built, and the
        // redeem and free-read handlers work from those snapshots.
        final Dialog dialog = new Dialog(activity, R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.tarotpt_infos_dialog, null);

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        CustomFontTextView tarotpt_title = (CustomFontTextView) view.findViewById(R.id.tarotpt_title);
        CustomFontTextView points = (CustomFontTextView) view.findViewById(R.id.points);
        CustomFontTextView task3name = (CustomFontTextView) view.findViewById(R.id.task3name);
        // Two different channel checks apply: isSpecialChannel picks alternate texts, while
        // isHuaWeiChannel decides whether task 3 is hidden and task 4 may appear.
        boolean hiuwei = PublicUtils.isSpecialChannel(activity);
        if (hiuwei) {
            task3name.setText(R.string.tarot_task3name_huawei);
        }
        // The balance is stored under "tarotpt_key" with default 0 and parsed from its string
        // form. The parsed value is kept for the checkout check below, so points earned while the
        // dialog is open are not seen.
        String pointsstr = SPUtil.get(activity, "tarotpt_key", 0).toString();
        int tarotpt = Integer.parseInt(pointsstr);
        points.setText(String.valueOf(tarotpt));
        final CustomFontTextView checkout = (CustomFontTextView) view.findViewById(R.id.tarotpt_checkout);

        if (hiuwei) {
            tarotpt_title.setText(R.string.tarotpt_infodialog_title_huawei);
        }
        View task2 = view.findViewById(R.id.task2);
        View task2btn = view.findViewById(R.id.task2btn);
        // Task 2 is wired straight to the caller's listener: it reports code 2 and does not
        // dismiss the dialog, unlike the other tasks.
        task2.setTag(R.id.tag_one, 2);
        task2btn.setTag(R.id.tag_one, 2);
        task2.setOnClickListener(listener);
        task2btn.setOnClickListener(listener);

        View task3 = view.findViewById(R.id.task3);
        if (PublicUtils.isHuaWeiChannel(activity)) {
            task3.setVisibility(View.GONE);
        }

        View task4 = view.findViewById(R.id.task4);
        CustomFontTextView task4btn = (CustomFontTextView) view.findViewById(R.id.task4btn);
        // The free-read count defaults to 3 when nothing has been stored yet.
        String af = SPUtil.get(activity, "tarotfreeread_key", 3).toString();
        final int tarotfreeread = Integer.parseInt(af);
        // Task 4 is shown only when the channel check, the entity flag and a positive free-read
        // count all hold. Otherwise it keeps the layout's visibility.
        boolean show4 = PublicUtils.isHuaWeiChannel(activity) && entity.isHuaWeiSpecial() && tarotfreeread > 0;
        if (show4) {
            task4.setVisibility(View.VISIBLE);
        }

        CustomFontTextView gotowx = (CustomFontTextView) view.findViewById(R.id.task3btn);
        if (hiuwei) {
            gotowx.setText(R.string.tarotpt_dotask3_huawei);
        }

        task3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Task 3, via either its row or its button, reports code 4 and then closes the
                // dialog.
                v.setTag(R.id.tag_one, 4);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        gotowx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(R.id.tag_one, 4);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        // 使用一次免费解读
        task4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the count read at build time minus one, so 3 becomes 2. Because the
                // dialog closes right after, one dialog can use at most one free read. The caller
                // is then told with code 5.
                SPUtil.put(activity, "tarotfreeread_key", tarotfreeread - 1);
                v.setTag(R.id.tag_one, 5);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        task4btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.put(activity, "tarotfreeread_key", tarotfreeread - 1);
                v.setTag(R.id.tag_one, 5);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        // 30 is only a fallback: it is replaced by the first tier's point cost when that tier
        // exists, and the checkout label is set only in that case.
        int tpt = 30;
        if (entity != null && entity.getTarot1() != null) {
            tpt = entity.getTarot1().getTarotptpoints();
            checkout.setText(activity.getString(R.string.tarotpt_checkout, tpt));
            if (hiuwei) {
                checkout.setText(activity.getString(R.string.tarotpt_checkout_huawei, tpt));
            }
            // A task value of -1 on the first tier hides task 2 entirely.
            if (entity.getTarot1().getTarottask() == -1) {
                task2.setVisibility(View.GONE);
            }
        }

        View task1 = view.findViewById(R.id.task1);
        View task1btn = view.findViewById(R.id.task1btn);
        task1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Task 1, row or button, reports code 1 and closes the dialog.
                v.setTag(R.id.tag_one, 1);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        task1btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(R.id.tag_one, 1);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        // 积分不足时提示，否则兑换
        final int fpt = tpt;
        // Redemption compares the build-time balance with the cost. For example, 20 < 30 only
        // shows a toast and keeps the dialog open, while 45 ≥ 30 reports code 3 with the cost 30
        // in tag_two and closes it. Deducting points is left to the caller.
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tarotpt < fpt) {
                    PublicUtils.toastInfo(activity, R.string.tarotpt_tip2);
                } else {
                    v.setTag(R.id.tag_one, 3);
                    v.setTag(R.id.tag_two, fpt);
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dialog.dismiss();
                }
            }
        });

        int screenwidth = PublicUtils.screenWidth;
        int screenheight = PublicUtils.screenHeight;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenwidth, screenwidth);
        view.setLayoutParams(layoutParams);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Same 93% × 34/40 sizing as the question dialog; for example, 1080 × 1920 gives 1004 ×
        // 1632.
        wl.width = screenwidth * 93 / 100;
        wl.height = screenheight * 34 / 40;
        window.setAttributes(wl);
        window.setGravity(Gravity.CENTER);
        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    // 爱塔罗Dialog
    public Dialog showAIerDialog(final Activity activity, final TaroterInfoEntity entity, final View.OnClickListener listener, final Handler handler) {
        // Three-tier plan picker with optional membership upsell. Tapping a tier writes it into
        // entity.selectedIndex, highlights it, and shows that tier's description and extra links.
        // The payment buttons then report the current selection. All three tarot infos are read
        // for their names, so the entity must carry tiers 1 to 3.
        final Dialog dialog = new Dialog(activity, R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.tarotct_infos_dialog, null);

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        CustomFontTextView titleTips = (CustomFontTextView) view.findViewById(R.id.customFontTextView_title);
        // The two title overrides run in order, so the special-channel title replaces the
        // investment title when both apply.
        if (entity.isTouZi) {
            titleTips.setText(R.string.touzi_infodialog_title);
        }
        boolean hiuwei = PublicUtils.isSpecialChannel(activity);
        if (hiuwei) {
            titleTips.setText(R.string.tarotct_infodialog_title_huawei);
        }

        final CustomFontTextView wxpay = (CustomFontTextView) view.findViewById(R.id.wxpay);
        final CustomFontTextView alipay = (CustomFontTextView) view.findViewById(R.id.alipay);

        View vipview = view.findViewById(R.id.vipview);
        // The membership entry is visible only for non-members, a non-zero buy type, and a first
        // tier whose vip flag is 1. In every other case it is INVISIBLE rather than GONE, so it
        // still takes its space in the layout.
        if (!AdUtils.isMember && BuyUtils.sBuyType != 0) {
            // 开会员
            int flag = entity.getTarot1().getTarotvip();
            if (flag == 1) {
                vipview.setVisibility(View.VISIBLE);
            } else {
                vipview.setVisibility(View.INVISIBLE);
            }
        } else {
            vipview.setVisibility(View.INVISIBLE);
        }
        vipview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static purchase-source marker is set before BuyUtils.gotoBuy runs, so the
                // purchase flow can read it. The handler is passed through for the purchase
                // result.
                PublicUtils.sBuyChannel = "aier";
                BuyUtils.gotoBuy(activity, null, handler);
                dialog.dismiss();
            }
        });

        final ImageView tarot1 = (ImageView) view.findViewById(R.id.tarot1);
        final ImageView tarot2 = (ImageView) view.findViewById(R.id.tarot2);
        final ImageView tarot3 = (ImageView) view.findViewById(R.id.tarot3);
        final CustomFontTextView tarot1name = (CustomFontTextView) view.findViewById(R.id.tarot1name);
        final CustomFontTextView tarot2name = (CustomFontTextView) view.findViewById(R.id.tarot2name);
        final CustomFontTextView tarot3name = (CustomFontTextView) view.findViewById(R.id.tarot3name);

        tarot1name.setText(entity.getTarot1().getName());
        tarot2name.setText(entity.getTarot2().getName());
        tarot3name.setText(entity.getTarot3().getName());

        // tag_two carries each tile's tier number, 1 to 3, which the shared tier listener reads
        // back.
        tarot1.setTag(R.id.tag_two, 1);
        tarot2.setTag(R.id.tag_two, 2);
        tarot3.setTag(R.id.tag_two, 3);
        final CustomFontTextView taroter_name = (CustomFontTextView) view.findViewById(R.id.taroter_name);
        final CustomFontTextView taroter_info = (CustomFontTextView) view.findViewById(R.id.taroter_info);
        final CustomFontTextView tarotct_tips = (CustomFontTextView) view.findViewById(R.id.tarotct_tips);
        // Tier click: stores the index in the shared entity, swaps in the selected artwork (the _s
        // image) for that tile and the normal artwork for the others, and dims the other names to
        // 50% alpha. It then rebinds the description and the optional links for the new tier.
        View.OnClickListener tarotListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag(R.id.tag_two);
                entity.selectedIndex = index;
                TaroterInfoEntity.TarotInfo info = null;
                if (index == 1) {
                    info = entity.getTarot1();
                    PublicUtils.setImage(activity, tarot1, R.mipmap.ct_1_s);
                    PublicUtils.setImage(activity, tarot2, R.mipmap.ct_2);
                    PublicUtils.setImage(activity, tarot3, R.mipmap.ct_3);

                    tarot1name.setAlpha(1);
                    tarot2name.setAlpha(0.5f);
                    tarot3name.setAlpha(0.5f);
                } else if (index == 2) {
                    info = entity.getTarot2();
                    PublicUtils.setImage(activity, tarot1, R.mipmap.ct_1);
                    PublicUtils.setImage(activity, tarot2, R.mipmap.ct_2_s);
                    PublicUtils.setImage(activity, tarot3, R.mipmap.ct_3);

                    tarot1name.setAlpha(0.5f);
                    tarot2name.setAlpha(1);
                    tarot3name.setAlpha(0.5f);
                } else if (index == 3) {
                    info = entity.getTarot3();
                    PublicUtils.setImage(activity, tarot1, R.mipmap.ct_1);
                    PublicUtils.setImage(activity, tarot2, R.mipmap.ct_2);
                    PublicUtils.setImage(activity, tarot3, R.mipmap.ct_3_s);

                    tarot1name.setAlpha(0.5f);
                    tarot2name.setAlpha(0.5f);
                    tarot3name.setAlpha(1);
                }

                if (info != null) {
                    taroter_name.setText(info.getNametip());
                    taroter_info.setText(info.getDetail());

                    // A value of "1" makes the description clickable with code 3, without closing
                    // the dialog. Otherwise the handler is cleared, because the same view is
                    // reused as the user switches tiers and must not keep the previous tier's
                    // handler.
                    if ("1".equals(info.getIshuodongv1())) {
                        taroter_info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setTag(R.id.tag_one, 3);
                                if (listener != null) {
                                    listener.onClick(v);
                                }
                            }
                        });
                    } else {
                        taroter_info.setOnClickListener(null);
                    }

                    // Non-empty second-offer text shows the tips line with code 5, and that one
                    // closes the dialog. When it is empty the line is hidden, so no earlier tier's
                    // offer stays on screen.
                    if (!TextUtils.isEmpty(info.getIshuodongv2())) {
                        tarotct_tips.setVisibility(View.VISIBLE);
                        tarotct_tips.setText(info.getIshuodongv2());
                        tarotct_tips.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setTag(R.id.tag_one, 5);
                                if (listener != null) {
                                    listener.onClick(v);
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        tarotct_tips.setVisibility(View.GONE);
                    }
                }
            }
        };
        tarot1.setOnClickListener(tarotListener);
        tarot2.setOnClickListener(tarotListener);
        tarot3.setOnClickListener(tarotListener);

        // Initial render for the selection already stored in the entity, mirroring the tier
        // listener. On this fresh view it only adds handlers, and the tips line keeps the layout's
        // visibility when the tier has no second-offer text.
        TaroterInfoEntity.TarotInfo info = null;
        if (entity.selectedIndex == 1) {
            info = entity.getTarot1();
            PublicUtils.setImage(activity, tarot1, R.mipmap.ct_1_s);
            PublicUtils.setImage(activity, tarot2, R.mipmap.ct_2);
            PublicUtils.setImage(activity, tarot3, R.mipmap.ct_3);

            tarot1name.setAlpha(1);
            tarot2name.setAlpha(0.5f);
            tarot3name.setAlpha(0.5f);
        } else if (entity.selectedIndex == 2) {
            info = entity.getTarot2();
            PublicUtils.setImage(activity, tarot1, R.mipmap.ct_1);
            PublicUtils.setImage(activity, tarot2, R.mipmap.ct_2_s);
            PublicUtils.setImage(activity, tarot3, R.mipmap.ct_3);

            tarot1name.setAlpha(0.5f);
            tarot2name.setAlpha(1);
            tarot3name.setAlpha(0.5f);
        } else if (entity.selectedIndex == 3) {
            info = entity.getTarot3();
            PublicUtils.setImage(activity, tarot1, R.mipmap.ct_1);
            PublicUtils.setImage(activity, tarot2, R.mipmap.ct_2);
            PublicUtils.setImage(activity, tarot3, R.mipmap.ct_3_s);

            tarot1name.setAlpha(0.5f);
            tarot2name.setAlpha(0.5f);
            tarot3name.setAlpha(1);
        }

        if (info != null) {
            taroter_name.setText(info.getNametip());
            taroter_info.setText(info.getDetail());

            if ("1".equals(info.getIshuodongv1())) {
                taroter_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(R.id.tag_one, 3);
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
            }

            if (!TextUtils.isEmpty(info.getIshuodongv2())) {
                tarotct_tips.setVisibility(View.VISIBLE);
                tarotct_tips.setText(info.getIshuodongv2());
                tarotct_tips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(R.id.tag_one, 5);
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
            }
        }

        // Payment reports method 1 or 2 in tag_one and the tier selected at tap time in tag_two,
        // read from the shared entity rather than captured when the dialog was built.
        wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(R.id.tag_one, 1);
                v.setTag(R.id.tag_two, entity.selectedIndex);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(R.id.tag_one, 2);
                v.setTag(R.id.tag_two, entity.selectedIndex);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        int screenwidth = PublicUtils.screenWidth;
        int screenheight = PublicUtils.screenHeight;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenwidth, screenwidth);
        view.setLayoutParams(layoutParams);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = screenwidth * 93 / 100;
        // Taller than the other pickers: 73/80 of the height. For example, 1920 × 73 / 80 = 1752
        // px, with width 1004 on a 1080 px screen.
        wl.height = screenheight * 73 / 80;
        window.setAttributes(wl);
        window.setGravity(Gravity.CENTER);
        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    // 塔罗解读 Taroter Dialog
    public Dialog showTaroterDialog(final Activity activity, final TaroterInfoEntity entity, final View.OnClickListener listener) {
        // Reading-tier picker like the plan picker above, but its help line depends on
        // entity.isZhuiJia. In that mode it shows the tier's detail tip, and the description can
        // open the tier's web page. Otherwise it may show an offer for non-members that reports
        // code 3. Payment again reports the selected tier from the shared entity.
        final Dialog dialog = new Dialog(activity, R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.taroter_infos_dialog, null);

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        CustomFontTextView titleTips = (CustomFontTextView) view.findViewById(R.id.customFontTextView_title);
        if (entity.isTouZi) {
            titleTips.setText(R.string.touzi_infodialog_title);
        }

        final CustomFontTextView wxpay = (CustomFontTextView) view.findViewById(R.id.wxpay);
        final CustomFontTextView alipay = (CustomFontTextView) view.findViewById(R.id.alipay);
        final ImageView tarot1 = (ImageView) view.findViewById(R.id.tarot1);
        final ImageView tarot2 = (ImageView) view.findViewById(R.id.tarot2);
        final ImageView tarot3 = (ImageView) view.findViewById(R.id.tarot3);
        tarot1.setTag(R.id.tag_two, 1);
        tarot2.setTag(R.id.tag_two, 2);
        tarot3.setTag(R.id.tag_two, 3);
        final CustomFontTextView taroter_name = (CustomFontTextView) view.findViewById(R.id.taroter_name);
        final CustomFontTextView taroter_info = (CustomFontTextView) view.findViewById(R.id.taroter_info);
        final CustomFontTextView taroter_helpinfo = (CustomFontTextView) view.findViewById(R.id.taroter_helpinfo);


        View.OnClickListener tarotListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tier number comes from tag_two set on each tile above; it is written into
                // the entity before anything else so later payment clicks see it.
                int index = (int) v.getTag(R.id.tag_two);
                entity.selectedIndex = index;
                TaroterInfoEntity.TarotInfo info = null;
                if (index == 1) {
                    info = entity.getTarot1();

                    PublicUtils.setImage(activity, tarot1, R.mipmap.taroter_chuji_icon);
                    PublicUtils.setImage(activity, tarot2, R.mipmap.taroter_zhongji_unselected_icon);
                    PublicUtils.setImage(activity, tarot3, R.mipmap.taroter_gaoji_unselected_icon);

                } else if (index == 2) {
                    info = entity.getTarot2();

                    PublicUtils.setImage(activity, tarot1, R.mipmap.taroter_chuji_unselected_icon);
                    PublicUtils.setImage(activity, tarot2, R.mipmap.taroter_zhongji_icon);
                    PublicUtils.setImage(activity, tarot3, R.mipmap.taroter_gaoji_unselected_icon);

                } else if (index == 3) {
                    info = entity.getTarot3();

                    PublicUtils.setImage(activity, tarot1, R.mipmap.taroter_chuji_unselected_icon);
                    PublicUtils.setImage(activity, tarot2, R.mipmap.taroter_zhongji_unselected_icon);
                    PublicUtils.setImage(activity, tarot3, R.mipmap.taroter_gaoji_icon);

                }

                if (info != null) {
                    taroter_name.setText(info.getNametip());
                    taroter_info.setText(info.getDetail());

                    // In this mode the tier's URL is kept in the description's plain tag and read
                    // back when clicked, so it opens WebAcvitity with the string under
                    // "weburl_tag". Without a URL the click handler is cleared so a previous
                    // tier's page does not open.
                    if (entity.isZhuiJia) {
                        taroter_helpinfo.setVisibility(View.VISIBLE);
                        taroter_helpinfo.setText(info.getDetailtip());
                        if (!TextUtils.isEmpty(info.getTaroterurl())) {
                            taroter_info.setTag(info.getTaroterurl());
                            taroter_info.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, WebAcvitity.class);
                                    intent.putExtra("weburl_tag", String.valueOf(v.getTag()));
                                    activity.startActivity(intent);
                                }
                            });
                        } else {
                            taroter_info.setOnClickListener(null);
                        }
                    } else {
                        taroter_helpinfo.setVisibility(View.GONE);

                        // The offer applies only when the tier's flag is exactly "1" and the user
                        // is not a member. Then both the help line and the description report code
                        // 3 and close the dialog. Otherwise the help line is hidden and the
                        // description's handler cleared.
                        String isdouble = info.getIshuodong();
                        if ("1".equals(isdouble) && !AdUtils.isMember) {
                            taroter_helpinfo.setVisibility(View.VISIBLE);
                            taroter_helpinfo.setText(info.getHuodongtip());
                            taroter_helpinfo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.setTag(R.id.tag_one, 3);
                                    if (listener != null) {
                                        listener.onClick(v);
                                    }
                                    dialog.dismiss();
                                }
                            });
                            taroter_info.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.setTag(R.id.tag_one, 3);
                                    if (listener != null) {
                                        listener.onClick(v);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            taroter_helpinfo.setVisibility(View.GONE);
                            taroter_info.setOnClickListener(null);
                        }
                    }
                }
            }
        };
        tarot1.setOnClickListener(tarotListener);
        tarot2.setOnClickListener(tarotListener);
        tarot3.setOnClickListener(tarotListener);

        // Renders the tier already stored in the entity using the same rules as the tile handler.
        // Since the views are fresh, it only attaches handlers and never needs to clear them.
        TaroterInfoEntity.TarotInfo info = null;
        if (entity.selectedIndex == 1) {
            info = entity.getTarot1();
            PublicUtils.setImage(activity, tarot1, R.mipmap.taroter_chuji_icon);
            PublicUtils.setImage(activity, tarot2, R.mipmap.taroter_zhongji_unselected_icon);
            PublicUtils.setImage(activity, tarot3, R.mipmap.taroter_gaoji_unselected_icon);

        } else if (entity.selectedIndex == 2) {
            info = entity.getTarot2();

            PublicUtils.setImage(activity, tarot1, R.mipmap.taroter_chuji_unselected_icon);
            PublicUtils.setImage(activity, tarot2, R.mipmap.taroter_zhongji_icon);
            PublicUtils.setImage(activity, tarot3, R.mipmap.taroter_gaoji_unselected_icon);

        } else if (entity.selectedIndex == 3) {
            info = entity.getTarot3();

            PublicUtils.setImage(activity, tarot1, R.mipmap.taroter_chuji_unselected_icon);
            PublicUtils.setImage(activity, tarot2, R.mipmap.taroter_zhongji_unselected_icon);
            PublicUtils.setImage(activity, tarot3, R.mipmap.taroter_gaoji_icon);

        }

        if (info != null) {
            taroter_name.setText(info.getNametip());
            taroter_info.setText(info.getDetail());

            if (entity.isZhuiJia) {
                taroter_helpinfo.setVisibility(View.VISIBLE);
                taroter_helpinfo.setText(info.getDetailtip());
                if (!TextUtils.isEmpty(info.getTaroterurl())) {
                    taroter_info.setTag(info.getTaroterurl());
                    taroter_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, WebAcvitity.class);
                            intent.putExtra("weburl_tag", String.valueOf(v.getTag()));
                            activity.startActivity(intent);
                        }
                    });
                }
            } else {
                taroter_helpinfo.setVisibility(View.GONE);
                String isdouble = info.getIshuodong();
                if ("1".equals(isdouble) && !AdUtils.isMember) {
                    taroter_helpinfo.setVisibility(View.VISIBLE);
                    taroter_helpinfo.setText(info.getHuodongtip());
                    taroter_helpinfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setTag(R.id.tag_one, 3);
                            if (listener != null) {
                                listener.onClick(v);
                            }
                            dialog.dismiss();
                        }
                    });
                    taroter_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setTag(R.id.tag_one, 3);
                            if (listener != null) {
                                listener.onClick(v);
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    taroter_helpinfo.setVisibility(View.GONE);
                }
            }
        }

        // The payment buttons report method 1 or 2 with the tier read from the entity at tap time,
        // then close the dialog.
        wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(R.id.tag_one, 1);
                v.setTag(R.id.tag_two, entity.selectedIndex);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(R.id.tag_one, 2);
                v.setTag(R.id.tag_two, entity.selectedIndex);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        int screenwidth = PublicUtils.screenWidth;
        int screenheight = PublicUtils.screenHeight;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenwidth, screenwidth);
        view.setLayoutParams(layoutParams);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = screenwidth * 93 / 100;
        // Same 93% × 34/40 sizing as the other pickers; for example, 1080 × 1920 gives 1004 ×
        // 1632.
        wl.height = screenheight * 34 / 40;
        window.setAttributes(wl);
        window.setGravity(Gravity.CENTER);
        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    // 选择咨询服务方案 Dialog
    public Dialog showFangAnDialog(final Activity activity, final AIEntity entity, final View.OnClickListener listener) {
        // Service-plan picker for an AIEntity: three plans with HTML names and contents, a
        // selection that is written into entity.selectedIndex, and a submit button that reports
        // the chosen plan. Missing plans are replaced with a built-in default set before anything
        // is displayed.
        final Dialog dialog = new Dialog(activity, R.style.dialog);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.aixuqiufa_infos_dialog, null);

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Default plans, one row each for levels "0", "1" and "2": level, title, name and content
        // in that order. Names and contents contain br tags that are later rendered through
        // Html.fromHtml.
        List<String[]> data = Arrays.asList(
                new String[]{"0", "选择服务类型", "初级咨询服务(50元-100元)", "选择想要的服务类型，等级越高的咨询服务会获得平台更优质塔罗师的咨询服务。<br>塔罗牌平台为您精选优质塔罗师，提交问题之后塔罗师会为您一对一解读，不满意解读结果，可全额退款。"},
                new String[]{"1", "选择服务类型", "【推荐】中级咨询服务<br>100元-200元", "选择想要的服务类型，等级越高的咨询服务会获得平台更优质塔罗师的咨询服务。<br>塔罗牌平台为您精选优质塔罗师，提交问题之后塔罗师会为您一对一解读，不满意解读结果，可全额退款。"},
                new String[]{"2", "选择服务类型", "高级咨询服务(200元以上)", "选择想要的服务类型，等级越高的咨询服务会获得平台更优质塔罗师的咨询服务。<br>塔罗牌平台为您精选优质塔罗师，提交问题之后塔罗师会为您一对一解读，不满意解读结果，可全额退款。"}
        );
        // 方案不全时使用默认方案
        if (entity != null && entity.getFa1() == null || entity != null && entity.getFa2() == null || entity != null && entity.getFa3() == null || entity == null) {
            // If any one of the three plans is missing, all three are overwritten with the
            // defaults, including plans that were present, so the set always stays consistent.
            // Rows 0, 1 and 2 go to slots fa1, fa2 and fa3.
            for (int i = 0; i < data.size(); i++) {
                String item[] = data.get(i);
                XuQiuFA fa = new XuQiuFA();
                fa.setLevel(item[0]);
                fa.setTitle(item[1]);
                fa.setName(item[2]);
                fa.setContent(item[3]);
                if (i == 0) {
                    entity.setFa1(fa);
                } else if (i == 1) {
                    entity.setFa2(fa);
                } else if (i == 2) {
                    entity.setFa3(fa);
                }
            }
        }


        CustomFontTextView titleTips = (CustomFontTextView) view.findViewById(R.id.customFontTextView_title);
        // The dialog title always comes from the first plan, whichever plan is selected.
        titleTips.setText(entity.getFa1().getTitle());
        final CustomFontTextView tijiao = (CustomFontTextView) view.findViewById(R.id.tijiao);
        final ImageView tarot1 = (ImageView) view.findViewById(R.id.tarot1);
        final ImageView tarot2 = (ImageView) view.findViewById(R.id.tarot2);
        final ImageView tarot3 = (ImageView) view.findViewById(R.id.tarot3);
        tarot1.setTag(R.id.tag_two, 1);
        tarot2.setTag(R.id.tag_two, 2);
        tarot3.setTag(R.id.tag_two, 3);
        final CustomFontTextView name = (CustomFontTextView) view.findViewById(R.id.name);
        final CustomFontTextView info = (CustomFontTextView) view.findViewById(R.id.info);
        final CustomFontTextView helpinfo = (CustomFontTextView) view.findViewById(R.id.helpinfo);

        View.OnClickListener tarotListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tier number 1 to 3 from tag_two, stored in the entity so the submit button
                // reports it.
                int index = (int) v.getTag(R.id.tag_two);
                entity.selectedIndex = index;
                XuQiuFA item = null;
                if (index == 1) {
                    item = entity.getFa1();
                    PublicUtils.setImage(activity, tarot1, R.mipmap.aixuqiufa_chuji_icon);
                    PublicUtils.setImage(activity, tarot2, R.mipmap.aixuqiufa_zhongji_unselected_icon);
                    PublicUtils.setImage(activity, tarot3, R.mipmap.aixuqiufa_gaoji_unselected_icon);
                } else if (index == 2) {
                    item = entity.getFa2();
                    PublicUtils.setImage(activity, tarot1, R.mipmap.aixuqiufa_chuji_unselected_icon);
                    PublicUtils.setImage(activity, tarot2, R.mipmap.aixuqiufa_zhongji_icon);
                    PublicUtils.setImage(activity, tarot3, R.mipmap.aixuqiufa_gaoji_unselected_icon);
                } else if (index == 3) {
                    item = entity.getFa3();
                    PublicUtils.setImage(activity, tarot1, R.mipmap.aixuqiufa_chuji_unselected_icon);
                    PublicUtils.setImage(activity, tarot2, R.mipmap.aixuqiufa_zhongji_unselected_icon);
                    PublicUtils.setImage(activity, tarot3, R.mipmap.aixuqiufa_gaoji_icon);
                }

                if (item != null) {
                    // Html.fromHtml turns the br tags in plan text into line breaks instead of
                    // showing them literally.
                    name.setText(Html.fromHtml(item.getName()));
                    info.setText(Html.fromHtml(item.getContent()));

                    // The help line appears only for a plan with non-empty tip text. It is hidden
                    // otherwise, so switching plans never leaves a previous plan's tip on screen.
                    if (!TextUtils.isEmpty(item.getTipinfo())) {
                        helpinfo.setVisibility(View.VISIBLE);
                        helpinfo.setText(Html.fromHtml(item.getTipinfo()));
                    } else {
                        helpinfo.setVisibility(View.GONE);
                    }
                }
            }
        };
        tarot1.setOnClickListener(tarotListener);
        tarot2.setOnClickListener(tarotListener);
        tarot3.setOnClickListener(tarotListener);

        // Initial render for the plan already selected in the entity. With a selectedIndex outside
        // 1 to 3 no plan is highlighted and the text fields keep the layout's content until a tile
        // is tapped.
        XuQiuFA item = null;
        if (entity.selectedIndex == 1) {
            item = entity.getFa1();
            PublicUtils.setImage(activity, tarot1, R.mipmap.aixuqiufa_chuji_icon);
            PublicUtils.setImage(activity, tarot2, R.mipmap.aixuqiufa_zhongji_unselected_icon);
            PublicUtils.setImage(activity, tarot3, R.mipmap.aixuqiufa_gaoji_unselected_icon);
        } else if (entity.selectedIndex == 2) {
            item = entity.getFa2();
            PublicUtils.setImage(activity, tarot1, R.mipmap.aixuqiufa_chuji_unselected_icon);
            PublicUtils.setImage(activity, tarot2, R.mipmap.aixuqiufa_zhongji_icon);
            PublicUtils.setImage(activity, tarot3, R.mipmap.aixuqiufa_gaoji_unselected_icon);
        } else if (entity.selectedIndex == 3) {
            item = entity.getFa3();
            PublicUtils.setImage(activity, tarot1, R.mipmap.aixuqiufa_chuji_unselected_icon);
            PublicUtils.setImage(activity, tarot2, R.mipmap.aixuqiufa_zhongji_unselected_icon);
            PublicUtils.setImage(activity, tarot3, R.mipmap.aixuqiufa_gaoji_icon);
        }

        if (item != null) {
            name.setText(Html.fromHtml(item.getName()));
            info.setText(Html.fromHtml(item.getContent()));

            if (!TextUtils.isEmpty(item.getTipinfo())) {
                helpinfo.setVisibility(View.VISIBLE);
                helpinfo.setText(Html.fromHtml(item.getTipinfo()));
            } else {
                helpinfo.setVisibility(View.GONE);
            }
        }

        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit reports action code 1 and the plan selected at tap time, then closes the
                // dialog.
                v.setTag(R.id.tag_one, 1);
                v.setTag(R.id.tag_two, entity.selectedIndex);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }

        });

        int screenwidth = PublicUtils.screenWidth;
        int screenheight = PublicUtils.screenHeight;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenwidth, screenwidth);
        view.setLayoutParams(layoutParams);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = screenwidth * 93 / 100;
        // 36/40 of the height. For example, 1920 gives 1728 px, with width 1004 on a 1080 px
        // screen.
        wl.height = screenheight * 36 / 40;
        window.setAttributes(wl);
        window.setGravity(Gravity.CENTER);
        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
