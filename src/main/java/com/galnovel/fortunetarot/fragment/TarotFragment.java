/*
 * Builds a tarot table entirely in code. A pile of face-down card views sits at the bottom, and
 * the user can drag cards out, tap them to reveal a card, long-press to turn them, shuffle, zoom,
 * open the settings dialog, or ask for a reading. Card views live in one of two lists: deckStack
 * for the pile and drawnCards for cards pulled out. A view's tag is null while it is face-down and
 * holds its card index once flipped; a rotation beyond 90 degrees marks it as turned. onCreate
 * must fix deckSize and startIndex from the arguments before onViewCreated fills the index pool,
 * builds the pile and posts the first shuffle. Readings go either to a local multi-card page or,
 * for logged-in users, through a server request whose record id is cached per spread.
 */
package com.galnovel.fortunetarot.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BaseConfigEntity;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.DialogUtils;
import com.galnovel.buy.JsonUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.RecordAIActivity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.views.PublicDialogFragment;
import com.galnovel.zyytarot.CardType;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.GameDataUtils;
import com.galnovel.zyytarot.utils.InfoShowUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Implements SensorEventListener so onResume and onPause can register and unregister this fragment
 * for accelerometer events.
 */
public class TarotFragment extends BaseFragment implements SensorEventListener{
    /**
     * Bundle keys written by newInstance and read back in onCreate; the two sides must use the
     * same four keys.
     */
    private static final String ARG_CARD_TYPE = "card_type";
    private static final String ARG_DECK_MODE = "deck_mode";
    private static final String ARG_ORIENTATION_MODE = "orientation_mode";
    private static final String ARG_ENABLE_LONG_PRESS_ROTATE = "enable_long_press_rotate";
    /**
     * Raw-pixel movement in either axis above which a touch becomes a drag; a touch that moves 8
     * px and is released still counts as a tap.
     */
    private static final float CLICK_THRESHOLD = 10f; 
    /**
     * A card view is in at most one of these lists: a drag moves it from deckStack to drawnCards,
     * and shuffleDeck empties both.
     */
    private List<ImageView> deckStack = new ArrayList<>();
    private List<ImageView> drawnCards = new ArrayList<>();
    /**
     * Number of card views created and of indices placed in the pool; onCreate overwrites it from
     * the arguments.
     */
    private int deckSize = 78;  // 设置为78张
    /**
     * The delayed rebuild posted by shuffleDeck, kept so onDestroyView can remove it before the
     * views go away.
     */
    private Runnable shuffleRunnable;
    /**
     * Offset added to 0..deckSize-1 to form card indices; for example, deckMode 3 gives 36..49.
     */
    private int startIndex = 0; // 卡牌索引起始值
    /**
     * Multiplies the 200 by 300 pixel base card size; it is loaded from and saved to preferences
     * under PREF_SCALE.
     */
    private float cardScale = DEFAULT_SCALE; // 缩放比例
    private Random random = new Random();
    /**
     * Selects the back image, the name table, the asset folder and the size of the deck.
     */
    private int cardType; // 卡牌类型字段
    // new option fields
    private int orientationMode = 0; // 0=random, 1=upright, 2=reversed
    /**
     * Affects deckSize and startIndex only when cardType is 0.
     */
    private int deckMode = 0; // 0=full,...
    private boolean enableDoubleTapShuffle = false;
    /**
     * Checked on every ACTION_DOWN, so a change applies to the next touch without a rebuild.
     */
    private int enableLongPressRotate = 0; // 1 = enabled
    // 摇动检测相关变量
    private SensorManager sensorManager;
    private Sensor accelerometer;

    /**
     * Decoded once and shared by every card view; it stays null if the asset cannot be opened.
     */
    private Bitmap backBitmap; // 卡牌背面图片
    private RelativeLayout deckTable;

    private long lastUpdate;
    private float lastX, lastY, lastZ;

    private static final int SHAKE_THRESHOLD = 800;

    /**
     * Pool that flipCard draws from without replacement; initRemainingIndices refills it on every
     * rebuild.
     */
    private List<Integer> remainingIndices = new ArrayList<>(); // 剩余可用索引

    private ImageView settingButton;

    private ImageView askButton;

    private ImageView zoomInButton;

    private ImageView zoomOutButton;

    private ImageView shuffleButton;

    /**
     * zoomCards clamps the scale to 0.5..1.1; the default gives 160 by 240 pixel cards.
     */
    private static final float DEFAULT_SCALE = 0.8f;
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 1.1f;

    /**
     * Key in the "TarotPrefs" file, which holds all settings this fragment saves.
     */
    private static final String PREF_SCALE = "card_scale"; // SharedPreferences键名
    /**
     * Taken from the stored base config; when it is 1, a tap on a drawn card by a non-member leads
     * to purchase instead of revealing the card.
     */
    private int isfreecardmax = 0;

    /**
     * Together with currentRecordid, caches the last successful AI request so the same spread is
     * not sent twice.
     */
    private String currentCardsTag = "";

    private int currentRecordid = -1;

