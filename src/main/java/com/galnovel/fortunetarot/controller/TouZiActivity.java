/*
 * Runs a three-slot throw screen: it shows the thrown result, lets the user ask a paid question
 * about it, and shows the answers that come back, including voice answers. Intent extras set
 * pageStatus, and initData branches on it. Page 1 lays out an empty throw and prefetches throw
 * data. Page 2 renders a RecordEntity passed in the intent. Page 3 first requests the record, and
 * finishTaroterRecord then continues as page 2. TaroterPresenter runs every network request and
 * calls back through the TaroterView methods (finishTaroterInfos, finishTaroterDaAns,
 * finishTaroterRecord, finishOrder, createOrder). The fields touZiStatus and
 * loadingTouZierInfosStatus decide what each tap does. A worker thread animates the throw by
 * posting messages to the Handler built in initSelf.
 */
package com.galnovel.fortunetarot.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.alipay.AliPayListener;
import com.galnovel.alipay.Payer;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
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
import com.galnovel.publicutils.StatusBarUtil;
import com.galnovel.webpage.WebAcvitity;
import com.galnovel.wxpay.WXPayListener;
import com.galnovel.wxpay.WXPayer;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.galnovel.zyytarot.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the presenter's view, so results come back into the finish* and createOrder methods. It
 * is also the click listener for the payment dialog opened by doTarotInfo, whose buttons carry the
 * action in tag_one and the chosen option in tag_two.
 */
public class TouZiActivity extends BaseActivity implements TaroterView, OnClickListener {

    private ScrollView mScrollView = null;

    private FrameLayout contentlayout = null;
    /**
     * The record being shown on pages 2 and 3. It comes from the "record" extra or from
     * finishTaroterRecord. Most record-page methods dereference it without a null check, so they
     * need one of those two sources to have run first.
     */
    private RecordEntity record = null;

    private boolean isOpen = false;
    private LayoutInflater mLayoutInflater = null;

    private Handler handler = null;

    /**
     * Becomes true the first time the question box gains focus, so the scroll-to-bottom on focus
     * happens only once per activity instance.
     */
    private boolean isScrollHelper = false;
    private EditText taroter_edittext = null;
    private View begin_taroter_layout = null;
    private View begin_jiedu = null;
    private View konggeview = null;

    /**
     * Starts as the "recordid" extra and is replaced by the parsed "recordidstr" when isshili is
     * "yes". initTheRecord and beginTouZi overwrite it later. loadRecord, the begin_jiedu button
     * and both payers read it when they run, so they see the latest value.
     */
    private int theRecordId = 0;
    /**
     * From the "isscrollbottom" extra. When true, initTheRecord ends by scrolling to the bottom
     * after the next layout pass.
     */
    private boolean isScrollBottom = false;
    private TaroterPresenter mTaroterPresenter;
    private CustomFontTextView taroter_tip = null;

    /**
     * Also forced true by the "isshili" path. It hides the record menu in initTheRecord and lets
     * finishTaroterDaAns enable voice playback even for a record that is not the user's own.
     */
    private boolean isExample = false;
    /**
     * Forced to 3 when the "isshili" extra is "yes". initData branches on it, and so do the
     * begin_taroter click handler, showTouZiInfos (page 1 reads taroterInfoEntity, the others read
     * record), buyOver and backAction.
     */
    private int pageStatus = 1;// 1:新建页面，2：已有状态，3：有id
    private CustomFontTextView record_loading_tip = null;
    private ImageView jiaocheng_icon = null;
    private RelativeLayout begin_taroter = null;
    private CustomFontTextView begin_taroter_text = null;
    private CustomFontTextView begin_jiedu_action = null;
    private String className = null;

    /**
     * When 1, initData hides the question layout and makes begin_taroter return itemEntity to the
     * caller with RESULT_OK.
     */
    private int isTaroter = 0;// 0:不是，1：是
    private DivinationItemEntity itemEntity = null;
    /**
     * A positive value (and likewise a positive isFromCard) hides the record menu and the question
     * layout. In initTheRecord it turns begin_taroter into a "choose this record" button that
     * returns the record with result code 3.
     */
    private int userIdFromTaroter = 0;
    private int isFromCard = 0; // 0:默认，1:塔罗牌来的
    /**
     * Never null after initSelf: a missing or unparseable "BaseConfig" string falls back to a
     * default instance. initTaroterTip reads its tip text and target, and touZiOver reads its flag
     * that hides the consult button.
     */
    BaseConfigEntity baseConfigEntity = null;

    /**
     * The worker loop in beginTouZi sleeps 70 ms per step until it has counted past touZiTime *
     * 1000 ms. With 1.5 that is 22 steps (22 × 70 = 1540 ms), so 22 random frames come before the
     * final message.
     */
    private float touZiTime = 1.5f;// 投掷时间
    private ImageView xxImageView = null;
    private ImageView xzImageView = null;
    private ImageView gwImageView = null;

    private TextView xxTextView = null;
    private TextView xzTextView = null;
    private TextView gwTextView = null;

    /**
     * Filled from string arrays in initTouZi. They are indexed by the same 0..11 positions as the
     * image arrays; touZiIng and updateTouZi check each index against the array length first.
     */
    private String[] xxNames = null;
    private String[] xzNames = null;
    private String[] gwNames = null;
    /**
     * The bound for random.nextInt in touZiIng, so random frames use positions 0..11. This matches
     * the twelve entries in each image array below.
     */
    private int itemCount = 12;

    /**
     * Position p of a slot selects drawable p here. showTouZiInfos maps positions outside 0..11 to
     * -1 instead of indexing these arrays.
     */
    private int[] xxImages = {R.drawable.xx_0, R.drawable.xx_1, R.drawable.xx_2,
            R.drawable.xx_3, R.drawable.xx_4, R.drawable.xx_5, R.drawable.xx_6,
            R.drawable.xx_7, R.drawable.xx_8, R.drawable.xx_9, R.drawable.xx_10,
            R.drawable.xx_11};
    private int[] xzImages = {R.drawable.xz_0, R.drawable.xz_1, R.drawable.xz_2,
            R.drawable.xz_3, R.drawable.xz_4, R.drawable.xz_5, R.drawable.xz_6,
            R.drawable.xz_7, R.drawable.xz_8, R.drawable.xz_9, R.drawable.xz_10,
            R.drawable.xz_11};
    private int[] gwImages = {R.drawable.gw_0, R.drawable.gw_1, R.drawable.gw_2,
            R.drawable.gw_3, R.drawable.gw_4, R.drawable.gw_5, R.drawable.gw_6,
            R.drawable.gw_7, R.drawable.gw_8, R.drawable.gw_9,
            R.drawable.gw_10, R.drawable.gw_11};

    /**
     * The final position of each slot. They are filled from result entries whose index field is
     * "0", "1" or "2", either from the record (initTheRecord) or from the prefetched data
     * (beginTouZi). They stay 0 when no entry matches.
     */
    private int xxIndex = 0;
    private int xzIndex = 0;
    private int gwIndex = 0;

    /**
     * touZiAction starts a throw only from 0. TouZiClickListener opens slot details only at 2.
     * touZiOver is the only place that sets 2.
     */
    private int touZiStatus = 0; // 0:等待，1：投掷中，2：投掷结束

