/*
 * Shows one expert's profile page, built from a serialized ExpertEntity passed in the intent or,
 * when none is passed, fetched by the presenter using the "expertuserid" extra and delivered back
 * through expertSucc. beginInit wires the chat and follow buttons and then calls initUI, which
 * turns '#'- and '@'-separated strings from the entity into label chips and inflated rows, hiding
 * each section whose source is empty. Before each request the presenter's actiontype is set, so
 * the shared success and fail callbacks can tell which request finished. Follow state and the
 * per-AI-record hand-off marker are looked up as "-id-" substrings inside SPUtil preference
 * strings.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.AIInfoEntity;
import com.galnovel.fortunetarot.entity.ExpertEntity;
import com.galnovel.fortunetarot.entity.ExpertPJEntity;
import com.galnovel.fortunetarot.entity.ExpertXMEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.ExpertPresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.fortunetarot.view.ExpertOneView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.views.PublicDialogFragment;
import com.galnovel.webpage.WebAcvitity;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

/**
 * 达人详情页
 */
public class ExpertDetailActivity extends BaseActivity implements ResponseHandler, BaseView, ExpertOneView {
    /**
     * Created in initUI and reused there for every inflated row: project, history, qualification,
     * other, company, example and review items.
     */
    private LayoutInflater mLayoutInflater = null;
    /**
     * Built in initSelf with this activity in all four roles, and used for the expert fetch,
     * follow, unfollow and AI hand-off requests.
     */
    private ExpertPresenter mExpertPresenter = null;
    private ExpertEntity mExpertEntity = null;
    private AIInfoEntity mAIInfoEntity = null;
    /**
     * Typeface file applied to the feature and specialty label chips; review tags use a different
     * font file.
     */
    private String fontName = "font_mini.ttf";

    /**
     * Follow button, found in beginInit before initUI runs; updateUI writes its icon and text, so
     * it must be assigned before any updateUI call.
     */
    private CustomFontTextView guanzhu = null;

    /**
     * Stays 0 when an entity arrives in the intent, and then initData skips the network fetch.
     */
    private int expertUserId = 0;

    @Override
    protected BasePresenter initPresenter() {
        return mExpertPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_detail;
    }