    /**
     * Font for the two button labels; if getTypeFace returns null, the labels keep the default
     * typeface.
     */
    private static final String TEXT_FONT = "font_mini.ttf";
    /**
     *
     * @param cardType 根据卡牌类型，创建对应的Deck
     *                 0.78张
     *                 1.36张
     *                 2.45张
     */
    public static TarotFragment newInstance(int cardType,int deckmode,int orientation,int enablelongpress) {
        // Puts the four options into the fragment arguments, which the framework keeps when it
        // re-creates the fragment.
        TarotFragment fragment = new TarotFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CARD_TYPE, cardType);
        args.putInt(ARG_DECK_MODE, deckmode);
        args.putInt(ARG_ORIENTATION_MODE, orientation);
        args.putInt(ARG_ENABLE_LONG_PRESS_ROTATE, enablelongpress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Supplies no presenter to BaseFragment.
     */
    @Override
    BasePresenter setPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay: 78 cards starting at index 0, random
        // orientation.
        if (getArguments() != null) {
            cardType = getArguments().getInt(ARG_CARD_TYPE);
            deckMode = getArguments().getInt(ARG_DECK_MODE);
            orientationMode = getArguments().getInt(ARG_ORIENTATION_MODE);
            enableLongPressRotate = getArguments().getInt(ARG_ENABLE_LONG_PRESS_ROTATE, 0);
            // 根据卡牌类型设置卡牌数量
            switch (cardType) {
                // startIndex keeps its default of 0 here, so a 45-card deck uses indices 0..44.
                case 2: // 45张
                    deckSize = 45;
                    break;
                case 1: // 36张
                    deckSize = 36;
                    break;
                case 0: // 78张
                    // For the 78-card type, deckMode picks a contiguous slice: 1 gives 0..21, and
                    // modes 2 to 5 give 14 cards starting at 22, 36, 50 and 64, so mode 5 covers
                    // 64..77.
                    switch (deckMode) {
                        case 0: // full
                            deckSize = 78;
                            startIndex = 0;
                            break;
                        case 1:
                            deckSize = 22;
                            startIndex = 0;
                            break;
                        case 2:
                            deckSize = 14;
                            startIndex = 22;
                            break;
                        case 3:
                            deckSize = 14;
                            startIndex = 36;
                            break;
                        case 4:
                            deckSize = 14;
                            startIndex = 50;
                            break;
                        case 5:
                            deckSize = 14;
                            startIndex = 64;
                            break;
                        default:
                            deckSize = 78;
                            startIndex = 0;
                    }
                    break;
                // An unknown card type falls back to 78 cards with startIndex unchanged.
                default:
                    deckSize = 78;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is a bare RelativeLayout with no inflated layout; it is the parent of every
        // button and card view.
        deckTable = new RelativeLayout(requireContext());
        return deckTable;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 从配置中读取免费抽牌上限标记
        BaseConfigEntity baseConfigEntity = JsonUtils.jsonStringToEntity(SPUtil.get(getActivity(),"BaseConfig","").toString(), BaseConfigEntity.class);
        if (baseConfigEntity!=null){
            isfreecardmax = baseConfigEntity.getIsfreecardmax();
        }

        // 从SharedPreferences加载保存的比例
        SharedPreferences prefs = requireContext().getSharedPreferences("TarotPrefs", Context.MODE_PRIVATE);
        cardScale = prefs.getFloat(PREF_SCALE, DEFAULT_SCALE);
        CardUtil.sEnableVibration = prefs.getInt("vibration_enabled", 1);

        // 加载卡牌背面图片（根据卡牌类型选择）
        try {
            // The back image depends on the card type; for example, cardType 1 loads
            // "gameimgs/pai_back_1.png".
            String backImagePath = "gameimgs/pai_back_" + cardType + ".png";
            InputStream is = requireContext().getAssets().open(backImagePath);
            backBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            // On failure the table is still built, and the cards get a null bitmap.
            Log.e("Tarot", "Error loading back image", e);
        }

        deckTable.setBackgroundColor(Color.TRANSPARENT);

        // All sizes and margins come from dimension resources in pixels.
        int btntip = getResources().getDimensionPixelSize(R.dimen.public_66);
        int btnsize = getResources().getDimensionPixelSize(R.dimen.public_42);
        int leftmargin = getResources().getDimensionPixelSize(R.dimen.public_21);
        int topmargin = getResources().getDimensionPixelSize(R.dimen.public_30);
        int topmargin2 = getResources().getDimensionPixelSize(R.dimen.public_24);
        int topmargin3 = getResources().getDimensionPixelSize(R.dimen.public_06);
        int bottommargina = getResources().getDimensionPixelSize(R.dimen.public_30);
        int sidemargin = getResources().getDimensionPixelSize(R.dimen.public_54);
        // Only the 78-card type gets a settings button, and with it the zoom buttons switch to the
        // tighter topmargin2 spacing.
        if (cardType == 0){
            //设置按钮
            settingButton = new ImageView(requireContext());
            settingButton.setImageResource(R.drawable.tarot_card_setting); // 添加设置图标
            settingButton.setId(View.generateViewId());
            RelativeLayout.LayoutParams setparams = new RelativeLayout.LayoutParams(btnsize,btnsize);
            setparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            setparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            setparams.rightMargin = leftmargin;
            deckTable.addView(settingButton,setparams);
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCardSetting();
                }
            });

            topmargin = topmargin2;
        }


        // 创建放大按钮
        zoomInButton = new ImageView(requireContext());
        zoomInButton.setImageResource(R.drawable.tarot_card_zoomin); // 添加放大图标
        zoomInButton.setId(View.generateViewId());
        RelativeLayout.LayoutParams inparams = new RelativeLayout.LayoutParams(btnsize,btnsize);
        inparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // With no settings button the zoom-in button sits at the top of the table. Otherwise it
        // sits below the settings button, which is never null here because both branches test
        // cardType 0.
        if (cardType!=0){
            inparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }else {
            inparams.addRule(RelativeLayout.BELOW,settingButton.getId());
        }
        inparams.rightMargin = leftmargin;
        if (cardType==0){
            inparams.topMargin = topmargin;
        }
        deckTable.addView(zoomInButton,inparams);
        // Each tap changes the scale by 0.1 inside the clamp range.
        zoomInButton.setOnClickListener(v -> zoomCards(0.1f)); // 绑定点击事件

