/*
 * Shows one saved reading record and lets the user ask for an AI interpretation of it. All
 * requests go through one TaroterPresenter, which reports back through the TaroterView,
 * UserInfoView and JiePaiInfoView callbacks implemented here. initView either takes the record
 * from the intent or fetches it by id. Once a record is present, initTheRecord builds the screen
 * and doHelperAction prefetches the purchase options and may auto-submit a preset question.
 * Submitting sends REQUEST_JIEDA, and succ(job, ...) either shows the answer or reopens payment
 * through WeChat, Alipay or locally stored points. The fields record, taroterInfoEntity,
 * loadingTaroterInfosStatus and isneedshowAIerDialog carry state between these asynchronous steps.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnovel.ad.AdUtils;
import com.galnovel.alipay.AliPayListener;
import com.galnovel.alipay.Payer;
import com.galnovel.buy.Ads;
import com.galnovel.buy.BaseConfigEntity;
import com.galnovel.buy.DialogUtils;
import com.galnovel.buy.JsonUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.controller.ExpertOrderDetailActivity;
import com.galnovel.fortunetarot.controller.MainConversationActivity;
import com.galnovel.fortunetarot.controller.RecordAIActivity;
import com.galnovel.fortunetarot.controller.RecordCheckBiJiActivity;
import com.galnovel.fortunetarot.controller.RecordDetailActivity;
import com.galnovel.fortunetarot.entity.CeCeItemEntity;
import com.galnovel.fortunetarot.entity.ExpertHandlerEntity;
import com.galnovel.fortunetarot.entity.JiePaiInfoEntity;
import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.entity.TaroterDaAnEntity;
import com.galnovel.fortunetarot.entity.TaroterInfoEntity;
import com.galnovel.fortunetarot.entity.UserInfoEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.TaroterPresenter;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.util.Util;
import com.galnovel.fortunetarot.view.JiePaiInfoView;
import com.galnovel.fortunetarot.view.TaroterView;
import com.galnovel.fortunetarot.view.UserInfoView;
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
import java.util.Random;

/**
 * Besides the three presenter view interfaces, the fragment is its own Handler.Callback, so
 * messages posted to vipHandler arrive in handleMessage. Its onClick handles views that carry an
 * integer click type under tag_one.
 */
public class RecordAIFragment extends BaseFragment implements View.OnClickListener , TaroterView,UserInfoView,JiePaiInfoView, Handler.Callback{

    /**
     * Root view from onViewCreated; every later findViewById lookup, including those in presenter
     * callbacks, goes through it.
     */
    private View detailView;

    private ScrollView mScrollView=null;

    private FrameLayout contentlayout=null;

    /**
     * The record being shown. It stays null until it is read from the intent or returned by
     * finishTaroterRecord, and most methods read it directly, so they assume initTheRecord has
     * already run.
     */
    private RecordEntity record=null;


    /**
     * Filled by initHelper with the keys "0" to "77". clickAction uses it to turn a card index
     * into the cardName of the detail popup.
     */
    private HashMap<String, String> fileNameMap=null;

    /**
     * Recomputed by initGameBegin: true when any one of the membership or free-access conditions
     * holds.
     */
    public boolean isOpen=false;

    private LayoutInflater mLayoutInflater = null;
    /**
     * Created in initTheRecord and handed to LoginUtils.thirdLogin; a message whose what is -1 or
     * 2 makes it recompute isOpen.
     */
    public Handler handler = null;


    /**
     * Becomes true the first time the question box gains focus and stays true.
     */
    private boolean isScrollHelper=false;

    private CustomFontTextView record_loading_tip=null;

    public TaroterPresenter mTaroterPresenter;

    private View begin_taroter_layout=null;
    private View begin_taroter=null;
    private View begin_jiedu=null;
    private View konggeview=null;

    /**
     * Read from the "recordid" extra. A value above 0 means the record must be fetched with
     * REQUEST_RECORD_ONE instead of taken from the intent.
     */
    private int recordId=0;

    private EditText taroter_edittext;
    private CustomFontTextView customFontTextView_action;

    private CustomFontTextView taroter_tip=null;

    private CustomFontTextView tarot_content=null;


    /**
     * When true, cards can be tapped for details even if the record is not the user's own (see
     * CardClickListener).
     */
    private boolean isExample=false;

    public String className=null;

    private int userIdFromTaroter=0;
    private int isFromCard=0;
    /**
     * Only the value 1 matters: initTheRecord then may show the begin_taroter button that opens
     * RecordDetailActivity.
     */
    private int fromrecord=0;
    BaseConfigEntity baseConfigEntity = null;

    /**
     * Preset question from the intent. When it is non-empty, doHelperAction fills it in, hides the
     * input and submits it at once.
     */
    private String question="";


    private String wentiContent="";

    /**
     * When true, finishAction adds the question, the chosen tier and the status to the result
     * intent.
     */
    private boolean isZiXun=false;

    /**
     * Name tables loaded from resources in initCards and indexed by a dice result's position.
     */
    private String[] xxNames=null,xzNames=null,gwNames=null;
    /**
     * Each of the three image tables holds twelve drawables, so a dice position must lie in 0–11;
     * clickAction checks this range before indexing.
     */
    private int[] xxImages={R.drawable.xx_0,R.drawable.xx_1,R.drawable.xx_2,R.drawable.xx_3,R.drawable.xx_4,R.drawable.xx_5,
            R.drawable.xx_6,R.drawable.xx_7,R.drawable.xx_8,R.drawable.xx_9,R.drawable.xx_10,R.drawable.xx_11};
    private int[] xzImages={R.drawable.xz_0,R.drawable.xz_1,R.drawable.xz_2,R.drawable.xz_3,R.drawable.xz_4,R.drawable.xz_5,
            R.drawable.xz_6,R.drawable.xz_7,R.drawable.xz_8,R.drawable.xz_9,R.drawable.xz_10,R.drawable.xz_11};
    private int[] gwImages={R.drawable.gw_0,R.drawable.gw_1,R.drawable.gw_2,R.drawable.gw_3,R.drawable.gw_4,R.drawable.gw_5,
            R.drawable.gw_6,R.drawable.gw_7,R.drawable.gw_8,R.drawable.gw_9,R.drawable.gw_10,R.drawable.gw_11};
    /**
     * Last position read for each dice set; overwritten for every card while initCards runs.
     */
    private int xxIndex=0,xzIndex=0,gwIndex=0;


    /**
     * Its messages are handled by this fragment's handleMessage; it is passed to showAIerDialog so
     * that dialog can post what == 0 back here.
     */
    private Handler vipHandler=new Handler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the framework adds the view itself.
        return inflater.inflate(R.layout.fragment_ai_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /**
         *初始化View和数据
         * */
        initView(view);
    }

