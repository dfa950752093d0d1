package com.galnovel.buy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.views.SlidingMenuView;
import com.galnovel.publicutils.views.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the purchase and card dialogs.
 */
public class DialogUtils {

    /**
     * Builds the card preview dialog but does not show it; the caller calls show(). Both the close
     * button and the confirm text only dismiss it.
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
        // The image is drawn with corner size public_18. The other numeric arguments are passed as
        // zero or false.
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
        int screenwidth = PublicUtils.screenWidth;
        int screenheight = PublicUtils.screenHeight;
        layout.setLayoutParams(new LinearLayout.LayoutParams(screenwidth, screenwidth));
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Multiply before dividing so integer division does not truncate the ratio to 0. For a
        // 1080 x 1920 screen this gives 972 x 1632 (90% x 85%).
        lp.width = screenwidth * 9 / 10;
        lp.height = screenheight * 34 / 40;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Builds the VIP/SVIP purchase dialog without showing it. Page 0 is VIP (config items 1 and 2)
     * and page 1 is SVIP (items 3 and 4). The pager's tag_one holds the chosen VIP purchase type
     * and its tag_two the chosen SVIP one. The pay buttons read these tags.
     */
    public Dialog showBuyDialogV3(final Activity activity, final View.OnClickListener rightOnclicklistener, final View.OnClickListener leftOnclicklistener) {

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.buy_dialogv3, null);
        layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // cancel() rather than dismiss(), so any OnCancelListener the caller sets also
                // runs for the close button.
                dialog.cancel();
            }
        });
        SlidingMenuView slidingbar = (SlidingMenuView) layout.findViewById(R.id.slidingMenuView);
        View viptop = layout.findViewById(R.id.viptop);
        final CustomFontTextView wxpay= (CustomFontTextView) layout.findViewById(R.id.wxpay);
        final CustomFontTextView alipay = (CustomFontTextView) layout.findViewById(R.id.alipay);

        // The stored config may be absent or unparsable. Every use of configEntity below checks it
        // for null first.
        final BaseConfigEntity configEntity = JsonUtils.jsonStringToEntity(SPUtil.get(activity, "BaseConfig", "").toString(), BaseConfigEntity.class);
        final ViewPager mViewPager = (ViewPager) layout.findViewById(R.id.viewPager);
        ArrayList<View> lvmviewlist = new ArrayList<View> ();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        // On HWV1 only the VIP page is added later and the tab bar is hidden. The pager then stays
        // on page 0, so only its tag_one is read.
        if (PublicUtils.isHWV1(activity)){
            view01_vipview.setVisibility(View.GONE);
            view02_vipview.setVisibility(View.GONE);
            viptop.setVisibility(View.VISIBLE);
            slidingbar.setVisibility(View.GONE);
        }

        OnClickListener tabonclick = new OnClickListener() {

            @Override
            public void onClick(View v) {

                // tag_one on the pay buttons selects the route: 1 (alipay) goes to
                // rightOnclicklistener, anything else (wxpay sets 2) to leftOnclicklistener.
                int controlbigtype = (Integer)v.getTag(R.id.tag_one);
                // 按当前页取购买类型: 0 VIP, 1 SVIP
                v.setTag(mViewPager.getCurrentItem() == 0 ? (int) (Integer)mViewPager.getTag(R.id.tag_one) : (int) (Integer)mViewPager.getTag(R.id.tag_two));

                if (controlbigtype == 1) {
                    rightOnclicklistener.onClick(v);
                } else {
                    leftOnclicklistener.onClick(v);
                }
            }
        };
        alipay.setTag(R.id.tag_one, 1);
        wxpay.setTag(R.id.tag_one, 2);
        wxpay.setOnClickListener(tabonclick);
        alipay.setOnClickListener(tabonclick);

        //VIP_item Listener
        View.OnClickListener vipitemclicklistener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The plain tag is the config item id, set in the loop below. Ids 1 and 2 belong
                // to this page. Any other value leaves both items unselected.
                int type = (Integer)v.getTag();
                ImageView item01image = (ImageView)buyview01_item01.findViewById(R.id.img);
                ImageView item02image = (ImageView)buyview01_item02.findViewById(R.id.img);
                // Clears both items first so exactly one stays highlighted after a tap.
                buyview01_item01.setBackgroundResource(R.drawable.buy_item_bg_normal);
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

                int controlbigtype = (Integer)v.getTag(R.id.tag_one);
                // Records the chosen VIP purchase type for the pay buttons. It also shows that
                // item's vipdes as the page tip.
                mViewPager.setTag(R.id.tag_one, (Integer)controlbigtype);
                tarotcttext1.setText((String)v.getTag(R.id.tag_two));
            }
        };

        View.OnClickListener svipitemclicklistener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                int type = (Integer)v.getTag();
                ImageView item01image = (ImageView)buyview02_item01.findViewById(R.id.img);
                ImageView item02image = (ImageView)buyview02_item02.findViewById(R.id.img);
                buyview02_item01.setBackgroundResource(R.drawable.buy_item_bg_normal);
                item01image.setImageResource(0);
                buyview02_item02.setBackgroundResource(R.drawable.buy_item_bg_normal);
                item02image.setImageResource(0);

                // Same scheme as the VIP page, with ids 3 and 4 and the pager's tag_two.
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

        String newcttip = activity.getResources().getString(R.string.tarot_buy_cttip);
        String svipcttip = activity.getResources().getString(R.string.tarot_buy_cttip);

        if (PublicUtils.isHWV1(activity)){
            newcttip = activity.getResources().getString(R.string.tarot_buy_cttip_huawei);
            svipcttip = activity.getResources().getString(R.string.tarot_buy_cttip_huawei);
        }

        // Items 2 and 4 start selected. They also set the pager's initial purchase types and the
        // page tips. Items 1 and 3 only fill their slots. Any other id is drawn into the first VIP
        // slot.
        if (configEntity != null && configEntity.getBuyitems() != null) {

            for (int i = 0; i < configEntity.getBuyitems().size(); i++) {
                View newbuyitem;
                boolean isitemenable = false;

                if (configEntity.getBuyitems().get(i).getId() == 1){
                    newbuyitem = buyview01_item01;
                } else if (configEntity.getBuyitems().get(i).getId() == 2) {
                    newbuyitem = buyview01_item02;
                    isitemenable = true;
                    // When item 2 is present, this replaces the Huawei tip chosen above. It uses
                    // the item's vipdes when that is non-empty, otherwise the default tip.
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

                // Tags read by the item listeners: plain tag = id, tag_one = purchase type,
                // tag_two = vipdes.
                newbuyitem.setTag(configEntity.getBuyitems().get(i).getId());
                newbuyitem.setTag(R.id.tag_one, configEntity.getBuyitems().get(i).getPurchasetype());
                newbuyitem.setTag(R.id.tag_two, configEntity.getBuyitems().get(i).getVipdes());

                ImageView newimageview = (ImageView) newbuyitem.findViewById(R.id.img);
                CustomFontTextView newnametext = (CustomFontTextView) newbuyitem.findViewById(R.id.name);
                CustomFontTextView newdestext = (CustomFontTextView) newbuyitem.findViewById(R.id.des);

                newnametext.setText(configEntity.getBuyitems().get(i).getName());
                newdestext.setText(configEntity.getBuyitems().get(i).getDes());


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

        tarotcttext1.setText(newcttip);
        tarotcttext2.setText(svipcttip);

        if (PublicUtils.isHWV1(activity)){
            tarotctimage1.setImageResource(R.mipmap.buy_vip_icon);
            tarotctimage2.setImageResource(R.mipmap.buy_svip_icon);
        }

        CustomFontTextView vipcontentip1 = (CustomFontTextView)view1.findViewById(R.id.vipcontenttip);
        CustomFontTextView vipcontentip2 = (CustomFontTextView)view2.findViewById(R.id.vipcontenttip);
        // The extra tip is shown only when config supplies non-empty text. Otherwise the view
        // keeps its layout visibility.
        if (configEntity != null && !TextUtils.isEmpty(configEntity.getVipcontenttip())) {
            vipcontentip1.setVisibility(View.VISIBLE);
            vipcontentip2.setVisibility(View.VISIBLE);
            vipcontentip1.setText(configEntity.getVipcontenttip());
            vipcontentip2.setText(configEntity.getVipcontenttip());
        }

        CustomFontTextView tarotcttip1 = (CustomFontTextView)view1.findViewById(R.id.tarotcttip);
        CustomFontTextView tarotcttip2 = (CustomFontTextView)view2.findViewById(R.id.tarotcttip);
        tarotcttip1.setText(activity.getResources().getString(R.string.tarot_buy_item6));
        tarotcttip2.setText(activity.getResources().getString(R.string.tarot_buy_item6));

        lvmviewlist.add(view1);

        // Page order must match the tab labels below: VIP first, SVIP second.
        if (!PublicUtils.isHWV1(activity)){
            lvmviewlist.add(view2);
        }
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(lvmviewlist);

        mViewPager.setAdapter(pagerAdapter);

        // 为viewPager设置滑动监听

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        List<String> tabtextlist = new ArrayList<String>();
        tabtextlist.add("VIP");
        tabtextlist.add("SVIP");
        slidingbar.setItems(tabtextlist);
        slidingbar.setupWithViewPager(mViewPager);

        int screenwidth = PublicUtils.screenWidth;
        int screenheight = PublicUtils.screenHeight;
        layout.setLayoutParams(new LinearLayout.LayoutParams(screenwidth, screenwidth));
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenwidth * 9 / 10;
        // 75/80 is 93.75% of the height, e.g. 1800 px on a 1920 px screen. HWV1 uses 60/80 (1440
        // px) because it has a single page and no tab bar.
        lp.height = screenheight * 75 / 80;

        if (PublicUtils.isHWV1(activity)){
            lp.height = screenheight * 60 / 80;
        }

        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Builds the older purchase dialog and shows it itself, unless the activity is finishing. Both
     * pay texts and the reward tip dismiss it after calling back.
     */
    public Dialog showBuyDialog(final Activity activity, final View.OnClickListener rightOnclicklistener, final View.OnClickListener leftOnclicklistener) {

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.buy_dialog, null);
        if (PublicUtils.isOppChannel(activity)){
            layout.findViewById(R.id.xieyi_layout).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.vipxieyi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        // Resolved by name. If the class is absent, the ClassNotFoundException is
                        // only logged and the tap does nothing.
                        intent.setClass(activity,Class.forName("com.galnovel.webpage.WebAcvitity"));
                        intent.putExtra("weburl_tag","http://www.tarotshop.example/webpage_jumper.php?type=43&actiontype=-16");
                        activity.startActivity(intent);
                    }catch (ClassNotFoundException e){
                        e.printStackTrace();
                    }
                }
            });
        }

        layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        CustomFontTextView unlockfont = (CustomFontTextView) layout.findViewById(R.id.customFontTextView_unlock);

        if (PublicUtils.isSpecialChannel(activity)) {
            CustomFontTextView buytip1 = (CustomFontTextView) layout.findViewById(R.id.tarot_buy_tip1);
            buytip1.setText(R.string.tarot_buy_paiyipaizhengtip_huawei);
        }
        CustomFontTextView buymeryqtip = (CustomFontTextView)layout.findViewById(R.id.rewardtip);
        buymeryqtip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // tag_one tells rightOnclicklistener which action was tapped: 2 for this reward
                // tip, 1 for the alipay text below. The wxpay text goes to leftOnclicklistener
                // instead and sets no tag.
                v.setTag(R.id.tag_one, 2);
                if (rightOnclicklistener != null)
                    rightOnclicklistener.onClick(v);
                dialog.dismiss();
            }
        });

        BaseConfigEntity configEntity = JsonUtils.jsonStringToEntity(SPUtil.get(activity, "BaseConfig", "").toString(), BaseConfigEntity.class);

        ImageView item01image = (ImageView) layout.findViewById(R.id.item01);
        ImageView item02image = (ImageView) layout.findViewById(R.id.item02);
        ImageView item03image = (ImageView) layout.findViewById(R.id.item03);
        ImageView item04image = (ImageView) layout.findViewById(R.id.item04);
        ImageView item05image = (ImageView) layout.findViewById(R.id.item05);
        ImageView item06image = (ImageView) layout.findViewById(R.id.item06);
        CustomFontTextView item06tip = (CustomFontTextView)layout.findViewById(R.id.item06_tip);
        if (PublicUtils.isHuaWeiChannel(activity)) {
            item06tip.setText(R.string.vip_tarot);
        }
        PublicUtils.setImage(activity, item01image, R.mipmap.buy_168matrix_icon, ImageView.ScaleType.FIT_CENTER);
        PublicUtils.setImage(activity, item02image, R.mipmap.unlock78mode_icon, ImageView.ScaleType.FIT_CENTER);
        PublicUtils.setImage(activity, item03image, R.mipmap.buy_number_icon, ImageView.ScaleType.FIT_CENTER);
        PublicUtils.setImage(activity, item04image, R.mipmap.buy_free_icon, ImageView.ScaleType.FIT_CENTER);
        PublicUtils.setImage(activity, item05image, R.mipmap.buy_paiyipaizheng_icon, ImageView.ScaleType.FIT_CENTER);
        PublicUtils.setImage(activity, item06image, R.mipmap.buy_vip_icon, ImageView.ScaleType.FIT_CENTER);

        CustomFontTextView unlockrevert = (CustomFontTextView) layout.findViewById(R.id.customFontTextView_unlock_revert);

        if (configEntity != null) {
            // Without a configured price, both pay texts keep their layout text.
            if (configEntity.getPrice() != null) {
                String alipaystring = String.format(activity.getResources().getString(R.string.tarot_alipay_tip), configEntity.getPrice());
                String wxpaystring = String.format(activity.getResources().getString(R.string.tarot_wxpay_tip), configEntity.getPrice());
                unlockfont.setText(alipaystring);
                unlockrevert.setText(wxpaystring);
            }
        }

        unlockfont.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setTag(R.id.tag_one, 1);
                if (rightOnclicklistener != null)
                    rightOnclicklistener.onClick(v);
                dialog.dismiss();
            }
        });
        unlockrevert.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leftOnclicklistener != null)
                    leftOnclicklistener.onClick(v);

                dialog.dismiss();
            }
        });

        int screenwidth = PublicUtils.screenWidth;
        int screenheight = PublicUtils.screenHeight;
        layout.setLayoutParams(new LinearLayout.LayoutParams(screenwidth, screenwidth));
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenwidth * 9 / 10;
        // 39/40 of the height, e.g. 1872 px on a 1920 px screen. The width is 90% as in the other
        // dialogs.
        lp.height = screenheight * 39 / 40;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // A finishing activity's window may no longer accept a dialog, so show() is skipped there.
        // The dialog is still returned.
        if (!activity.isFinishing())
            dialog.show();
        return dialog;
    }

}