        // 创建缩小按钮
        zoomOutButton = new ImageView(requireContext());
        zoomOutButton.setImageResource(R.drawable.tarot_card_zoomout); // 添加缩小图标
        // This button gets no generated id because no other view is positioned relative to it.
        RelativeLayout.LayoutParams outparams = new RelativeLayout.LayoutParams(btnsize,btnsize);
        outparams.addRule(RelativeLayout.BELOW,zoomInButton.getId());
        outparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        outparams.rightMargin = leftmargin;
        outparams.topMargin = topmargin;
        deckTable.addView(zoomOutButton,outparams);
        zoomOutButton.setOnClickListener(v -> zoomCards(-0.1f)); // 绑定点击事件

        // Bottom-left column holding the shuffle icon with its label underneath.
        LinearLayout llchongxin = new LinearLayout(requireContext());
        llchongxin.setOrientation(LinearLayout.VERTICAL);
        llchongxin.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams llchongxinParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llchongxinParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        llchongxinParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llchongxinParams.setMargins(sidemargin, 0, 0, bottommargina);
        deckTable.addView(llchongxin,llchongxinParams);

        //洗牌按钮
        shuffleButton = new ImageView(requireContext());
        shuffleButton.setImageResource(R.drawable.tarot_shuffleallcards); // 添加洗牌图标
        LinearLayout.LayoutParams chongxinParams = new LinearLayout.LayoutParams(btntip,btntip);
        llchongxin.addView(shuffleButton,chongxinParams);
        // Argument 1 makes shuffleDeck always record a card check.
        shuffleButton.setOnClickListener(v -> shuffleDeck(1)); // 绑定点击事件
        TextView chongxinTv = new TextView(requireContext());
        chongxinTv.setText(R.string.tarot_freecards_xipai);
        chongxinTv.setTextColor(Color.parseColor("#d9cab4"));
        Typeface face = PublicUtils.getTypeFace(TEXT_FONT);
        if (face!=null){
            chongxinTv.setTypeface(face);
        }
        LinearLayout.LayoutParams chongxintvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        chongxintvParams.setMargins(0,topmargin3,0,0);
        llchongxin.addView(chongxinTv,chongxintvParams);

