/*
 * Collects a free-text question on a screen styled for type 1 or for every other type, with its
 * own tips, tags, titles, hint and button icon. The ask button checks the shaonian flag, then
 * login, then that the text is not empty. If a record id is already known it opens
 * RecordAIActivity directly. Otherwise it shows a preparing dialog and asks QSPresenter for a
 * record. The presenter reports back through succ, which stores the id and opens the chat, or
 * through fail, which shows a toast.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.RecordAIActivity;
import com.galnovel.fortunetarot.entity.AskEntity;
import com.galnovel.fortunetarot.entity.QSRecordEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.QSPresenter;
import com.galnovel.fortunetarot.view.QSRecordView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicDialogFragment;

public class QSAskFragment extends BaseFragment implements View.OnClickListener, QSRecordView {
    private LayoutInflater mLayoutInflater = null;
    /**
     * Passed unchanged to the third-party login calls in gotoLogin.
     */
    public Handler handler = null;
    private View detailView = null;
    private int type = 0;
    private String question = "";
    private String tag = "";
    private String nickname = "";
    public QSPresenter mQSPresenter;
    /**
     * Stays -1 until succ stores a server id; a positive value lets later asks skip the prepare
     * request.
     */
    private int recordid = -1;
    private String wentiContent = "";

    private EditText ask_edittext;
    private AskEntity mAskEntity;
    private View begin_ask;
    private CustomFontTextView begin_ask_text;
    private CustomFontTextView tipcontent, tag1, tag2, title1, title2;

    public QSAskFragment() {
    }

    /**
     * type picks the screen variant and presenter type; question pre-fills the input; tag and
     * nickname feed the tag and title texts.
     */
    public QSAskFragment(int type, String question, String tag, String nickname) {
        this.type = type;
        this.question = question;
        this.tag = tag;
        this.nickname = nickname;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qsask, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View dv) {
        this.detailView = dv;

        mLayoutInflater = LayoutInflater.from(getActivity());

        tipcontent = (CustomFontTextView) initViewById(detailView, R.id.tipcontent);
        tag1 = (CustomFontTextView) initViewById(detailView, R.id.tag1);
        tag2 = (CustomFontTextView) initViewById(detailView, R.id.tag2);
        title1 = (CustomFontTextView) initViewById(detailView, R.id.title1);
        title2 = (CustomFontTextView) initViewById(detailView, R.id.title2);

        ask_edittext = initViewById(detailView, R.id.ask_edittext);
        ask_edittext.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
        begin_ask = initViewById(detailView, R.id.begin_ask);
        begin_ask_text = initViewById(detailView, R.id.begin_ask_text);

        // An empty question leaves the field showing its hint.
        if (!TextUtils.isEmpty(question)) {
            ask_edittext.setText(question);
        }

        if (type == 1) {
            tipcontent.setText(R.string.astro_tip4);
            // With no tag, both default tags show. With a tag such as "love", tag1 becomes "#
            // love" and the first default tag moves to tag2.
            if (TextUtils.isEmpty(tag)) {
                tag1.setText(R.string.astro_syna_tag1);
                tag2.setText(R.string.astro_syna_tag2);
            } else {
                tag1.setText("# " + tag);
                tag2.setText(R.string.astro_syna_tag1);
            }
            title1.setText(R.string.astro_syna_title1);
            title2.setText(getActivity().getString(R.string.astro_syna_title2, nickname));

            ask_edittext.setHint(R.string.astro_syna_asktip);
            begin_ask_text.setText(R.string.astro_tip6);
            // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
            // icon would have zero size.
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_card_array_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            begin_ask_text.setCompoundDrawables(drawable, null, null, null);
        } else {
            tipcontent.setText(R.string.astro_tip3);
            if (TextUtils.isEmpty(tag)) {
                tag1.setText(R.string.astro_natal_tag1);
                tag2.setText(R.string.astro_natal_tag2);
            } else {
                tag1.setText("# " + tag);
                tag2.setText(R.string.astro_natal_tag1);
            }
            title1.setText(R.string.astro_natal_title1);
            title2.setText(getActivity().getString(R.string.astro_natal_title2, nickname));

            ask_edittext.setHint(R.string.astro_natal_asktip);
            begin_ask_text.setText(R.string.astro_tip5);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_divination_normal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            begin_ask_text.setCompoundDrawables(drawable, null, null, null);
        }

        begin_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askAction();
            }
        });
    }

    private void askAction() {
        // The shaonian flag blocks asking before login is even checked.
        if (UserInfoUtils.sUserInfo.isshaonian==1){
            PublicUtils.toastInfo(getActivity(), R.string.public_shaonian_tip);
            return;
        }
        if (UserInfoUtils.isLogined()) {
            String askContent = ask_edittext.getText().toString();
            // Only an empty string fails here; whitespace-only text passes.
            if (askContent != null && askContent.length() > 0) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the field has focus, since only then does it
                // hold the window token's input.
                if (ask_edittext.hasFocus()) {
                    imm.hideSoftInputFromWindow(ask_edittext.getWindowToken(), 0);
                }
                ask_edittext.clearFocus();

                // Saved before the async request so openAsk can send the same text after succ
                // returns.
                wentiContent = askContent;
                // Any positive record id is reused; 0 or -1 requests a new record first.
                if (recordid > 0) {
                    openAsk();
                } else {
                    PublicDialogFragment.showDialog(getActivity(), R.string.dream_preparing);
                    mQSPresenter.startRequestByCode(RequestCode.REQUEST_QS_PREPARE);
                }
            } else {
                PublicUtils.toastInfo(getActivity(), R.string.tarotct_edittext_shorttip);
            }
        } else {
            gotoLogin();
        }
    }

    @Override
    protected <T extends View> T initViewById(View view, int resource) {
        return view.findViewById(resource);
    }

    /**
     * Each button id maps to a login channel: tv_qq 1, tv_wechat 2, tv_weibo 3, and tv_other opens
     * the other-login flow. Any other id does nothing.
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

    @Override
    public void onClick(View view) {

    }

    @Override
    BasePresenter setPresenter() {
        mQSPresenter = new QSPresenter(this);
        mQSPresenter.setType(type);
        mQSPresenter.setmQSRecordView(this);
        mQSPresenter.setUseridstr(PublicUtils.getDeviceIdentifier(getActivity()));
        mQSPresenter.setChannel(PublicUtils.getChannel(getActivity()));
        return mQSPresenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void succ(QSRecordEntity data) {
        PublicDialogFragment.dismissDialog(getActivity());
        recordid = data.getRecordid();

        System.out.println("@@@>>QSSSS>>>" + recordid);
        openAsk();
    }

    /**
     * Starts the chat without finishing this screen, so the user can come back and ask again with
     * the same record.
     */
    private void openAsk() {
        System.out.println("@@@openAsk>>" + recordid);
        Intent intent = new Intent();
        intent.setClass(getActivity(), RecordAIActivity.class);
        intent.putExtra("recordid", recordid);
        intent.putExtra("isscrollbottom", false);
        intent.putExtra("question", wentiContent);
        getActivity().startActivity(intent);
    }

    @Override
    public void fail(String info) {
        PublicDialogFragment.dismissDialog(getActivity());
        PublicUtils.toastInfo(getActivity(), info);
    }
}