    @Override
    protected void initData() {
        // A positive id means no entity was passed, so the expert must be loaded; a progress
        // dialog is shown and later dismissed by expertSucc or one of the fail callbacks.
        if (expertUserId > 0) {
            mExpertPresenter.setExpertuserid(String.valueOf(expertUserId));
            PublicDialogFragment.showDialog(this, R.string.expert_finding_tip);
            // Setting the action type first lets fail() and fail(String) recognise a failed load
            // and call errorView.
            mExpertPresenter.setActiontype(RequestCode.REQUEST_EXPERT_LIST);
            mExpertPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_LIST);
        }
    }

    @Override
    protected void initSelf() {
        needTop(true);
        needBack(true);
        setTv_title(getResources().getString(R.string.expert_tip));
        Intent intent = getIntent();
        // When this extra is missing, the page is built from a fetch instead, and the caller must
        // then supply a numeric "expertuserid" string, because Integer.parseInt throws on null or
        // non-numeric text.
        mExpertEntity = (ExpertEntity) intent.getSerializableExtra("expert");
        if (null == mExpertEntity) {
            expertUserId = Integer.parseInt(intent.getStringExtra("expertuserid"));
        }
        // Optional AI record; when present it adds the info card in initUI and triggers a one-time
        // hand-off request when a chat is started.
        mAIInfoEntity = (AIInfoEntity) intent.getSerializableExtra("infoentity");
        mExpertPresenter = new ExpertPresenter(this, this, this, this);
        // With no entity yet, beginInit only hides the content through errorView; expertSucc calls
        // it again once the fetched entity arrives.
        beginInit();
    }

    /**
     * Wires the page for mExpertEntity, or hides the content when it is null; it runs once from
     * initSelf and once more from expertSucc after a fetch.
     */
    private void beginInit() {
        if (null != mExpertEntity) {
            // Stores the expert id on the presenter, which the follow and unfollow requests
            // started below depend on.
            mExpertPresenter.setExpertid(mExpertEntity.getId());
            setTv_title(mExpertEntity.getName());
            guanzhu = (CustomFontTextView) initViewById(R.id.guanzhu);
            CustomFontTextView begin = (CustomFontTextView) initViewById(R.id.begin);
            begin.setText(mExpertEntity.getBegintip());
            begin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserInfoUtils.isLogined()) {
                        gotoLogin();
                    } else {
                        // The hand-off request is sent at most once per AI record id, because
                        // success() appends "-id-" to "toexpert-faids". For example, after ids 12
                        // and 7 the string is "-12--7-", and checking id 1 looks for "-1-", which
                        // does not match "-12-".
                        if (null != mAIInfoEntity && !SPUtil.get(ExpertDetailActivity.this, "toexpert-faids", "").toString().contains("-" + mAIInfoEntity.getId() + "-")) {
                            mExpertPresenter.setActiontype(RequestCode.REQUEST_AI_TOEXPERT);
                            mExpertPresenter.setFaid(mAIInfoEntity.getId());
                            mExpertPresenter.startRequestByCode(RequestCode.REQUEST_AI_TOEXPERT);
                        }
                        // The private chat opens whether or not the hand-off request was sent, and
                        // without waiting for its result.
                        RongIM.getInstance().startPrivateChat(ExpertDetailActivity.this, mExpertEntity.getUserid(), mExpertEntity.getName());
                    }
                }
            });
            guanzhu.setOnClickListener(v -> {
                if (!UserInfoUtils.isLogined()) {
                    gotoLogin();
                } else {
                    // The current stored follow state decides the direction of the toggle;
                    // updateUI redraws the button once success or fail returns.
                    if (isGuanZhu()) {
                        PublicDialogFragment.showDialog(ExpertDetailActivity.this, R.string.expert_quxiaoguanzhu_tip);
                        mExpertPresenter.setActiontype(RequestCode.REQUEST_EXPERT_QUXIAOGUANZHU);
                        mExpertPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_QUXIAOGUANZHU);
                    } else {
                        PublicDialogFragment.showDialog(ExpertDetailActivity.this, R.string.expert_guanzhu_tip);
                        mExpertPresenter.setActiontype(RequestCode.REQUEST_EXPERT_GUANZHU);
                        mExpertPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_GUANZHU);
                    }
                }
            });
            initUI();
        } else {
            errorView();
        }
    }

    /**
     * Shows the login dialog; each third-party button passes its own integer code to
     * LoginUtils.thirdLogin, and the remaining button opens the other login path.
     */
    private void gotoLogin() {
        DialogFactory.getInstance().showLoginDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_weibo:
                        LoginUtils.thirdLogin(ExpertDetailActivity.this, 3, null);
                        break;
                    case R.id.tv_qq:
                        LoginUtils.thirdLogin(ExpertDetailActivity.this, 1, null);
                        break;
                    case R.id.tv_wechat:
                        LoginUtils.thirdLogin(ExpertDetailActivity.this, 2, null);

                        break;
                    case R.id.tv_other:
                        LoginUtils.gotoOtherLogin(ExpertDetailActivity.this);
                        break;
                }
            }
        }).show();
    }

    /**
     * Fills the AI info card inside faLayout; it is called only when mAIInfoEntity is non-null,
     * and the price and content strings are rendered as HTML.
     */
    private void initAIInfo(View faLayout) {
        ImageView face = faLayout.findViewById(R.id.face);
        CustomFontTextView facontent = faLayout.findViewById(R.id.facontent);
        CustomFontTextView expertname = faLayout.findViewById(R.id.expertname);
        CustomFontTextView fapricetip = faLayout.findViewById(R.id.fapricetip);
        CustomFontTextView fazixun = faLayout.findViewById(R.id.fazixun);
        CustomFontTextView time = faLayout.findViewById(R.id.time);

        PublicUtils.setImage(this, face, mAIInfoEntity.getExpertface(), 0, R.mipmap.ai_zb_head_viewitem_aiicon, R.mipmap.ai_zb_head_viewitem_aiicon, false, true, 0);
        expertname.setText(mAIInfoEntity.getExpertname());
        fapricetip.setText(Html.fromHtml(mAIInfoEntity.getPricetip()));
        // The time field and the consult button are hidden on this card, with the consult button
        // kept INVISIBLE so that it still takes up layout space.
        time.setVisibility(View.GONE);
        // When a short teaser exists it is shown first; the first tap swaps in the full content
        // and turns off clicking, so later taps do nothing.
        if (!TextUtils.isEmpty(mAIInfoEntity.getFacontenttip())) {
            facontent.setText(Html.fromHtml(mAIInfoEntity.getFacontenttip()));
            facontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facontent.setText(Html.fromHtml(mAIInfoEntity.getFacontent()));
                    facontent.setClickable(false);
                }
            });
        } else {
            facontent.setText(Html.fromHtml(mAIInfoEntity.getFacontent()));
        }
        fazixun.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds every profile section from mExpertEntity, which must be non-null. Each list section
     * splits its string and inflates rows, and hides its views when the string is empty or splits
     * into nothing.
     */
    private void initUI() {
        // Draws the follow button first; guanzhu was assigned in beginInit just before this call.
        updateUI();
        mLayoutInflater = LayoutInflater.from(this);
        ImageView face = (ImageView) initViewById(R.id.face);
        PublicUtils.setImage(this, face, mExpertEntity.getFace(), 0, R.drawable.rc_default_portrait_round, R.drawable.rc_default_portrait_round, false, true, 0);

        View expertinfotips = initViewById(R.id.expertinfotips);
        // The literal "-1" hides the fans, reviews and answers row; any other value shows the
        // three counts.
        if ("-1".equals(mExpertEntity.getExpertinfotips())) {
            expertinfotips.setVisibility(View.GONE);
        } else {
            CustomFontTextView fensi = (CustomFontTextView) initViewById(R.id.fensi);
            CustomFontTextView pingjia = (CustomFontTextView) initViewById(R.id.pingjia);
            CustomFontTextView jiedu = (CustomFontTextView) initViewById(R.id.jiedu);

            fensi.setText(mExpertEntity.getFensi());
            pingjia.setText(mExpertEntity.getPingjia());
            jiedu.setText(mExpertEntity.getJieda());
        }

        CustomFontTextView nianxian = (CustomFontTextView) initViewById(R.id.nianxian);
        nianxian.setText(mExpertEntity.getNianxian());

        View faLayout = initViewById(R.id.falayout);
        if (null != mAIInfoEntity) {
            faLayout.setVisibility(View.VISIBLE);
            initAIInfo(faLayout);
        } else {
            faLayout.setVisibility(View.GONE);
        }

        LabelsView tdLabels = (LabelsView) initViewById(R.id.tdlabels);
        if (!TextUtils.isEmpty(mExpertEntity.getTedian())) {
            // Labels are '#'-separated, so "A#B#C" yields three chips. A string made only of '#'
            // splits to a zero-length array, and that hides the view.
            String[] arr = mExpertEntity.getTedian().split("#");
            if (null != arr && arr.length > 0) {
                ArrayList<String> datas = new ArrayList<String>();
                int len = arr.length;
                for (int i = 0; i < len; ++i) {
                    datas.add(arr[i]);
                }
                tdLabels.setLabels(datas);
                // The font is applied after setLabels because the chips are child TextViews that
                // exist only once the labels have been set.
                int childCount = tdLabels.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    TextView view = (TextView) tdLabels.getChildAt(i);
                    if (null != view) {
                        PublicUtils.setTypeFace(view, fontName);
                    }
                }
            } else {
                tdLabels.setVisibility(View.GONE);
            }
        } else {
            tdLabels.setVisibility(View.GONE);
        }


        LabelsView scLabels = (LabelsView) initViewById(R.id.sclabels);
        // Same '#'-splitting and font handling as the feature labels, applied to the specialty
        // labels.
        if (!TextUtils.isEmpty(mExpertEntity.getShanchang())) {
            String[] arr = mExpertEntity.getShanchang().split("#");
            if (null != arr && arr.length > 0) {
                ArrayList<String> datas = new ArrayList<String>();
                int len = arr.length;
                for (int i = 0; i < len; ++i) {
                    datas.add(arr[i]);
                }
                scLabels.setLabels(datas);
                int childCount = scLabels.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    TextView view = (TextView) scLabels.getChildAt(i);
                    if (null != view) {
                        PublicUtils.setTypeFace(view, fontName);
                    }
                }
            } else {
                scLabels.setVisibility(View.GONE);
            }
        } else {
            scLabels.setVisibility(View.GONE);
        }

        LinearLayout xmLayout = (LinearLayout) initViewById(R.id.xmlayout);
        // One inflated row for each non-null project item; the divider is hidden on the row whose
        // index is the list's last.
        if (null != mExpertEntity.getXmitems() && mExpertEntity.getXmitems().size() > 0) {
            for (int i = 0; i < mExpertEntity.getXmitems().size(); ++i) {
                ExpertXMEntity xmentity = mExpertEntity.getXmitems().get(i);
                if (null != xmentity) {
                    View xmItem = mLayoutInflater.inflate(R.layout.activity_expert_detail_xmitem, null);
                    ImageView imageView = (ImageView) xmItem.findViewById(R.id.icon);

                    // A bundled icon is passed as the placeholder and error image for the project
                    // icon.
                    PublicUtils.setImage(this, imageView, xmentity.getXmicon(), 0, R.mipmap.expert_detail_icon3, R.mipmap.expert_detail_icon3, false, false, 0);
                    CustomFontTextView price = (CustomFontTextView) xmItem.findViewById(R.id.price);
                    CustomFontTextView name = (CustomFontTextView) xmItem.findViewById(R.id.name);
                    CustomFontTextView haopingtip = (CustomFontTextView) xmItem.findViewById(R.id.haopingtip);
                    CustomFontTextView jieshao = (CustomFontTextView) xmItem.findViewById(R.id.jieshao);
                    name.setText(xmentity.getName());
                    price.setText(xmentity.getPrice());
                    if (!TextUtils.isEmpty(xmentity.getHaopingtip())) {
                        haopingtip.setText(xmentity.getHaopingtip());
                    } else {
                        haopingtip.setVisibility(View.GONE);
                    }
                    jieshao.setText(xmentity.getJieshao());
                    if (i == mExpertEntity.getXmitems().size() - 1) {
                        View line = xmItem.findViewById(R.id.line);
                        line.setVisibility(View.GONE);
                    }
                    xmLayout.addView(xmItem);
                }
            }
        } else {
            xmLayout.setVisibility(View.GONE);
        }

        ImageView jieshaopic = (ImageView) initViewById(R.id.jieshaopic);
        if (TextUtils.isEmpty(mExpertEntity.getJieshaopic())) {
            jieshaopic.setVisibility(View.GONE);
        } else {
            PublicUtils.setImage(this, jieshaopic, mExpertEntity.getJieshaopic(), 0, 0, 0, false, false, 0);
        }

        CustomFontTextView expertjieshao = (CustomFontTextView) initViewById(R.id.expertjieshao);
        expertjieshao.setText(mExpertEntity.getJieshao(true));


        CustomFontTextView jltitle = (CustomFontTextView) initViewById(R.id.jltitle);
        jltitle.setText(mExpertEntity.getJinglititle());
        LinearLayout jllayout = (LinearLayout) initViewById(R.id.jllayout);
        // History entries are '@'-separated, each as "time#detail", so "T1#D1@T2#D2" gives two
        // rows. An entry that does not split into exactly two parts still adds a row, but with
        // empty text.
        String jlstr = mExpertEntity.getJingli();
        if (!TextUtils.isEmpty(jlstr)) {
            String[] srtarr = jlstr.split("@");
            if (srtarr.length > 0) {
                for (int i = 0; i < srtarr.length; ++i) {
                    if (!TextUtils.isEmpty(srtarr[i])) {
                        String[] tmp = srtarr[i].split("#");
                        View view = mLayoutInflater.inflate(R.layout.activity_expert_detail_jlitem, null);
                        CustomFontTextView timetip = (CustomFontTextView) view.findViewById(R.id.timetip);
                        View line = view.findViewById(R.id.line);
                        CustomFontTextView detail = (CustomFontTextView) view.findViewById(R.id.detail);

                        if (tmp.length == 2) {
                            timetip.setText(tmp[0]);
                            detail.setText(tmp[1]);
                        }
                        // The divider of the entry at the last index is made INVISIBLE, which
                        // keeps its space, unlike the GONE used in the other sections.
                        if (i == srtarr.length - 1) {
                            line.setVisibility(View.INVISIBLE);
                        }
                        jllayout.addView(view);
                    }
                }
            } else {
                jltitle.setVisibility(View.GONE);
                jllayout.setVisibility(View.GONE);
            }
        } else {
            jltitle.setVisibility(View.GONE);
            jllayout.setVisibility(View.GONE);
        }

        CustomFontTextView zztitle = (CustomFontTextView) initViewById(R.id.zztitle);
        zztitle.setText(mExpertEntity.getZizhititle());
        LinearLayout zzlayout = (LinearLayout) initViewById(R.id.zzlayout);
        String zzstr = mExpertEntity.getZizhi();
        if (!TextUtils.isEmpty(zzstr)) {
            // Both separators become single rows here, so "A#B@C" yields three rows: A, B and C.
            // Empty pieces are skipped.
            String[] srtarr = zzstr.split("@");
            if (srtarr.length > 0) {
                for (int i = 0; i < srtarr.length; ++i) {
                    if (!TextUtils.isEmpty(srtarr[i])) {
                        String[] tmp = srtarr[i].split("#");
                        for (String str : tmp) {
                            if (!TextUtils.isEmpty(str)) {
                                View zzItem = mLayoutInflater.inflate(R.layout.activity_expert_detail_zzitemv2, null);
                                CustomFontTextView detail = (CustomFontTextView) zzItem.findViewById(R.id.zz);
                                detail.setText(str);
                                zzlayout.addView(zzItem);
                            }
                        }
                    }
                }
            } else {
                zztitle.setVisibility(View.GONE);
                zzlayout.setVisibility(View.GONE);
            }
        } else {
            zztitle.setVisibility(View.GONE);
            zzlayout.setVisibility(View.GONE);
        }


        LinearLayout otherlayout = (LinearLayout) initViewById(R.id.otherlayout);
        String otherstr = mExpertEntity.getOther();
        // Entries are "title#content" pairs split by '@'; the layout is set VISIBLE explicitly
        // before rows are added.
        if (!TextUtils.isEmpty(otherstr)) {
            String[] srtarr = otherstr.split("@");
            if (srtarr.length > 0) {
                otherlayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < srtarr.length; ++i) {
                    if (!TextUtils.isEmpty(srtarr[i])) {
                        String[] tmp = srtarr[i].split("#");
                        View view = mLayoutInflater.inflate(R.layout.activity_expert_detail_otheritem, null);
                        CustomFontTextView othertitle = (CustomFontTextView) view.findViewById(R.id.othertitle);
                        CustomFontTextView othercontent = (CustomFontTextView) view.findViewById(R.id.othercontent);
                        if (tmp.length == 2) {
                            othertitle.setText(tmp[0]);
                            othercontent.setText(tmp[1]);
                        }
                        otherlayout.addView(view);
                    }
                }
            } else {
                otherlayout.setVisibility(View.GONE);
            }
        } else {
            otherlayout.setVisibility(View.GONE);
        }

        CustomFontTextView anli = (CustomFontTextView) initViewById(R.id.anli);
        anli.setText(mExpertEntity.getAnli());

        CustomFontTextView qytitle = (CustomFontTextView) initViewById(R.id.qytitle);
        LinearLayout qylayout = (LinearLayout) initViewById(R.id.qylayout);
        String qyStr = mExpertEntity.getQiye();
        if (!TextUtils.isEmpty(qyStr)) {
            // One company row for each non-empty '@' piece.
            String[] srtarr = qyStr.split("@");
            if (srtarr.length > 0) {
                for (int i = 0; i < srtarr.length; ++i) {
                    if (!TextUtils.isEmpty(srtarr[i])) {
                        View qyitem = mLayoutInflater.inflate(R.layout.activity_expert_detail_qyitem, null);
                        CustomFontTextView qiyename = (CustomFontTextView) qyitem.findViewById(R.id.qiyename);
                        qiyename.setText(srtarr[i]);
                        // Rows inflated with a null parent lose the layout params of their XML
                        // root, so width and a weight of 1 are set here before the row is added.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.weight = 1;
                        qyitem.setLayoutParams(params);
                        qylayout.addView(qyitem);
                    }
                }
            } else {
                qytitle.setVisibility(View.GONE);
                qylayout.setVisibility(View.GONE);
            }
        } else {
            qytitle.setVisibility(View.GONE);
            qylayout.setVisibility(View.GONE);
        }


        LinearLayout sllayout = (LinearLayout) initViewById(R.id.sllayout);
        LinearLayout slcontentlayout = (LinearLayout) initViewById(R.id.slcontentlayout);
        // Example entries are '@'-separated, each "text" or "text#extra". An entry with more than
        // two parts adds a row with no text.
        String slstr = mExpertEntity.getShili(true);
        if (!TextUtils.isEmpty(slstr)) {
            String[] srtarr = slstr.split("@");
            if (srtarr.length > 0) {
                for (int i = 0; i < srtarr.length; ++i) {
                    if (!TextUtils.isEmpty(srtarr[i])) {
                        View slitem = mLayoutInflater.inflate(R.layout.activity_expert_detail_slitem, null);
                        CustomFontTextView slcontent = (CustomFontTextView) slitem.findViewById(R.id.slcontent);
                        String[] arr = srtarr[i].split("#");
                        if (null != arr) {
                            if (arr.length == 1) {
                                slcontent.setText(arr[0]);
                            } else if (arr.length == 2) {
                                slcontent.setText(arr[0]);

                                if (!TextUtils.isEmpty(arr[1])) {
                                    // The extra string is kept as the view tag, so the shared
                                    // listener reads it back from whichever view was tapped and
                                    // sends it to WebAcvitity as "extra_info_tag" with a fixed
                                    // jumper URL.
                                    slcontent.setTag(arr[1]);
                                    slcontent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String extra = (String) v.getTag();
                                            Intent intent = new Intent(ExpertDetailActivity.this, WebAcvitity.class);
                                            intent.putExtra("weburl_tag", "http://" + com.galnovel.publicutils.HttpUtils.sDomainName + "/webpage_jumper.php?type=43&actiontype=13&contenttype=1");
                                            intent.putExtra("extra_info_tag", extra);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }

                            View view = slitem.findViewById(R.id.line);
                            if (i == srtarr.length - 1) {
                                view.setVisibility(View.GONE);
                            }
                            slcontentlayout.addView(slitem);
                        }
                    }
                }
            } else {
                sllayout.setVisibility(View.GONE);
            }
        } else {
            sllayout.setVisibility(View.GONE);
        }


        View pingjialayout = initViewById(R.id.pjlayout);
        // The review section shows only when the entity carries review items; the link opens
        // ExpertPingJiaActivity for this expert's id and name.
        if (null != mExpertEntity.getPjitems() && mExpertEntity.getPjitems().size() > 0) {
            //评价
            CustomFontTextView checkalltip = (CustomFontTextView) initViewById(R.id.checkalltip);
            checkalltip.setText(mExpertEntity.getCheckalltip());
            checkalltip.setOnClickListener(v -> {
                Intent intent = new Intent(this, ExpertPingJiaActivity.class);
                intent.putExtra("expertid", mExpertEntity.getId());
                intent.putExtra("expertname", mExpertEntity.getName());
                startActivity(intent);
            });

            CustomFontTextView pingfen = (CustomFontTextView) initViewById(R.id.pingfen);
            SimpleRatingBar bigStar = (SimpleRatingBar) initViewById(R.id.pingfenstar);
            // All four ratings default to 5. One failed parse resets every one of them: with star
            // "4.5" and an empty quality star, all four bars show 5.
            float big = 5f;
            float zl = 5f;
            float fw = 5f;
            float sd = 5f;
            try {
                big = Float.parseFloat(mExpertEntity.getStar());
                zl = Float.parseFloat(mExpertEntity.getZhiliangstar());
                fw = Float.parseFloat(mExpertEntity.getFuwustar());
                sd = Float.parseFloat(mExpertEntity.getSudustar());
            } catch (Exception e) {
                e.printStackTrace();
                big = 5f;
                zl = 5f;
                fw = 5f;
                sd = 5f;
            }
            // The score text shows the raw star string even when the bar has fallen back to 5.
            pingfen.setText(mExpertEntity.getStar());
            bigStar.setRating(big);

            // The three sub-ratings share one included layout, so each one's name and star views
            // are looked up inside its own container.
            View zlstar = initViewById(R.id.zlstar);
            View fwstar = initViewById(R.id.fwstar);
            View sdstar = initViewById(R.id.sdstar);

            CustomFontTextView name_zl = (CustomFontTextView) zlstar.findViewById(R.id.name);
            SimpleRatingBar star_zl = (SimpleRatingBar) zlstar.findViewById(R.id.star);
            name_zl.setText(R.string.expert_pingjiazltip);
            star_zl.setRating(zl);

            CustomFontTextView name_fw = (CustomFontTextView) fwstar.findViewById(R.id.name);
            SimpleRatingBar star_fw = (SimpleRatingBar) fwstar.findViewById(R.id.star);
            name_fw.setText(R.string.expert_pingjiafwtip);
            star_fw.setRating(fw);

            CustomFontTextView name_sd = (CustomFontTextView) sdstar.findViewById(R.id.name);
            SimpleRatingBar star_sd = (SimpleRatingBar) sdstar.findViewById(R.id.star);
            name_sd.setText(R.string.expert_pingjiasdtip);
            star_sd.setRating(sd);

            LinearLayout pingjialayout1 = (LinearLayout) initViewById(R.id.thepjlayout);

            if (null != mExpertEntity.getPjitems() && mExpertEntity.getPjitems().size() > 0) {
                //评价的项
                for (int i = 0; i < mExpertEntity.getPjitems().size(); ++i) {
                    ExpertPJEntity ppentity = mExpertEntity.getPjitems().get(i);
                    if (null != ppentity) {
                        View pjItem = mLayoutInflater.inflate(R.layout.adapter_expertpingjia_item, null);
                        // Reuses the local face variable for each reviewer's avatar; the expert's
                        // own avatar was already set earlier.
                        face = (ImageView) pjItem.findViewById(R.id.face);
                        PublicUtils.setImage(this, face, ppentity.getYonghuface(), 0, R.mipmap.expert_detail_icon10, R.mipmap.expert_detail_icon10, false, true, 0);
                        CustomFontTextView name = (CustomFontTextView) pjItem.findViewById(R.id.name);
                        CustomFontTextView xmname = (CustomFontTextView) pjItem.findViewById(R.id.xmname);
                        LabelsView pjlabels = (LabelsView) pjItem.findViewById(R.id.pjlabels);
                        CustomFontTextView content = (CustomFontTextView) pjItem.findViewById(R.id.content);
                        // Review text is capped at 4 lines and ends with an ellipsis.
                        content.setMaxLines(4);
                        content.setEllipsize(TextUtils.TruncateAt.END);

                        name.setText(ppentity.getYonghuname());
                        xmname.setText(ppentity.getOrdername());
                        if (!TextUtils.isEmpty(ppentity.getBiaoqian())) {
                            // Review tags use the same '#' split as the profile labels, but with
                            // the italic font file.
                            String[] biaoqianarr = ppentity.getBiaoqian().split("#");
                            if (null != biaoqianarr && biaoqianarr.length > 0) {
                                ArrayList<String> bqArr = new ArrayList<String>();
                                int bqlen = biaoqianarr.length;
                                for (int j = 0; j < bqlen; ++j) {
                                    bqArr.add(biaoqianarr[j]);
                                }
                                pjlabels.setLabels(bqArr);
                                int bqchildCount = pjlabels.getChildCount();
                                for (int j = 0; j < bqchildCount; ++j) {
                                    TextView bqview = (TextView) pjlabels.getChildAt(j);
                                    if (null != bqview) {
                                        PublicUtils.setTypeFace(bqview, "font_italics.ttf");
                                    }
                                }
                            } else {
                                pjlabels.setVisibility(View.GONE);
                            }
                        } else {
                            pjlabels.setVisibility(View.GONE);
                        }

                        if (TextUtils.isEmpty(ppentity.getContent())) {
                            content.setVisibility(View.GONE);
                        } else {
                            content.setText(ppentity.getContent());
                        }

                        // The divider is hidden on the row at the last index of the review list.
                        if (i == mExpertEntity.getPjitems().size() - 1) {
                            View v = pjItem.findViewById(R.id.line);
                            v.setVisibility(View.GONE);
                        }
                        pingjialayout1.addView(pjItem);
                    }
                }
            } else {
                pingjialayout1.setVisibility(View.GONE);
            }
        } else {
            pingjialayout.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the follow button's text and its top icon from the stored follow state;
     * setCompoundDrawables draws nothing without bounds, hence the setBounds call.
     */
    private void updateUI() {
        Drawable drawable = null;
        if (isGuanZhu()) {
            drawable = getResources().getDrawable(R.mipmap.expert_detail_guanzhuicon);
            guanzhu.setText(R.string.expert_yiguanzhu);
        } else {
            drawable = getResources().getDrawable(R.mipmap.expert_detail_weiguanzhuicon);
            guanzhu.setText(R.string.expert_weiguanzhu);
        }
        // 此为必须写的内容, 必须制定图片的大小, 不然不显示. 0, 0代表　在xy轴的0位置, width, height
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        guanzhu.setCompoundDrawables(null, drawable, null, null);
    }

    private boolean isGuanZhu() {
        // Follow state is a "-id-" substring test on the "expert_gz_ids" preference, which is only
        // read in this class; it needs mExpertEntity to be non-null.
        return SPUtil.get(this, "expert_gz_ids", "").toString().contains("-" + mExpertEntity.getId() + "-");
    }

    @Override
    public void success(String resultinfo) {
        PublicDialogFragment.dismissDialog(this);
        if (mExpertPresenter.getActiontype() == RequestCode.REQUEST_EXPERT_GUANZHU) {
            PublicUtils.toastInfo(ExpertDetailActivity.this, R.string.expert_guanzhusucc_tip);
        } else if (mExpertPresenter.getActiontype() == RequestCode.REQUEST_EXPERT_QUXIAOGUANZHU) {
            PublicUtils.toastInfo(ExpertDetailActivity.this, R.string.expert_quxiaoguanzhusucc_tip);
        } else if (mExpertPresenter.getActiontype() == RequestCode.REQUEST_AI_TOEXPERT) {
            // Marks this AI record as handed off by appending "-id-", which stops the chat button
            // from sending the request again.
            SPUtil.put(this, "toexpert-faids", SPUtil.get(this, "toexpert-faids", "").toString() + "-" + mAIInfoEntity.getId() + "-");
        }
        // Redraws the follow button by reading the stored state again.
        updateUI();
    }

    @Override
    public void fail() {
        // A failed expert load hides the content; follow and unfollow failures only show a toast.
        PublicDialogFragment.dismissDialog(this);
        if (mExpertPresenter.getActiontype() == RequestCode.REQUEST_EXPERT_GUANZHU) {
            PublicUtils.toastInfo(ExpertDetailActivity.this, R.string.expert_guanzhufail_tip);
        } else if (mExpertPresenter.getActiontype() == RequestCode.REQUEST_EXPERT_QUXIAOGUANZHU) {
            PublicUtils.toastInfo(ExpertDetailActivity.this, R.string.expert_quxiaoguanzhufail_tip);
        } else if (mExpertPresenter.getActiontype() == RequestCode.REQUEST_EXPERT_LIST) {
            PublicUtils.toastInfo(ExpertDetailActivity.this, R.string.expert_notfound_tip);
            errorView();
        }
        // no expert loaded yet, so there is no follow state to show
        if (null != mExpertEntity) {
            updateUI();
        }
    }

    @Override
    public void fail(String failinfo) {
        PublicDialogFragment.dismissDialog(this);
        PublicUtils.toastInfo(ExpertDetailActivity.this, failinfo);
        if (mExpertPresenter.getActiontype() == RequestCode.REQUEST_EXPERT_LIST) {
            errorView();
        }
    }

    /**
     * Hides the content container and choose_layout; expertSucc makes both visible again.
     */
    private void errorView() {
        View expertcontent = initViewById(R.id.expertcontent);
        View choose_layout = initViewById(R.id.choose_layout);
        expertcontent.setVisibility(View.GONE);
        choose_layout.setVisibility(View.GONE);
    }

    @Override
    public void expertSucc(ExpertEntity entity) {
        PublicDialogFragment.dismissDialog(this);
        mExpertEntity = entity;
        View expertcontent = initViewById(R.id.expertcontent);
        View choose_layout = initViewById(R.id.choose_layout);
        expertcontent.setVisibility(View.VISIBLE);
        choose_layout.setVisibility(View.VISIBLE);
        beginInit();
    }

}