        //右下角开始占卜
        LinearLayout llwenshi = new LinearLayout(requireContext());
        llwenshi.setOrientation(LinearLayout.VERTICAL);
        llwenshi.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams llwenshiParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llwenshiParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        llwenshiParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llwenshiParams.setMargins(0, 0, sidemargin, bottommargina);
        deckTable.addView(llwenshi,llwenshiParams);
        askButton = new ImageView(requireContext());
        askButton.setImageResource(R.drawable.tarot_freecards_ask); // 添加"开始占卜"图标
        LinearLayout.LayoutParams askbtnParams = new LinearLayout.LayoutParams(btntip,btntip);
        llwenshi.addView(askButton,askbtnParams);
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cards pulled out, only a hint is shown; otherwise checkAllCards flips
                // any face-down drawn cards first and then starts the AI reading.
                if (drawnCards.isEmpty()) {
                    PublicUtils.toastInfo(getActivity(),R.string.tarot_freecards_asktip);
                } else {
                    checkAllCards(1);
                }
            }
        }); // 绑定点击事件
        TextView asktv = new TextView(requireContext());
        asktv.setText(R.string.tarot_freecards_ask);
        asktv.setTextColor(Color.parseColor("#d9cab4"));
        Typeface face1 = PublicUtils.getTypeFace(TEXT_FONT);
        if (face1!=null){
            asktv.setTypeface(face1);
        }
        LinearLayout.LayoutParams asktvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        asktvParams.setMargins(0,topmargin3,0,0);
        llwenshi.addView(asktv,asktvParams);

        // 初始化传感器
        sensorManager = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        lastUpdate = System.currentTimeMillis();

        // 双击洗牌监听
        if (enableDoubleTapShuffle) {
            deckTable.setOnTouchListener(new View.OnTouchListener() {
                private long lastTapTime = 0;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        long currentTime = System.currentTimeMillis();
                        lastTapTime = currentTime;
                    }
                    return false;
                }
            });
        }

        // The index pool must be filled before any card can be flipped, and the pile is built at
        // once so cards show before the first shuffle.
        initRemainingIndices(); // 初始化索引
        createDeckStack();
        // 延迟洗牌以确保布局完成
        deckTable.post(new Runnable() {
            @Override
            public void run() {
                shuffleDeck(0);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removing the pending rebuild keeps it from adding views to a table whose view is
        // destroyed.
        if (deckTable != null) {
            if (shuffleRunnable != null) {
                deckTable.removeCallbacks(shuffleRunnable); // 必须移除回调
            }
        }
        shuffleRunnable = null;
        super.onDestroyView();
    }

    //打开设置弹框
    private void showCardSetting() {
        // The dialog receives the current values and hands back the chosen ones as tags on the
        // clicked view.
        DialogUtils.getInstance().showFreeCardsSetting(getActivity(), deckMode, orientationMode, enableLongPressRotate,
                CardUtil.sEnableVibration,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-members, unless isHWV1CT holds, are sent to purchase and nothing is changed
                // or saved.
                if (!AdUtils.isMember && !PublicUtils.isHWV1CT(getActivity())){
                    PublicUtils.sBuyChannel = "freesettings";
                    BuyUtils.gotoBuy(getActivity());
                }else {
                    int deckMode2 = (int) v.getTag(R.id.tag_one);
                    int orientation2 = (int) v.getTag(R.id.tag_two);
                    int longpress2 = (int) v.getTag(R.id.tag_three);
                    int icDing = (int) v.getTag(R.id.tag_four);

                    boolean isneedrefresh = false;
                    // Only deck mode and orientation force a rebuild, because they are applied
                    // when the pile is created. Long-press and vibration are read on each touch.
                    if (deckMode == deckMode2 && orientationMode == orientation2){
                        isneedrefresh = false;
                    }else {
                        isneedrefresh = true;
                    }

                    deckMode = deckMode2;
                    orientationMode = orientation2;
                    enableLongPressRotate = longpress2;
                    CardUtil.sEnableVibration = icDing;

                    // Of these keys, only vibration_enabled is read back in this fragment, in
                    // onViewCreated.
                    SharedPreferences p = requireContext().getSharedPreferences("TarotPrefs", Context.MODE_PRIVATE);
                    p.edit().putInt("tarotdeckmode", deckMode2).apply();
                    p.edit().putInt("tarotoritetation", orientation2).apply();
                    p.edit().putInt("tarotlongpressrotate", longpress2).apply();
                    p.edit().putInt("vibration_enabled", CardUtil.sEnableVibration).apply();

                    if (isneedrefresh){
                        // Starts a fresh instance of the host activity's own class and finishes
                        // the current one, with transitions suppressed, so the table is built
                        // again from scratch.
                        Intent intentAi = new Intent(getActivity(), getActivity().getClass());
                        intentAi.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intentAi);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
            }
        });
    }

    //翻看所有牌解析
    private void checkAllCards(int recordtype) {
        // Counts drawn cards that are still face-down, meaning their tag is null.
        int flipcount = 0;
        for (ImageView upCardsView : drawnCards) {
            if (upCardsView.getTag() == null) {
                flipcount++;
            }
        }

        // If every drawn card is already revealed, the reading starts at once.
        if (flipcount == 0) {
            checkCards(recordtype);
        } else {
            // The counter sits in a one-element array because the lambda needs a mutable value.
            // For example, with 3 face-down cards, checkCards runs from the third completion
            // callback only.
            final int[] openref = {0};
            List<ImageView> copyDrawnCards = new ArrayList<>(drawnCards);
            for (ImageView upCardsView : copyDrawnCards) {
                if (upCardsView.getTag() == null) {
                    int finalFlipCount = flipcount;
                    flipCard(upCardsView, () -> {
                        openref[0]++;
                        if (openref[0] == finalFlipCount) {
                            checkCards(recordtype);
                        }
                    });
                }
            }
        }
    }

    //拼接字段，进行解析
    private void checkCards(int recordtype) {
        // Collects only revealed drawn cards, in drawnCards order, into both the request list and
        // a spread signature.
        List<OneCard> upCardsData = new ArrayList<>();
        StringBuilder cardstag = new StringBuilder();
        cardstag.append("currentCardsTag-");
        for (ImageView upCardsView : drawnCards){
            if (upCardsView.getTag() != null) {
                int cardIndex = (int) upCardsView.getTag();
                // isUp is 1 when the absolute rotation exceeds 90 degrees; for example, 183 gives
                // 1 and -4 gives 0.
                int isUp = Math.abs(upCardsView.getRotation()) > 90 ? 1 : 0;


                // With card 5 at rotation 0 and card 12 at 180, the signature becomes
                // "currentCardsTag-5-0+12-1+". It is compared with the cached one to reuse a
                // record.
                cardstag.append(cardIndex).append("-").append(isUp).append("+");

                OneCard oneCard = new OneCard();
                oneCard.setIndex(cardIndex);
                oneCard.setPosition(isUp);
                upCardsData.add(oneCard);
            }
        }

        // Recordtype 0 builds the local multi-card page without any network request.
        if (recordtype == 0){
            //高级解析
            ArrayList<CardBean> gamedata = new ArrayList<>();
            HashMap<Integer, CardType> shownCards = new HashMap<>();

            for (int i=0;i<drawnCards.size();i++){
                ImageView upCardsView = drawnCards.get(i);
                if (upCardsView.getTag() != null) {
                    int cardIndex = (int) upCardsView.getTag();
                    int isUp = Math.abs(upCardsView.getRotation()) > 90 ? 1 : 0;

                    CardBean cardrc = new CardBean();
                    cardrc.setCardIndex(cardIndex);
                    // Cards are numbered by their position in drawnCards, starting at 1.
                    cardrc.setContent(getString(R.string.tarot_freecardinfos_cardtip,(i+1)));
                    gamedata.add(cardrc);

                    // The name array is indexed by card index, so the index must fall inside it.
                    String[] cardNames = CardUtil.getCardNames(cardType);

                    InfoBeanItem niceBeanItem = new InfoBeanItem();
                    niceBeanItem.setTitle(getResources().getString(R.string.tarot_freecardinfos_cardtinfosip));
                    niceBeanItem.setJiepai(CardUtil.getPaiInfos(getActivity(), cardType, cardIndex, isUp, false));
                    niceBeanItem.ishtml = 0;

                    ArrayList<InfoBeanItem> niceBeanItems = new ArrayList<>();
                    niceBeanItems.add(niceBeanItem);

                    InfoBean infoBean = new InfoBean();
                    infoBean.setInfoItems(niceBeanItems);
                    infoBean.setTheCardIndex(cardIndex);
                    infoBean.setIsUp(isUp);
                    infoBean.setCardType(String.valueOf(cardType));
                    infoBean.setGameCardType(cardType);

                    CardType cardTypetemp = new CardType();
                    cardTypetemp.setIsUp(isUp);
                    cardTypetemp.setTypeName(cardNames[cardIndex] + "");
                    cardTypetemp.infoBean = infoBean;
                    // Keyed by card index, so a repeated index keeps only its last entry.
                    shownCards.put(cardIndex, cardTypetemp);

                    cardstag.append(cardIndex).append(" ").append(isUp).append(", ");
                }
            }

            // 合并所有信息为一页显示
            InfoShowUtils infoShowUtils = new InfoShowUtils(getActivity());
            // In the page's callback, a clicked view tagged 2 switches to the AI reading.
            infoShowUtils.showJiePai(getActivity(), gamedata, shownCards,cardType, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((int)v.getTag() == 2){
                        //AI解析
                        checkAllCards(1);
                    }
                }
            });


        }else if (recordtype == 1){
            // The AI reading requires login; otherwise the login dialog is shown.
            if (UserInfoUtils.isLogined()){
                // Same signature and a positive cached id means the earlier record is opened
                // without a new request.
                if (!TextUtils.isEmpty(currentCardsTag) && cardstag.toString().equals(currentCardsTag) && currentRecordid>0){
                    System.out.println("@@@read localllllll>>>"+currentRecordid);
                    openAIPage(currentRecordid);
                }else {
                    //开始解析
                    PublicDialogFragment.showDialog(getActivity(),R.string.tarot_freecards_preparing);

                    // The revealed cards go to the request as JSON built from the OneCard list.
                    String data = com.galnovel.fortunetarot.util.JsonUtils.entityToJsonString(upCardsData);
                    // The handler is created on the main thread, so handleMessage runs there. Only
                    // what == 1 is treated as a result; any other value just closes the dialog.
                    GameDataUtils.getGameGata(getActivity(), -1, 1, data, "", "",
                            -1, String.valueOf(cardType),new Handler(new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    PublicDialogFragment.dismissDialog(getActivity());

                                    if (msg.what == 1) {
                                        int recordid = -1;

                                        try {
                                            // The id comes from the shared static sGameDataer. A
                                            // value that is not numeric, or a missing bean, throws
                                            // and shows the failure toast.
                                            recordid = Integer.parseInt(GameDataUtils.sGameDataer.mDivineBean.getRecordId());

                                            // A negative id is treated as a refusal, and the
                                            // bean's jianjie text is shown as the message.
                                            if (recordid < 0) {
                                                PublicUtils.toastInfo(getActivity(), GameDataUtils.sGameDataer.mDivineBean.getJianjie());
                                            } else {
                                                // The new id is cached together with this exact
                                                // signature, so repeating the same spread reuses it.
                                                currentRecordid = recordid;
                                                currentCardsTag = cardstag.toString();

                                                System.out.println("@@@send to server>>>"+recordid);
                                                openAIPage(recordid);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            PublicUtils.toastInfo(getActivity(),R.string.freecard_openrecord_fail);
                                        }
                                    }

                                    return false;
                                }
                            }));
                }
            }else {
                gotoLogin();
            }
        }
    }
    
    /**
     * Opens the record page for the given id without scrolling to the bottom.
     */
    private void openAIPage(int recordid){
        Intent intent = new Intent(getActivity(), RecordAIActivity.class);
        intent.putExtra("recordid",recordid);
        intent.putExtra("isscrollbottom",false);
        startActivity(intent);
    }

    // 初始化索引列表
    private void initRemainingIndices() {
        // Fills the pool with startIndex..startIndex+deckSize-1; for example, 14 cards from 50
        // give 50..63.
        remainingIndices.clear();
        for (int i = 0; i < deckSize; i++) {
            remainingIndices.add(i + startIndex);
        }
    }

    private void createDeckStack() {
        // Returns without building when the fragment is not attached.
        if (getContext() == null) return;
        // 清理旧视图
        for (ImageView card : deckStack) {
            deckTable.removeView(card);
        }
        deckStack.clear();

        // Truncated to an int: 1 at scales 0.5 through 0.9, and 2 at 1.0 and above.
        final int stackOffsetDP = (int)(2 * cardScale); // 根据缩放比例调整间距
        // Camera distance grows with screen density so the rotationY flip does not look stretched.
        final float CAMERA_DISTANCE = getResources().getDisplayMetrics().density * 8000;

        for (int i = 0; i < deckSize; i++) {
            ImageView card = new ImageView(getContext());
            card.setImageBitmap(backBitmap);
            card.setScaleType(ImageView.ScaleType.FIT_CENTER);
            card.setCameraDistance(CAMERA_DISTANCE);
            // A hardware layer keeps the rotation and flip animations from redrawing the bitmap
            // each frame.
            card.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // Set random flip for face-down cards according to orientation mode
            if (orientationMode == 0) {
                card.setRotation(random.nextBoolean() ? 180f : 0f);
            } else if (orientationMode == 2) {
                card.setRotation(180f);
            } else {
                card.setRotation(0f);
            }

            // A jitter of -5..5 degrees keeps a 180-based card between 175 and 185, still past 90,
            // so the reading is unchanged.
            card.setRotation(card.getRotation() + (random.nextFloat()*10-5));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int)(200 * cardScale), (int)(300 * cardScale)); // 应用缩放比例
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The pile rises at most 20 steps. For example, card 30 at scale 1.0 gets 19*2 plus a
            // jitter of -3..2 pixels.
            params.bottomMargin = Math.min(i, 19) * stackOffsetDP + (int)((random.nextInt(6) - 3) * cardScale);
            // A horizontal jitter of -10..9 pixels times the scale, added on top of centering.
            params.leftMargin = (int)((random.nextInt(20) - 10) * cardScale);

            deckTable.addView(card, params);
            deckStack.add(card);

            // Each card gets its own listener instance, so drag state is never shared between
            // cards.
            card.setOnTouchListener(new CardTouchListener());
        }
    }

    private void shuffleDeck(int showjiexi) {
        // 创建当前所有卡牌的副本
        List<ImageView> allCards = new ArrayList<>(deckStack);
        allCards.addAll(drawnCards);

        // 清空现有列表
        drawnCards.clear();
        deckStack.clear();

        // 重置所有卡牌为初始状态
        for (ImageView card : allCards) {
            // Each card returns to its back image and loses its tag, so it counts as face-down
            // again.
            card.setImageBitmap(backBitmap);
            card.setTag(null);
            // Rule-free params pin each card at its current absolute position, so the animation
            // starts where the card is.
            float currentX = card.getX();
            float currentY = card.getY();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) (200 * cardScale), (int) (300 * cardScale));
            params.leftMargin = (int) currentX;
            params.topMargin = (int) currentY;
            card.setLayoutParams(params);
        }

        // 获取屏幕尺寸和卡牌尺寸
        float tableWidth = deckTable.getWidth();
        float tableHeight = deckTable.getHeight();
        float cardWidth = 200 * cardScale;
        float cardHeight = 300 * cardScale;

        // 执行洗牌动画
        for (ImageView card : allCards) {
            float startX = card.getX();
            float startY = card.getY();

            // 集中区域半径
            float concentrationRadiusX = tableWidth * 0.4f;
            float concentrationRadiusY = tableHeight * 0.2f;

            // 计算随机位移（集中在中心）
            float randomDX = (random.nextFloat() * 2 * concentrationRadiusX) - concentrationRadiusX;
            // The vertical range is -1.5r..0.5r, so cards drift upward. For example, height 1000
            // gives r = 200 and a range of -300..100.
            float randomDY = (random.nextFloat() * 2 * concentrationRadiusY) - concentrationRadiusY * 1.5f;

            // 安全区域检查
            float newX = startX + randomDX;
            float newY = startY + randomDY;

            // Clamps to keep the card inside the table. For example, startX 50 with dx -200 would
            // land at -150, so dx becomes -50 and the card lands at 0.
            if (newX < 0) randomDX = -startX;
            else if (newX > tableWidth - cardWidth) randomDX = tableWidth - cardWidth - startX;

            if (newY < 0) randomDY = -startY;
            else if (newY > tableHeight - cardHeight) randomDY = tableHeight - cardHeight - startY;

            // 阶段1：快速移动到集中区域
            TranslateAnimation phase1 = new TranslateAnimation(0, randomDX, 0, randomDY);
            phase1.setDuration(500); // 0.5秒快速集中

            // 阶段2：在集中区域快速洗动（快速移动）
            float shakeRadiusX = tableWidth * 0.1f;
            float shakeRadiusY = tableHeight * 0.075f;

            // Phase 2 adds a smaller jitter of up to 10% of the width and 7.5% of the height.
            float shakeDX = (random.nextFloat() * 2 * shakeRadiusX) - shakeRadiusX;
            float shakeDY = (random.nextFloat() * 2 * shakeRadiusY) - shakeRadiusY;

            // 安全区域检查（洗牌阶段）
            newX = startX + randomDX + shakeDX;
            newY = startY + randomDY + shakeDY;

            // Clamps relative to where phase 1 leaves the card, not to its start.
            if (newX < 0) shakeDX = -(startX + randomDX);
            else if (newX > tableWidth - cardWidth) shakeDX = tableWidth - cardWidth - (startX + randomDX);

            if (newY < 0) shakeDY = -(startY + randomDY);
            else if (newY > tableHeight - cardHeight) shakeDY = tableHeight - cardHeight - (startY + randomDY);

            // 设置快速随机洗牌动画
            TranslateAnimation phase2 = new TranslateAnimation(0, shakeDX, 0, shakeDY);
            // The three phases run back to back: 0-500 ms, 500-1000 ms and 1000-1500 ms.
            phase2.setDuration(500); // 0.5秒快速洗动
            phase2.setStartOffset(500);

            // 阶段3：移动到最终位置
            float finalX = deckTable.getWidth() / 2f - (200 * cardScale) / 2f;
            float finalY = deckTable.getHeight() - (300 * cardScale);
            float phase3DX = finalX - (startX + randomDX + shakeDX);
            float phase3DY = finalY - (startY + randomDY + shakeDY);
            TranslateAnimation phase3 = new TranslateAnimation(0, phase3DX, 0, phase3DY);
            phase3.setDuration(500); // 0.5秒快速落位
            phase3.setStartOffset(1000);

            // 合并动画
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(phase1);
            animationSet.addAnimation(phase2);
            animationSet.addAnimation(phase3);
            // fillAfter holds each card at its end point until the views are removed.
            animationSet.setFillAfter(true);

            card.startAnimation(animationSet);
        }

        // 延迟后重新生成牌堆
        shuffleRunnable = () -> {
            for (ImageView card : allCards) {
                deckTable.removeView(card);
            }
            initRemainingIndices();
            createDeckStack();

        };
        deckTable.postDelayed(shuffleRunnable, 2000);

        System.out.println("@@@>>>" + cardType + ">>" + showjiexi);
        // 按洗牌类型记录一次查看
        if ((showjiexi == 0 && cardType == 0) || showjiexi == 1){
            PublicUtils.cardCheckOnce(UserInfoUtils.sUserInfo.getUserId(), -1);
        }
    }

    private void zoomCards(float delta) {
        // For example, scale 1.05 plus 0.1 is clamped to 1.1; scale 0.5 minus 0.1 stays 0.5.
        cardScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, cardScale + delta));

        // 保存比例到SharedPreferences
        SharedPreferences prefs = requireContext().getSharedPreferences("TarotPrefs", Context.MODE_PRIVATE);
        prefs.edit().putFloat(PREF_SCALE, cardScale).apply();

        // 更新所有抽出的卡牌大小
        for (ImageView card : drawnCards) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) card.getLayoutParams();
            params.width = (int)(200 * cardScale);
            params.height = (int)(300 * cardScale);
            card.setLayoutParams(params);
        }

        // 同时更新剩余的卡牌堆
        for (ImageView card : deckStack) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) card.getLayoutParams();
            params.width = (int)(200 * cardScale);
            params.height = (int)(300 * cardScale);
            card.setLayoutParams(params);
        }
    }

    /**
     * One revealed card for the server request: its index and position, where position is 1 when
     * the card is turned past 90 degrees.
     */
    class OneCard{
        private int index;
        private int position;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Per-card gesture handling: it tells a drag from a tap and a long press, and on the first
     * drag moves a card from the pile to drawnCards.
     */
    private class CardTouchListener implements View.OnTouchListener {
        /**
         * Offset between the view's position and the raw touch point, so the card keeps the spot
         * where it was grabbed.
         */
        private float dX, dY;
        private boolean isDragging = false;
        /**
         * Marks a gesture that moved a card out of the pile; only then does release trigger
         * vibration.
         */
        private boolean fromDeck=false;
        private long lastTapTime = 0;
        private float downRawX, downRawY;
        /**
         * Last touched view, read by the long-press runnable when it fires.
         */
        private View view;
        /**
         * Created on the main thread, so the long-press runnable runs there.
         */
        private Handler longPressHandler = new Handler();
        private boolean isLongPressed = false;
        private static final long LONG_PRESS_TIMEOUT = 500;
        private Runnable longPressRunnable = new Runnable() {
            @Override
            public void run() {
                isLongPressed = true;
                // 实现长按180度旋转
                if (drawnCards.contains(view) && view.getTag() != null) {
                    float currentRotation = view.getRotation();
                    float targetRotation = Math.abs(currentRotation) > 90f ? 0f : 180f;

                    ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", currentRotation, targetRotation);
                    rotationAnimator.setDuration(300);
                    rotationAnimator.start();
                }
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            view=v;
            ImageView card = (ImageView) v;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // Recorded on down so every move can place the card at raw position plus
                    // offset.
                    dX = v.getX() - downRawX;
                    dY = v.getY() - downRawY;
                    isDragging = false;
                    fromDeck=false;
                    isLongPressed = false;
                    // 启动长按检测
                    if (enableLongPressRotate == 1) {
                        longPressHandler.postDelayed(longPressRunnable, LONG_PRESS_TIMEOUT);
                    }
                    lastTapTime = System.currentTimeMillis();
                    // Returning true keeps the following move and up events coming to this
                    // listener.
                    return true;

                case MotionEvent.ACTION_MOVE:
                    float moveRawX = event.getRawX();
                    float moveRawY = event.getRawY();

                    // 只有在移动超过阈值时才开始拖拽
                    if (!isDragging && (Math.abs(moveRawX - downRawX) > CLICK_THRESHOLD || Math.abs(moveRawY - downRawY) > CLICK_THRESHOLD)) {
                        isDragging = true;
                        longPressHandler.removeCallbacks(longPressRunnable);

                        // 如果是从牌堆开始移动，则将其转移到drawnCards
                        if (deckStack.contains(v)) {
                            fromDeck=true;
                            // 保存当前位置
                            float currentX = v.getX();
                            float currentY = v.getY();

                            deckStack.remove(v);
                            drawnCards.add(card);

                            // 重置旋转和布局参数
                            card.setRotation(Math.abs(card.getRotation()) > 90f ? 180f : 0f);
                            // Margin-based params replace the centering rules, so the margin
                            // updates below can move the card freely.
                            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
                                    (int) (200 * cardScale), (int) (300 * cardScale));
                            // 使用setLayoutParams设置当前位置
                            newParams.leftMargin = (int) currentX;
                            newParams.topMargin = (int) currentY;
                            v.setLayoutParams(newParams);

                            card.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }
                    }

                    if (isDragging) {
                        // Assumes margin-based params, which every drawn card has after its first
                        // drag.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        layoutParams.leftMargin = (int) (event.getRawX() + dX);
                        layoutParams.topMargin = (int) (event.getRawY() + dY);
                        v.setLayoutParams(layoutParams);
                    }
                    return true;

                case MotionEvent.ACTION_UP:
                    longPressHandler.removeCallbacks(longPressRunnable);
                    // 如果不是拖拽操作且不是长按，则认为是点击事件
                    if (!isDragging && !isLongPressed) {
                        if (drawnCards.contains(v)) {
                            // When the free limit is set, non-members other than isHWV1CT go to
                            // purchase instead.
                            if (isfreecardmax == 1 && !AdUtils.isMember && !PublicUtils.isHWV1CT(getActivity())) {
                                PublicUtils.sBuyChannel = "freecards";
                                BuyUtils.gotoBuy(getActivity());
                            } else {
                                // A revealed card opens its information dialog; a face-down one is
                                // flipped.
                                if (card.getTag() != null) {
                                    int cardIndex = (int) card.getTag();
                                    int isUp = Math.abs(card.getRotation()) > 90f ? 1 : 0;
                                    Log.d("Tarot", "Card: " + cardIndex + " " + isUp);

                                    StringBuilder titlecd = new StringBuilder();
                                    // The orientation prefix in the title is added only for
                                    // cardType 0.
                                    if (cardType == 0) {
                                        titlecd.append("【").append(getActivity().getResources().getString(isUp != 0 ? R.string.tarot_niwei : R.string.tarot_zhengwei)).append("】");
                                    }
                                    titlecd.append(CardUtil.getCardNames(cardType)[cardIndex]).append(getActivity().getResources().getString(R.string.tarot_freecardinfos_keywords));

                                    InfoBeanItem niceBeanItem = new InfoBeanItem();
                                    niceBeanItem.setTitle(titlecd.toString());
                                    niceBeanItem.setContent(CardUtil.getPaiInfos(getActivity(), cardType, cardIndex, isUp, true));
                                    niceBeanItem.ishtml = 0;

                                    ArrayList<InfoBeanItem> niceBeanItems = new ArrayList<>();
                                    niceBeanItems.add(niceBeanItem);

                                    InfoBean infoBean = new InfoBean();

                                    // Image path built from type, category and index; for example,
                                    // type 0 and index 5 give "cards/0/<category>/c5.jpg".
                                    StringBuffer _imageUrls = new StringBuffer();
                                    _imageUrls.append("cards/").append(cardType).append("/").append(PublicUtils.getCardLeiBie(String.valueOf(cardType))).append("/");
                                    _imageUrls.append("c").append(cardIndex).append(".jpg");
                                    infoBean.setImageUrl(_imageUrls.toString());
                                    infoBean.isalljiexi = 1;

                                    infoBean.setInfoItems(niceBeanItems);
                                    infoBean.setTheCardIndex(cardIndex);
                                    infoBean.setIsUp(isUp);
                                    infoBean.setCardType(String.valueOf(cardType));
                                    infoBean.setGameCardType(cardType);

                                    InfoShowUtils infoShowUtils = new InfoShowUtils(getActivity());
                                    // Tag 2 starts the AI reading. Tag 1 opens the detailed local
                                    // reading for members and goes to purchase for everyone else.
                                    infoShowUtils.showInfo(getActivity(),infoBean , new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if ((int) v.getTag() == 2) {
                                                //AI解析
                                                checkAllCards(1);
                                            }else if ((int) v.getTag() == 1){
                                                //直接高级解析
                                                if (!AdUtils.isMember && !PublicUtils.isHWV1CT(getActivity())){
                                                    PublicUtils.sBuyChannel = "freeinfos";
                                                    BuyUtils.gotoBuy(getActivity());
                                                }else {
                                                    checkAllCards(0);
                                                }
                                            }
                                        }
                                    });
                                }else {
                                    // 翻转图片
                                    flipCard(card,null);
                                }
                            }
                        }
                    }
                    // 从牌堆拖出牌且开启震动时进行震动提醒
                    if (isDragging && fromDeck && CardUtil.sEnableVibration == 1) {
                        Vibrator v2 = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v2 != null) {
                            // VibrationEffect exists from API 26; older devices use the plain
                            // duration call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                v2.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                v2.vibrate(50); // deprecated
                            }
                        }
                    }
                    fromDeck=false;
                    return true;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture drops the pending long press and the pile flag, leaving
                    // the card where it is.
                    longPressHandler.removeCallbacks(longPressRunnable);
                    fromDeck=false;
                    return true;

                default:
                    return false;
            }
        }
    }

    // 传感器事件处理
    @Override
    public void onSensorChanged(SensorEvent event) {
        event.sensor.getType();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onResume() {
        // Listening is paired with unregisterListener in onPause, so events arrive only while the
        // fragment is resumed.
        super.onResume();
        // 注册传感器监听
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 取消传感器监听
        sensorManager.unregisterListener(this);
    }

    private String getFolderName(int cardType) {
        return String.valueOf(cardType);
    }

    private void flipCard(final ImageView card, final Runnable onFlipComplete) {
        // A card that is already revealed returns at once and does not run onFlipComplete, so
        // callers pass only face-down cards.
        if (card.getTag() != null) return;

        // 获取随机索引
        int front;
        // When the pool is empty, it picks from 0 to deckSize-1, so a card can repeat.
        if (remainingIndices.isEmpty()) {
            front = random.nextInt(deckSize);
        }else {
            int idx = random.nextInt(remainingIndices.size());
            // remove(int) removes by position and returns the value; for example, pool [50, 51,
            // 52] with idx 1 gives 51 and leaves [50, 52].
            front = remainingIndices.remove(idx);
        }
        // The tag is set before the animation, so a second tap during the flip cannot draw another
        // card.
        card.setTag(front);

        final int finalFront = front;
        // The flip runs in two halves: the card turns edge-on at 90 degrees, the face is swapped
        // in, then it turns back from -90 to 0.
        final ObjectAnimator flipOut = ObjectAnimator.ofFloat(card, "rotationY", 0f, 90f);
        flipOut.setDuration(250);
        final ObjectAnimator flipIn = ObjectAnimator.ofFloat(card, "rotationY", -90f, 0f);
        flipIn.setDuration(250);

        flipOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //牌面图片地址
                String startString = "file:///android_asset/cards/" + cardType + "/" + PublicUtils.getCardLeiBie(String.valueOf(cardType)) + "/c" + finalFront + ".jpg";

                //本地资源不存在时改用getCardImg的图片
                if (!PublicUtils.isAssetFileExists(getActivity(), startString)){
                    startString = PublicUtils.getCardImg(String.valueOf(cardType), String.valueOf(finalFront));
                }
                PublicUtils.setImage(getActivity(), card, startString, 0, 0, 0,true,false,0f,0,true);
                // Jumps to -90 so the second half turns in from the opposite edge.
                card.setRotationY(-90f);
                flipIn.start();
            }
        });

        flipIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only after the face is fully shown; checkAllCards counts these calls.
                if (onFlipComplete != null) {
                    onFlipComplete.run();
                }
            }
        });

        flipOut.start();
    }

    // 设置牌堆大小
    public void setDeckSize(int size) {
        // Only sets the field; it has effect on the next initRemainingIndices and createDeckStack,
        // and onCreate overwrites it if the arguments are read afterward.
        this.deckSize = size;
    }

    private void gotoLogin(){
        // Tells the user they are not logged in, then offers the login choices.
        PublicUtils.toastInfo(getActivity(),R.string.login_notlogin_tip);
        DialogUtils.getInstance().showLoginDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three provider views map to thirdLogin codes 1, 2 and 3; the remaining
                // option opens the other login flow.
                if (v.getId() == R.id.tv_qq) {
                    LoginUtils.thirdLogin(getActivity(),1,null);
                } else if (v.getId() == R.id.tv_wechat) {
                    LoginUtils.thirdLogin(getActivity(),2,null);
                } else if (v.getId() == R.id.tv_weibo) {
                    LoginUtils.thirdLogin(getActivity(),3,null);
                } else if (v.getId() == R.id.tv_other) {
                    LoginUtils.gotoOtherLogin(getActivity());
                }
            }
        }).show();
    }
}
