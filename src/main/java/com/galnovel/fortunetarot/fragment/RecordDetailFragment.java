/*
 * Displays one saved card reading: it takes the record from the launching intent or fetches it by
 * id, lays out its drawn cards, and shows the question with any answers from readers. The
 * presenter callbacks drive each stage. finishTaroterRecord builds the screen, finishTaroterDaAns
 * fills the answers, finishTaroterInfos continues an ask flow, and finishOrder and createOrder
 * complete purchases. Shared fields carry state between these callbacks: record, the cached reader
 * info with its load status, the answer list and the single MediaPlayer. initView must run first,
 * a record must exist before initTheRecord runs, and backAction releases the player and closes the
 * activity.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovel.ad.AdUtils;
import com.galnovel.alipay.AliPayListener;
import com.galnovel.alipay.Payer;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.controller.ExpertOrderDetailActivity;
import com.galnovel.fortunetarot.controller.ExpertOrderPingJiaActivity;
import com.galnovel.fortunetarot.controller.RecordCheckBiJiActivity;
import com.galnovel.fortunetarot.controller.RecordDetailActivity;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.entity.ExpertHandlerEntity;
import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.entity.TaroterDaAnEntity;
import com.galnovel.fortunetarot.entity.TaroterInfoEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.TaroterPresenter;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.util.Util;
import com.galnovel.fortunetarot.view.TaroterView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.views.PublicDialogFragment;
import com.galnovel.webpage.WebAcvitity;
import com.galnovel.wxpay.WXPayListener;
import com.galnovel.wxpay.WXPayer;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.galnovel.zyytarot.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 占卜记录详情界面
 */
public class RecordDetailFragment extends BaseFragment implements View.OnClickListener, TaroterView {
    private ScrollView mScrollView = null;
    private FrameLayout contentlayout = null;
    /**
     * The record being shown, taken from the "record" extra or from finishTaroterRecord; nearly
     * every method after initTheRecord dereferences it, so it must be set before any of them run.
     */
    private RecordEntity record = null;
    /**
     * Filled by initHelper; maps a card index string such as "13" to the name that clickAction
     * stores in InfoBean.cardName.
     */
    private HashMap<String, String> fileNameMap = null;
    /**
     * Recomputed by initGameBegin from the membership and free flags; public so the hosting
     * activity can read it.
     */
    public boolean isOpen = false;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Created in initTheRecord and handed to the login and buy flows; its callback reruns
     * initGameBegin for messages with what -1 or 2, and it is null until a record has been built.
     */
    public Handler handler = null;
    /**
     * Latches after the edit text first gains focus, so that the focus listener schedules at most
     * one scroll.
     */
    private boolean isScrollHelper = false;
    private CustomFontTextView record_loading_tip = null;
    private RelativeLayout begin_taroter;
    private View begin_taroter_layout = null;
    private CustomFontTextView customFontTextView_action;
    /**
     * Value of the "recordid" extra; a positive id means the record is fetched from the server
     * instead of being read from the "record" extra.
     */
    private int recordId = 0;
    private boolean isScrollBottom = false;
    private CustomFontTextView taroter_tip = null;
    private EditText taroter_edittext;
    /**
     * True when the screen was opened as a sample record; it lets card taps and voice playback
     * work even when the record is not the user's own.
     */
    private boolean isExample = false;
    /**
     * Stays null until registerBuy runs; it then holds this class name, which is also the
     * broadcast action buyReceiver listens for.
     */
    public String className = null;
    private int userIdFromTaroter = 0;
    private int isFromCard = 0;
    /**
     * fromai == 1 selects the shflagv7 config flag instead of shflagv2 when initTheRecord decides
     * whether to hide the ask controls.
     */
    private int fromai = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_record_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private View detailView = null;
    private String question = "";