    /**
     *初始化View和数据
     * */
    private void initView(View view) {
        // Reads every intent extra first, because the branches below depend on recordId.
        // mTaroterPresenter must already exist, since it is used with no null check, which is why
        // setPresenter has to run before this.
        detailView=view;
        mLayoutInflater = LayoutInflater.from(getActivity());
        recordId = getActivity().getIntent().getIntExtra("recordid",0);
        isExample=getActivity().getIntent().getBooleanExtra("isexample",false);
        userIdFromTaroter=getActivity().getIntent().getIntExtra("useridfromtaroter",0);
        isFromCard=getActivity().getIntent().getIntExtra("isfromcard",0);
        fromrecord=getActivity().getIntent().getIntExtra("fromrecord",0);
        question=getActivity().getIntent().getStringExtra("question");

        record_loading_tip= (CustomFontTextView)initViewById(detailView,R.id.record_loading_tip);
        mScrollView= (ScrollView) initViewById(detailView,R.id.scrollview);
        contentlayout= (FrameLayout)initViewById(detailView,R.id.contentlayout);
        begin_taroter_layout=initViewById(detailView,R.id.begin_taroter_layout);
        begin_taroter=initViewById(detailView,R.id.begin_taroter);
        konggeview=initViewById(detailView,R.id.konggeview);
        begin_jiedu=initViewById(detailView,R.id.begin_jiedu);
        // Special channels get a different start-button label. initTheRecord may overwrite it
        // later depending on the record kind.
        if (PublicUtils.isSpecialChannel(getActivity())){
            CustomFontTextView tempview=(CustomFontTextView) initViewById(detailView,R.id.begin_jiedu_action);
            tempview.setText(R.string.tarotct_begin_tip_huawei);
        }

        // The base config is cached as JSON under "BaseConfig". When nothing is cached,
        // baseConfigEntity stays null, and every later flag check treats null as "flag off".
        String temp= SPUtil.get(getActivity(), "BaseConfig","").toString();
        if (!TextUtils.isEmpty(temp)){
            baseConfigEntity = JsonUtils.jsonStringToEntity(temp, BaseConfigEntity.class);
        }
        // With shflagv6 equal to "1", every later request from this presenter carries issh "1".
        if (baseConfigEntity!=null&&"1".equals(baseConfigEntity.getShflagv6())){

            mTaroterPresenter.setIssh("1");

        }

        // Runs before any record handling so that fileNameMap exists before a card tap can reach
        // clickAction.
        initHelper();

        // A record fetched by id shows only a loading tip. Tapping the tip retries loadRecord, and
        // the tip becomes tappable again only after a failed fetch (see finishTaroterRecord).
        if (recordId>0){
            record_loading_tip.setVisibility(View.VISIBLE);
            record_loading_tip.setText(R.string.taroter_daanloading_tip);
            record_loading_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadRecord();
                }
            });
            mScrollView.setVisibility(View.GONE);
            contentlayout.setVisibility(View.GONE);

        }else{
            // Without a record id, the whole record arrives serialized in the intent and the
            // screen is built right away.
            record=(RecordEntity)getActivity().getIntent().getSerializableExtra("record");
            initTheRecord();
        }
        // Channel and version code are set after the branches but before loadRecord or
        // doHelperAction, so the first request already carries them.
        mTaroterPresenter.setChannel(PublicUtils.getChannel(getActivity()));
        mTaroterPresenter.setVersioncode(AndroidUtil.getVersionCode(getActivity()));

        if (recordId>0){
            loadRecord();
        }else{
            doHelperAction();
        }
    }
    /**
     *根据id获取View
     * */
    @Override
    protected <T extends View> T initViewById(View target_view, int target_ViewById) {
        return target_view.findViewById(target_ViewById);
    }

    /**
     * Builds the whole record screen. It is called once, either from initView or after a
     * successful fetch in finishTaroterRecord, and it ends by handing the record to the host
     * RecordAIActivity, so the host must be that activity.
     */
    private void initTheRecord(){

        tarot_content= (CustomFontTextView)initViewById(detailView,R.id.tarot_content);
        taroter_tip=(CustomFontTextView)initViewById(detailView,R.id.taroter_tip);
        customFontTextView_action=(CustomFontTextView)initViewById(detailView,R.id.customFontTextView_action);


        record_loading_tip.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        contentlayout.setVisibility(View.VISIBLE);
        taroter_edittext=(EditText)initViewById(detailView,R.id.taroter_edittext);

        // One-time notice: it appears when the record's isstip is 1 and "tarotspecialtip_key" is
        // still 0, and confirming it stores 1 so it never appears again.
        if (record.getBaseinfos().getIsstip()==1&&(Integer.parseInt(SPUtil.get(getActivity(), "tarotspecialtip_key", 0).toString())==0)){
            DialogUtils.getInstance().showInfoDialog(getActivity(),getActivity().getString(R.string.public_tishi),getActivity().getString(R.string.tarotct_the_tip), getActivity().getString(R.string.tarotct_theconfirm_tip), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtil.put(getActivity(), "tarotspecialtip_key", 1);
                }
            });
        }

        // Picks the input hint and start-button label by record kind; the first matching kind
        // wins, and a plain tarot record keeps the layout defaults.
        if (record.getBaseinfos().isTouZi()){
            taroter_edittext.setHint(R.string.touzict_tip);

            CustomFontTextView tempview=(CustomFontTextView) initViewById(detailView,R.id.begin_jiedu_action);
            tempview.setText(R.string.touzict_begin_tip);
            if (PublicUtils.isSpecialChannel(getActivity())){
                tempview.setText(R.string.tarotct_begin_tip_huawei);
            }

        }else if (record.getBaseinfos().isAnswerBook()) {
            taroter_edittext.setHint(R.string.answerbookct_tip);

            CustomFontTextView tempview=(CustomFontTextView) initViewById(detailView,R.id.begin_jiedu_action);
            tempview.setText(R.string.answerbookct_begin_tip);
        } else if (record.getBaseinfos().isDream()){

            CustomFontTextView tempview=(CustomFontTextView) initViewById(detailView,R.id.begin_jiedu_action);
            tempview.setText(R.string.dream_beginask_tip2);

        } else if (record.getBaseinfos().isNatal()){

            CustomFontTextView tempview=(CustomFontTextView) initViewById(detailView,R.id.begin_jiedu_action);
            tempview.setText(R.string.astro_natal_jiexi);

        } else if (record.getBaseinfos().isSyna()){

            CustomFontTextView tempview=(CustomFontTextView) initViewById(detailView,R.id.begin_jiedu_action);
            tempview.setText(R.string.astro_syna_jiexi);

        }else if (record.getBaseinfos().isBuyCT()){

            CustomFontTextView tempview=(CustomFontTextView) initViewById(detailView,R.id.begin_jiedu_action);
            tempview.setText(R.string.buy_buyct_tip);

        }
        // These two hint overrides run after the kind-specific hints, so when both apply, the
        // special-channel hint wins.
        if (baseConfigEntity!=null&&"1".equals(baseConfigEntity.getShflagv6())){
            taroter_edittext.setHint(R.string.tarotct_tip_sh);
        }
        if (PublicUtils.isSpecialChannel(getActivity())){
            taroter_edittext.setHint(R.string.tarotct_tip_huawei);
        }


        if (fromrecord==1){

            // Shown only when a config is cached, shflagv8 is not "1", and the record is not a
            // dice record; a null config hides the button.
            if (baseConfigEntity!=null&&!"1".equals(baseConfigEntity.getShflagv8())&&!record.getBaseinfos().isTouZi()){
                begin_taroter.setVisibility(View.VISIBLE);
                konggeview.setVisibility(View.VISIBLE);
                begin_taroter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(),RecordDetailActivity.class);
                        intent.putExtra("record",record);
                        getActivity().startActivity(intent);
                    }
                });
            }

        }


        mTaroterPresenter.setCardtype(record.getBaseinfos().getCardtype());

        // extroinfo "100" marks a record that already has an answer, so there is no input and
        // begin_jiedu gets no click handler.
        if ("100".equals(record.getBaseinfos().getExtroinfo())){
            taroter_edittext.setVisibility(View.GONE);
        }else{

            begin_jiedu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taroterAction();
                }
            });
            taroter_edittext.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));

            taroter_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!isScrollHelper&&hasFocus){
                        isScrollHelper=true;
                    }
                }
            });

        }


        TextView tempTextView = (TextView)initViewById(detailView,
                R.id.record_detail_time_tip);
        tempTextView.setText(String.format(getResources().getString(R.string.record_detail_time_tip), record.getBaseinfos().getTimezh()));

        // Login results from gotoLogin arrive here; what -1 or 2 reruns initGameBegin, so isOpen
        // reflects a membership that came with the login.
        handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what==-1||msg.what==2) {
                    initGameBegin();
                }
                return false;
            }
        });
        initGameBegin();

        final View answerbook_conetnt;
        // Answer-book records show one answer from a resource array. For example, an index of "4"
        // shows arrays[4] labelled as answer 5, and an index beyond the array would throw.
        if (record.getBaseinfos().isAnswerBook()){
            answerbook_conetnt=LayoutInflater.from(getActivity()).inflate(R.layout.answerbook_content,null);
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.public_366));

            ImageView bgview=(ImageView)answerbook_conetnt.findViewById(R.id.bgview);
            ImageView bgview2=(ImageView) answerbook_conetnt.findViewById(R.id.bgview2);

            if (Build.VERSION.SDK_INT >= 21) {
                bgview2.setClipToOutline(true);
                bgview.setClipToOutline(true);
            }
            CustomFontTextView answer= (CustomFontTextView)answerbook_conetnt.findViewById(R.id.answer);
            int anid = Integer.parseInt(record.getResult().get(0).getIndex());
            String[] arrays = getResources().getStringArray(R.array.answerbooks);
            String an = arrays[anid].trim();
            StringBuffer sb=new StringBuffer();
            sb.append(getString(R.string.answerbook_content,String.valueOf(anid+1))).append(an);
            answer.setText(sb.toString());
            layoutParams.gravity= Gravity.CENTER;
            contentlayout.addView(answerbook_conetnt,layoutParams);

        }else if (record.getBaseinfos().isDream()) {
            // Dream records only show a fixed layout; the same clip-to-outline step as the answer
            // book needs API 21.
            answerbook_conetnt=LayoutInflater.from(getActivity()).inflate(R.layout.dream_content,null);
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.public_366));

            ImageView bgview=(ImageView)answerbook_conetnt.findViewById(R.id.bgview);
            ImageView bgview2=(ImageView) answerbook_conetnt.findViewById(R.id.bgview2);

            if (Build.VERSION.SDK_INT >= 21) {
                bgview2.setClipToOutline(true);
                bgview.setClipToOutline(true);
            }

            layoutParams.gravity= Gravity.CENTER;
            contentlayout.addView(answerbook_conetnt,layoutParams);

        }else if (record.getBaseinfos().isNatal()||record.getBaseinfos().isSyna()||record.getBaseinfos().isBuyCT()) {

            // Natal, synastry and bought-reading records show a circular image loaded from the
            // first result's content URL, with its title underneath. The drawable set through
            // res_id is both placeholder and error image.
            LinearLayout ll=new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            FrameLayout.LayoutParams llparam=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);

            llparam.gravity=Gravity.CENTER;

            ImageView iv=new ImageView(getActivity());
            int res_id=R.drawable.astro_error;
            int imagesize=getResources().getDimensionPixelSize(R.dimen.public_420);
            // Bought readings use a smaller 120-dimension icon and hide the question line.
            if (record.getBaseinfos().isBuyCT()){
                res_id=R.drawable.tarot_buyct_icon;
                imagesize=getResources().getDimensionPixelSize(R.dimen.public_120);
                CustomFontTextView record_wenti=(CustomFontTextView)initViewById(detailView,R.id.record_wenti);
                record_wenti.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams imgparams=new LinearLayout.LayoutParams(imagesize,imagesize);
            imgparams.gravity=Gravity.CENTER_HORIZONTAL;
            imgparams.topMargin=getResources().getDimensionPixelSize(R.dimen.public_09);
            if (Build.VERSION.SDK_INT >= 21) {

                iv.setClipToOutline(true);
            }
            String imgurl=record.getResult().get(0).getContent();
            RequestOptions options = new RequestOptions().circleCrop().override(imagesize,imagesize).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getActivity()).load(imgurl).apply(options).placeholder(res_id).error(res_id).into(iv);

            TextView titleview=new TextView(getActivity());
            LinearLayout.LayoutParams tvparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tvparams.gravity=Gravity.CENTER_HORIZONTAL;
            tvparams.topMargin=getResources().getDimensionPixelSize(R.dimen.public_12);
            String title=record.getResult().get(0).getTitle();
            titleview.setText(title);
            titleview.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
            titleview.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.public_21));
            titleview.setTextColor(getActivity().getColor(R.color.taroter_tip_color));
            titleview.setGravity(Gravity.CENTER);
            ll.addView(iv,imgparams);
            ll.addView(titleview,tvparams);
            contentlayout.addView(ll,llparam);


        }else{

            // Every other kind gets the positioned card spread.
            initCards();
        }

        // An answered record shows its question right away. Otherwise initTaroterTip runs, and its
        // body is empty.
        if ("100".equals(record.getBaseinfos().getExtroinfo())){
            changeToDaAn();
        }else{

            initTaroterTip();
        }

        //向Activity传递数据
        ((RecordAIActivity) getActivity()).updateView(record);
    }



    /**
     * Submit path of the start button. Restricted users (isshaonian == 1) are stopped first, and
     * users who are not logged in get the login dialog.
     */
    private void taroterAction(){

        if (UserInfoUtils.sUserInfo.isshaonian==1){
            PublicUtils.toastInfo(getActivity(),R.string.public_shaonian_tip);
            return;
        }

        if (UserInfoUtils.isLogined()) {


            // A follow-up record (isJieDa) skips the text box and goes straight to the purchase
            // options through beginLoadAIInfosAction(false).
            if (record.getBaseinfos().isJieDa()){//追问

                beginLoadAIInfosAction(false);

            }else{

                String tempString=taroter_edittext.getText().toString();

                // An empty question shows a short-input toast and sends nothing.
                if (tempString!=null&&tempString.length()>0){

                    // The keyboard is hidden and focus cleared before the request so the loading
                    // dialog is not covered.
                    InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    if (taroter_edittext.hasFocus()){
                        inputManager.hideSoftInputFromWindow(taroter_edittext.getWindowToken(), 0);
                    }
                    taroter_edittext.clearFocus();


                    mTaroterPresenter.setQuestion(tempString);

                    if (record.getBaseinfos().isBuyCT()) {
                        PublicDialogFragment.showDialog(getActivity(), R.string.buy_aiing_tip);
                    } else {
                        PublicDialogFragment.showDialog(getActivity(), R.string.tarotct_aiing_tip);
                    }
                    // "ispt_key" is "1" only between a points checkout (checkoutSucc) and the next
                    // purchase (buyOver), and tells the server whether points pay for this answer.
                    mTaroterPresenter.setIspt(SPUtil.get(getActivity(), "ispt_key", "0").toString());
                    // The answer comes back through succ(int, String, JiePaiInfoEntity), which
                    // also dismisses the loading dialog.
                    mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_JIEDA);

                }else{
                    PublicUtils.toastInfo(getActivity(),R.string.tarotct_edittext_shorttip);

                }

            }

        }else{//进入登陆页面
            gotoLogin();
        }

    }

    /**
     * The provider buttons map to the login types 1, 2 and 3. handler is passed in so the result
     * can rerun initGameBegin; the remaining button opens the full login screen.
     */
    private void gotoLogin() {
        PublicUtils.toastInfo(getActivity(),R.string.login_notlogin_tip);
        DialogUtils.getInstance().showLoginDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_qq) {
                    LoginUtils.thirdLogin(getActivity(), 1, handler);
                } else if (v.getId() == R.id.tv_wechat) {
                    LoginUtils.thirdLogin(getActivity(), 2, handler);
                }else if (v.getId() == R.id.tv_weibo) {
                    LoginUtils.thirdLogin(getActivity(), 3, handler);
                } else if (v.getId() == R.id.tv_other) {//进入登陆注册页面
                    LoginUtils.gotoOtherLogin(getActivity());
                }
            }
        }).show();
    }

    /**
     * Swaps the timestamp line for the record's question, which is rendered from HTML.
     */
    private void changeToDaAn(){

        View tip_tview=initViewById(detailView,R.id.record_detail_time_tip);
        CustomFontTextView wenti=(CustomFontTextView)initViewById(detailView,R.id.record_wenti);

        tip_tview.setVisibility(View.GONE);
        wenti.setVisibility(View.VISIBLE);

        View taroter_wenti_layout=initViewById(detailView,R.id.taroter_wenti_layout);
        taroter_wenti_layout.setVisibility(View.VISIBLE);
        wenti.setText(Html.fromHtml(record.getBaseinfos().getQuestion()));
    }

    /**
     * Requests the stored answer of an already answered record. An unparsable id is sent as 0, and
     * isWoDe is encoded as "1" or "-1".
     */
    private void loadDaAn() {

        int temprecordid=0;
        try{
            temprecordid=Integer.parseInt(record.getBaseinfos().getId());
        }catch (Exception e){
            e.printStackTrace();
        }

        mTaroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(getActivity()));
        mTaroterPresenter.setRecordid(temprecordid);
        mTaroterPresenter.setIsWoDe(record.getBaseinfos().isWoDe()?"1":"-1");
        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_JIEDA);
    }

    /**
     * Buttons of the purchase dialog. An unparsable record id becomes 0 for the order, and a view
     * without an integer tag_one would fail on the cast.
     */
    @Override
    public void onClick(View v) {

        int temprecordid=0;
        try{
            temprecordid=Integer.parseInt(record.getBaseinfos().getId());
        }catch (Exception e){
            e.printStackTrace();
        }

        // The question is captured at click time because the payment callbacks below run later and
        // use it as the order description.
        wentiContent=taroter_edittext.getText().toString();
        int clicktyp=(int)v.getTag(R.id.tag_one);
        // Click type 5 opens the points dialog, and type 3 requires login before REQUEST_HUODONG
        // and opening the conversation screen. Every other type is a paid purchase.
        if (clicktyp==5){

            DialogFactory.getInstance().showPointsDialog(getActivity(), taroterInfoEntity, tarotPTListener);

        }else if (clicktyp==3){

            if (!UserInfoUtils.isLogined()) {
                gotoLogin();
            }else{
                mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_HUODONG);
                Intent intent=new Intent(getActivity(),MainConversationActivity.class);
                startActivity(intent);
            }

        }else{

            // tag_two picks the tier: 1, 2 or 3 select that tier's price. Any other value keeps
            // tier 2's price, but it is still stored in selectedIndex and sent as the tier id.
            TaroterInfoEntity.TarotInfo tempTarotInfo= taroterInfoEntity.getTarot2();
            int tarotvip=(int)v.getTag(R.id.tag_two);
            taroterInfoEntity.selectedIndex=tarotvip;
            if (tarotvip==1){
                tempTarotInfo=taroterInfoEntity.getTarot1();
            }else if (tarotvip==2){
                tempTarotInfo=taroterInfoEntity.getTarot2();
            }else if (tarotvip==3){
                tempTarotInfo=taroterInfoEntity.getTarot3();
            }


            // Only click type 2 goes to Alipay; every other paid type goes to WeChat Pay with the
            // same arguments.
            if (clicktyp!=2){//微信支付


                WXPayer.getInstance().pay(getActivity(), temprecordid, wentiContent, String.valueOf(taroterInfoEntity.selectedIndex),tempTarotInfo.getPrice(), "0","0","", "1", new WXPayListener() {
                    @Override
                    public void buySucc(int buyId, int buyItemId) {
                        buyOver(buyId, wentiContent);

                    }

                    @Override
                    public void buyCancel(int buyId, int buyItemId) {
                        buyCancelTip();

                    }

                    @Override
                    public void buyFail(int buyId, int buyItemId) {

                    }
                });


            }else{//支付宝支付


                Payer.getInstance().pay(getActivity(), temprecordid, wentiContent,String.valueOf(taroterInfoEntity.selectedIndex),tempTarotInfo.getPrice(), "0","0","", "1", new AliPayListener() {
                    @Override
                    public void buySucc(int buyId, int buyItemId) {
                        buyOver(buyId, wentiContent);

                    }

                    @Override
                    public void buyCancel(int buyId, int buyItemId) {
                        buyCancelTip();
                    }

                    @Override
                    public void buyFail(int buyId, int buyItemId) {

                    }
                });


            }

        }
    }

    /**
     * After a successful payment, points mode is reset to "0" so the next answer request is billed
     * normally. The user info refresh updates the remaining-count label through
     * succ(UserInfoEntity).
     */
    private void buyOver(int buyId,String wentidesc){

        SPUtil.put(getActivity(),"ispt_key","0");
        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_USER_INFO);

        DialogUtils.getInstance().showInfoDialog(getActivity(),getResources().getString(R.string.public_tishi),getResources().getString(R.string.tarotct_buyct_succ) ,getResources().getString(R.string.public_confirm_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }

    /**
     * The default message names the card deck chosen by cardtype ("1" and "2" have their own
     * names, anything else is tarot). Any record kind in the second chain then replaces both title
     * and message. Confirming reopens the purchase options through doTarotInfo.
     */
    private void buyCancelTip(){
        String actname=getResources().getString(R.string.tarotct_buyct_cancel_title);
        String msg= String.format(getResources().getString(R.string.tarotct_buyct_cancel) ,getResources().getString(R.string.kapai_tarot));
        if ("1".equals(record.getBaseinfos().getCardtype())){
            msg= String.format(getResources().getString(R.string.tarotct_buyct_cancel) ,getResources().getString(R.string.kapai_lenormand));
        }else if ("2".equals(record.getBaseinfos().getCardtype())){
            msg= String.format(getResources().getString(R.string.tarotct_buyct_cancel) ,getResources().getString(R.string.kapai_shenyuka));
        }

        if (record.getBaseinfos().isTouZi()){
            actname=getResources().getString(R.string.touzict_buyct_cancel_title);
            msg= getResources().getString(R.string.touzict_buyct_cancel);
        }else if (record.getBaseinfos().isAnswerBook()){
            actname=getResources().getString(R.string.answerbookct_buyct_cancel_title);
            msg= getResources().getString(R.string.answerbookct_buyct_cancel);
        }else if (record.getBaseinfos().isDream()){
            actname=getResources().getString(R.string.dreamct_buyct_cancel_title);
            msg= getResources().getString(R.string.dreamct_buyct_cancel);
        }else if (record.getBaseinfos().isNatal()){
            actname=getResources().getString(R.string.natalct_buyct_cancel_title);
            msg= getResources().getString(R.string.natalct_buyct_cancel);
        }else if (record.getBaseinfos().isSyna()){
            actname=getResources().getString(R.string.synact_buyct_cancel_title);
            msg= getResources().getString(R.string.synact_buyct_cancel);
        }else if (record.getBaseinfos().isBuyCT()){
            actname=getResources().getString(R.string.buy_buyct_cancel_title);
            msg= getResources().getString(R.string.buy_buyct_cancel);
        }

        DialogUtils.getInstance().showInfoDialog(getActivity(),actname,msg, getResources().getString(R.string.tarotct_buyct_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doTarotInfo();


            }
        });

    }




    /**
     * Lays the cards out by their relative x/y coordinates on a virtual page 850/480 of the screen
     * width tall. For example, a width of 1080 gives a page 1912 high, cards 180 wide and 261 tall
     * (180·290/200).
     */
    private void initCards(){

        xxNames=getResources().getStringArray(R.array.xxnames);
        xzNames=getResources().getStringArray(R.array.xznames);
        gwNames=getResources().getStringArray(R.array.gwnames);

        CardClickListener mCardClickListener=new CardClickListener();


        int width =  AndroidUtil.getScreenParams(getActivity())[0];
        int height = AndroidUtil.getScreenParams(getActivity())[1];

        int content_height=(int) (width/(float)480*850);



        // Results are matched to cards by idx; a card with no result gets an empty Result so the
        // drawing code below still has an object.
        HashMap<String ,RecordEntity.Result> resultHashMap=new HashMap<String,RecordEntity.Result>();
        for (RecordEntity.Result result:record.getResult()) {

            resultHashMap.put(result.getIdx(),result);
        }

        // 100000 is a "no card seen" sentinel. If the record has no cards, diff stays 0.
        float minY=100000;
        int paisize= (int) (width/6f);
        int pai_h=(int) ( paisize*290/200f);

        float minyHelper=getResources().getDimensionPixelSize(R.dimen.public_42);
        for (RecordEntity.Card card:record.getCards()){

            // An unparsable y falls back to 0.2. Each pass keeps the top edge of the highest card;
            // for example, y = 0.2 on the 1912 page gives 382 − 130.5, stored as 251.
            float temp=0.2f;
            try{
                temp= Float.parseFloat(card.getY());
            }catch (Exception e){
                e.printStackTrace();
            }
            temp=(int)(temp*content_height-pai_h/(float)2);
            if (temp<minY){
                minY=temp;
            }
        }
        // The whole spread is shifted up by diff so that its highest card starts public_42 from
        // the top, however the coordinates were scaled.
        float diff=0;
        if (minY!=100000){
            diff=minY-minyHelper;
        }

        // The longest label, at least 5 characters, sets one font size for all labels: card width
        // divided by that length, so a 180-wide card with labels of 5 or fewer characters uses 36
        // px.
        float maxCardTextLength=5;//最大长度用来确定文字的大小


        for (RecordEntity.Card card:record.getCards()){
            if (card.getDesc().length()>maxCardTextLength){
                maxCardTextLength=card.getDesc().length();
            }
        }
        System.out.println("@@@111-->maxTextLength>>"+maxCardTextLength);

        // Used only to tilt free-card spreads slightly.
        Random random=new Random();
        for (RecordEntity.Card card:record.getCards()){

            RecordEntity.Result theResult=resultHashMap.get(card.getIdx());
            if (theResult==null){
                theResult=new RecordEntity.Result();
            }

            int thepaisize= (int) (width/6f);
            int thepaih=(int) ( thepaisize*290/200f);

            //投子的位置
            int touzipadding=(int) (width/12.5f);
            // Dice tiles ignore the card size. With a width of 1080 the padding is 86, the inner
            // width is 908, the side padding is 94, and each tile is (908 − 188) / 3 = 240 square.
            int touzi_item_width=width-touzipadding*2;
            int touzi_item_width_padding=(int) (touzipadding*1.1f);
            float touzi_margin=(float)(touzi_item_width-touzi_item_width_padding*2)/3f;
            touzi_item_width=(int)touzi_margin;
            if (record.getBaseinfos().isTouZi()){
                thepaisize=touzi_item_width;
                thepaih=thepaisize;
            }

            // Inner border of the card face, for example 180 / 23 = 7 px.
            int paddingsize=(int) (thepaisize/23f);

            // The label strip is 8/150 of the card width plus the font size. For example, 180
            // gives (int) 9.6 = 9, plus 36, for 45 px.
            int cardtext_h=(int) ( thepaisize/5f*8/30f);
            float cardtextsize=(thepaisize)/(float)maxCardTextLength;
            cardtext_h= (int) (cardtext_h+cardtextsize);


            float temp_x=0.2f,temp_y=0.2f;
            try{
                temp_x= Float.parseFloat(card.getX());
                temp_y= Float.parseFloat(card.getY());
            }catch (Exception e){
                e.printStackTrace();
            }

            // Coordinates mark the card's centre, so half the size is subtracted. For example, x =
            // 0.5 on a 1080 screen gives leftMargin 540 − 90 = 450.
            int leftmargin=(int)(temp_x*width-(thepaisize)/(float)2);
            int topmargin=(int)(temp_y*content_height-(thepaih)/(float)2)-(int)diff;


            FrameLayout container=new FrameLayout(getActivity());
            FrameLayout.LayoutParams containerparams=new FrameLayout.LayoutParams(thepaisize,thepaih+cardtext_h);

            containerparams.topMargin=topmargin;
            containerparams.leftMargin=leftmargin;
            // Free-card spreads tilt each card by a random angle between −3 and +3 degrees.
            if (record.getBaseinfos().isFreecard()){
                float rotation=random.nextFloat()*6f+(-3);
                container.setRotation(rotation);
            }


            ImageView iv=new ImageView(getActivity());
            FrameLayout.LayoutParams imgparams=new FrameLayout.LayoutParams(thepaisize,thepaih);
            // The back image depends on the record: dice background, deck 1, deck 2, or the
            // default deck for any other card type.
            if (record.getBaseinfos().isTouZi()){
                iv.setBackgroundResource(R.drawable.touzi_bg);
            }else if ("1".equals(record.getBaseinfos().getCardtype())){
                iv.setBackgroundResource(R.drawable.tarot_pai_back_1);
            }else if ("2".equals(record.getBaseinfos().getCardtype())){
                iv.setBackgroundResource(R.drawable.tarot_pai_back_2);
            }else{
                iv.setBackgroundResource(R.drawable.tarot_pai_back);
            }

            ImageView iv2=new ImageView(getActivity());
            FrameLayout.LayoutParams imgparams2=new FrameLayout.LayoutParams(thepaisize-paddingsize*2,thepaih-paddingsize*2);
            if (record.getBaseinfos().isTouZi()){
                int iconSize=(int)(touzi_item_width*0.38f);
                imgparams2=new FrameLayout.LayoutParams(iconSize,iconSize);
                imgparams2.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                imgparams2.bottomMargin=cardtext_h/2;
            }else{
                imgparams2.topMargin=paddingsize;
                imgparams2.leftMargin=paddingsize;
            }
            // For dice, the result index "0", "1" or "2" chooses the image set and the position
            // chooses the image within it; any other index leaves the face empty.
            if (record.getBaseinfos().isTouZi()){
                if ("0".equals(theResult.getIndex())){
                    xxIndex=Integer.parseInt(theResult.getPosition());
                    PublicUtils.setImage(getActivity(),iv2, xxImages[xxIndex]);
                }else if ("1".equals(theResult.getIndex())){
                    xzIndex=Integer.parseInt(theResult.getPosition());
                    PublicUtils.setImage(getActivity(),iv2, xzImages[xzIndex]);
                }else if ("2".equals(theResult.getIndex())){
                    gwIndex=Integer.parseInt(theResult.getPosition());
                    PublicUtils.setImage(getActivity(),iv2, gwImages[gwIndex]);
                }
            }else{
                iv2.setScaleType(ImageView.ScaleType.FIT_XY);
                // Card faces load from a bundled asset under the deck's category folder and fall
                // back to PublicUtils.getCardSmallImg when that asset is missing.
                String tempimgurl="file:///android_asset/cards/"+record.getBaseinfos().getCardtype()+"/"+PublicUtils.getCardLeiBie(record.getBaseinfos().getCardtype())+"/"+"c"+theResult.getIndex()+".jpg";
                if (!PublicUtils.isAssetFileExists(getActivity(),tempimgurl)){
                    tempimgurl=PublicUtils.getCardSmallImg(record.getBaseinfos().getCardtype(),theResult.getIndex());
                }
                Glide.with(this).load(tempimgurl).into(iv2);
                // Position "1" means a reversed card, drawn upside down.
                if ("1".equals(theResult.getPosition())){
                    iv2.setRotation(180);
                }
            }

            TextView textView=new TextView(getActivity());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,cardtextsize);
            textView.setTextColor(getResources().getColor(R.color.detail_title_color));
            textView.setText(card.getDesc());
            // Dice labels replace the card description with the name from the matching table,
            // using the same index/position rules as the image.
            if (record.getBaseinfos().isTouZi()){
                if ("0".equals(theResult.getIndex())){
                    xxIndex=Integer.parseInt(theResult.getPosition());
                    textView.setText(xxNames[xxIndex]);
                }else if ("1".equals(theResult.getIndex())){
                    xzIndex=Integer.parseInt(theResult.getPosition());
                    textView.setText(xzNames[xzIndex]);
                }else if ("2".equals(theResult.getIndex())){
                    gwIndex=Integer.parseInt(theResult.getPosition());
                    textView.setText(gwNames[gwIndex]);
                }
            }
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
            FrameLayout.LayoutParams textparams=new FrameLayout.LayoutParams(thepaisize,cardtext_h);
            textparams.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);



            container.addView(iv,imgparams);
            container.addView(iv2,imgparams2);
            container.addView(textView,textparams);
            // The card and its result are attached to the container so CardClickListener can read
            // them back on tap.
            container.setTag(R.id.tag_one,card);
            container.setTag(R.id.tag_two,theResult);
            container.setOnClickListener(mCardClickListener);
            contentlayout.addView(container,containerparams);
        }

    }


    /**
     * Card taps open details only for the user's own record or an example record; taps on any
     * other record do nothing.
     */
    class CardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (record.getBaseinfos().isWoDe()||isExample){

                RecordEntity.Card card=(RecordEntity.Card)v.getTag(R.id.tag_one);
                RecordEntity.Result result=(RecordEntity.Result) v.getTag(R.id.tag_two);

                boolean isVip= AdUtils.isMember;
                clickAction(card,result);
            }

        }

    }

    /**
     * Builds the detail popup for one card. Dice records use showTouZiInfo; all other records use
     * showInfo with the card image path, orientation and text sections.
     */
    private void clickAction(RecordEntity.Card card, RecordEntity.Result theResult) {


        if (record.getBaseinfos().isTouZi()){
            InfoBean infoBean=new InfoBean();
            if (theResult!=null){

                // A position outside 0–11, or an index other than "0", "1" or "2", leaves imgRes
                // at −1 for the first item.
                int touziindex=-1;
                int temp=-1;
                try{
                    temp=Integer.parseInt(theResult.getPosition());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (temp>=0&&temp<12){

                    if ("0".equals(theResult.getIndex())){
                        touziindex=xxImages[temp];
                    }else if ("1".equals(theResult.getIndex())){
                        touziindex=xzImages[temp];
                    }else if ("2".equals(theResult.getIndex())){
                        touziindex=gwImages[temp];
                    }

                }
                InfoBeanItem item=new InfoBeanItem();
                item.imgRes=touziindex;
                infoBean.getInfoItems().add(item);

                if (theResult.getInfos()!=null){


                    for (int i = 0; i < theResult.getInfos().size(); i++) {

                        InfoBeanItem infoBeanItem=new InfoBeanItem();
                        infoBeanItem.setTitle(theResult.getInfos().get(i).getTitle());
                        infoBeanItem.setContent(theResult.getInfos().get(i).getContent());
                        infoBean.getInfoItems().add(infoBeanItem);

                    }
                }
            }
            new InfoShowUtils(getActivity()).showTouZiInfo(getActivity(), infoBean);
        }else{

            // An unparsable position counts as 0, which is upright.
            int isup=0;
            try{
                isup=Integer.parseInt(theResult.getPosition());
            }catch (Exception e){
                e.printStackTrace();
            }


            // The popup image path is cards/<cardtype>/c<index>.jpg, without the category folder
            // that initCards uses.
            StringBuffer sbimgurl=new StringBuffer();
            sbimgurl.append("cards/");
            sbimgurl.append(record.getBaseinfos().getCardtype()).append("/c").append(theResult.getIndex()).append(".jpg");
            String imgurl=sbimgurl.toString();

            InfoBeanItem infoBeanItem=new InfoBeanItem();
            infoBeanItem.setTitle(getActivity().getResources().getString(R.string.tartor_tip01));
            StringBuffer sb=new StringBuffer();
            // Only card type "0" shows an upright/reversed marker before the card name; isup == 1
            // means reversed.
            if ("0".equals(record.getBaseinfos().getCardtype())){
                sb.append("【");
                if (isup==1){
                    sb.append(getActivity().getResources().getString(R.string.tartor_niwei));
                }else{
                    sb.append(getActivity().getResources().getString(R.string.tartor_zhengwei));
                }
                sb.append("】");
            }
            sb.append(theResult.getName());
            infoBeanItem.setContent(sb.toString());

            InfoBean infoBean=new InfoBean();
            infoBean.setTheCardIndex(Integer.parseInt(theResult.getIndex()));
            infoBean.setCardType(record.getBaseinfos().getCardtype());
            infoBean.setIsUp(isup);
            infoBean.setImageUrl(imgurl);
            // An index outside "0"–"77" gives a null cardName.
            infoBean.cardName=fileNameMap.get(theResult.getIndex());
            infoBean.getInfoItems().add(infoBeanItem);

            InfoBeanItem infoBeanItem2=new InfoBeanItem();
            infoBeanItem2.setTitle(getActivity().getResources().getString(R.string.tartor_paiyi));
            infoBeanItem2.setContent(card.getTips());
            infoBean.getInfoItems().add(infoBeanItem2);


            InfoBeanItem infoBeanItem3=new InfoBeanItem();
            infoBeanItem3.setTitle(theResult.getTitle());
            infoBeanItem3.setContent(theResult.getContent());
            infoBean.getInfoItems().add(infoBeanItem3);

            new InfoShowUtils(getActivity()).showInfo(getActivity(),infoBean, null);
        }

    }

    @Override
    public void succ(UserInfoEntity entity) {

        try{
            // Shows the remaining count with a unit word chosen by channel; tapping it reopens the
            // purchase options. A non-numeric count is caught and leaves the label unchanged.
            int counts=Integer.parseInt(entity.getCount());
            ((RecordAIActivity)getActivity()).updateView(counts+(PublicUtils.isSpecialChannel(getActivity())?"份":"次"),new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    doTarotInfo();
                }
            });

            System.out.println("@@@UserInfoEntity>>"+entity.getCount());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Result of REQUEST_JIEDA. Job 1 delivers the answer, job −1 asks for payment again, and any
     * other job only shows jobInfo as a toast; the loading dialog is dismissed in all three cases.
     */
    @Override
    public void succ(int job, String jobInfo, JiePaiInfoEntity entity) {

        if (job==1){


            mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_USER_INFO);


            // The input is replaced by the answer text, which backAction later reads (visible
            // answer = leave without a prompt).
            taroter_edittext.setVisibility(View.GONE);

            tarot_content.setVisibility(View.VISIBLE);

            tarot_content.setText(entity.getContent());

            // With shflagv6 equal to "1", the server text is replaced by each result's name and
            // its HTML-stripped content, placed between two fixed strings.
            if (baseConfigEntity!=null&&"1".equals(baseConfigEntity.getShflagv6())){

                StringBuilder sb = new StringBuilder(getResources().getString(R.string.tarotct_tip2_sh));
                for (RecordEntity.Result result:record.getResult()){
                    sb.append(result.getName()).append("\n").append(Html.fromHtml(result.getContent())).append("\n\n");
                }
                sb.append("\n\n").append(getResources().getString(R.string.tarotct_tip1_sh));
                tarot_content.setText(sb);
            }

            // A long press copies the whole answer and returns false, so other long-click handling
            // still runs.
            tarot_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PublicUtils.copyText(getActivity(),tarot_content.getText().toString());
                    PublicUtils.toastInfo(getActivity(),R.string.tarotct_copy_tip);
                    return false;
                }
            });


            try{

                // Everything in this block is inside one try: any exception, including one from
                // the tools list, stops the rest of the block but not the steps after it.
                final View theItems=initViewById(detailView,R.id.theitems);


                ((CustomFontTextView)initViewById(detailView,R.id.tooltip1)).setText(entity.getTooltip1());


                View tooltip2view=initViewById(detailView,R.id.tooltip2view);
                // The second tooltip hides when empty; otherwise tapping it copies
                // entity.getInfo() and opens WeChat with it.
                if (TextUtils.isEmpty(entity.getTooltip2())){
                    tooltip2view.setVisibility(View.GONE);
                }else{
                    tooltip2view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PublicUtils.copyToClipboard(getActivity(),entity.getInfo());
                            PublicUtils.openWechat(getActivity(),entity.getInfo());

                        }
                    });

                    tooltip2view.setVisibility(View.VISIBLE);
                    ((CustomFontTextView)initViewById(detailView,R.id.tooltip2)).setText(entity.getTooltip2());
                }

                // There are only four slots, so a fifth tool would index past ids and end the loop
                // through the catch below.
                int[] ids={R.id.item1,R.id.item2,R.id.item3,R.id.item4};


                for (int i = 0; i < entity.getTools().size(); i++) {
                    theItems.setVisibility(View.VISIBLE);
                    final CeCeItemEntity ccitem=entity.getTools().get(i);

                    final View item=initViewById(detailView,ids[i]);

                    // A tool without a class name hides its slot; otherwise tapping it opens that
                    // class with its login flag and arguments.
                    if (!TextUtils.isEmpty(ccitem.getClassname())){
                        item.setVisibility(View.VISIBLE);

                        ImageView imageview=(ImageView)initViewById(item,R.id.imageview);
                        CustomFontTextView name=(CustomFontTextView)initViewById(item,R.id.name);
                        CustomFontTextView detail=(CustomFontTextView)initViewById(item,R.id.detail);

                        name.setText(ccitem.getName());
                        detail.setText(ccitem.getDetail());
                        PublicUtils.setImage(getActivity(), imageview, ccitem.getItempic(), 0, 0, 0, false, false, 0.0f, 0);
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Util.openactivity(getActivity(),ccitem.getClassname(),ccitem.getIslogin(),"0", ccitem.getArgs());
                            }
                        });
                    }else{

                        item.setVisibility(View.GONE);
                    }

                }


            }catch (Exception e){
                e.printStackTrace();
            }


            // A non-empty tip becomes a link to RecordDetailActivity with "fromai" = 1.
            if (!TextUtils.isEmpty(entity.getTip())){
                taroter_tip.setVisibility(View.VISIBLE);
                taroter_tip.setText(entity.getTip());
                taroter_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), RecordDetailActivity.class);
                        intent.putExtra("record",record);
                        intent.putExtra("fromai",1);
                        getActivity().startActivity(intent);
                    }
                });
            }



            // && binds first, so the start layout is hidden when (a config is cached and shflagv7
            // is "1") or the record is a dice record; otherwise begin_taroter replaces the answer
            // button.
            if (baseConfigEntity!=null&&"1".equals(baseConfigEntity.getShflagv7())||record.getBaseinfos().isTouZi()){

                begin_taroter_layout.setVisibility(View.GONE);

            }else{
                konggeview.setVisibility(View.GONE);
                begin_jiedu.setVisibility(View.GONE);
                begin_taroter.setVisibility(View.VISIBLE);
                begin_taroter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), RecordDetailActivity.class);
                        intent.putExtra("record",record);
                        intent.putExtra("fromai",1);
                        getActivity().startActivity(intent);
                    }
                });

                customFontTextView_action.setText(getResources().getString(R.string.tarotct_beginzixun_tip));

            }
        }else if (job==-1){//重新支付

            // Special channels skip the toast but still get the purchase options.
            if (!PublicUtils.isSpecialChannel(getActivity())){
                PublicUtils.toastInfo(getActivity(),jobInfo);
            }
            doTarotInfo();

        }else{
            PublicUtils.toastInfo(getActivity(),jobInfo);
        }
        PublicDialogFragment.dismissDialog(getActivity());

    }

    /**
     * Any request failure only closes the loading dialog; the screen keeps its state, so the user
     * can retry.
     */
    @Override
    public void fail(String value) {
        PublicDialogFragment.dismissDialog(getActivity());

    }
    /**
     * Runs once the record exists. Answered records fetch their stored answer, and all records
     * start prefetching the purchase options (isfirst = true).
     */
    private void doHelperAction() {

        if ("100".equals(record.getBaseinfos().getExtroinfo())){
            loadDaAn();
            beginLoadAIInfosAction(true);
        }else{

            beginLoadAIInfosAction(true);

            if (!TextUtils.isEmpty(question)){

                // The preset question is written into the hidden input because taroterAction reads
                // its text from there.
                taroter_edittext.setText(question);
                taroter_edittext.setVisibility(View.GONE);
                CustomFontTextView record_wenti=(CustomFontTextView)initViewById(detailView,R.id.record_wenti);
                record_wenti.setVisibility(View.VISIBLE);
                record_wenti.setText(question);
                if (record!=null&&record.getBaseinfos().isBuyCT()){
                    record_wenti.setVisibility(View.GONE);
                }

                taroterAction();
            }

        }
    }

    /**
     * 加载塔罗牌记录
     */
    private void loadRecord() {
        // Tapping is disabled while the request runs so retries cannot overlap;
        // finishTaroterRecord enables it again only on failure.
        record_loading_tip.setClickable(false);
        record_loading_tip.setText(R.string.taroter_daanloading_tip);

        mTaroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(getActivity()));
        mTaroterPresenter.setRecordid(recordId);
        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_ONE);
        System.out.println("@@@111-->mTaroterPresenter loadRecord");
    }

    /**
     * Stores the screen size in Utils statics and builds the card-name map with keys "0" to "77".
     */
    private void initHelper(){

        Utils.SCREEN_WIDTH =AndroidUtil.getScreenParams(getActivity())[0];
        Utils.SCREEN_HEIGHT =AndroidUtil.getScreenParams(getActivity())[1];

        fileNameMap=new HashMap<String , String>(){
            {
                put("0", "TheFool");
                put("1", "TheMagician");
                put("2", "TheHighPriestess");
                put("3","TheEmpress");
                put("4","TheEmperor");
                put("5","TheHierophant");
                put("6","Thelovers");
                put("7","TheChariot");
                put("8","Strength");
                put("9","TheHermit");
                put("10","TheWheelofFortune");
                put("11","Justice");
                put("12","TheHangedMan");
                put("13","Death");
                put("14","Temperance");
                put("15","TheDevil");
                put("16","TheTower");
                put("17","TheStar");
                put("18","TheMoon");
                put("19","TheSun");
                put("20","Judgement");
                put("21","TheWorld");

                put("22","AceOfCups");
                put("23","TwoOfCups");
                put("24","ThreeOfCups");
                put("25","FourOfCups");
                put("26","FiveOfCups");
                put("27","SixOfCups");
                put("28","SevenOfCups");
                put("29","EightOfCups");
                put("30","NineOfCups");
                put("31","TenOfCups");
                put("32","PageOfCups");
                put("33","KnightOfCups");
                put("34","QueenOfCups");
                put("35","KingOfCups");

                put("36","AceOfWands");
                put("37","TwoOfWands");
                put("38","ThreeOfWands");
                put("39","FourOfWands");
                put("40","FiveOfWands");
                put("41","SixOfWands");
                put("42","SevenOfWands");
                put("43","EightOfWands");
                put("44","NineOfWands");
                put("45","TenOfWands");
                put("46","PageOfWands");
                put("47","KnightOfWands");
                put("48","QueenOfWands");
                put("49","KingOfWands");

                put("50","AceOfPentacles");
                put("51","TwoOfPentacles");
                put("52","ThreeOfPentacles");
                put("53","FourOfPentacles");
                put("54","FiveOfPentacles");
                put("55","SixOfPentacles");
                put("56","SevenOfPentacles");
                put("57","EightOfPentacles");
                put("58","NineOfPentacles");
                put("59","TenOfPentacles");
                put("60","PageOfPentacles");
                put("61","KnightOfPentacles");
                put("62","QueenOfPentacles");
                put("63","KingOfPentacles");

                put("64","AceOfSwords");
                put("65","TwoOfSwords");
                put("66","ThreeOfSwords");
                put("67","FourOfSwords");
                put("68","FiveOfSwords");
                put("69","SixOfSwords");
                put("70","SevenOfSwords");
                put("71","EightOfSwords");
                put("72","NineOfSwords");
                put("73","TenOfSwords");
                put("74","PageOfSwords");
                put("75","KnightOfSwords");
                put("76","QueenOfSwords");
                put("77","KingOfSwords");
            }
        };

    }

    public void release(){


    }

    /**
     * Request 1005 comes from gotoCheckBiJi; result code 2 means the note was edited, and the flag
     * makes finishAction report it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==2&&1005==requestCode){

            isModifyBiJi=true;
            newBiJi=data.getStringExtra("biji");
            record.getBaseinfos().setBiji(newBiJi);
        }
    }

    /**
     * Sends the delete request and closes at once with result 1 and the record id, without waiting
     * for the server's answer.
     */
    public void delAction () {
        int temprecordid=0;
        try{
            temprecordid=Integer.parseInt(record.getBaseinfos().getId());
        }catch (Exception e){
            e.printStackTrace();
        }

        mTaroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(getActivity()));
        mTaroterPresenter.setRecordid(temprecordid);
        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_CLEAR);


        Intent intent=new Intent();
        intent.putExtra("recordid",temprecordid);
        getActivity().setResult(1,intent);
        getActivity().finish();
    }

    /**
     * loadingTaroterInfosStatus: 0 = idle, 1 = prefetch running, 2 = user-triggered fetch running,
     * 3 = user waiting on the prefetch.
     */
    private void beginLoadAIInfosAction(boolean isfirst){


        int temprecordid=0;
        try{
            temprecordid=Integer.parseInt(record.getBaseinfos().getId());
        }catch (Exception e){
            e.printStackTrace();
        }
        mTaroterPresenter.setRecordid(temprecordid);


        // The first call always starts the prefetch and marks it as running, even if an earlier
        // fetch already finished.
        if (isfirst){
            loadingTaroterInfosStatus=1;
            mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_AIER_PREPARE);
        }else if (taroterInfoEntity==null){
            // Options are still missing and nothing is loading, so a fetch starts with a loading
            // dialog.
            if (loadingTaroterInfosStatus==0){
                PublicDialogFragment.showDialog(getActivity(),R.string.taroter_infoloading_tip);
                loadingTaroterInfosStatus=2;
                mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_AIER_PREPARE);
            }else if (loadingTaroterInfosStatus==1){
                // A prefetch is already running, so only the dialog is shown; finishTaroterInfos
                // sees status 3, resets it to 0 and opens the options. For example, a tap right
                // after the screen opens goes 1 → 3 → 0.
                PublicDialogFragment.showDialog(getActivity(),R.string.taroter_infoloading_tip);
                loadingTaroterInfosStatus=3;
            }
        }else{

            // Options are already loaded, so they are marked as a follow-up (isZhuiJia) when the
            // record is one, and shown immediately.
            taroterInfoEntity.isZhuiJia=record.getBaseinfos().isJieDa();
            doTarotInfo();

        }
    }
    private String newBiJi="";
    /**
     * Set by finishTaroterInfos; it stays null until the purchase options arrive, and doTarotInfo
     * defers while it is null.
     */
    private TaroterInfoEntity taroterInfoEntity=null;
    private boolean isModifyBiJi=false;
    private int loadingTaroterInfosStatus=0;
    private boolean isAutoPlay=false;

    private View voiceView=null;
    private int loadingIndex=-1;
    private boolean isPrepared=false;

    private View.OnClickListener tarotPTListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // tag_one is the action: 1 rewarded ad, 2 points campaign, 3 spend points, 4 open the
            // purchase dialog, 5 request an answer with issh "1".
            int ptaction=(int)v.getTag(R.id.tag_one);
            if (ptaction==1){//获取积分

                Ads.tarotPoints(getActivity(),3, new Ads.JiLiListener() {
                    @Override
                    public void onError() {
                        PublicUtils.toastInfo(getActivity(),R.string.tarotpt_tip5);
                    }

                    @Override
                    public void onReward() {
                        Ads.JiLiListener.super.onReward();

                        // A completed ad adds 10 to the locally stored points, for example 25 →
                        // 35, and reopens the points dialog so the new total shows.
                        int pts=Integer.parseInt(SPUtil.get(getActivity(), "tarotpt_key", 0).toString())+10;
                        SPUtil.put(getActivity(), "tarotpt_key",pts);
                        DialogFactory.getInstance().showPointsDialog(getActivity(), taroterInfoEntity, tarotPTListener);
                    }
                });

            }else if (ptaction==2){
                mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_HUODONG_POINTS);
                Intent intent=new Intent(getActivity(),MainConversationActivity.class);
                startActivity(intent);
            }else if (ptaction==3) {//使用积分

                // tag_two holds the tier to pay for with points; the result arrives in
                // checkoutSucc or checkoutFail.
                int finaltarotid=(int)v.getTag(R.id.tag_two);
                PublicDialogFragment.showDialog(getActivity(), R.string.tarotpt_tip3);
                mTaroterPresenter.setPoints(finaltarotid);
                mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_TAROTCHECKOUT);

            }else if (ptaction==4){
                DialogFactory.getInstance().showAIerDialog(getActivity(), taroterInfoEntity, RecordAIFragment.this, vipHandler);

            }else if (ptaction==5){
                // issh is "1" only while this REQUEST_JIEDA is started and is set back to "0"
                // right after, so later requests are sent with "0" even when initView had set "1".
                mTaroterPresenter.setIssh("1");
                if (record.getBaseinfos().isBuyCT()) {
                    PublicDialogFragment.showDialog(getActivity(), R.string.buy_aiing_tip);
                } else {
                    PublicDialogFragment.showDialog(getActivity(), R.string.tarotct_aiing_tip);
                }
                mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_JIEDA);
                mTaroterPresenter.setIssh("0");
            }
        }
    };


    public BroadcastReceiver buyReceiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("@@@DivinationItemActivity buyReceiver--->>>"+className+">>>"+PublicUtils.APP_BUY+">>>"+intent.getAction());
            // Reacts only to broadcasts whose action equals className, so registerBuy must have
            // run. It records "haveonetouzi" = true and shows the membership notice.
            if (className.equals(intent.getAction())) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("haveonetouzi", true).apply();

                //展示购买之后的提示
                DialogFactory.getInstance().showInfoDialog(getActivity(), getActivity().getResources().getString(R.string.tarot_member_title),
                        getActivity().getResources().getString(R.string.taroter_member_content), getActivity().getResources().getString(R.string.public_confirm_tip)).show();

            }
        }
    };

    /**
     * Set when the purchase options are wanted before they have loaded; finishTaroterInfos clears
     * it and shows them.
     */
    private boolean isneedshowAIerDialog=false;

    /**
     * Opens the purchase options, or defers through isneedshowAIerDialog when they have not loaded
     * yet. On HuaWei channels, tier 1's tarotbuy chooses between the paid dialog (1) and the
     * points dialog (anything else).
     */
    private void doTarotInfo() {

        int temprecordid=0;
        try{
            temprecordid=Integer.parseInt(record.getBaseinfos().getId());
        }catch (Exception e){
            e.printStackTrace();
        }

        if (taroterInfoEntity==null){

            isneedshowAIerDialog=true;
        }else{

            if (PublicUtils.isHuaWeiChannel(getActivity())){
                if (taroterInfoEntity.getTarot1().getTarotbuy()==1){
                    DialogFactory.getInstance().showAIerDialog(getActivity(), taroterInfoEntity, RecordAIFragment.this, vipHandler);
                }else{
                    DialogFactory.getInstance().showPointsDialog(getActivity(), taroterInfoEntity, tarotPTListener);
                }
            }else{

                DialogFactory.getInstance().showAIerDialog(getActivity(), taroterInfoEntity, RecordAIFragment.this, vipHandler);
            }



        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only what == 0 has a handler: a VIP notice whose button refreshes the user info.
        // Returning false means no message counts as consumed.
        int target = msg.what;
        System.out.println("@@@11111vipHandler vipHandler->" + target);
        switch (target){
            case 0:

                DialogUtils.getInstance().showInfoDialog(getActivity() , getActivity().getResources().getString(R.string.tarotct_vip_title), getResources().getString(R.string.tarotct_vip_content) ,getResources().getString(R.string.tarotct_vip_btntip), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_USER_INFO);



                    }
                });
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Newjumper "0" asks for confirmation and then creates an expert order whose result arrives in
     * createOrder; any other value opens the jumper web page with the expert's user id.
     */
    private void openTaroterVip(final TaroterDaAnEntity taroterDaAnEntity) {

        if ("0".equals(taroterDaAnEntity.getNewjumper())){
            DialogUtils.getInstance().taroterDialog(getActivity(), taroterDaAnEntity.getThetip1(), taroterDaAnEntity.getThetip2(), taroterDaAnEntity.getThetip3(), taroterDaAnEntity.getThetip4(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mTaroterPresenter.setTarotuserid(taroterDaAnEntity.getTarotuserid());
                    mTaroterPresenter.setOrdername(taroterDaAnEntity.getThetip1());
                    mTaroterPresenter.setOrderprice(taroterDaAnEntity.getTaroterprice());
                    PublicDialogFragment.showDialog(getActivity(),R.string.taroter_infoloading_tip);
                    mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_CREATEORDER);
                }
            });
        }else{

            Intent intent=new Intent();
            intent.setClass(getActivity(), WebAcvitity.class);
            intent.putExtra("weburl_tag","http://" + com.galnovel.publicutils.HttpUtils.sDomainName + "/webapps/jumper/" );
            intent.putExtra("extra_info_tag", "jumpertype=4&jumperact=5&expertuserid="+taroterDaAnEntity.getTarotuserid());
            getActivity().startActivity(intent);

        }


    }

    /**
     * Leaves immediately when no record is loaded, shflagv6 is "1" or an answer is already shown. Otherwise it asks
     * first. && binds before ||.
     */
    public void backAction(){




        // The answer counts as shown whenever tarot_content is not GONE.
        if (record==null||baseConfigEntity!=null&&"1".equals(baseConfigEntity.getShflagv6())||(tarot_content!=null&&tarot_content.getVisibility()!=View.GONE)){//不提示
            finishAction();
        }else {

            // Message choice follows buyCancelTip's order: the deck name first, then the record
            // kind, and special channels override both. The template takes the deck name three
            // times.
            String actname = getResources().getString(R.string.tarotct_buyct_cancel_title);
            String msg = String.format(getResources().getString(R.string.tarotct_buyct_cancel2), getResources().getString(R.string.kapai_tarot), getResources().getString(R.string.kapai_tarot),getResources().getString(R.string.kapai_tarot));
            if ("1".equals(record.getBaseinfos().getCardtype())) {
                msg = String.format(getResources().getString(R.string.tarotct_buyct_cancel2), getResources().getString(R.string.kapai_lenormand), getResources().getString(R.string.kapai_lenormand), getResources().getString(R.string.kapai_lenormand));
            } else if ("2".equals(record.getBaseinfos().getCardtype())) {
                msg = String.format(getResources().getString(R.string.tarotct_buyct_cancel2), getResources().getString(R.string.kapai_shenyuka), getResources().getString(R.string.kapai_shenyuka), getResources().getString(R.string.kapai_shenyuka));
            }

            if (record.getBaseinfos().isTouZi()) {
                actname = getResources().getString(R.string.touzict_buyct_cancel_title);
                msg = getResources().getString(R.string.touzict_buyct_cancel2);
            } else if (record.getBaseinfos().isAnswerBook()) {
                actname = getResources().getString(R.string.answerbookct_buyct_cancel_title);
                msg = getResources().getString(R.string.answerbookct_buyct_cancel2);
            } else if (record.getBaseinfos().isDream()) {
                actname = getResources().getString(R.string.dreamct_buyct_cancel_title);
                msg = getResources().getString(R.string.dreamct_buyct_cancel2);
            } else if (record.getBaseinfos().isNatal()) {
                actname = getResources().getString(R.string.natalct_buyct_cancel_title);
                msg = getResources().getString(R.string.natalct_buyct_cancel2);
            } else if (record.getBaseinfos().isSyna()) {
                actname = getResources().getString(R.string.synact_buyct_cancel_title);
                msg = getResources().getString(R.string.synact_buyct_cancel2);
            } else if (record.getBaseinfos().isBuyCT()) {
                actname = getResources().getString(R.string.buy_buyct_cancel_title);
                msg = getResources().getString(R.string.buy_buyct_cancel2);
            }
            if (PublicUtils.isSpecialChannel(getActivity())){
                actname = getResources().getString(R.string.tarotct_buyct_cancel_title_huawei);
                msg = getResources().getString(R.string.tarotct_buyct_cancel_huawei);
            }
            DialogUtils.getInstance().showInfoBtDialog(getActivity(), actname, msg, getResources().getString(R.string.tarotct_buyct_cancelbt),getResources().getString(R.string.tarotct_buyct_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog buttons carry an integer tag, and only tag 1 leaves the screen.
                    int winid = (int) v.getTag();
                    if (winid == 1) {
                        finishAction();
                    }
                }
            });

        }

    }

    /**
     * Closes the screen, returning result 2 only when the note changed or a consultation applies,
     * so the caller can refresh that record.
     */
    private void finishAction() {

        int temprecordid=0;
        try{
            temprecordid=Integer.parseInt(record.getBaseinfos().getId());
        }catch (Exception e){
            e.printStackTrace();
        }

        if (isModifyBiJi||isZiXun){
            Intent intent=new Intent();
            intent.putExtra("recordid",temprecordid);
            if (isModifyBiJi){
                intent.putExtra("ismodifybiji",1);
                intent.putExtra("biji",newBiJi);
            }
            // The consultation branch needs taroterInfoEntity loaded. The tier name follows
            // selectedIndex 1, 2 or 3, and falls back to tier 2 for any other value.
            if (isZiXun){
                intent.putExtra("iszixun",1);
                intent.putExtra("question",record.getBaseinfos().getQuestion());
                intent.putExtra("tarottype",String.valueOf(taroterInfoEntity.selectedIndex));
                TaroterInfoEntity.TarotInfo tempTarotInfo= taroterInfoEntity.getTarot2();
                if (taroterInfoEntity.selectedIndex==1){
                    tempTarotInfo=taroterInfoEntity.getTarot1();
                }else if (taroterInfoEntity.selectedIndex==2){
                    tempTarotInfo=taroterInfoEntity.getTarot2();
                }else if (taroterInfoEntity.selectedIndex==3){
                    tempTarotInfo=taroterInfoEntity.getTarot3();
                }
                intent.putExtra("tarottypename",tempTarotInfo.getName());
                intent.putExtra("status",record.getBaseinfos().getStatus());
            }
            getActivity().setResult(2,intent);
        }

        // release() has an empty body, so finishing is the only real step.
        release();
        getActivity().finish();

    }

    /**
     * Request code 1005 is the one onActivityResult checks for an edited note.
     */
    public void gotoCheckBiJi() {

        Intent intent=new Intent(getActivity(),RecordCheckBiJiActivity.class);
        intent.putExtra("record",record);
        startActivityForResult(intent,1005);

    }

    /**
     * Decides isOpen. An unparsable matrix id counts as 1, and the matrix's resource string is
     * split on "@" and then "#", its fifth field being "0" meaning free.
     */
    private void initGameBegin() {

        int theMatrixid=1;
        try{
            theMatrixid=Integer.parseInt(record.getBaseinfos().getMatrixid());
        }catch (Exception e){
            e.printStackTrace();
        }

        String tempResourceId = Config.sCardResMap.get(String.valueOf(theMatrixid));

        boolean isgroupfree=false;
        if (!TextUtils.isEmpty(tempResourceId)) {
            // For example, a value starting "a#b#c#d#0@" makes the group free; a string with fewer
            // than five "#" fields throws.
            isgroupfree = "0".equals(tempResourceId.split("@")[0].split("#")[4]);
        }

        // SPUtil returns an Object, so this is true only when a String equal to the matrix id is
        // stored under "good_matrixid_key".
        boolean isAllFree=String.valueOf(theMatrixid).equals( SPUtil.get(getActivity(),"good_matrixid_key","-1"));
        isOpen= AdUtils.isMember||isAllFree||PublicUtils.isSpecialHaoPing(getActivity())||PublicUtils.isDefaultFree||isgroupfree;
    }

    protected void registerBuy(){

        // Registers once per fragment: className doubles as the registered flag and as the
        // broadcast action.
        if (className==null){
            className=getClass().getName();
            System.out.println("@@@registerBuy-->"+className);
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction(className);
            // On API 33 and up the receiver is not exported; below that, senders need the app's
            // BUY permission.
            if (Build.VERSION.SDK_INT >= 33) {
                getActivity().registerReceiver(buyReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
            }else{
                getActivity().registerReceiver(buyReceiver,intentFilter,getActivity().getPackageName()+".permission.BUY",null);
            }
        }
    }


    @Override
    public void finishTaroterInfos(TaroterInfoEntity taroterInfoEntity) {

        System.out.println("@@@isneedshowAIerDialog>>>"+isneedshowAIerDialog);

        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_USER_INFO);

        this.taroterInfoEntity=taroterInfoEntity;
        // The matrix id is copied in before any dialog opens, so the dialog sees this record's
        // spread.
        taroterInfoEntity.setMatrixid(record.getBaseinfos().getMatrixid());
        // Status 3 means the user tapped while the prefetch was running; the waiting dialog is
        // closed and the options are flagged to open.
        if (loadingTaroterInfosStatus==3){
            loadingTaroterInfosStatus=0;
            PublicDialogFragment.dismissDialog(getActivity());
            taroterInfoEntity.isZhuiJia=record.getBaseinfos().isJieDa();
            isneedshowAIerDialog=true;
        }
        // The flag is cleared before doTarotInfo so it cannot defer again and loop.
        if (isneedshowAIerDialog){
            isneedshowAIerDialog=false;
            doTarotInfo();
        }
    }
    /**
     * A null entity means the fetch failed: the loading tip shows a failure text and becomes
     * tappable for retry.
     */
    @Override
    public void finishTaroterRecord(RecordEntity entity){

        System.out.println("@@@>>>RecordEntity>");
        if (entity==null){
            record_loading_tip.setClickable(true);
            record_loading_tip.setText(R.string.taroter_recordloadfail_tip);
        }else{
            record=entity;
            initTheRecord();
            doHelperAction();
        }
    }
    /**
     * The spent points are subtracted locally, for example 35 − 30 = 5, and "ispt_key" is set to
     * "1" so the next answer request is marked as paid with points.
     */
    @Override
    public void checkoutSucc(String infoTxt, int points) {
        TaroterView.super.checkoutSucc(infoTxt, points);
        PublicDialogFragment.dismissDialog(getActivity());

        int pts=Integer.parseInt(SPUtil.get(getActivity(), "tarotpt_key", 0).toString())-points;
        SPUtil.put(getActivity(), "tarotpt_key",pts);
        SPUtil.put(getActivity(),"ispt_key","1");
        mTaroterPresenter.startRequestByCode(RequestCode.REQUEST_USER_INFO);
        DialogUtils.getInstance().showInfoDialog(getActivity(),getResources().getString(R.string.public_tishi),infoTxt ,getResources().getString(R.string.public_confirm_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
    /**
     * Closes the loading dialog and shows the checkout-failed toast; stored points and "ispt_key"
     * stay unchanged.
     */
    @Override
    public void checkoutFail() {
        TaroterView.super.checkoutFail();
        PublicDialogFragment.dismissDialog(getActivity());
        PublicUtils.toastInfo(getActivity(),R.string.tarotpt_tip4);
    }

    @Override
    BasePresenter setPresenter() {
        // One presenter serves all three view roles, so every callback in this fragment comes from
        // it.
        mTaroterPresenter = new TaroterPresenter(this);
        mTaroterPresenter.setmTaroterView(this);
        mTaroterPresenter.setmUserInfoView(this);
        mTaroterPresenter.setmJiePaiInfoView(this);
        return mTaroterPresenter;
    }
    /**
     * A missing order, or an order id that is unparsable or not positive, only shows the failure
     * toast.
     */
    @Override
    public void finishOrder(OrderEntity orderEntity) {
        PublicDialogFragment.dismissDialog(getActivity());
        if (orderEntity==null){
            PublicUtils.toastInfo(getActivity(),R.string.touzi_addorder_failtip);
        }else{

            int buyId=-1;
            try{
                buyId=Integer.parseInt(orderEntity.getOrder_id());
            }catch (Exception e){
                e.printStackTrace();
            }
            // A valid order resets "haveonetouzi" and runs the normal post-purchase steps, with
            // the current input text as the description.
            if (buyId>0) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("haveonetouzi", false).apply();
                System.out.println("@@@111 finishTouZiOrder->"+orderEntity.getOrder_id());
                buyOver(buyId,taroter_edittext.getText().toString());
            }else{
                PublicUtils.toastInfo(getActivity(),R.string.touzi_addorder_failtip);
            }

        }
    }

    @Override
    public void finishTaroterDaAns(ArrayList<TaroterDaAnEntity> result) {

    }

    /**
     * A created expert order opens its detail screen by order id; null shows the failure toast.
     */
    @Override
    public void createOrder(ExpertHandlerEntity result){
        PublicDialogFragment.dismissDialog(getActivity());
        if (result==null){
            PublicUtils.toastInfo(getActivity(),R.string.touzi_addorder_failtip);
        }else{
            Intent intent=new Intent(getActivity(), ExpertOrderDetailActivity.class);
            intent.putExtra("orderid",result.getOrderid());
            getActivity().startActivity(intent);
        }
    }

    private void initTaroterTip(){

    }



}