    /**
     * Set by buyOver after a successful payment or order. backAction then returns the question and
     * the chosen option to the caller.
     */
    private boolean isZiXun = false;// 是否点击了咨询
    /**
     * Set together with newBiJi by onActivityResult when the notes screen reports a change
     * (request 1005, result 2). backAction passes both back to the caller.
     */
    private boolean isModifyBiJi = false;
    private String newBiJi = "";
    private String wentiContent;
    /**
     * The throw data from the REQUEST_TOUZIER_PREPARE callback. Until it arrives, beginTouZi,
     * doTarotInfo and the payment handlers cannot run, so every tap path goes through
     * beginLoadTouZierInfosAction.
     */
    private TaroterInfoEntity taroterInfoEntity = null;
    // 0:空闲，1:进入页面自动加载中，2:点击后加载中，3:自动加载中又点击了
    private int loadingTouZierInfosStatus = 0;
    /**
     * Kept after the answers load so playByIndex can look up a row's sound URL and duration by its
     * index.
     */
    private ArrayList<TaroterDaAnEntity> mTaroterDaAns = null;
    /**
     * Read in onPrepared: only when true does the player start on its own once preparation
     * finishes.
     */
    private boolean isAutoPlay = false;
    /**
     * The answer row bound to the player. Its icon and length text are switched between loading,
     * playing, idle and failed states.
     */
    private View voiceView = null;
    /**
     * The index of the answer loaded into the player, or -1 when none is loaded or the last load
     * failed. A tap on the same index toggles playback; a tap on any other index reloads.
     */
    private int loadingIndex = -1;
    private MediaPlayer mediaPlayer = null;
    /**
     * Cleared when a new source starts preparing and set in onPrepared. Taps on the loaded row are
     * ignored until it is true.
     */
    private boolean isPrepared = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_touzi_v2;
    }

    /**
     * Reads the stored config and the intent extras, looks up the views and builds the message
     * Handler. Network loading waits for initData, which reads the fields set here.
     */
    @Override
    protected void initSelf() {

        // An empty string stands for "no stored config" and skips parsing, leaving
        // baseConfigEntity null for the fallback below.
        String config = SPUtil.get(TouZiActivity.this, "BaseConfig", "").toString();
        if (!TextUtils.isEmpty(config)) {
            baseConfigEntity = JsonUtils.jsonStringToEntity(config, BaseConfigEntity.class);
        }
        if (baseConfigEntity == null) {
            baseConfigEntity = new BaseConfigEntity();
        }

        isNotchHeight = false;
        StatusBarUtil.setTransparent(TouZiActivity.this);
        StatusBarUtil.setLightMode(TouZiActivity.this);

        isTaroter = getIntent().getIntExtra("istaroter", 0);
        itemEntity = getIntent().getParcelableExtra("divinationitementity");

        mLayoutInflater = LayoutInflater.from(this);
        isScrollBottom = getIntent().getBooleanExtra("isscrollbottom", false);
        isExample = getIntent().getBooleanExtra("isexample", false);
        String isshili = getIntent().getStringExtra("isshili");
        pageStatus = getIntent().getIntExtra("pagestatus", 1);
        theRecordId = getIntent().getIntExtra("recordid", 0);
        record = (RecordEntity) getIntent().getSerializableExtra("record");
        userIdFromTaroter = getIntent().getIntExtra("useridfromtaroter", 0);
        isFromCard = getIntent().getIntExtra("isfromcard", 0);
        // Lets a caller pass the record id as a string. A non-numeric "recordidstr" is caught and
        // leaves the integer "recordid" extra read above in place, while the page still switches
        // to mode 3.
        if ("yes".equals(isshili)) {
            String recordid = getIntent().getStringExtra("recordidstr");
            try {
                theRecordId = Integer.parseInt(recordid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pageStatus = 3;
            isExample = true;
        }
        mScrollView = (ScrollView) initViewById(R.id.scrollview);
        taroter_edittext = (EditText) initViewById(R.id.taroter_edittext);
        contentlayout = (FrameLayout) initViewById(R.id.contentlayout);
        begin_taroter_layout = initViewById(R.id.begin_taroter_layout);
        begin_jiedu = initViewById(R.id.begin_jiedu);
        // theRecordId is read at click time, so the AI screen gets the id as updated by
        // initTheRecord or beginTouZi, not the value from the intent.
        begin_jiedu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TouZiActivity.this, RecordAIActivity.class);
                intent.putExtra("fromrecord", 1);
                intent.putExtra("recordid", theRecordId);
                startActivity(intent);
            }
        });
        konggeview = initViewById(R.id.konggeview);
        record_loading_tip = (CustomFontTextView) initViewById(R.id.record_loading_tip);
        begin_taroter = (RelativeLayout) initViewById(R.id.begin_taroter);
        begin_jiedu_action = (CustomFontTextView) initViewById(R.id.begin_jiedu_action);
        taroter_tip = (CustomFontTextView) initViewById(R.id.taroter_tip);
        View view = initViewById(R.id.jiaocheng_layout);
        jiaocheng_icon = (ImageView) initViewById(R.id.jiaocheng_icon);

        // Publishes the screen size into static fields of Utils for the helper classes in that
        // package. Index 0 is the width and index 1 is the height.
        Utils.SCREEN_WIDTH = AndroidUtil.getScreenParams(this)[0];
        Utils.SCREEN_HEIGHT = AndroidUtil.getScreenParams(this)[1];

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                openJiaoCheng();

            }

        });

        jiaocheng_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openJiaoCheng();
            }
        });
        begin_taroter_text = (CustomFontTextView) initViewById(R.id.begin_taroter_text);

        // The Handler binds to the looper of the thread that runs initSelf. The throw thread's
        // view updates therefore run there rather than on the worker. Message 3 draws a random
        // frame and message 4 draws the final result.
        handler = new Handler(new Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                if (msg.what == 3) {
                    touZiIng();
                } else if (msg.what == 4) {
                    touZiOver();
                }
                // Returning false lets the Handler's own handleMessage run after the callback.
                return false;
            }
        });

        needTop(true);
        needBack(true);
        // The title bar's back arrow and onBackPressed both go through backAction, so results are
        // set and the player released however the user leaves.
        setLeftClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                backAction();

            }
        });
        setTv_title(getResources().getString(R.string.touzi_title));

    }

    /**
     * Opens the tutorial page in WebAcvitity. The address is built on the host in
     * HttpUtils.sDomainName.
     */
    private void openJiaoCheng() {

        System.out.println("@@@-->openJiaoCheng");
        Intent intent = new Intent(TouZiActivity.this, WebAcvitity.class);
        intent.putExtra("weburl_tag", "http://" + com.galnovel.publicutils.HttpUtils.sDomainName + "/webpage_jumper.php?type=43&actiontype=-7");
        startActivity(intent);

    }

    /**
     * Builds the three slot frames inside contentlayout and stores each slot's icon and label in
     * the xx, xz and gw fields used by touZiIng and updateTouZi. Sizes scale with the screen
     * width: for a width of 1000, padding = 80, interval = 88 and each slot is (1000 - 160 - 176)
     * / 3 = 221 px square. That gives left margins of 80, 389 and 698, and 81 px on the right.
     */
    private void initTouZi() {

        OnClickListener mOnClickListener = new TouZiClickListener();
        xxNames = getResources().getStringArray(R.array.xxnames);
        xzNames = getResources().getStringArray(R.array.xznames);
        gwNames = getResources().getStringArray(R.array.gwnames);
        int SCREEN_WIDTH = AndroidUtil.getScreenParams(this)[0];
        int SCREEN_HEIGHT = AndroidUtil.getScreenParams(this)[1];

        int padding = (int) (SCREEN_WIDTH / 12.5f);
        int interval = (int) (padding * 1.1f);
        int toupadding = (SCREEN_WIDTH - padding * 2 - interval - interval) / 3;

        // The label height is one sixth of the slot size (221 / 6 ≈ 36.8 px in the example). The
        // frame is made taller by that amount plus a dimension resource, so the label sits under
        // the square.
        float imageTextSize = toupadding / 6f;
        int imageTextHei = getResources().getDimensionPixelSize(R.dimen.public_06) + (int) imageTextSize;

        for (int i = 0; i < 3; i++) {
            FrameLayout frameLayout = new FrameLayout(this);
            LayoutParams layoutParams = new LayoutParams(toupadding, toupadding + imageTextHei);
            if (i == 0) {
                layoutParams.leftMargin = padding + toupadding * i;
            } else if (i == 1) {
                layoutParams.leftMargin = padding + toupadding * i + interval;
            } else if (i == 2) {
                layoutParams.leftMargin = padding + toupadding * i + interval + interval;
            } else {
                layoutParams.leftMargin = padding;
            }

            ImageView imageView = new ImageView(this);
            LayoutParams layoutParams2 = new LayoutParams(toupadding, toupadding);
            imageView.setBackgroundResource(R.drawable.touzi_bg);
            // The tag is the slot number 0..2. TouZiClickListener passes it to clickAction, and
            // showTouZiInfos uses it as a list position into the result list, not as the index
            // field.
            imageView.setTag(i);
            imageView.setOnClickListener(mOnClickListener);

            // The icon is 38% of the slot, centred by equal top and left margins. For 221 px: icon
            // = 83 px and margin = (221 - 83) / 2 = 69 px.
            int tuizipadding = (int) (toupadding * 0.38f);
            int imagePadding = (toupadding - tuizipadding) / 2;

            ImageView imageView1 = new ImageView(this);
            LayoutParams layoutParams3 = new LayoutParams(tuizipadding, tuizipadding);
            layoutParams3.topMargin = imagePadding;
            layoutParams3.leftMargin = imagePadding;

            TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, imageTextSize);
            textView.setTextColor(getResources().getColor(R.color.detail_title_color));
            textView.setSingleLine(true);
            textView.setEllipsize(TruncateAt.END);
            textView.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
            LayoutParams layoutParams4 = new LayoutParams(toupadding, imageTextHei);
            layoutParams4.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // Slot 0, 1 and 2 are bound to the xx, xz and gw fields. Each starts on drawable 0
            // with a hint label until a throw or record sets the result.
            if (i == 0) {
                xxImageView = imageView1;
                xxTextView = textView;
                PublicUtils.setImage(this, xxImageView, R.drawable.xx_0);
                textView.setText(R.string.touzi_xingxing_tip);
            } else if (i == 1) {

                xzImageView = imageView1;
                xzTextView = textView;
                PublicUtils.setImage(this, xzImageView, R.drawable.xz_0);
                textView.setText(R.string.touzi_xingzuo_tip);
            } else if (i == 2) {

                gwImageView = imageView1;
                gwTextView = textView;
                PublicUtils.setImage(this, gwImageView, R.drawable.gw_0);
                textView.setText(R.string.touzi_gongwei_tip);
            }

            // Added in this order so the icon draws over the background square and the label lies
            // along the bottom of the frame.
            frameLayout.addView(imageView, layoutParams2);
            frameLayout.addView(imageView1, layoutParams3);
            frameLayout.addView(textView, layoutParams4);

            contentlayout.addView(frameLayout, layoutParams);

        }

    }

    /**
     * Makes the content visible and wires the question box, the new-throw menu, the tip line, the
     * slots and begin_taroter. Page 3 calls it only after the record arrives, so nothing shows
     * while loading.
     */
    private void updateLayout() {

        record_loading_tip.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        contentlayout.setVisibility(View.VISIBLE);

        taroter_edittext.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
        taroter_edittext.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {

                // Scrolls the question box into view the first time it gains focus. Later focus
                // changes do nothing because isScrollHelper stays true.
                if (!isScrollHelper && arg1) {

                    isScrollHelper = true;
                    scrollToBottom();
                }

            }
        });

        // The top-right menu appears only on a plain new throw, not when opened from another
        // screen or in choose mode. Its tag_one value 6 opens the record list for matrix "92".
        if (userIdFromTaroter <= 0 && isFromCard <= 0 && isTaroter == 0) {
            if (pageStatus == 1) {
                setImg_base_right(R.mipmap.record_top_menu_icon, new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        DialogFactory.getInstance().showRecordDetailMenu(TouZiActivity.this, new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                int tag = (Integer) v.getTag(R.id.tag_one);
                                if (tag == 6) {
                                    Intent intent = new Intent(TouZiActivity.this, RecordActivity.class);
                                    intent.putExtra("matrixname", getResources().getString(R.string.touzi_record_title));
                                    intent.putExtra("matrixid", "92");
                                    startActivity(intent);
                                }

                            }
                        }, 4).show();
                    }
                });

            }
        }

        initTaroterTip();
        initTouZi();

        // On a new throw, the first tap (status 0) asks for the throw itself (loadingType 1). Taps
        // during the animation are ignored. After the throw, one tap reveals the question box and
        // a tap with the box visible opens the payment options (loadingType 2). Pages 2 and 3 go
        // through touZiAction, which acts only while touZiStatus is 0.
        begin_taroter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pageStatus == 1) {
                    if (touZiStatus == 0) {
                        mTaroterPresenter.loadingType = 1;
                        beginLoadTouZierInfosAction(false);
                    } else if (touZiStatus == 1) {
                        System.out.println("@@@111-->touzi ing");
                    } else if (touZiStatus == 2) {
                        System.out.println("@@@111-->touzi guole");

                        View view = initViewById(R.id.taroter_wenti_layout);
                        if (view.getVisibility() == View.VISIBLE) {
                            mTaroterPresenter.loadingType = 2;
                            beginLoadTouZierInfosAction(false);
                        } else {
                            view.setVisibility(View.VISIBLE);
                            begin_jiedu.setVisibility(View.GONE);
                            konggeview.setVisibility(View.GONE);
                        }
                    }
                } else if (pageStatus == 2 || pageStatus == 3) {
                    touZiAction();
                }
            }
        });
    }

    /**
     * Renders a loaded record: menu, paid-question view, final slot faces and the choose-mode
     * button. On a parse failure theRecordId keeps its previous value. touZiOver runs here, so
     * touZiStatus is 2 afterwards and slot taps open details.
     */
    private void initTheRecord() {
        try {
            theRecordId = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        begin_taroter_layout.setVisibility(View.VISIBLE);
        if (!(userIdFromTaroter > 0 || isFromCard > 0 || isExample)) {
            setImg_base_right(R.mipmap.record_top_menu_icon, new OnClickListener() {

                @Override
                public void onClick(View v) {

                    DialogFactory.getInstance().showRecordDetailMenu(TouZiActivity.this, new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Menu tag_one values: 1 opens a fresh throw page, 2 opens the notes
                            // screen for a result, and 3 asks for confirmation before delAction.
                            int status = (Integer) v.getTag(R.id.tag_one);

                            if (status == 1) {
                                Intent intent = new Intent(TouZiActivity.this, TouZiActivity.class);
                                intent.putExtra("pagestatus", 1);
                                startActivity(intent);

                            } else if (status == 2) {
                                gotoCheckBiJi();
                            } else if (status == 3) {

                                DialogUtils.getInstance()
                                        .showInfoDialog(TouZiActivity.this, getResources().getString(R.string.record_detail_del_title_tip), getResources().getString(R.string.record_detail_del_content_tip),
                                                getResources().getString(R.string.public_confirm_tip), new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        delAction();

                                                    }
                                                }).show();
                            }

                        }

                    }).show();
                }
            });
        }

        // A paid record ("1") switches at once to the question-and-answer view using the stored
        // question. Otherwise the question box stays for a new request.
        if ("1".equals(record.getBaseinfos().getIspay())) {

            wentiContent = record.getBaseinfos().getQuestion();

            changeToDaAn();

        }

        // Result entries may arrive in any order. The index field picks the slot and the position
        // field picks the face, as in beginTouZi.
        if (record.getResult() != null) {
            for (int i = 0; i < record.getResult().size(); i++) {
                RecordEntity.Result result = record.getResult().get(i);
                if ("0".equals(result.getIndex())) {
                    xxIndex = Integer.parseInt(result.getPosition());
                } else if ("1".equals(result.getIndex())) {
                    xzIndex = Integer.parseInt(result.getPosition());
                } else if ("2".equals(result.getIndex())) {
                    gwIndex = Integer.parseInt(result.getPosition());
                }
            }
        }

        touZiOver();

        // Choose mode for a caller that picks a record. The question box is hidden. A paid
        // question is still shown read-only. From a card the bottom button is hidden; otherwise
        // confirming returns the record with result code 3 and finishes.
        if (userIdFromTaroter > 0 || isFromCard > 0) {

            View taroter_wenti_layout = initViewById(R.id.taroter_wenti_layout);
            taroter_wenti_layout.setVisibility(View.GONE);

            if ("1".equals(record.getBaseinfos().getIspay())) {
                CustomFontTextView record_wenti = (CustomFontTextView) initViewById(R.id.record_wenti);
                record_wenti.setVisibility(View.VISIBLE);
                record_wenti.setText(record.getBaseinfos().getQuestion());
            }
            if (isFromCard > 0) {
                begin_taroter_layout.setVisibility(View.GONE);
            } else {
                begin_taroter_layout.setVisibility(View.VISIBLE);
                begin_taroter_text.setText(getResources().getString(R.string.taroter_chooserecord_tip));
                begin_taroter.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtils.getInstance()
                                .showInfoDialog(TouZiActivity.this, getResources().getString(R.string.tarot_tishi_tip), getResources().getString(R.string.tarot_chooserecord_tip),
                                        getResources().getString(R.string.public_confirm_tip), new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.putExtra("record", record);
                                                setResult(3, intent);
                                                finish();

                                            }

                                        }).show();
                    }
                });

            }
        }
        // Runs last so the scroll sees the visibility changes made above.
        if (isScrollBottom) {
            scrollToBottom();
        }
    }

    /**
     * Scrolls only after a layout pass, when the content height is final. The listener removes
     * itself after the first layout pass, so later layouts do not repeat the scroll.
     */
    private void scrollToBottom() {
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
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
     * Posts the scroll 120 ms later on a new Handler tied to the calling thread's looper. The
     * scroll therefore runs after touZiOver's visibility changes have been applied, not in the
     * same pass.
     */
    private void scrollToTop() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 120);

    }


    /**
     * Slot taps work only once a result is on screen (status 2). During the animation or before a
     * throw they are ignored.
     */
    class TouZiClickListener implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (touZiStatus == 2) {
                Integer tag = (Integer) arg0.getTag();
                clickAction(tag);
            }
        }
    }

    /**
     * Page 1 starts the animation at once, because the prefetched data is already there. Other
     * pages request payment options instead. Both branches need status 0.
     */
    private void touZiAction() {

        if (touZiStatus == 0) {
            if (pageStatus == 1) {
                touZiStatus = 1;
                beginTouZi();
            } else {
                mTaroterPresenter.loadingType = 2;
                beginLoadTouZierInfosAction(false);
            }
        }
    }

    /**
     * Needs taroterInfoEntity to be non-null. The final positions come from the server data before
     * the animation starts, so the random frames only decorate and the last frame always shows the
     * server's result. It also reports the throw with REQUEST_UPDATE_TOUZI for the record id in
     * the data.
     */
    private void beginTouZi() {

        int recordId = 0;
        // A missing or non-numeric record id is caught and leaves 0, which is still sent to the
        // presenter and stored in theRecordId.
        try {
            recordId = Integer.parseInt(taroterInfoEntity.getMatrix().getRecord_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        theRecordId = recordId;
        mTaroterPresenter.setRecordid(recordId);
        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_UPDATE_TOUZI);

        if (taroterInfoEntity.getResult() != null) {
            for (int i = 0; i < taroterInfoEntity.getResult().size(); i++) {
                TaroterInfoEntity.Result result = taroterInfoEntity.getResult().get(i);
                if ("0".equals(result.getIndex())) {
                    xxIndex = Integer.parseInt(result.getPosition());
                } else if ("1".equals(result.getIndex())) {
                    xzIndex = Integer.parseInt(result.getPosition());
                } else if ("2".equals(result.getIndex())) {
                    gwIndex = Integer.parseInt(result.getPosition());
                }
            }
        }

        // Sleeps on a separate thread so the UI thread stays free. Each step only posts message 3,
        // and the views change in the Handler callback.
        new Thread(new Runnable() {

            @Override
            public void run() {

                long count = 0L;
                int interval = 70;
                float totalTime = touZiTime * 1000;
                while (count < totalTime) {
                    count += interval;
                    try {
                        Thread.sleep(interval);
                        if (handler != null) {
                            handler.sendEmptyMessage(3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sent once after the loop so touZiOver replaces the last random frame with the
                // stored result.
                handler.sendEmptyMessage(4);

            }
        }).start();

    }

    /**
     * Draws one random frame: each slot independently gets a position in 0..itemCount-1 and shows
     * that name and image. The length check skips a slot whose name array is shorter than 12.
     */
    private void touZiIng() {

        Random random = new Random();

        for (int i = 0; i < 3; i++) {

            int randomIndex = random.nextInt(itemCount);

            ImageView tempImageView = null;
            TextView tempTextView = null;
            String[] tempNames = null;
            int[] tempImages = null;

            if (i == 0) {
                tempImageView = xxImageView;
                tempTextView = xxTextView;
                tempNames = xxNames;
                tempImages = xxImages;
            } else if (i == 1) {
                tempImageView = xzImageView;
                tempTextView = xzTextView;
                tempNames = xzNames;
                tempImages = xzImages;
            } else if (i == 2) {
                tempImageView = gwImageView;
                tempTextView = gwTextView;
                tempNames = gwNames;
                tempImages = gwImages;
            }

            // Guards against a string array resource with fewer than twelve names. The slot then
            // keeps its previous frame for this step.
            if (randomIndex < tempNames.length && randomIndex >= 0) {
                tempTextView.setText(tempNames[randomIndex]);
                PublicUtils.setImage(this, tempImageView, tempImages[randomIndex]);
            }

        }
    }

    /**
     * Shows the stored xxIndex, xzIndex and gwIndex. A position outside a slot's name array leaves
     * that slot unchanged. The tip line is turned into a summary whose tap opens all three
     * results.
     */
    private void updateTouZi() {

        for (int i = 0; i < 3; i++) {

            int randomIndex = 0;

            ImageView tempImageView = null;
            TextView tempTextView = null;
            String[] tempNames = null;
            int[] tempImages = null;

            if (i == 0) {

                tempImageView = xxImageView;
                tempTextView = xxTextView;
                tempNames = xxNames;
                tempImages = xxImages;
                randomIndex = xxIndex;
            } else if (i == 1) {
                tempImageView = xzImageView;
                tempTextView = xzTextView;
                tempNames = xzNames;
                tempImages = xzImages;
                randomIndex = xzIndex;
            } else if (i == 2) {
                tempImageView = gwImageView;
                tempTextView = gwTextView;
                tempNames = gwNames;
                tempImages = gwImages;
                randomIndex = gwIndex;
            }

            if (randomIndex < tempNames.length && randomIndex >= 0) {
                tempTextView.setText(tempNames[randomIndex]);
                PublicUtils.setImage(this, tempImageView, tempImages[randomIndex]);
            }
        }

        if (taroter_tip != null) {
            taroter_tip.setVisibility(View.VISIBLE);
            // nameAt turns an out-of-range index into an empty string, so the format string always
            // gets three arguments.
            String tipContent = String.format(getResources().getString(R.string.touzi_result_tip), nameAt(xxNames, xxIndex), nameAt(xzNames, xzIndex), nameAt(gwNames, gwIndex));
            taroter_tip.setText(tipContent);
            // Tag -1 means "all results" to showTouZiInfos. This listener replaces the one
            // initTaroterTip set up.
            taroter_tip.setTag(-1);
            taroter_tip.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    int tag = (Integer) arg0.getTag();
                    clickAction(tag);

                }
            });
        }
    }

    /**
     * Returns the name at index, or "" when index is outside the array. With twelve names, 11
     * gives the last name and 12 or -1 give "".
     */
    private String nameAt(String[] names, int index) {
        return (index >= 0 && index < names.length) ? names[index] : "";
    }

    /**
     * Finishes a throw: final faces, consult button label and icon, the AI-reading button and
     * spacer. When the config flag getShflagv7() is "1", the consult button and spacer are hidden.
     * touZiStatus becomes 2 so slot taps start working, then the page scrolls to the top.
     */
    private void touZiOver() {

        updateTouZi();
        begin_taroter_text.setText(getResources().getString(R.string.touzi_beginzixun_tip));
        begin_jiedu.setVisibility(View.VISIBLE);
        konggeview.setVisibility(View.VISIBLE);
        if (baseConfigEntity != null) {
            if ("1".equals(baseConfigEntity.getShflagv7())) {
                begin_taroter.setVisibility(View.GONE);
                konggeview.setVisibility(View.GONE);
            }
        }

        Drawable beginDrawable = getResources().getDrawable(R.mipmap.icon_divination_normal);
        // setCompoundDrawables needs explicit bounds. Without setBounds the icon would have zero
        // size and not appear.
        beginDrawable.setBounds(0, 0, beginDrawable.getMinimumWidth(), beginDrawable.getMinimumHeight());
        begin_taroter_text.setCompoundDrawables(beginDrawable, null, null, null);
        touZiStatus = 2;
        scrollToTop();
    }

    /**
     * Swaps the question box for the answer area and shows wentiContent above it, so callers set
     * wentiContent first. In choose mode the answer area is hidden again and only the question
     * stays visible.
     */
    private void changeToDaAn() {

        View kongbaiview = initViewById(R.id.kongbaiview);
        kongbaiview.setVisibility(View.GONE);
        CustomFontTextView record_wenti = (CustomFontTextView) initViewById(R.id.record_wenti);
        record_wenti.setVisibility(View.VISIBLE);
        View taroter_wenti_layout = initViewById(R.id.taroter_wenti_layout);
        View taroter_daan_layout = initViewById(R.id.taroter_daan_layout);

        taroter_wenti_layout.setVisibility(View.GONE);
        taroter_daan_layout.setVisibility(View.VISIBLE);

        record_wenti.setText(wentiContent);

        begin_taroter_layout.setVisibility(View.GONE);

        if (userIdFromTaroter > 0 || isFromCard > 0) {
            taroter_daan_layout.setVisibility(View.GONE);

        }

    }

    /**
     * Shows a single placeholder answer row while a paid question waits for replies. The name
     * depends on the option chosen in the payment dialog (1, 2 or 3, else a default). Voice and
     * the menu icon are hidden.
     */
    private void toJieDaZhong() {
        begin_taroter_layout.setVisibility(View.GONE);

        View view = mLayoutInflater.inflate(R.layout.taroter_daan_item, null);

        LinearLayout linearLayout = (LinearLayout) initViewById(R.id.taroter_daan_content_layout);
        linearLayout.removeAllViews();

        ImageView imageView = (ImageView) view.findViewById(R.id.face_imageview);
        ImageView imageVip = (ImageView) view.findViewById(R.id.right_imageview);
        imageVip.setVisibility(View.GONE);

        View voiceLayout = view.findViewById(R.id.voice_layout);
        voiceLayout.setVisibility(View.GONE);

        int nameRes = R.string.touzi_namedefault_tip;
        if (taroterInfoEntity.selectedIndex == 1) {
            nameRes = R.string.touzi_name1_tip;
        } else if (taroterInfoEntity.selectedIndex == 2) {
            nameRes = R.string.touzi_name2_tip;
        } else if (taroterInfoEntity.selectedIndex == 3) {
            nameRes = R.string.touzi_name3_tip;
        }

        String contentString = getResources().getString(R.string.touzi_defaultcontent_tip);

        // An empty URL, so the default face resource is what shows.
        PublicUtils.setImage(this, imageView, "", R.mipmap.touzier_moren_faceicon, 0, 0, true, true);

        CustomFontTextView tarotername = (CustomFontTextView) view.findViewById(R.id.item_tarotername);
        CustomFontTextView item_time = (CustomFontTextView) view.findViewById(R.id.item_time);
        CustomFontTextView item_content = (CustomFontTextView) view.findViewById(R.id.item_content);

        tarotername.setText(nameRes);

        item_time.setText(getResources().getText(R.string.taroter_defaulttime_tip));

        item_content.setText(contentString);

        View lineView = view.findViewById(R.id.item_line);
        lineView.setVisibility(View.INVISIBLE);

        linearLayout.addView(view);

    }

    /**
     * Requests the answers for the current record. The reply arrives in finishTaroterDaAns, which
     * also offers this method again as the retry.
     */
    private void loadDaAn() {

        int recordId = 0;
        try {
            recordId = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomFontTextView record_daantext_tip = (CustomFontTextView) initViewById(R.id.record_daantext_tip);
        record_daantext_tip.setText(R.string.taroter_daanloading_tip);

        mTaroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        mTaroterPresenter.setRecordid(recordId);
        // The presenter takes the ownership flag as the string "1" or "-1".
        mTaroterPresenter.setIsWoDe(record.getBaseinfos().isWoDe() ? "1" : "-1");
        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_TAROTER_DAAN);
    }

    /**
     * Handles the buttons of the payment dialog opened by doTarotInfo. tag_one 3 starts the
     * membership purchase and registers the receiver that reports its result. Any other tag_one
     * pays for option tag_two (1..3) through Payer when tag_one is 2 and through WXPayer
     * otherwise. Only success changes the page; failure and cancel do nothing.
     */
    @Override
    public void onClick(View v) {
        // Captured at tap time so the paid question is the text in the box when the option is
        // picked.
        wentiContent = taroter_edittext.getText().toString();
        int tag = (Integer) v.getTag(R.id.tag_one);
        if (tag == 3) {
            registerBuy();
            PublicUtils.sBuyChannel = "touzi";
            BuyUtils.gotoBuy(TouZiActivity.this, handler);
        } else {
            int index = (Integer) v.getTag(R.id.tag_two);

            // Option 2 is the default when tag_two is not 1, 2 or 3. The chosen option is also
            // stored in selectedIndex, which toJieDaZhong and backAction read later.
            TaroterInfoEntity.TarotInfo tarotInfo = taroterInfoEntity.getTarot2();
            taroterInfoEntity.selectedIndex = index;

            if (index == 1) {
                tarotInfo = taroterInfoEntity.getTarot1();
            } else if (index == 2) {
                tarotInfo = taroterInfoEntity.getTarot2();
            } else if (index == 3) {
                tarotInfo = taroterInfoEntity.getTarot3();
            }

            if (tag == 2) {
                //支付宝

                Payer payer = Payer.getInstance();
                payer.pay(this, theRecordId, wentiContent, String.valueOf(taroterInfoEntity.selectedIndex), tarotInfo.getPrice(), "0", "1", "",
                        new AliPayListener() {

                            @Override
                            public void buySucc(int theId, int orderId) {
                                buyOver(theId, wentiContent);

                            }

                            @Override
                            public void buyFail(int theId, int orderId) {

                            }

                            @Override
                            public void buyCancel(int theId, int orderId) {

                            }
                        });

            } else {
                //微信
                WXPayer wxPayer = WXPayer.getInstance();
                wxPayer.pay(this, theRecordId, wentiContent, String.valueOf(taroterInfoEntity.selectedIndex), tarotInfo.getPrice(), "0", "1", "", new WXPayListener() {

                    @Override
                    public void buySucc(int theId, int orderId) {
                        buyOver(theId, wentiContent);
                    }

                    @Override
                    public void buyFail(int theId, int orderId) {

                    }

                    @Override
                    public void buyCancel(int theId, int orderId) {

                    }
                });
            }
        }
    }

    /**
     * A positive id is required; 0 or a negative id leaves the page as it is. Off page 1 the
     * question is written into the record so backAction can report it. The page then shows the
     * question with the placeholder answer.
     */
    private void buyOver(int theId, String wentiContent) {

        if (theId > 0) {
            if (pageStatus != 1) {
                record.getBaseinfos().setQuestion(wentiContent);
            }

            changeToDaAn();
            toJieDaZhong();
            isZiXun = true;
        }

    }

    /**
     * Passes the channel and device id to the presenter and starts the loading path for the page
     * mode. Presenter callbacks do the rest. isLoadTouZi is 1 only for a new throw.
     */
    @Override
    protected void initData() {

        String channel = "";
        try {
            // Reads a channel string from the app's manifest metadata. Missing metadata ends in
            // the catch and leaves the channel empty.
            ApplicationInfo mInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = mInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTaroterPresenter.setChannel(channel);

        mTaroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));

        if (pageStatus == 1) {
            updateLayout();
            mTaroterPresenter.isLoadTouZi = 1;
            beginLoadTouZierInfosAction(true);
        } else if (pageStatus == 2) {
            updateLayout();
            initTheRecord();
            mTaroterPresenter.isLoadTouZi = -1;
            doHelperAction();
        } else if (pageStatus == 3) {
            mTaroterPresenter.isLoadTouZi = -1;
            loadRecord();
        }

        // Runs after the page branch, so on pages 1 and 2 it replaces the begin_taroter listener
        // that updateLayout set, and the button returns itemEntity instead of throwing.
        if (isTaroter == 1) {

            View taroter_wenti_layout = initViewById(R.id.taroter_wenti_layout);
            taroter_wenti_layout.setVisibility(View.GONE);

            begin_taroter_text.setText(R.string.taroter_choosetouzi_tip);
            begin_taroter.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("divinationitementity", itemEntity);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * A paid record loads its answers. Otherwise the page prefetches throw data so a later
     * question can open the payment options without waiting.
     */
    private void doHelperAction() {
        if ("1".equals(record.getBaseinfos().getIspay())) {
            loadDaAn();
        } else {
            beginLoadTouZierInfosAction(true);
        }
    }

    /**
     * Hides the page behind a status line while REQUEST_RECORD_ONE runs. The retry listener is set
     * before setClickable(false) because setOnClickListener makes a view clickable again.
     * finishTaroterRecord re-enables the tap only on failure.
     */
    private void loadRecord() {
        begin_taroter_layout.setVisibility(View.GONE);
        record_loading_tip.setVisibility(View.VISIBLE);
        record_loading_tip.setText(R.string.taroter_daanloading_tip);
        record_loading_tip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadRecord();
            }
        });

        mScrollView.setVisibility(View.GONE);
        contentlayout.setVisibility(View.GONE);
        record_loading_tip.setClickable(false);
        record_loading_tip.setText(R.string.taroter_daanloading_tip);
        mTaroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        mTaroterPresenter.setRecordid(theRecordId);
        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_ONE);
        System.out.println("@@@111-->mTaroterPresenter loadRecord>>" + theRecordId);
    }

    /**
     * Creates the presenter before initData uses it. The presenter gets this activity both as
     * context and as the view for callbacks.
     */
    @Override
    protected BasePresenter initPresenter() {
        mTaroterPresenter = new TaroterPresenter(this);
        mTaroterPresenter.setmTaroterView(this);
        return mTaroterPresenter;
    }

    /**
     * Slot details need a logged-in user who is a member, or for whom PublicUtils.isHWV1CT is
     * true. readMember runs first so AdUtils.isMember is current. Anyone else goes to the login
     * dialog or the purchase flow.
     */
    private void clickAction(int tag) {

        if (!UserInfoUtils.isLogined()) {
            DialogFactory.getInstance().gotoLogin(TouZiActivity.this);
        } else {
            AdUtils.readMember(this);

            if (AdUtils.isMember || PublicUtils.isHWV1CT(this)) {
                showTouZiInfos(tag);

            } else {
                PublicUtils.sBuyChannel = "touzi";
                BuyUtils.gotoBuy(TouZiActivity.this);
            }

        }

    }

    /**
     * Builds an InfoBean for the detail popup. Tag -1 takes all results; otherwise only the result
     * at list position tag, or none if the list is shorter. Each result adds an image item
     * followed by one title/content item per info entry. Three results with two infos each give 3
     * + 6 = 9 items.
     */
    private void showTouZiInfos(int tag) {

        InfoBean infoBean = new InfoBean();

        ArrayList<RecordEntity.Result> results;

        int imageRes;

        if (pageStatus == 1) {
            if (taroterInfoEntity != null && taroterInfoEntity.getResult() != null) {
                ArrayList<TaroterInfoEntity.Result> results1 = new ArrayList<TaroterInfoEntity.Result>();
                // Tag -1 reuses the entity's own list; other tags copy a single entry into a new
                // list.
                if (tag == -1) {
                    results1 = taroterInfoEntity.getResult();
                } else {
                    if (taroterInfoEntity.getResult().size() > tag) {
                        results1.add(taroterInfoEntity.getResult().get(tag));
                    }
                }

                for (int i = 0; i < results1.size(); i++) {
                    TaroterInfoEntity.Result result = results1.get(i);
                    if (result == null) {
                        continue;
                    }
                    // The position must be numeric. Positions outside 0..11, or an index field
                    // other than "0", "1" or "2", give image -1.
                    int index = Integer.parseInt(result.getPosition());

                    if (index < 0 || index >= 12) {
                        imageRes = -1;
                    } else {
                        if ("0".equals(result.getIndex())) {
                            imageRes = xxImages[index];
                        } else if ("1".equals(result.getIndex())) {
                            imageRes = xzImages[index];
                        } else if ("2".equals(result.getIndex())) {
                            imageRes = gwImages[index];
                        } else {
                            imageRes = -1;
                        }
                    }

                    InfoBeanItem infoBeanItem = new InfoBeanItem();
                    infoBeanItem.imgRes = imageRes;

                    infoBean.getInfoItems().add(infoBeanItem);

                    if (result.getInfos() != null) {
                        for (int j = 0; j < result.getInfos().size(); j++) {
                            InfoBeanItem infoBeanItem2 = new InfoBeanItem();
                            infoBeanItem2.setTitle(result.getInfos().get(j).getTitle());
                            infoBeanItem2.setContent(result.getInfos().get(j).getContent());
                            infoBean.getInfoItems().add(infoBeanItem2);
                        }
                    }
                }

            }
        } else {
            // Same construction as above, but reading the loaded record for pages 2 and 3.
            if (record != null && record.getResult() != null) {

                results = new ArrayList<RecordEntity.Result>();
                if (tag == -1) {
                    results = record.getResult();
                } else {
                    if (record.getResult().size() > tag) {
                        results.add(record.getResult().get(tag));
                    }
                }

                for (int i = 0; i < results.size(); i++) {
                    RecordEntity.Result result = results.get(i);
                    if (result == null) {
                        continue;
                    }
                    int index = Integer.parseInt(result.getPosition());

                    if (index < 0 || index >= 12) {
                        imageRes = -1;
                    } else {
                        if ("0".equals(result.getIndex())) {
                            imageRes = xxImages[index];
                        } else if ("1".equals(result.getIndex())) {
                            imageRes = xzImages[index];
                        } else if ("2".equals(result.getIndex())) {
                            imageRes = gwImages[index];
                        } else {
                            imageRes = -1;
                        }
                    }
                    InfoBeanItem infoBeanItem = new InfoBeanItem();
                    infoBeanItem.imgRes = imageRes;
                    infoBean.getInfoItems().add(infoBeanItem);
                    if (result.getInfos() != null) {
                        for (int j = 0; j < result.getInfos().size(); j++) {
                            InfoBeanItem infoBeanItem2 = new InfoBeanItem();
                            infoBeanItem2.setTitle(result.getInfos().get(j).getTitle());
                            infoBeanItem2.setContent(result.getInfos().get(j).getContent());
                            infoBean.getInfoItems().add(infoBeanItem2);
                        }
                    }
                }
            }
        }

        // Shown even when no results matched, in which case the InfoBean has no items.
        InfoShowUtils mInfoShowUtils = new InfoShowUtils(this);

        mInfoShowUtils.showTouZiInfo(TouZiActivity.this, infoBean);

    }

    /**
     * Sends REQUEST_RECORD_CLEAR and finishes at once with result code 1 and the record id,
     * without waiting for the server reply.
     */
    private void delAction() {

        int recordId = 0;
        try {
            recordId = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTaroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        mTaroterPresenter.setRecordid(recordId);
        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_CLEAR);
        Intent intent = new Intent();
        intent.putExtra("recordid", recordId);
        setResult(1, intent);
        finish();
    }

    /**
     * With isAuto, it starts the prefetch and marks state 1. A tap with no data starts a request
     * (state 0 → 2) or waits for the running prefetch (state 1 → 3), in both cases behind progress
     * dialog 1010. In state 2 or 3 a tap does nothing. When data is present, loadingType picks the
     * action: 1 throws and anything else opens the payment options.
     */
    private void beginLoadTouZierInfosAction(boolean isAuto) {

        if (isAuto) {
            loadingTouZierInfosStatus = 1;
            mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_TOUZIER_PREPARE);
        } else {
            if (taroterInfoEntity == null) {
                if (loadingTouZierInfosStatus == 0) {
                    showDialog(1010);
                    loadingTouZierInfosStatus = 2;
                    mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_TOUZIER_PREPARE);
                } else if (loadingTouZierInfosStatus == 1) {
                    showDialog(1010);
                    loadingTouZierInfosStatus = 3;
                }
            } else {
                if (mTaroterPresenter.loadingType == 1) {
                    touZiAction();
                } else {
                    doTarotInfo();
                }
            }
        }
    }

    /**
     * Needs a logged-in user and a non-empty question. It closes the keyboard and clears focus, so
     * the payment dialog opens without the keyboard over it. The dialog reports back through
     * onClick above.
     */
    private void doTarotInfo() {
        if (UserInfoUtils.isLogined()) { //在登录
            wentiContent = taroter_edittext.getText().toString();

            if (wentiContent == null || wentiContent.length() <= 0) {

                PublicUtils.toastInfo(TouZiActivity.this, R.string.touzi_null_tip);
            } else {

                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                if (taroter_edittext.hasFocus()) {
                    inputMethodManager.hideSoftInputFromWindow(taroter_edittext.getWindowToken(), 0);
                }
                taroter_edittext.clearFocus();
                DialogFactory.getInstance().showTaroterDialog(this, taroterInfoEntity, TouZiActivity.this);
            }
        } else {
            gotoLogin();
        }

    }

    /**
     * Shows a login-needed toast and the login dialog. Three view ids call thirdLogin with types
     * 1, 2 and 3, passing the activity Handler, and the fourth opens the other login screen.
     */
    private void gotoLogin() {
        PublicUtils.toastInfo(TouZiActivity.this, R.string.login_notlogin_tip);
        DialogUtils.getInstance().showLoginDialog(TouZiActivity.this, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_qq) {
                    LoginUtils.thirdLogin(TouZiActivity.this, 1, handler);
                } else if (v.getId() == R.id.tv_wechat) {
                    LoginUtils.thirdLogin(TouZiActivity.this, 2, handler);
                } else if (v.getId() == R.id.tv_weibo) {
                    LoginUtils.thirdLogin(TouZiActivity.this, 3, handler);
                } else if (v.getId() == R.id.tv_other) {
                    LoginUtils.gotoOtherLogin(TouZiActivity.this);
                }
            }
        }).show();
    }

    /**
     * Sets the tip line from config: hidden when the text is empty. A configured URL opens in
     * WebAcvitity. A configured record id overrides both the URL's tag and its listener, since it
     * is set afterwards.
     */
    private void initTaroterTip() {
        if (taroter_tip != null) {

            if (TextUtils.isEmpty(baseConfigEntity.getTouzitip())) {
                taroter_tip.setVisibility(View.GONE);
            } else {
                taroter_tip.setVisibility(View.VISIBLE);
                taroter_tip.setText(baseConfigEntity.getTouzitip());
            }

            if (!TextUtils.isEmpty(baseConfigEntity.getTouziurl())) {
                taroter_tip.setTag(baseConfigEntity.getTouziurl());
                taroter_tip.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TouZiActivity.this, WebAcvitity.class);
                        intent.putExtra("weburl_tag", String.valueOf(v.getTag()));
                        startActivity(intent);

                    }
                });
            }
            if (!TextUtils.isEmpty(baseConfigEntity.getTouzirecordid())) {
                taroter_tip.setTag(baseConfigEntity.getTouzirecordid());

                taroter_tip.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only a positive numeric id opens a new copy of this activity in mode 3.
                        // Anything else makes the tap do nothing.
                        int recordid = 0;
                        try {
                            recordid = Integer.parseInt((String) v.getTag());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (recordid > 0) {
                            Intent intent = new Intent();
                            intent.setClass(TouZiActivity.this, TouZiActivity.class);
                            intent.putExtra("recordid", recordid);
                            intent.putExtra("pagestatus", 3);
                            startActivity(intent);

                        }

                    }
                });
            }
        }

    }

    /**
     * Only a record page (mode 2) with a record reports changes back: result code 2 with the
     * record id and, when set, the new notes and/or the paid question, option number, option name
     * and status. The player is released before finishing.
     */
    private void backAction() {

        if (pageStatus == 2 && record != null) {

            int recordId = 0;
            try {
                recordId = Integer.parseInt(record.getBaseinfos().getId());
            } catch (Exception e) {
                e.printStackTrace();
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
                    intent.putExtra("tarottype", String.valueOf(taroterInfoEntity.selectedIndex));
                    // Option 2 is the fallback, as in onClick, when selectedIndex is not 1, 2 or
                    // 3.
                    TaroterInfoEntity.TarotInfo tarotInfo = taroterInfoEntity.getTarot2();

                    if (taroterInfoEntity.selectedIndex == 1) {
                        tarotInfo = taroterInfoEntity.getTarot1();
                    } else if (taroterInfoEntity.selectedIndex == 2) {
                        tarotInfo = taroterInfoEntity.getTarot2();
                    } else if (taroterInfoEntity.selectedIndex == 3) {
                        tarotInfo = taroterInfoEntity.getTarot3();
                    }
                    intent.putExtra("tarottypename", tarotInfo.getName());
                    intent.putExtra("status", record.getBaseinfos().getStatus());
                }
                setResult(2, intent);
            }

        }
        release();
        finish();
    }

    /**
     * Request code 1005 links the notes screen's reply to onActivityResult.
     */
    private void gotoCheckBiJi() {
        Intent intent = new Intent(TouZiActivity.this, RecordCheckBiJiActivity.class);
        intent.putExtra("record", record);
        startActivityForResult(intent, 1005);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 2 from the notes screen counts as a change. The new notes are copied into
        // the record and marked for backAction.
        if (resultCode == 2 && requestCode == 1005) {
            isModifyBiJi = true;
            newBiJi = data.getStringExtra("biji");
            record.getBaseinfos().setBiji(newBiJi);
        }
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    /**
     * Marks the data as coming from a throw and stores it even when null. The dialog is removed
     * and the waiting action continues only when a tap is waiting (states 2 and 3). A failed
     * automatic prefetch leaves the entity null with state 0, so the next tap starts a fresh
     * request.
     */
    @Override
    public void finishTaroterInfos(TaroterInfoEntity taroterInfoEntity) {
        if (taroterInfoEntity != null) {
            taroterInfoEntity.isTouZi = true;
        }
        if (loadingTouZierInfosStatus == 2 || loadingTouZierInfosStatus == 3) {
            removeDialog(1010);
        }
        this.taroterInfoEntity = taroterInfoEntity;

        if (loadingTouZierInfosStatus == 2 || loadingTouZierInfosStatus == 3) {
            if (this.taroterInfoEntity != null) {
                if (mTaroterPresenter.loadingType == 1) {

                    touZiAction();
                } else {
                    doTarotInfo();
                }
            } else {
                PublicUtils.toastInfo(this, R.string.touzi_touziernetfail_tip);
            }
        }
        loadingTouZierInfosStatus = 0;
    }

    /**
     * Dialog 1010 is the loading dialog shared by the prefetch, order and payment paths. It
     * ignores touches outside, and the callbacks close it with removeDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {
            case 1010:
                dialog = new ProgressDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                ((ProgressDialog) dialog).setMessage(getResources().getString(R.string.taroter_infoloading_tip));
                break;
        }

        return dialog;
    }

    /**
     * A null list means failure: show the error and make the status line retry loadDaAn. An empty
     * list shows the placeholder row. Otherwise one row is inflated per answer, with face, menu,
     * time, optional voice and text.
     */
    @Override
    public void finishTaroterDaAns(final ArrayList<TaroterDaAnEntity> taroterDaAns) {


        final CustomFontTextView record_daantext_tip = (CustomFontTextView) initViewById(R.id.record_daantext_tip);

        if (taroterDaAns == null) {
            record_daantext_tip.setText(R.string.taroter_daanloadfail_tip);
            record_daantext_tip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    loadDaAn();
                }
            });
        } else {
            mTaroterDaAns = taroterDaAns;
            if (taroterDaAns.size() > 0) {
                LinearLayout linearLayout = (LinearLayout) initViewById(R.id.taroter_daan_content_layout);
                linearLayout.removeAllViews();

                for (int i = 0; i < taroterDaAns.size(); i++) {
                    final TaroterDaAnEntity daAnEntity = taroterDaAns.get(i);
                    View view = mLayoutInflater.inflate(R.layout.taroter_daan_item, null);

                    ImageView imageView = (ImageView) view.findViewById(R.id.face_imageview);
                    PublicUtils.setImage(this, imageView, daAnEntity.getFaceicon(), 0, R.mipmap.touzier_moren_faceicon, R.mipmap.touzier_moren_faceicon, true, true);


                    // A positive numeric tarot user id makes the face tappable to start a consult
                    // order through openTaroterVip.
                    int tarotuserid = 0;
                    try {
                        tarotuserid = Integer.parseInt(daAnEntity.getTarotuserid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tarotuserid > 0) {
                        imageView.setTag(R.id.tag_one, tarotuserid);
                        imageView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                int theUserId = (Integer) v.getTag(R.id.tag_one);
                                TouZiActivity.this.openTaroterVip(daAnEntity);
                            }
                        });
                    }

                    // The menu type given to showRecordDetailMenu: 2 normally, 5 when the answer
                    // id is "0".
                    int isbasetype = 2;
                    if ("0".equals(daAnEntity.getId())) {
                        isbasetype = 5;

                    }

                    ImageView rightImageView = (ImageView) view.findViewById(R.id.right_imageview);
                    // The per-answer menu exists only on the user's own record. Its tag_one values
                    // are 4 to rate the answer (login required), 5 to order a consult when the
                    // answer has a positive tarot user id, and 7 to open the reading guide.
                    if (!record.getBaseinfos().isWoDe()) {
                        rightImageView.setVisibility(View.GONE);
                    } else {
                        rightImageView.setTag(R.id.tag_one, isbasetype);
                        rightImageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int status = (Integer) v.getTag(R.id.tag_one);
                                DialogFactory.getInstance().showRecordDetailMenu(TouZiActivity.this, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int status = (Integer) v.getTag(R.id.tag_one);
                                        if (status == 4) {
                                            if (UserInfoUtils.isLogined()) {
                                                OrderEntity orderEntity = new OrderEntity();
                                                orderEntity.setId(daAnEntity.getId());
                                                orderEntity.setExpertname(daAnEntity.getName());
                                                orderEntity.setLables(daAnEntity.getLables());
                                                orderEntity.setHinttip(daAnEntity.getHinttip());
                                                orderEntity.setPingjiatype("2");
                                                Intent intent = new Intent(TouZiActivity.this, ExpertOrderPingJiaActivity.class);
                                                intent.putExtra("order", orderEntity);
                                                startActivity(intent);
                                            } else {
                                                gotoLogin();
                                            }

                                        } else if (status == 5) {
                                            int tarotuserid = 0;
                                            try {
                                                tarotuserid = Integer.parseInt(daAnEntity.getTarotuserid());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (tarotuserid > 0) {
                                                TouZiActivity.this.openTaroterVip(daAnEntity);
                                            } else {
                                                PublicUtils.toastInfo(TouZiActivity.this, R.string.tarot_cannotzixun_tip);
                                            }

                                        } else if (status == 7) {
                                            Util.gotoJieDuShuoMing(TouZiActivity.this);
                                        }
                                    }
                                }, status, daAnEntity.getInfotip1()).show();
                            }
                        });

                    }

                    CustomFontTextView tarotername = (CustomFontTextView) view.findViewById(R.id.item_tarotername);
                    CustomFontTextView item_time = (CustomFontTextView) view.findViewById(R.id.item_time);

                    tarotername.setText(daAnEntity.getName());

                    item_time.setText(daAnEntity.getAddtime());

                    View voiceLayout = view.findViewById(R.id.voice_layout);
                    // The row index is stored on the voice area so playByIndex can find the answer
                    // in mTaroterDaAns.
                    voiceLayout.setTag(R.id.tag_one, i);

                    if (TextUtils.isEmpty(daAnEntity.getSoundurl())) {
                        voiceLayout.setVisibility(View.GONE);
                    } else {
                        voiceLayout.setVisibility(View.VISIBLE);
                        CustomFontTextView voice_length = (CustomFontTextView) voiceLayout.findViewById(R.id.voice_length);
                        // An empty or "0" duration leaves the length text invisible rather than
                        // showing "0s". Otherwise it shows the value with an "s" suffix.
                        if (TextUtils.isEmpty(daAnEntity.getSoundtime()) || "0".equals(daAnEntity.getSoundtime())) {
                            voice_length.setVisibility(View.VISIBLE);
                            voice_length.setVisibility(View.INVISIBLE);
                        } else {
                            voice_length.setVisibility(View.VISIBLE);
                            voice_length.setText(String.format("%ss", daAnEntity.getSoundtime()));
                        }

                        // Playback is for the owner or an example page. Everyone else sees a lock
                        // and a toast. The player is created lazily the first time a playable row
                        // appears.
                        if (record.getBaseinfos().isWoDe() || isExample) {
                            voiceLayout.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    int index = (Integer) arg0.getTag(R.id.tag_one);
                                    playByIndex(arg0, index, true);
                                }
                            });
                            initMediaPlayer();
                        } else {
                            ImageView voice_lock = (ImageView) voiceLayout.findViewById(R.id.voice_lock);
                            voice_lock.setVisibility(View.VISIBLE);
                            voiceLayout.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    PublicUtils.toastInfo(TouZiActivity.this, R.string.taroter_canlisten_tip);
                                }
                            });
                        }

                    }

                    CustomFontTextView item_content = (CustomFontTextView) view.findViewById(R.id.item_content);
                    if (!TextUtils.isEmpty(daAnEntity.getContent())) {

                        // Text over 100 characters is cut to its first 100 plus "..." and expands
                        // in full on tap. Tag "1" marks it as expanded, so later taps do nothing.
                        if (daAnEntity.getContent().length() > 100) {
                            String temContString = daAnEntity.getContent().substring(0, 100);
                            item_content.setText(String.format("%s...", temContString));
                            item_content.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    String tagString = (String) v.getTag();
                                    if (!"1".equals(tagString)) {

                                        CustomFontTextView customFontTextView_temp = (CustomFontTextView) v;
                                        customFontTextView_temp.setText(daAnEntity.getContent());
                                        customFontTextView_temp.setTag("1");
                                    }

                                }
                            });
                        } else {
                            item_content.setText(daAnEntity.getContent());
                        }

                    } else {
                        item_content.setVisibility(View.GONE);
                    }

                    // The divider is hidden under the last row only.
                    if (i == taroterDaAns.size() - 1) {
                        View lineView = view.findViewById(R.id.item_line);
                        lineView.setVisibility(View.INVISIBLE);
                    }
                    linearLayout.addView(view);
                }
            } else {
                toJieDaZhong();
            }

        }
    }

    /**
     * Creates the single shared player once and wires its callbacks to the row in voiceView. On
     * error the player is reset, the row shows a failure text and loadingIndex goes back to -1, so
     * the next tap reloads. Returning false from onError makes MediaPlayer call the completion
     * listener as well.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);

            mediaPlayer.setOnErrorListener(new OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                    arg0.reset();
                    if (voiceView != null) {
                        ImageView imageView_tip = (ImageView) voiceView.findViewById(R.id.voice_tip);
                        imageView_tip.setBackgroundResource(R.drawable.voice_msg_icontip3);
                        CustomFontTextView tView = (CustomFontTextView) voiceView.findViewById(R.id.voice_length);
                        tView.setVisibility(View.VISIBLE);
                        tView.setText(R.string.taroter_voicefail_tip);
                    }
                    loadingIndex = -1;
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (voiceView != null) {
                        ImageView imageView_tip = (ImageView) voiceView.findViewById(R.id.voice_tip);
                        imageView_tip.setBackgroundResource(R.drawable.voice_msg_icontip3);
                    }

                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer arg0, int arg1) {

                }
            });
            // Plays at once only when isAutoPlay is set; otherwise it shows the idle icon. The
            // row's length text, hidden while loading, is restored from the answer's duration.
            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer arg0) {

                    isPrepared = true;
                    if (isAutoPlay) {
                        arg0.start();
                    }
                    if (voiceView != null) {
                        ImageView imageView_tip = (ImageView) voiceView.findViewById(R.id.voice_tip);
                        if (isAutoPlay) {
                            imageView_tip.setBackgroundResource(R.drawable.animation_voice_play);
                            AnimationDrawable animationDrawable = (AnimationDrawable) imageView_tip.getBackground();
                            animationDrawable.start();
                        } else {
                            imageView_tip.setBackgroundResource(R.drawable.voice_msg_icontip3);
                        }
                        if (loadingIndex >= 0) {
                            TaroterDaAnEntity daAnEntity_temp = mTaroterDaAns.get(loadingIndex);
                            CustomFontTextView tView_temp = (CustomFontTextView) voiceView.findViewById(R.id.voice_length);
                            if (TextUtils.isEmpty(daAnEntity_temp.getSoundtime()) || "0".equals(daAnEntity_temp.getSoundtime())) {
                                tView_temp.setVisibility(View.VISIBLE);
                                tView_temp.setVisibility(View.INVISIBLE);
                            } else {
                                tView_temp.setVisibility(View.VISIBLE);
                                tView_temp.setText(String.format("%ss", daAnEntity_temp.getSoundtime()));
                            }
                        }

                    }
                }
            });

            mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(MediaPlayer arg0) {

                }
            });
        }
    }

    /**
     * A tap on the loaded row toggles pause and play, but only after preparation; taps during
     * loading are ignored. A tap on another row first restores the old row's idle icon and length.
     * It then resets the player, sets the new source and prepares it asynchronously, showing a
     * loading animation. A setup exception marks the row as failed and clears loadingIndex.
     */
    private void playByIndex(View theView, int theIndex, boolean isauto) {
        if (loadingIndex == theIndex && mediaPlayer != null) {
            if (isPrepared) {
                ImageView imageView_tip = (ImageView) theView.findViewById(R.id.voice_tip);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    imageView_tip.setBackgroundResource(R.drawable.voice_msg_icontip3);
                } else {
                    mediaPlayer.start();
                    imageView_tip.setBackgroundResource(R.drawable.animation_voice_play);
                    AnimationDrawable animationDrawable = (AnimationDrawable) imageView_tip.getBackground();
                    animationDrawable.start();
                }
            }

        } else if (loadingIndex != theIndex) {
            //显示之前的正常
            if (loadingIndex >= 0 && voiceView != null) {
                TaroterDaAnEntity daAnEntity_temp = mTaroterDaAns.get(loadingIndex);
                ImageView imageView_tip = (ImageView) voiceView.findViewById(R.id.voice_tip);
                CustomFontTextView voice_length = (CustomFontTextView) voiceView.findViewById(R.id.voice_length);
                imageView_tip.setBackgroundResource(R.drawable.voice_msg_icontip3);
                if (TextUtils.isEmpty(daAnEntity_temp.getSoundtime()) || "0".equals(daAnEntity_temp.getSoundtime())) {
                    voice_length.setVisibility(View.VISIBLE);
                    voice_length.setVisibility(View.INVISIBLE);
                } else {
                    voice_length.setVisibility(View.VISIBLE);
                    voice_length.setText(String.format("%ss", daAnEntity_temp.getSoundtime()));
                }
            }

            voiceView = theView;
            isAutoPlay = isauto;
            loadingIndex = theIndex;

            TaroterDaAnEntity daAnEntity = mTaroterDaAns.get(theIndex);
            if (!TextUtils.isEmpty(daAnEntity.getSoundurl())) {
                // No player means initMediaPlayer was never called, which happens when no row was
                // playable. The tap then only rebinds the fields.
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(daAnEntity.getSoundurl());
                        mediaPlayer.prepareAsync();
                        isPrepared = false;
                        if (voiceView != null) {
                            CustomFontTextView tView_temp = (CustomFontTextView) voiceView.findViewById(R.id.voice_length);
                            tView_temp.setVisibility(View.VISIBLE);
                            tView_temp.setVisibility(View.INVISIBLE);
                            ImageView imageView_tip = (ImageView) voiceView.findViewById(R.id.voice_tip);
                            imageView_tip.setBackgroundResource(R.drawable.animation_voice_loading);
                            AnimationDrawable animationDrawable = (AnimationDrawable) imageView_tip.getBackground();
                            animationDrawable.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isPrepared = false;
                        loadingIndex = -1;
                        if (voiceView != null) {
                            CustomFontTextView tView = (CustomFontTextView) voiceView.findViewById(R.id.voice_length);
                            tView.setVisibility(View.VISIBLE);
                            tView.setText(R.string.taroter_voicefail_tip);
                        }
                    }

                }
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Nulls the field after release so a later initMediaPlayer builds a new player. It also
        // makes the second call, from backAction and then onDestroy, do nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * A null record turns the status line into a retry button. Otherwise the page is built exactly
     * as in mode 2: layout, record rendering, then answers or prefetch.
     */
    @Override
    public void finishTaroterRecord(RecordEntity record) {

        if (record == null) {
            record_loading_tip.setClickable(true);
            record_loading_tip.setText(R.string.taroter_recordloadfail_tip);
        } else {
            this.record = record;
            updateLayout();
            initTheRecord();
            doHelperAction();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTaroterPresenter != null) {
            // Reset on each resume. The presenter, not this class, decides what the flag does.
            mTaroterPresenter.canCancel = true;
        }
    }

    /**
     * Receives the purchase result broadcast, whose action is this class name, set in registerBuy.
     * It sets "haveonetouzi" to true and shows the membership dialog. finishOrder clears the flag
     * again.
     */
    BroadcastReceiver buyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("@@@DivinationItemActivity buyReceiver--->>>" + className + ">>>" + PublicUtils.APP_BUY + ">>>" + intent.getAction());
            if (className.equals(intent.getAction())) {
                PreferenceManager.getDefaultSharedPreferences(TouZiActivity.this).edit().putBoolean("haveonetouzi", true).apply();
                DialogFactory.getInstance().showInfoDialog(TouZiActivity.this, getResources().getString(R.string.tarot_member_title),
                        getResources().getString(R.string.touzi_member_content),
                        getResources().getString(R.string.public_confirm_tip)).show();
            }
        }
    };

    /**
     * Registers once per activity: className doubles as the "registered" marker, and onDestroy
     * checks it before unregistering.
     */
    protected void registerBuy() {
        if (className == null) {
            className = getClass().getName();
            System.out.println("@@@registerBuy-->" + className);
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(className);
            // From API 33 a receiver must say whether it is exported (targetSdk 34 enforces it).
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(buyReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(buyReceiver, mIntentFilter);
            }
        }

    }

    /**
     * Releases the player and, only if registerBuy ran, removes the receiver, since unregistering
     * a receiver that was never registered throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        if (className != null) {
            unregisterReceiver(buyReceiver);
        }
    }

    /**
     * Result of a question order. A missing entity or non-positive order id shows the failure
     * toast. Otherwise "haveonetouzi" is cleared and the page goes through buyOver with the
     * current question.
     */
    @Override
    public void finishOrder(OrderEntity orderEntity) {
        removeDialog(1010);
        if (orderEntity == null) {
            PublicUtils.toastInfo(TouZiActivity.this, R.string.touzi_addorder_failtip);
        } else {
            int theId = -1;
            try {
                theId = Integer.parseInt(orderEntity.getOrder_id());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (theId > 0) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("haveonetouzi", false).apply();
                System.out.println("@@@111 finishTouZiOrder->" + orderEntity.getOrder_id());

                buyOver(theId, wentiContent);
            } else {
                PublicUtils.toastInfo(TouZiActivity.this, R.string.touzi_addorder_failtip);
            }
        }
    }

    /**
     * Result of a consult order started from openTaroterVip. On success it opens that order's
     * detail screen.
     */
    @Override
    public void createOrder(ExpertHandlerEntity entity) {
        removeDialog(1010);
        if (entity == null) {
            PublicUtils.toastInfo(TouZiActivity.this, R.string.touzi_addorder_failtip);
        } else {
            Intent intent = new Intent(TouZiActivity.this, ExpertOrderDetailActivity.class);
            intent.putExtra("orderid", entity.getOrderid());
            startActivity(intent);
        }
    }

    /**
     * Shows the tarot reader's four tip lines. Confirming copies the reader id, order name and
     * price into the presenter and then starts REQUEST_EXPERT_CREATEORDER behind the loading
     * dialog. createOrder closes the dialog.
     */
    private void openTaroterVip(final TaroterDaAnEntity daAnEntity) {
        DialogUtils.getInstance().taroterDialog(this, daAnEntity.getThetip1(), daAnEntity.getThetip2(), daAnEntity.getThetip3(), daAnEntity.getThetip4(), new OnClickListener() {
            @Override
            public void onClick(View view) {
                mTaroterPresenter.setTarotuserid(daAnEntity.getTarotuserid());
                mTaroterPresenter.setOrdername(daAnEntity.getThetip1());
                mTaroterPresenter.setOrderprice(daAnEntity.getTaroterprice());
                showDialog(1010);
                mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_CREATEORDER);

            }
        });
    }

}