    /**
     * Reads every intent extra and binds the fixed views. It then takes one of two paths: with a
     * record id it shows a retryable loading tip and requests the record, and without one it
     * builds the screen from the serialized record right away and starts the follow-up loads
     * through doHelperAction.
     */
    private void initView(View view) {
        detailView = view;
        mLayoutInflater = LayoutInflater.from(getActivity());
        recordId = getActivity().getIntent().getIntExtra("recordid", 0);
        isScrollBottom = getActivity().getIntent().getBooleanExtra("isscrollbottom", false);
        isExample = getActivity().getIntent().getBooleanExtra("isexample", false);
        userIdFromTaroter = getActivity().getIntent().getIntExtra("useridfromtaroter", 0);
        isFromCard = getActivity().getIntent().getIntExtra("isfromcard", 0);
        fromai = getActivity().getIntent().getIntExtra("fromai", 0);
        // Can be null when the extra is absent; initTheRecord only copies it into the edit text
        // when it is non-empty.
        question = getActivity().getIntent().getStringExtra("question");
        record_loading_tip = initViewById(detailView, R.id.record_loading_tip);
        mScrollView = initViewById(detailView, R.id.scrollview);
        contentlayout = initViewById(detailView, R.id.contentlayout);
        begin_taroter_layout = initViewById(detailView, R.id.begin_taroter_layout);
        // Must run before any card is tapped, because clickAction reads fileNameMap, which is
        // filled here.
        initHelper();
        // The scroll view and the card container stay hidden until finishTaroterRecord delivers
        // data; the tip doubles as a retry button.
        if (recordId > 0) {
            record_loading_tip.setVisibility(View.VISIBLE);
            record_loading_tip.setText(R.string.taroter_daanloading_tip);
            record_loading_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // loadRecord makes the tip unclickable while a request is pending, and
                    // finishTaroterRecord makes it clickable again only on failure.
                    loadRecord();
                }
            });

            mScrollView.setVisibility(View.GONE);
            contentlayout.setVisibility(View.GONE);
        } else {
            // With no positive id the serialized record must be present, since initTheRecord
            // dereferences it immediately.
            record = (RecordEntity) getActivity().getIntent().getSerializableExtra("record");
            initTheRecord();
        }
        // The channel comes from a manifest meta-data entry; any exception, including metaData
        // being null, falls back to an empty string.
        String channel = "";
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(
                    getActivity().getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
            channel = "";
        }
        mTaroterPresenter.setChannel(channel);
        // The channel is given to the presenter before either request starts, so both the record
        // load and the helper loads carry it.
        if (recordId > 0) {
            loadRecord();
        } else {
            doHelperAction();
        }

    }

    @Override
    protected <T extends View> T initViewById(View parentView, int resId) {
        // Generic lookup so callers receive the view already typed as their variable, with no
        // explicit cast.
        return parentView.findViewById(resId);
    }

    /**
     * Builds the whole record screen from record and must run before doHelperAction. It shows the
     * content, sets the time and tip text by card type, creates handler, computes isOpen, places
     * the cards, and chooses between the answer view and the ask view from the paid flag. It
     * finally applies the reader or card entry modes and the server config flag, which can hide
     * the ask controls and cancel the scroll to the bottom.
     */
    private void initTheRecord() {
        record_loading_tip.setVisibility(View.GONE);

        mScrollView.setVisibility(View.VISIBLE);
        contentlayout.setVisibility(View.VISIBLE);
        taroter_edittext = (EditText) initViewById(detailView, R.id.taroter_edittext);
        taroter_edittext.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));

        // On first focus the view scrolls to the bottom so the keyboard does not cover the
        // question field; isScrollHelper keeps this to a single time.
        taroter_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!isScrollHelper && hasFocus) {
                    isScrollHelper = true;
                    scrollToBottom();
                }
            }
        });

        if (!TextUtils.isEmpty(question)) {
            taroter_edittext.setText(question);
        }

        TextView record_detail_time_tip = initViewById(detailView, R.id.record_detail_time_tip);
        String timeStr = getResources().getString(R.string.record_detail_time_tip);
        // Card types "1" and "2" use an alternative time sentence; every other type keeps the
        // default string.
        if ("1".equals(record.getBaseinfos().getCardtype()) || "2".equals(record.getBaseinfos().getCardtype())) {
            timeStr = getResources().getString(R.string.record_detail_time_tip_choupai);
        }
        // The chosen string holds a format placeholder that is filled with the record's localized
        // time text.
        timeStr = String.format(timeStr, record.getBaseinfos().getTimezh());
        record_detail_time_tip.setText(timeStr);
        begin_taroter = initViewById(detailView, R.id.begin_taroter);
        taroter_tip = initViewById(detailView, R.id.taroter_tip);
        // Only card types "1" and "2" override the layout's default tip and hint; for unpaid
        // records initTaroterTip later sets the tip again.
        if ("1".equals(record.getBaseinfos().getCardtype())) {
            taroter_tip.setText(R.string.taroter_tip_lenormand);
            taroter_edittext.setHint(R.string.taroter_edittext_hint_lenormand);
        } else if ("2".equals(record.getBaseinfos().getCardtype())) {
            taroter_tip.setText(R.string.taroter_tip_oracle);
            taroter_edittext.setHint(R.string.taroter_edittext_hint_oracle);
        }

        begin_taroter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taroterAction();
            }
        });

        customFontTextView_action = initViewById(detailView, R.id.customFontTextView_action);

        // The callback returns false, so the message is still passed on to the Handler's own
        // handleMessage after isOpen is recomputed.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == -1 ||
                        msg.what == 2) {
                    initGameBegin();
                }
                return false;
            }
        });

        // isOpen is computed before the cards are placed and before the answer section is chosen.
        initGameBegin();
        initCards();
        // An ispay of "1" means the question was already submitted. The ask button stays visible
        // only for the user's own record that already has an answer (isJieDa), which allows a
        // follow-up question.
        if ("1".equals(record.getBaseinfos().getIspay())) {
            changeToDaAn();
            if (!(record.getBaseinfos().isJieDa() && record.getBaseinfos().isWoDe())) {
                begin_taroter_layout.setVisibility(View.GONE);
            }
        } else {
            initTaroterTip();
            begin_taroter_layout.setVisibility(View.VISIBLE);
        }

        // When opened from a reader chooser or from a card, the question input is hidden; a paid
        // record still shows its question as HTML.
        if (userIdFromTaroter > 0 || isFromCard > 0) {
            View wentiLayout = initViewById(detailView, R.id.taroter_wenti_layout);
            wentiLayout.setVisibility(View.GONE);
            if ("1".equals(record.getBaseinfos().getIspay())) {
                CustomFontTextView record_wenti = initViewById(detailView, R.id.record_wenti);
                record_wenti.setVisibility(View.VISIBLE);
                record_wenti.setText(Html.fromHtml(record.getBaseinfos().getQuestion()));
            }
            if (isFromCard > 0) {
                begin_taroter_layout.setVisibility(View.GONE);
            } else {
                begin_taroter_layout.setVisibility(View.VISIBLE);
                customFontTextView_action.setText(getResources().getString(R.string.taroter_chooserecord_tip));
                // Replaces the taroterAction listener set above. Confirming the dialog returns
                // this record to the caller with result code 3 and closes the screen.
                begin_taroter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.getInstance().showInfoDialog(getActivity(), getResources().getString(R.string.tarot_tishi_tip),
                                getResources().getString(R.string.tarot_chooserecord_tip), getResources().getString(R.string.public_confirm_tip), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.putExtra("record", record);
                                        getActivity().setResult(3, intent);
                                        getActivity().finish();

                                    }
                                }).show();
                    }
                });
            }
        }
        ((RecordDetailActivity) getActivity()).updateView(record);
        // The cached BaseConfig JSON is read from SPUtil; when it is empty, or parsing yields
        // null, a default entity is used so the getters below can still be called.
        String baseconfig = SPUtil.get(getActivity(), "BaseConfig", "").toString();
        BaseConfigEntity baseConfigEntity = null;
        if (!TextUtils.isEmpty(baseconfig)) {
            baseConfigEntity = JsonUtils.jsonStringToEntity(baseconfig, BaseConfigEntity.class);
        }
        if (baseConfigEntity == null) {
            baseConfigEntity = new BaseConfigEntity();
        }

        String shh = "0";
        if (fromai == 1) {
            shh = baseConfigEntity.getShflagv7();
        } else {
            shh = baseConfigEntity.getShflagv2();
        }
        // A flag value of "1" hides the tip, the input and the ask button, keeping their space
        // (INVISIBLE), and cancels the requested scroll to the bottom.
        if ("1".equals(shh)) {
            taroter_tip.setVisibility(View.INVISIBLE);
            taroter_edittext.setVisibility(View.INVISIBLE);
            begin_taroter_layout.setVisibility(View.INVISIBLE);
            isScrollBottom = false;
        }
        if (isScrollBottom) {
            scrollToBottom();
        }
    }

    /**
     * Scrolling has to wait for the next layout pass, because the cards and answers just added
     * have no height yet. The listener removes itself so it runs once, then posts the scroll to
     * the bottom and focuses the question field. That focus can trigger the focus listener a
     * single extra time before isScrollHelper latches.
     */
    private void scrollToBottom() {
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        taroter_edittext.requestFocus();
                    }
                });
            }
        });
    }

    /**
     * Entry point of the ask button. Users with the isshaonian flag set are stopped with a toast,
     * and users who are not logged in are sent to the login dialog. A follow-up on an answered
     * record needs no new text, but a first question must be non-empty, and the keyboard is hidden
     * before the reader info is loaded.
     */
    private void taroterAction() {
        if (UserInfoUtils.sUserInfo.isshaonian == 1) {
            PublicUtils.toastInfo(getActivity(), R.string.public_shaonian_tip);
            return;
        }
        if (UserInfoUtils.isLogined()) {
            if (record.getBaseinfos().isJieDa()) {
                beginLoadTaroterInfosAction(false);
            } else {
                String wentiStr = taroter_edittext.getText().toString();
                // getText().toString() never returns null here, so the length test is the real
                // check for an empty question.
                if (wentiStr != null && wentiStr.length() > 0) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (taroter_edittext.hasFocus()) {
                        imm.hideSoftInputFromWindow(taroter_edittext.getWindowToken(), 0);
                    }
                    taroter_edittext.clearFocus();
                    beginLoadTaroterInfosAction(false);
                } else {
                    PublicUtils.toastInfo(getActivity(), R.string.taroter_edittext_shorttip);
                }

            }
        } else {
            gotoLogin();
        }
    }

    /**
     * Each button of the login dialog maps to thirdLogin type 1, 2 or 3, and handler is passed
     * along; the remaining option opens the other login screen.
     */
    private void gotoLogin() {
        PublicUtils.toastInfo(getActivity(), R.string.login_notlogin_tip);
        DialogUtils.getInstance().showLoginDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_qq) {
                    LoginUtils.thirdLogin(getActivity(), 1, handler);
                } else if (v.getId() == R.id.tv_wechat) {
                    LoginUtils.thirdLogin(getActivity(), 2, handler);
                } else if (v.getId() == R.id.tv_weibo) {
                    LoginUtils.thirdLogin(getActivity(), 3, handler);
                } else if (v.getId() == R.id.tv_other) {
                    LoginUtils.gotoOtherLogin(getActivity());
                }

            }
        }).show();
    }

    /**
     * Switches the lower section from question input to answer view and shows the question as HTML
     * instead of the time text. In the reader or card entry modes the answer section is hidden
     * again.
     */
    private void changeToDaAn() {
        View record_detail_time_tip = initViewById(detailView, R.id.record_detail_time_tip);
        CustomFontTextView record_wenti = initViewById(detailView, R.id.record_wenti);
        record_detail_time_tip.setVisibility(View.GONE);
        record_wenti.setVisibility(View.VISIBLE);
        View wentiLayout = initViewById(detailView, R.id.taroter_wenti_layout);
        View daanLayout = initViewById(detailView, R.id.taroter_daan_layout);
        wentiLayout.setVisibility(View.GONE);
        daanLayout.setVisibility(View.VISIBLE);
        record_wenti.setText(Html.fromHtml(record.getBaseinfos().getQuestion()));
        if (userIdFromTaroter > 0 || isFromCard > 0) {
            daanLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a single placeholder answer while the reader has not replied. The ask button is hidden
     * and the answer list is cleared, and the item uses the default face, time and text with its
     * voice, menu and divider hidden. The reader name follows selectedIndex: 1, 2 and 3 pick names
     * 1 to 3, while null info or any other index falls back to name 2.
     */
    private void toJieDaZhong() {
        begin_taroter_layout.setVisibility(View.GONE);
        View daanView = mLayoutInflater.inflate(R.layout.taroter_daan_item, null);
        LinearLayout daanLayout = initViewById(detailView, R.id.taroter_daan_content_layout);
        daanLayout.removeAllViews();
        ImageView face_imageview = daanView.findViewById(R.id.face_imageview);
        ImageView right_imageview = daanView.findViewById(R.id.right_imageview);
        View voice_layout = daanView.findViewById(R.id.voice_layout);
        right_imageview.setVisibility(View.GONE);
        voice_layout.setVisibility(View.GONE);
        int nameId = R.string.taroter_name2_tip;
        if (taroterInfoEntity == null) {
            nameId = R.string.taroter_name2_tip;
        } else if (taroterInfoEntity.selectedIndex == 1) {
            nameId = R.string.taroter_name1_tip;
        } else if (taroterInfoEntity.selectedIndex == 2) {
            nameId = R.string.taroter_name2_tip;
        } else if (taroterInfoEntity.selectedIndex == 3) {
            nameId = R.string.taroter_name3_tip;
        }
        String daan = getResources().getString(R.string.taroter_defaultcontent_tip);
        PublicUtils.setImage(getActivity(), face_imageview, "", R.mipmap.taroter_moren_faceicon, 0, 0, true, true);

        CustomFontTextView item_tarotername = daanView.findViewById(R.id.item_tarotername);
        CustomFontTextView item_time = daanView.findViewById(R.id.item_time);
        CustomFontTextView item_content = daanView.findViewById(R.id.item_content);
        item_tarotername.setText(nameId);
        item_time.setText(getResources().getText(R.string.taroter_defaulttime_tip));
        item_content.setText(daan);
        View item_line = daanView.findViewById(R.id.item_line);
        item_line.setVisibility(View.INVISIBLE);
        daanLayout.addView(daanView);
    }

    private View voiceView = null;

    /**
     * Requests the answers for this record; the response arrives in finishTaroterDaAns. A
     * non-numeric id is sent as 0, and the ownership flag is sent as "1" or "-1".
     */
    private void loadDaAn() {
        int recordid = 0;
        try {
            recordid = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
            recordid = 0;
        }
        CustomFontTextView record_daantext_tip = initViewById(detailView, R.id.record_daantext_tip);
        record_daantext_tip.setText(R.string.taroter_daanloading_tip);
        mTaroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(getActivity()));
        mTaroterPresenter.setRecordid(recordid);
        mTaroterPresenter.setIsWoDe(record.getBaseinfos().isWoDe() ? "1" : "-1");
        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_TAROTER_DAAN);
    }

    /**
     * This fragment is the click listener given to showTaroterDialog in doTarotInfo, and the
     * clicked view's tags carry the choice. tag_one is the pay type: 3 opens the membership
     * purchase, 2 uses Payer, and any other value uses WXPayer. For a follow-up, tag_two holds the
     * previous tarot type string and tag_three holds the question; for a new question, tag_two
     * holds the selected reader index.
     */
    @Override
    public void onClick(View v) {
        String isZhuijia = "1";
        if (record.getBaseinfos().isJieDa()) {
            isZhuijia = "1";
        } else {
            isZhuijia = "0";
        }
        int recordid = 0;
        try {
            recordid = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Defaults to the typed question; in the follow-up case it is replaced by the text carried
        // in tag_three.
        wentiContent = taroter_edittext.getText().toString();
        int payType = (int) v.getTag(R.id.tag_one);

        // The receiver is registered before the purchase starts so that the broadcast sent
        // afterwards can reach buyReceiver.
        if (payType == 3) {
            registerBuy();
            PublicUtils.sBuyChannel = "zixunhuodong";
            BuyUtils.gotoBuy(getActivity(), handler);
        } else {
            int selected = 0;
            String lasttarottype = "";
            // tarot2 is the fallback, so an index outside 1 to 3 is charged at tarot2's price. For
            // example, a new question with tag_two = 3 sets selectedIndex to 3 and uses tarot3's
            // price.
            TaroterInfoEntity.TarotInfo activeTarotInfo = taroterInfoEntity.getTarot2();
            if ("1".equals(isZhuijia)) {
                selected = taroterInfoEntity.selectedIndex;
                lasttarottype = (String) v.getTag(R.id.tag_two);
                wentiContent = (String) v.getTag(R.id.tag_three);
            } else {
                selected = (int) v.getTag(R.id.tag_two);
            }
            taroterInfoEntity.selectedIndex = selected;
            if (taroterInfoEntity.selectedIndex == 1) {
                activeTarotInfo = taroterInfoEntity.getTarot1();
            } else if (taroterInfoEntity.selectedIndex == 2) {
                activeTarotInfo = taroterInfoEntity.getTarot2();
            } else if (taroterInfoEntity.selectedIndex == 3) {
                activeTarotInfo = taroterInfoEntity.getTarot3();
            }

            // Both payment paths pass the same arguments. Only success continues, into buyOver,
            // with the returned id used as the order id; failure and cancel leave the screen
            // unchanged.
            if (payType == 2) {
                Payer.getInstance().pay(getActivity(), recordid, wentiContent, String.valueOf(
                        taroterInfoEntity.selectedIndex), activeTarotInfo.getPrice(), isZhuijia, "0", lasttarottype, new AliPayListener() {
                    @Override
                    public void buySucc(int did, int sectionId) {
                        buyOver(did, wentiContent);
                    }

                    @Override
                    public void buyFail(int did, int sectionId) {

                    }

                    @Override
                    public void buyCancel(int did, int sectionId) {

                    }
                });
            } else {
                WXPayer.getInstance().pay(getActivity(), recordid, wentiContent, String.valueOf(
                        taroterInfoEntity.selectedIndex), activeTarotInfo.getPrice(), isZhuijia, "0", lasttarottype, new WXPayListener() {
                    @Override
                    public void buySucc(int did, int sectionId) {
                        buyOver(did, wentiContent);
                    }

                    @Override
                    public void buyCancel(int did, int sectionId) {

                    }

                    @Override
                    public void buyFail(int did, int sectionId) {

                    }
                });
            }
        }

    }

    /**
     * Stored as a field because the payment callbacks read it when they fire; a later click
     * overwrites it first.
     */
    private String wentiContent = "";

    /**
     * Finishes a successful purchase; an id of 0 or below is ignored. For a follow-up on an
     * answered record it hides the ask button, confirms with a dialog, resets the status and
     * appends the new question. For a first question it stores the text and switches to the answer
     * view with the placeholder. isZiXun then makes backAction report the change.
     */
    private void buyOver(int orderid, String newQuestion) {
        if (orderid > 0) {
            boolean isZhuijia = false;
            if (record.getBaseinfos().isJieDa()) {
                isZhuijia = true;
            } else {
                isZhuijia = false;
            }
            if ("1".equals(isZhuijia ? "1" : "0")) {
                begin_taroter_layout.setVisibility(View.GONE);
                DialogUtils.getInstance().showInfoDialog(getActivity(), getActivity().getResources().getString(R.string.taroter_again_succ_title),
                        getActivity().getResources().getString(R.string.taroter_again_succ_tip),
                        getActivity().getResources().getString(R.string.public_confirm_tip), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                // Status "0" is what backAction later returns in its "status" extra.
                record.getBaseinfos().setStatus("0");
                updateZhuiWen(newQuestion);
            } else {
                record.getBaseinfos().setQuestion(newQuestion);
                changeToDaAn();
                toJieDaZhong();
            }
            isZiXun = true;
        }
    }

    /**
     * Appends a follow-up question to the stored one. The old HTML plus two line breaks and the
     * new text are placed into the two placeholders of taroter_tiwen_tip4. The result is stored
     * back in the record, so backAction returns the combined text and a later follow-up appends to
     * it again.
     */
    private void updateZhuiWen(String newQuestion) {
        CustomFontTextView record_wenti = initViewById(detailView, R.id.record_wenti);
        record_wenti.setVisibility(View.VISIBLE);
        String wenti = record.getBaseinfos().getQuestion();
        wenti += "<br><br>";
        String zhuiStr = getResources().getString(R.string.taroter_tiwen_tip4);
        wenti = String.format(zhuiStr, wenti, newQuestion);
        record.getBaseinfos().setQuestion(wenti);
        record_wenti.setText(Html.fromHtml(wenti));
    }

    /**
     * Places each card absolutely inside contentlayout using the record's relative x and y. For a
     * 1080 px wide screen, the spread height is (int)(1080/480*850) = 1912, and each card is 196
     * px wide and 284 px tall. A card at y 0.2 gets a raw top of (int)(0.2*1912 - 142) = 240.
     */
    private void initCards() {
        CardClickListener lis = new CardClickListener();
        int mScreenWidth = AndroidUtil.getScreenParams(getActivity())[0];
        int mScreenHeight = AndroidUtil.getScreenParams(getActivity())[1];

        int bottomHeight = (int) (mScreenWidth / 480f * 850);
        // Results are keyed by idx so each card can find its drawn result; a card without one gets
        // an empty Result.
        HashMap<String, RecordEntity.Result> resultMap = new HashMap<>();
        for (RecordEntity.Result ret : record.getResult()) {
            resultMap.put(ret.getIdx(), ret);
        }

        int anchor_posX = getResources().getDimensionPixelSize(R.dimen.public_42);
        // 100000 is a sentinel for "no card seen". After the loop it holds the smallest raw top,
        // and with no cards it becomes 0.
        int start_third_y = 100000;
        for (RecordEntity.Card card : record.getCards()) {
            int cardWidth = (int) (mScreenWidth / 5.5f);
            int cardHeight = (int) (cardWidth * 290f / 200f);
            float y = 0.2f;
            try {
                y = Float.parseFloat(card.getY());
            } catch (Exception e) {
                e.printStackTrace();
                y = 0.2f;
            }
            int tempTop = (int) (y * bottomHeight - (cardHeight / 2f));
            if (tempTop < start_third_y) {
                start_third_y = tempTop;
            }
        }
        // Subtracting the anchor offset and then subtracting start_third_y from every top moves
        // the highest card to public_42 px below the container's top, whatever its y value.
        if (start_third_y != 100000) {
            start_third_y -= anchor_posX;
        } else {
            start_third_y = 0;
        }
        // All labels share one text size: the card width divided by the longest description, with
        // a floor of 5 characters. At a width of 196, descriptions of up to 5 characters give 39.2
        // px, and a longest description of 8 characters gives 24.5 px.
        float maxTextLenth = 5;
        for (RecordEntity.Card card : record.getCards()) {
            if (card.getDesc().length() > maxTextLenth) {
                maxTextLenth = card.getDesc().length();
            }
        }
        System.out.println("@@@111-->maxTextLength>>" + maxTextLenth);
        for (RecordEntity.Card card : record.getCards()) {
            RecordEntity.Result ret = resultMap.get(card.getIdx());
            if (ret == null) {
                ret = new RecordEntity.Result();
            }
            int cardWidth = (int) (mScreenWidth / 5.5f);
            int cardHeight = (int) (cardWidth * 290f / 200f);
            // For a width of 196 the border is 8 px, so the inset face image is 180 by 268.
            int borderWidth = (int) (cardWidth / 23f);

            float textSize = cardWidth / maxTextLenth;

            // The label strip is a fixed fraction of the card width plus one line of text; at
            // width 196 this gives (int)(10 + 39.2) = 49 px.
            int descHeight = (int) (cardWidth / 5f * 8f / 30f);
            descHeight = (int) (descHeight + textSize);

            float x = 0.2f;
            float y = 0.2f;
            // A parse failure resets y to 0.2; x keeps whatever was parsed before the failure,
            // with 0.2 as its default.
            try {
                x = Float.parseFloat(card.getX());
                y = Float.parseFloat(card.getY());
            } catch (Exception e) {
                e.printStackTrace();
                y = 0.2f;
            }
            // x is the card's center as a fraction of screen width: x 0.5 on 1080 px gives a left
            // margin of 540 - 98 = 442.
            int tempLeftDis = (int) (x * mScreenWidth - (cardWidth / 2f));
            int tempTopDis = (int) (y * bottomHeight - (cardHeight / 2f)) - start_third_y;
            FrameLayout frameLayout = new FrameLayout(getActivity());
            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(cardWidth, cardHeight + descHeight);
            parentParams.topMargin = tempTopDis;
            parentParams.leftMargin = tempLeftDis;
            ImageView frontImg = new ImageView(getActivity());
            FrameLayout.LayoutParams frontParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);

            ImageView backImg = new ImageView(getActivity());
            FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(cardWidth - (borderWidth * 2),
                    cardHeight - (borderWidth * 2));
            backParams.topMargin = borderWidth;
            backParams.leftMargin = borderWidth;
            backImg.setScaleType(ImageView.ScaleType.FIT_XY);

            // frontImg fills the frame with the back design for the card type ("1", "2" or any
            // other); backImg sits on top of it, inset by borderWidth, and shows the card face.
            if ("1".equals(record.getBaseinfos().getCardtype())) {
                frontImg.setBackgroundResource(R.drawable.tarot_pai_back_1);
            } else if ("2".equals(record.getBaseinfos().getCardtype())) {
                frontImg.setBackgroundResource(R.drawable.tarot_pai_back_2);
            } else {
                frontImg.setBackgroundResource(R.drawable.tarot_pai_back);
            }

            // The face is loaded from the asset path cards/<type>/<category>/c<index>.jpg; when
            // that asset does not exist, the image location from getCardSmallImg is used.
            String img = "file:///android_asset/cards/" + record.getBaseinfos().getCardtype() + "/" + PublicUtils.getCardLeiBie(
                    record.getBaseinfos().getCardtype()) + "/c" + ret.getIndex() + ".jpg";

            if (PublicUtils.isAssetFileExists(getActivity(), img)) {
                Glide.with(this).load(img).into(backImg);
            } else {
                img = PublicUtils.getCardSmallImg(record.getBaseinfos().getCardtype(), ret.getIndex());
                Glide.with(this).load(img).into(backImg);
            }
            // A position of "1" draws the face upside down.
            if ("1".equals(ret.getPosition())) {
                backImg.setRotation(180f);
            }

            TextView frontText = new TextView(getActivity());
            frontText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            frontText.setTextColor(getResources().getColor(R.color.detail_title_color));
            frontText.setText(card.getDesc());
            frontText.setSingleLine(true);
            frontText.setEllipsize(TextUtils.TruncateAt.END);

            frontText.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
            FrameLayout.LayoutParams frontTextParams = new FrameLayout.LayoutParams(cardWidth, descHeight);
            frontTextParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            frontText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            frameLayout.addView(frontImg, frontParams);
            frameLayout.addView(backImg, backParams);
            frameLayout.addView(frontText, frontTextParams);
            // The card and its result are kept on the frame so that CardClickListener can pass
            // them to clickAction.
            frameLayout.setTag(R.id.tag_one, card);
            frameLayout.setTag(R.id.tag_two, ret);

            frameLayout.setOnClickListener(lis);
            contentlayout.addView(frameLayout, parentParams);
        }
    }

    /**
     * Card details open only for the user's own record or for a sample record; on other records
     * taps do nothing.
     */
    class CardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (record.getBaseinfos().isWoDe() || isExample) {
                RecordEntity.Card card = (RecordEntity.Card) v.getTag(R.id.tag_one);
                RecordEntity.Result ret = (RecordEntity.Result) v.getTag(R.id.tag_two);
                clickAction(card, ret);
            }
        }

    }

    /**
     * Runs once a record has been built. A paid record loads its answers, and an unpaid one
     * silently prefetches reader info (status 1) so that the ask button can respond faster.
     */
    private void doHelperAction() {
        if ("1".equals(record.getBaseinfos().getIspay())) {
            loadDaAn();
        } else {
            beginLoadTaroterInfosAction(true);
        }

    }

    /**
     * The tip is made unclickable so repeated taps cannot start duplicate requests;
     * finishTaroterRecord handles the response.
     */
    private void loadRecord() {
        record_loading_tip.setClickable(false);
        record_loading_tip.setText(R.string.taroter_daanloading_tip);
        mTaroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(getActivity()));
        mTaroterPresenter.setRecordid(recordId);
        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_ONE);
        System.out.println("@@@111-->mTaroterPresenter loadRecord");
    }

    /**
     * Stores the screen size in the static Utils fields and fills fileNameMap with 78 entries for
     * indices "0" to "77". The first 22 are the major arcana, followed by 14 each of cups, wands,
     * pentacles and swords.
     */
    private void initHelper() {
        Utils.SCREEN_WIDTH = AndroidUtil.getScreenParams(getActivity())[0];
        Utils.SCREEN_HEIGHT = AndroidUtil.getScreenParams(getActivity())[1];

        fileNameMap = new HashMap<String, String>() {
            {
                put("0", "TheFool");
                put("1", "TheMagician");
                put("2", "TheHighPriestess");
                put("3", "TheEmpress");
                put("4", "TheEmperor");
                put("5", "TheHierophant");
                put("6", "Thelovers");
                put("7", "TheChariot");
                put("8", "Strength");
                put("9", "TheHermit");
                put("10", "TheWheelofFortune");
                put("11", "Justice");
                put("12", "TheHangedMan");
                put("13", "Death");
                put("14", "Temperance");
                put("15", "TheDevil");
                put("16", "TheTower");
                put("17", "TheStar");
                put("18", "TheMoon");
                put("19", "TheSun");
                put("20", "Judgement");
                put("21", "TheWorld");
                put("22", "AceOfCups");
                put("23", "TwoOfCups");
                put("24", "ThreeOfCups");
                put("25", "FourOfCups");
                put("26", "FiveOfCups");
                put("27", "SixOfCups");
                put("28", "SevenOfCups");
                put("29", "EightOfCups");
                put("30", "NineOfCups");
                put("31", "TenOfCups");
                put("32", "PageOfCups");
                put("33", "KnightOfCups");
                put("34", "QueenOfCups");
                put("35", "KingOfCups");
                put("36", "AceOfWands");
                put("37", "TwoOfWands");
                put("38", "ThreeOfWands");
                put("39", "FourOfWands");
                put("40", "FiveOfWands");
                put("41", "SixOfWands");
                put("42", "SevenOfWands");
                put("43", "EightOfWands");
                put("44", "NineOfWands");
                put("45", "TenOfWands");
                put("46", "PageOfWands");
                put("47", "KnightOfWands");
                put("48", "QueenOfWands");
                put("49", "KingOfWands");
                put("50", "AceOfPentacles");
                put("51", "TwoOfPentacles");
                put("52", "ThreeOfPentacles");
                put("53", "FourOfPentacles");
                put("54", "FiveOfPentacles");
                put("55", "SixOfPentacles");
                put("56", "SevenOfPentacles");
                put("57", "EightOfPentacles");
                put("58", "NineOfPentacles");
                put("59", "TenOfPentacles");
                put("60", "PageOfPentacles");
                put("61", "KnightOfPentacles");
                put("62", "QueenOfPentacles");
                put("63", "KingOfPentacles");
                put("64", "AceOfSwords");
                put("65", "TwoOfSwords");
                put("66", "ThreeOfSwords");
                put("67", "FourOfSwords");
                put("68", "FiveOfSwords");
                put("69", "SixOfSwords");
                put("70", "SevenOfSwords");
                put("71", "EightOfSwords");
                put("72", "NineOfSwords");
                put("73", "TenOfSwords");
                put("74", "PageOfSwords");
                put("75", "KnightOfSwords");
                put("76", "QueenOfSwords");
                put("77", "KingOfSwords");
            }
        };

    }

    /**
     * Builds an InfoBean for one tapped card and shows it through InfoShowUtils.
     */
    private void clickAction(RecordEntity.Card card, RecordEntity.Result ret) {
        boolean flag = false;

        int matrixId = 0;
        try {
            matrixId = Integer.parseInt(record.getBaseinfos().getMatrixid());
        } catch (Exception e) {
            e.printStackTrace();
            matrixId = 0;
        }
        if (matrixId != 1) {
            flag = false;
            if (AdUtils.isMember) {
                flag = false;
            } else if (PublicUtils.isSpecialHaoPing(getActivity())) {
                flag = false;
            } else if (PublicUtils.isDefaultFree) {
                flag = true;
            }
        }
        // An unparsable position leaves 0, which is treated as upright.
        int position = 0;
        try {
            position = Integer.parseInt(ret.getPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The detail image path is cards/<type>/c<index>.jpg, without the category folder used by
        // initCards.
        StringBuffer path = new StringBuffer("cards/");
        path.append(record.getBaseinfos().getCardtype()).append("/c").append(ret.getIndex()).append(".jpg");
        String assetFile = path.toString();


        InfoBeanItem tenthisColum = new InfoBeanItem();
        tenthisColum.setTitle(getActivity().getResources().getString(R.string.tartor_tip01));
        StringBuffer title = new StringBuffer();
        // Only card type "0" shows the reversed or upright marker in brackets before the card
        // name.
        if ("0".equals(record.getBaseinfos().getCardtype())) {
            title.append("【");
            if (position == 1) {
                title.append(getActivity().getResources().getString(R.string.tartor_niwei));
            } else {
                title.append(getActivity().getResources().getString(R.string.tartor_zhengwei));
            }
            title.append("】");
        }
        title.append(ret.getName());
        tenthisColum.setContent(title.toString());

        // The bean holds three rows: the titled card name, the meaning of the position (card
        // tips), and the result's own title and content.
        InfoBean sInfoBean = new InfoBean();

        sInfoBean.setTheCardIndex(Integer.parseInt(ret.getIndex()));
        sInfoBean.setCardType(record.getBaseinfos().getCardtype());
        sInfoBean.setIsUp(position);
        sInfoBean.setImageUrl(assetFile);
        sInfoBean.cardName = fileNameMap.get(ret.getIndex());

        sInfoBean.getInfoItems().add(tenthisColum);

        InfoBeanItem sixthisColum = new InfoBeanItem();
        sixthisColum.setTitle(getActivity().getResources().getString(R.string.tartor_paiyi));
        sixthisColum.setContent(card.getTips());
        sInfoBean.getInfoItems().add(sixthisColum);

        InfoBeanItem cardInfoColum = new InfoBeanItem();
        cardInfoColum.setTitle(ret.getTitle());
        cardInfoColum.setContent(ret.getContent());
        sInfoBean.getInfoItems().add(cardInfoColum);
        new InfoShowUtils(getActivity()).showInfo(getActivity(), sInfoBean, null);

    }

    /**
     * Sends the delete request and, without waiting for its response, returns result 1 with the
     * record id and closes the screen.
     */
    public void delAction() {
        int recordId = 0;
        try {
            recordId = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
            recordId = 0;
        }
        mTaroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(getActivity()));
        mTaroterPresenter.setRecordid(recordId);
        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_CLEAR);
        Intent intent = new Intent();
        intent.putExtra("recordid", recordId);
        getActivity().setResult(1, intent);
        getActivity().finish();
    }


    private TaroterInfoEntity taroterInfoEntity = null;
    /**
     * 0 means idle, 1 means a silent prefetch is running, 2 means a user-triggered load with a
     * progress dialog, and 3 means the user tapped during a prefetch, so a dialog is shown while
     * waiting for that same response.
     */
    private int loadingTaroterInfosStatus = 0;
    /**
     * The answers from the last successful load; voice items index into it through their tag_one
     * position.
     */
    private ArrayList<TaroterDaAnEntity> mTaroterDaAns = null;
    /**
     * The first answer whose tarotuserid parses to a positive number; follow-up questions are
     * routed to that reader.
     */
    private TaroterDaAnEntity mTaroterDaAnEntity = null;

    /**
     * With isHelper true it starts a silent load (status 1). Otherwise a cached entity continues
     * straight to doTarotInfo. When nothing is cached, status 0 starts a load with a dialog
     * (status 2), and status 1 only shows a dialog and switches to 3, so one request serves both.
     * Status 2 or 3 ignores further taps until finishTaroterInfos resets it.
     */
    private void beginLoadTaroterInfosAction(boolean isHelper) {
        int recordId = 0;
        try {
            recordId = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
            recordId = 0;
        }
        mTaroterPresenter.setRecordid(recordId);
        if (isHelper) {
            loadingTaroterInfosStatus = 1;
            mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_TAROTER_PREPARE);
        } else {
            if (taroterInfoEntity == null) {
                if (loadingTaroterInfosStatus == 0) {
                    PublicDialogFragment.showDialog(getActivity(), R.string.taroter_infoloading_tip);
                    loadingTaroterInfosStatus = 2;
                    mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_TAROTER_PREPARE);
                } else if (loadingTaroterInfosStatus == 1) {
                    PublicDialogFragment.showDialog(getActivity(), R.string.taroter_infoloading_tip);
                    loadingTaroterInfosStatus = 3;
                }
            } else {
                taroterInfoEntity.isZhuiJia = record.getBaseinfos().isJieDa();
                doTarotInfo();
            }
        }


    }

    /**
     * Chooses how to ask. The "haveonetouzi" preference set by buyReceiver places an order
     * directly with the typed question, and finishOrder handles it. Otherwise a follow-up goes to
     * the reader stored in mTaroterDaAnEntity, or shows a toast when there is none. A first
     * question opens the reader dialog, whose buttons call onClick.
     */
    private void doTarotInfo() {
        int recordId = 0;
        try {
            recordId = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
            recordId = 0;
        }
        boolean isHaveOne = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haveonetouzi", false);
        if (isHaveOne) {
            String newQestion = taroter_edittext.getText().toString();
            mTaroterPresenter.setRecordid(recordId);
            mTaroterPresenter.setQuestion(newQestion);
            PublicDialogFragment.showDialog(getActivity(), R.string.taroter_infoloading_tip);
            mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_TAROT_ADDORDER);
        } else {
            if (taroterInfoEntity.isZhuiJia) {
                if (mTaroterDaAnEntity != null) {
                    openTaroterVip(mTaroterDaAnEntity);
                } else {
                    PublicUtils.toastInfo(getActivity(), R.string.tarot_cannotzixun_tip);
                }
            } else {
                DialogFactory.getInstance().showTaroterDialog(getActivity(), taroterInfoEntity, RecordDetailFragment.this);
            }
        }
    }

    /**
     * A newjumper of "0" shows a native dialog whose confirm button creates an expert order, which
     * is answered in createOrder. Any other value opens the web page at the domain's jumper path,
     * with the expert user id in the extra query.
     */
    private void openTaroterVip(TaroterDaAnEntity taroterDaAnEntity) {

        if ("0".equals(taroterDaAnEntity.getNewjumper())) {
            DialogUtils.getInstance().taroterDialog(getActivity(), taroterDaAnEntity.getThetip1(), taroterDaAnEntity.getThetip2(),
                    taroterDaAnEntity.getThetip3(), taroterDaAnEntity.getThetip4(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTaroterPresenter.setTarotuserid(taroterDaAnEntity.getTarotuserid());
                            mTaroterPresenter.setOrdername(taroterDaAnEntity.getThetip1());
                            mTaroterPresenter.setOrderprice(taroterDaAnEntity.getTaroterprice());
                            PublicDialogFragment.showDialog(getActivity(), R.string.taroter_infoloading_tip);
                            mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_CREATEORDER);
                        }
                    });
        } else {
            Intent taroterIntent = new Intent();
            taroterIntent.setClass(getActivity(), WebAcvitity.class);
            taroterIntent.putExtra("weburl_tag", "http://" + com.galnovel.publicutils.HttpUtils.sDomainName + "/webapps/jumper/");
            taroterIntent.putExtra("extra_info_tag", "jumpertype=4&jumperact=5&expertuserid=" + taroterDaAnEntity.getTarotuserid());
            getActivity().startActivity(taroterIntent);
        }
    }

    /**
     * Tip text priority: the config text, or the default string when it is empty, overridden by
     * the card type strings for types "1" and "2". If both a link and a sample record id are
     * configured, the record id is applied last and replaces the link's tag and listener.
     */
    private void initTaroterTip() {
        if (taroter_tip != null) {
            String baseconfig = SPUtil.get(getActivity(), "BaseConfig", "").toString();
            BaseConfigEntity baseConfigEntity = null;
            if (!TextUtils.isEmpty(baseconfig)) {
                baseConfigEntity = JsonUtils.jsonStringToEntity(baseconfig, BaseConfigEntity.class);
            }
            if (baseConfigEntity == null) {
                baseConfigEntity = new BaseConfigEntity();
            }
            if (TextUtils.isEmpty(baseConfigEntity.getTarotertip())) {
                taroter_tip.setText(R.string.taroter_tip);
            } else {
                taroter_tip.setText(baseConfigEntity.getTarotertip());
            }
            if ("1".equals(record.getBaseinfos().getCardtype())) {
                taroter_tip.setText(R.string.taroter_tip_lenormand);
            } else if ("2".equals(record.getBaseinfos().getCardtype())) {
                taroter_tip.setText(R.string.taroter_tip_oracle);
            }
            if (!TextUtils.isEmpty(baseConfigEntity.getTaroterurl())) {
                taroter_tip.setTag(baseConfigEntity.getTaroterurl());
                taroter_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserInfoUtils.sUserInfo.isshaonian == 1) {
                            PublicUtils.toastInfo(getActivity(), R.string.public_shaonian_tip);
                        } else {
                            Intent intent = new Intent(getActivity(), WebAcvitity.class);
                            intent.putExtra("weburl_tag", String.valueOf(v.getTag()));
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(baseConfigEntity.getTaroterrecordid())) {
                taroter_tip.setTag(baseConfigEntity.getTaroterrecordid());
                taroter_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserInfoUtils.sUserInfo.isshaonian == 1) {
                            PublicUtils.toastInfo(getActivity(), R.string.public_shaonian_tip);
                        } else {
                            int eid = 0;
                            try {
                                eid = Integer.parseInt((String) v.getTag());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only a positive id opens the sample record; a missing or non-numeric
                            // tag parses to 0 and the tap does nothing.
                            if (eid > 0) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), RecordDetailActivity.class);
                                intent.putExtra("recordid", eid);
                                intent.putExtra("isexample", true);
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 is the request code used by gotoCheckBiJi, and result 2 means the note was changed;
        // the new note is kept so backAction can return it.
        if (resultCode == 2 && requestCode == 1005) {
            isModifyBiJi = true;
            newBiJi = data.getStringExtra("biji");
            record.getBaseinfos().setBiji(newBiJi);
        }
    }

    /**
     * Returns result 2 only if the note changed or a question was bought, and otherwise leaves the
     * result untouched. In every case it releases the player and closes the screen. The reader
     * type name is chosen with the same 1 to 3 mapping as onClick, falling back to tarot2.
     */
    public void backAction() {
        int recordId = 0;
        try {
            recordId = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
            recordId = 0;
        }
        if (isModifyBiJi || isZiXun) {
            Intent intent = new Intent();
            intent.putExtra("recordid", recordId);
            if (isModifyBiJi) {
                intent.putExtra("ismodifybiji", 1);
                intent.putExtra("biji", newBiJi);
            }
            if (isZiXun) {
                intent.putExtra("iszixun", 1);
                intent.putExtra("question", record.getBaseinfos().getQuestion());
                intent.putExtra("tarottype", String.valueOf(
                        taroterInfoEntity.selectedIndex));
                TaroterInfoEntity.TarotInfo activeTarotInfo = taroterInfoEntity.getTarot2();
                if (taroterInfoEntity.selectedIndex == 1) {
                    activeTarotInfo = taroterInfoEntity.getTarot1();
                } else if (taroterInfoEntity.selectedIndex == 2) {
                    activeTarotInfo = taroterInfoEntity.getTarot2();
                } else if (taroterInfoEntity.selectedIndex == 3) {
                    activeTarotInfo = taroterInfoEntity.getTarot3();
                }
                intent.putExtra("tarottypename", activeTarotInfo.getName());
                intent.putExtra("status", record.getBaseinfos().getStatus());
            }
            getActivity().setResult(2, intent);
        }
        release();
        getActivity().finish();

    }

    private String newBiJi = "";
    private boolean isModifyBiJi = false;
    private boolean isZiXun = false;

    /**
     * Opens the note screen with this record; its result comes back through onActivityResult under
     * request code 1005.
     */
    public void gotoCheckBiJi() {
        Intent intent = new Intent(getActivity(), RecordCheckBiJiActivity.class);
        intent.putExtra("record", record);
        startActivityForResult(intent, 1005);
    }

    /**
     * Recomputes isOpen; the first true condition wins, in this order: member, matching
     * good-matrix id, special rating, default free, free spread. A non-numeric matrix id counts as
     * 1. A spread is free when the fifth "#" field of the first "@" segment of its config string
     * is "0", for example "a#b#c#d#0@x".
     */
    private void initGameBegin() {
        int matrixid = 0;
        try {
            matrixid = Integer.parseInt(record.getBaseinfos().getMatrixid());
        } catch (Exception e) {
            e.printStackTrace();
            matrixid = 1;
        }

        String resStr = Config.sCardResMap.get(String.valueOf(matrixid));
        boolean isFree = false;
        if (!TextUtils.isEmpty(resStr)) {
            isFree = "0".equals(resStr.split("@")[0].split("#")[4]);
        }

        boolean isGoodMatrix = false;
        Object tempStr = SPUtil.get(getActivity(), "good_matrixid_key", "-1");

        // SPUtil returns an Object, so the stored id is compared with the matrix id through
        // String.equals; the "-1" default never matches.
        if (String.valueOf(matrixid).equals(tempStr)) {
            isGoodMatrix = true;
        }


        isOpen = false;
        if (AdUtils.isMember) {
            isOpen = true;
        } else if (isGoodMatrix) {
            isOpen = true;
        } else if (PublicUtils.isSpecialHaoPing(getActivity())) {
            isOpen = true;
        } else if (PublicUtils.isDefaultFree) {
            isOpen = true;
        } else if (isFree) {
            isOpen = true;
        }
    }

    /**
     * Presenter callback for reader info. The dialog is dismissed only for statuses 2 and 3, since
     * a silent prefetch never showed one. The result, even null, is cached, and only a
     * user-triggered load continues into doTarotInfo or shows a failure toast. The status then
     * always returns to 0.
     */
    @Override
    public void finishTaroterInfos(TaroterInfoEntity data) {
        if (loadingTaroterInfosStatus == 2 || loadingTaroterInfosStatus == 3) {
            PublicDialogFragment.dismissDialog(getActivity());
        }
        taroterInfoEntity = data;
        if (loadingTaroterInfosStatus == 2 || loadingTaroterInfosStatus == 3) {
            if (taroterInfoEntity != null) {
                taroterInfoEntity.isZhuiJia = record.getBaseinfos().isJieDa();
                doTarotInfo();
            } else {
                PublicUtils.toastInfo(getActivity(), R.string.taroter_taroterloadfail_tip);
            }
        }
        loadingTaroterInfosStatus = 0;
    }

    /**
     * For the user's own record it first starts a silent reader-info prefetch. A null list shows a
     * failure text that retries loadDaAn when tapped. A non-empty list picks the reader for
     * follow-ups and rebuilds one item per answer; an empty list shows the placeholder instead.
     */
    @Override
    public void finishTaroterDaAns(ArrayList<TaroterDaAnEntity> datas) {
        if (record.getBaseinfos().isWoDe()) {
            beginLoadTaroterInfosAction(true);
        }

        CustomFontTextView record_daantext_tip = initViewById(detailView, R.id.record_daantext_tip);
        if (datas == null) {
            record_daantext_tip.setText(R.string.taroter_daanloadfail_tip);
            record_daantext_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDaAn();
                }
            });
        } else {
            mTaroterDaAns = datas;
            if (mTaroterDaAns.size() > 0) {
                // The scan stops at the first answer with a positive id; answers with empty or
                // unparsable ids are skipped.
                for (TaroterDaAnEntity da : mTaroterDaAns) {
                    int eid = 0;
                    if (TextUtils.isEmpty(da.getTarotuserid())) {
                        eid = 0;
                    } else {
                        try {
                            eid = Integer.parseInt(da.getTarotuserid());
                            if (eid > 0) {
                                mTaroterDaAnEntity = da;
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            eid = 0;
                        }
                    }

                }
                // An answer from a reader re-shows the ask button with the follow-up text, even if
                // initTheRecord had hidden it.
                if (mTaroterDaAnEntity != null) {
                    begin_taroter_layout.setVisibility(View.VISIBLE);
                    customFontTextView_action.setText(getResources().getString(R.string.taroter_vip_tip));
                }
            } else {
                // no answers yet: show the "being answered" placeholder
                toJieDaZhong();
                return;
            }


            LinearLayout daanLayout = initViewById(detailView, R.id.taroter_daan_content_layout);
            daanLayout.removeAllViews();

            for (int i = 0; i < datas.size(); i++) {
                final TaroterDaAnEntity daAnEntity = datas.get(i);
                View daanView = mLayoutInflater.inflate(R.layout.taroter_daan_item, null);
                ImageView face_imageview = daanView.findViewById(R.id.face_imageview);

                PublicUtils.setImage(getActivity(), face_imageview, daAnEntity.getFaceicon(), 0, R.mipmap.taroter_moren_faceicon, R.mipmap.taroter_moren_faceicon, false, true);
                int expertEid = 0;
                try {
                    expertEid = Integer.parseInt(daAnEntity.getTarotuserid());
                } catch (Exception e) {
                    e.printStackTrace();
                    expertEid = 0;
                }

                // Only answers with a positive reader id get a clickable face, which opens the
                // same consult flow as menu item 5.
                if (expertEid > 0) {
                    face_imageview.setTag(R.id.tag_one, expertEid);
                    face_imageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int expertId = (int) v.getTag(R.id.tag_one);
                            openTaroterVip(daAnEntity);
                        }
                    });
                }
                // An answer id of "0" gives menu type 5 and any other id gives type 2;
                // showRecordDetailMenu receives this value.
                int recordType = 2;
                try {
                    if ("0".equals(daAnEntity.getId())) {
                        recordType = 5;
                    } else {
                        recordType = 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    recordType = 2;
                }
                ImageView right_imageview = daanView.findViewById(R.id.right_imageview);
                // The item menu exists only on the user's own record. Menu id 4 rates the answer
                // and requires login, 5 consults the reader when the id is positive, and 7 opens
                // the explanation page.
                if (!record.getBaseinfos().isWoDe()) {
                    right_imageview.setVisibility(View.GONE);
                } else {
                    right_imageview.setTag(R.id.tag_one, recordType);
                    right_imageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int recoredType = (int) v.getTag(R.id.tag_one);
                            DialogFactory.getInstance().showRecordDetailMenu(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int menuId = (int) v.getTag(R.id.tag_one);
                                    if (menuId == 4) {
                                        if (UserInfoUtils.isLogined()) {
                                            OrderEntity orderEntity = new OrderEntity();
                                            orderEntity.setId(daAnEntity.getId());
                                            orderEntity.setExpertname(daAnEntity.getName());
                                            orderEntity.setLables(daAnEntity.getLables());
                                            orderEntity.setHinttip(daAnEntity.getHinttip());
                                            orderEntity.setPingjiatype("2");
                                            Intent epcIntent = new Intent(getActivity(), ExpertOrderPingJiaActivity.class);
                                            epcIntent.putExtra("order", orderEntity);
                                            getActivity().startActivity(epcIntent);
                                        } else {
                                            gotoLogin();
                                        }

                                    } else if (menuId == 5) {
                                        int expertId = 0;
                                        try {
                                            expertId = Integer.parseInt(daAnEntity.getTarotuserid());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            expertId = 0;
                                        }
                                        if (expertId > 0) {
                                            openTaroterVip(daAnEntity);
                                        } else {
                                            PublicUtils.toastInfo(getActivity(), R.string.tarot_cannotzixun_tip);
                                        }
                                    } else if (menuId == 7) {
                                        Util.gotoJieDuShuoMing(getActivity());
                                    }
                                }
                            }, recoredType, daAnEntity.getInfotip1()).show();
                        }
                    });
                }
                CustomFontTextView item_tarotername = daanView.findViewById(R.id.item_tarotername);
                CustomFontTextView item_time = daanView.findViewById(R.id.item_time);
                item_tarotername.setText(daAnEntity.getName());
                item_time.setText(daAnEntity.getAddtime());

                View voice_layout = daanView.findViewById(R.id.voice_layout);

                // The item's position in datas is stored on the voice view; playByIndex uses it to
                // index mTaroterDaAns.
                voice_layout.setTag(R.id.tag_one, i);
                if (!TextUtils.isEmpty(daAnEntity.getSoundurl())) {
                    voice_layout.setVisibility(View.VISIBLE);
                    CustomFontTextView voice_length = voice_layout.findViewById(R.id.voice_length);
                    // An empty duration or "0" hides the length label; otherwise "12" is shown as
                    // "12s".
                    if (TextUtils.isEmpty(daAnEntity.getSoundtime()) || "0".equals(daAnEntity.getSoundtime())) {
                        voice_length.setVisibility(View.INVISIBLE);
                    } else {
                        voice_length.setVisibility(View.VISIBLE);
                        voice_length.setText(String.format("%ss", daAnEntity.getSoundtime()));
                    }
                    // Playback is allowed only on the user's own record or a sample record;
                    // initMediaPlayer creates the single shared player the first time it is
                    // needed. Other records show a lock and a toast.
                    if (record.getBaseinfos().isWoDe() || isExample) {
                        voice_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int index = (int) v.getTag(R.id.tag_one);
                                playByIndex(v, index, true);
                            }
                        });
                        initMediaPlayer();

                    } else {
                        ImageView voice_lock = voice_layout.findViewById(R.id.voice_lock);
                        voice_lock.setVisibility(View.VISIBLE);
                        voice_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PublicUtils.toastInfo(getActivity(), R.string.taroter_canlisten_tip);
                            }
                        });

                    }
                } else {
                    voice_layout.setVisibility(View.GONE);
                }

                CustomFontTextView item_content = daanView.findViewById(R.id.item_content);
                if (!TextUtils.isEmpty(daAnEntity.getContent())) {
                    // Text over 100 characters shows its first 100 followed by "..."; the first
                    // tap shows the full text, and the tag "1" makes later taps do nothing.
                    if (daAnEntity.getContent().length() > 100) {
                        String content = daAnEntity.getContent().substring(0, 100);
                        content = String.format("%s...", content);
                        item_content.setText(content);
                        item_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!"1".equals(v.getTag())) {
                                    CustomFontTextView temp = (CustomFontTextView) v;
                                    temp.setText(daAnEntity.getContent());
                                    temp.setTag("1");
                                }
                            }
                        });
                    } else {
                        item_content.setText(daAnEntity.getContent());
                    }
                } else {
                    item_content.setVisibility(View.GONE);
                }
                // The last item hides its divider line.
                if (i == datas.size() - 1) {
                    View item_line = daanView.findViewById(R.id.item_line);
                    item_line.setVisibility(View.INVISIBLE);
                }
                daanLayout.addView(daanView);
            }

        }
    }

    private MediaPlayer mediaPlayer = null;
    private boolean isPrepared = false;
    /**
     * Index into mTaroterDaAns of the clip loaded in the player; -1 means none, so the next tap
     * prepares it again.
     */
    private int loadingIndex = -1;
    /**
     * Whether onPrepared should start playback as soon as preparation ends.
     */
    private boolean isAutoPlay = false;

    /**
     * Creates the player only once. Its listeners update voiceView, which is the item currently
     * selected by playByIndex.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            // Resets the player, shows the failure text on the current item and clears
            // loadingIndex so a later tap retries. Returning false lets the player also invoke the
            // completion listener, which sets the idle icon again.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    if (voiceView != null) {
                        ImageView voice_tip = voiceView.findViewById(R.id.voice_tip);
                        voice_tip.setBackgroundResource(R.drawable.voice_msg_icontip3);
                        CustomFontTextView voice_length = voiceView.findViewById(R.id.voice_length);
                        voice_length.setVisibility(View.VISIBLE);
                        voice_length.setText(R.string.taroter_voicefail_tip);
                    }
                    loadingIndex = -1;
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (voiceView != null) {
                        ImageView voice_tip = voiceView.findViewById(R.id.voice_tip);
                        voice_tip.setBackgroundResource(R.drawable.voice_msg_icontip3);
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                }
            });
            // Marks the clip as ready and starts it when auto play was requested, with the playing
            // animation; otherwise it shows the idle icon. It then restores the item's length
            // label from the loaded answer.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                    if (isAutoPlay) {
                        mp.start();
                    }
                    if (voiceView != null) {
                        ImageView voice_tip = voiceView.findViewById(R.id.voice_tip);
                        if (isAutoPlay) {
                            voice_tip.setBackgroundResource(R.drawable.animation_voice_play);
                            AnimationDrawable animationDrawable = (AnimationDrawable) voice_tip.getBackground();
                            animationDrawable.start();
                        } else {
                            voice_tip.setBackgroundResource(R.drawable.voice_msg_icontip3);
                        }
                        if (loadingIndex >= 0) {
                            TaroterDaAnEntity taroterDaAnEntity = mTaroterDaAns.get(loadingIndex);
                            CustomFontTextView voice_length = voiceView.findViewById(R.id.voice_length);
                            if (TextUtils.isEmpty(taroterDaAnEntity.getSoundtime()) ||
                                    "0".equals(taroterDaAnEntity.getSoundtime())) {
                                voice_length.setVisibility(View.INVISIBLE);
                            } else {
                                voice_length.setVisibility(View.VISIBLE);
                                voice_length.setText(String.format("%ss", taroterDaAnEntity.getSoundtime()));
                            }
                        }
                    }
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                }
            });

        }
    }


    /**
     * A tap on the loaded clip toggles pause and play, and is ignored while it is still preparing.
     * A tap on a different clip restores the previous item's icon and length, then resets the
     * player and prepares the new URL asynchronously behind a loading animation. A failure while
     * setting up shows the failure text and clears loadingIndex.
     */
    private void playByIndex(View theView, int theindex, boolean isauto) {
        if (loadingIndex == theindex && mediaPlayer != null) {
            if (!isPrepared) {
                return;
            }
            ImageView voice_tip = theView.findViewById(R.id.voice_tip);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                voice_tip.setBackgroundResource(R.drawable.voice_msg_icontip3);
            } else {
                mediaPlayer.start();
                voice_tip.setBackgroundResource(R.drawable.animation_voice_play);
                AnimationDrawable animationDrawable = (AnimationDrawable) voice_tip.getBackground();
                animationDrawable.start();
            }
        } else if (loadingIndex != theindex) {
            if (loadingIndex >= 0 && voiceView != null) {
                TaroterDaAnEntity taroterDaAnEntity = mTaroterDaAns.get(loadingIndex);
                ImageView voice_tip = voiceView.findViewById(R.id.voice_tip);
                CustomFontTextView voice_length = voiceView.findViewById(R.id.voice_length);
                voice_tip.setBackgroundResource(R.drawable.voice_msg_icontip3);
                if (TextUtils.isEmpty(taroterDaAnEntity.getSoundtime()) ||
                        "0".equals(taroterDaAnEntity.getSoundtime())) {
                    voice_length.setVisibility(View.INVISIBLE);
                } else {
                    voice_length.setVisibility(View.VISIBLE);
                    voice_length.setText(String.format("%ss", taroterDaAnEntity.getSoundtime()));
                }
            }
            voiceView = theView;
            isAutoPlay = isauto;
            loadingIndex = theindex;
            TaroterDaAnEntity taroterDaAnEntity = mTaroterDaAns.get(loadingIndex);
            // An answer without a sound URL is still selected but nothing is loaded into the
            // player.
            if (TextUtils.isEmpty(taroterDaAnEntity.getSoundurl())) {
                return;
            }
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(taroterDaAnEntity.getSoundurl());
                    mediaPlayer.prepareAsync();
                    isPrepared = false;
                    if (voiceView != null) {
                        CustomFontTextView voice_length = voiceView.findViewById(R.id.voice_length);
                        voice_length.setVisibility(View.INVISIBLE);
                        ImageView voice_tip = voiceView.findViewById(R.id.voice_tip);
                        voice_tip.setBackgroundResource(R.drawable.animation_voice_loading);
                        AnimationDrawable animationDrawable = (AnimationDrawable) voice_tip.getBackground();
                        animationDrawable.start();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    isPrepared = false;
                    loadingIndex = -1;
                    if (voiceView != null) {
                        CustomFontTextView voice_length = voiceView.findViewById(R.id.voice_length);
                        voice_length.setVisibility(View.VISIBLE);
                        voice_length.setText(R.string.taroter_voicefail_tip);
                    }
                }
            }
        }

    }

    /**
     * Stops and frees the player; the fields are nulled so later playback taps skip the player.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Presenter callback for loadRecord: null makes the tip a clickable retry button again; a
     * record is built with initTheRecord and then the answer or helper loads start.
     */
    @Override
    public void finishTaroterRecord(RecordEntity data) {
        if (data == null) {
            record_loading_tip.setClickable(true);
            record_loading_tip.setText(R.string.taroter_recordloadfail_tip);
        } else {
            record = data;
            initTheRecord();
            doHelperAction();
        }
    }

    /**
     * Handles the purchase broadcast whose action equals className. It sets "haveonetouzi" so that
     * the next doTarotInfo places an order directly, and it shows a confirmation dialog.
     */
    public BroadcastReceiver buyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("@@@DivinationItemActivity buyReceiver--->>>" + className + ">>>" + PublicUtils.APP_BUY + ">>>" + intent.getAction());
            if (className.equals(intent.getAction())) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("haveonetouzi", true).apply();
                DialogFactory.getInstance().showInfoDialog(getActivity(), getActivity().getResources().getString(R.string.tarot_member_title),
                        getActivity().getResources().getString(R.string.taroter_member_content),
                        getActivity().getResources().getString(R.string.public_confirm_tip)).show();
            }
        }
    };

    /**
     * Registers buyReceiver only once, using this class's name as the action; className doubles as
     * the registered flag. On Android 13 (TIRAMISU) and later the overload with an export flag is
     * used and marks the receiver not exported.
     */
    protected void registerBuy() {
        if (className == null) {
            className = getClass().getName();
            System.out.println("@@@registerBuy-->" + className);
            IntentFilter filter = new IntentFilter();
            filter.addAction(className);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(buyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(buyReceiver, filter);
            }
        }
    }

    /**
     * Presenter callback for the direct order. A null entity or a non-positive id shows a failure
     * toast. Success clears "haveonetouzi", so the next question goes through the payment dialog
     * again, and continues into buyOver with the typed question.
     */
    @Override
    public void finishOrder(OrderEntity data) {
        PublicDialogFragment.dismissDialog(getActivity());
        if (data == null) {
            PublicUtils.toastInfo(getActivity(), R.string.touzi_addorder_failtip);
        } else {
            int orderid = -1;
            try {
                orderid = Integer.parseInt(data.getOrder_id());
            } catch (Exception e) {
                e.printStackTrace();
                orderid = -1;
            }
            if (orderid > 0) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("haveonetouzi", false).apply();
                System.out.println("@@@111 finishTouZiOrder->" + data.getOrder_id());
                buyOver(orderid, taroter_edittext.getText().toString());
            } else {
                PublicUtils.toastInfo(getActivity(), R.string.touzi_addorder_failtip);
            }
        }
    }

    /**
     * Created in setPresenter; every request in this screen goes through it, and its results come
     * back through the TaroterView callbacks.
     */
    public TaroterPresenter mTaroterPresenter;
    @Override
    BasePresenter setPresenter() {
        mTaroterPresenter=new TaroterPresenter(this);
        mTaroterPresenter.setmTaroterView(this);
        return mTaroterPresenter;
    }

    /**
     * Presenter callback for the expert order from openTaroterVip: the dialog is closed, and on
     * success the order detail screen opens with the returned order id.
     */
    @Override
    public void createOrder(ExpertHandlerEntity expertHandlerEntity) {
        PublicDialogFragment.dismissDialog(getActivity());
        if (expertHandlerEntity == null) {
            PublicUtils.toastInfo(getActivity(), R.string.touzi_addorder_failtip);
        } else {
            Intent intent = new Intent(getActivity(), ExpertOrderDetailActivity.class);
            intent.putExtra("orderid", expertHandlerEntity.getOrderid());
            getActivity().startActivity(intent);
        }
    }
}
