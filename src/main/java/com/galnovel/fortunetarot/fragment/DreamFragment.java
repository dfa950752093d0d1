/*
 * Lets a logged-in user type a dream, get an interpretation from the server, and then open a chat
 * about it in RecordAIActivity. The single begin_ask button works in two steps, chosen by its tag.
 * With tag 1, jiexiAction sends the dream text, and the jiexi callback shows the result and
 * switches the tag to 2. With tag 2, askAction opens the chat for the stored recordid, or first
 * saves the dream to get one through the succ callback. DreamPresenter carries the text and the
 * requests, while this fragment keeps the dream text and the record id between the two steps.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.RecordAIActivity;
import com.galnovel.fortunetarot.entity.DreamEntity;
import com.galnovel.fortunetarot.entity.DreamJieXiEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.DreamPresenter;
import com.galnovel.fortunetarot.view.DreamView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicDialogFragment;

public class DreamFragment extends BaseFragment implements DreamView{
    /**
     * Shared instance returned by newInstance; onDestroy clears it only if it still points at the
     * instance being destroyed.
     */
    private static DreamFragment mDreamFragment;
    /**
     * Valid only between onAttach and onDetach; setPresenter reads it for the device identifier.
     */
    private Context context;
    private DreamPresenter mDreamPresenter;

    private EditText dream_edittext1,dream_edittext2,dream_edittext3;
    private CustomFontTextView dreamtip1,dreamtip2,dreamtip3,jiexicontent;
    private View begin_ask,ask_icon;
    private CustomFontTextView begin_ask_text;

    /**
     * The text that was last interpreted; it is reused as the dream text for the save request and
     * as the question passed to the chat.
     */
    private String dreamContent = "";
    /**
     * Record id from the save request; any value of 0 or below means no record has been created
     * yet.
     */
    private int recordid = -1;

    /**
     * Returns the instance held in the static field until that instance is destroyed. Its recordid
     * and dreamContent carry over between uses.
     */
    public static DreamFragment newInstance() {
        if(mDreamFragment == null){
            mDreamFragment = new DreamFragment();
        }
        return mDreamFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDreamFragment == this) {
            mDreamFragment = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    BasePresenter setPresenter() {
        mDreamPresenter = new DreamPresenter(this);
        mDreamPresenter.setUseridstr(PublicUtils.getDeviceIdentifier(context));
        return mDreamPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_dream,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View rootView){
        // Reset whenever the view is built, so the next ask step after a rebuild sends a new save
        // request, even though dreamContent is kept.
        recordid = -1;

        dream_edittext1 = (EditText) initViewById(rootView, R.id.dream_edittext1);
        dream_edittext2= (EditText) initViewById(rootView, R.id.dream_edittext2);
        dream_edittext3 = (EditText) initViewById(rootView, R.id.dream_edittext3);
        dream_edittext1.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
        dream_edittext2.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
        dream_edittext3.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));

        dreamtip1 = (CustomFontTextView) initViewById(rootView, R.id.dreamtip1);
        dreamtip2 = (CustomFontTextView) initViewById(rootView, R.id.dreamtip2);
        dreamtip3 = (CustomFontTextView) initViewById(rootView, R.id.dreamtip3);
        jiexicontent = (CustomFontTextView) initViewById(rootView, R.id.jiexicontent);

        ask_icon = initViewById(rootView, R.id.ask_icon);
        begin_ask_text = (CustomFontTextView) initViewById(rootView, R.id.begin_ask_text);
        begin_ask = initViewById(rootView, R.id.begin_ask);
        // Tag 1 selects the interpretation step; the jiexi callback changes it to 2 for the ask
        // step.
        begin_ask.setTag(1);
        begin_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = (int) view.getTag();
                if(1 == type ){
                    jiexiAction();
                }
                else {
                    askAction();
                }
            }
        });
    }

    private void jiexiAction(){//开始解析
        // Users with isshaonian equal to 1 get a tip and nothing is sent, even before the login
        // check.
        if ( UserInfoUtils.sUserInfo.isshaonian == 1) {
            PublicUtils.toastInfo(getActivity(), R.string.public_shaonian_tip);
            return;
        }
        if(UserInfoUtils.isLogined()){
            String str = dream_edittext1.getText().toString();
            // Only the first text field is sent; empty input shows the dream_asktip2 tip instead.
            if(str != null && str.length() > 0) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when this field holds focus; the focus is cleared in
                // both cases.
                if (dream_edittext1.hasFocus()) {
                    imm.hideSoftInputFromWindow(dream_edittext1.getWindowToken(), 0);
                }
                dream_edittext1.clearFocus();
                dreamContent = str;
                mDreamPresenter.setDreamContent(str);
                // The progress dialog shown here is closed by the jiexi or fail callback.
                PublicDialogFragment.showDialog(getActivity(), R.string.dream_jiexiing);
                mDreamPresenter.startRequestByCode(RequestCode.REQUEST_JIEXIREAM);
            }
            else{
                PublicUtils.toastInfo(getActivity(), R.string.dream_asktip2);
            }
        }
        else{
            gotoLogin();
        }
    }

    private void askAction(){//开始咨询
        // Once succ has stored an id, later taps open the chat straight away without saving the
        // dream again.
        if(recordid > 0){//已经创建了
            openAsk();
        }
        else{//创建id
            // Sends the text from the last interpretation, not the current content of the field.
            mDreamPresenter.setDreamContent(dreamContent);
            PublicDialogFragment.showDialog(getActivity(), R.string.dream_preparing);
            mDreamPresenter.startRequestByCode(RequestCode.REQUEST_SAVEDREAM);
        }
    }

    private void gotoLogin(){
        PublicUtils.toastInfo(getActivity(), R.string.login_notlogin_tip);
        // Shows a toast first, then the login dialog; each button calls LoginUtils with its own
        // code, and tv_other opens the other login screen.
        DialogUtils.getInstance().showLoginDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tv_qq) {
                    LoginUtils.thirdLogin(getActivity(), 1, null);
                } else if (view.getId() == R.id.tv_wechat) {
                    LoginUtils.thirdLogin(getActivity(), 2, null);

                } else if (view.getId() == R.id.tv_weibo) {
                    LoginUtils.thirdLogin(getActivity(), 3, null);

                } else if (view.getId() == R.id.tv_other) {
                    LoginUtils.gotoOtherLogin(getActivity());

                }
            }
        }).show();
    }

    /**
     * Opens the chat for the current record with the dream text as its question and isscrollbottom
     * set to false.
     */
    private void openAsk(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), RecordAIActivity.class);
        intent.putExtra("recordid",recordid);
        intent.putExtra("isscrollbottom",false);
        intent.putExtra("question",dreamContent);
        getActivity().startActivity(intent);
    }



    /**
     * Callback for the save request: it stores the new record id and opens the chat at once.
     */
    @Override
    public void succ(DreamEntity entity) {
        PublicDialogFragment.dismissDialog(getActivity());
        recordid = entity.getRecordid();
        openAsk();
    }

    /**
     * Failure callback for either request: it closes the progress dialog and shows the server
     * message as a toast.
     */
    @Override
    public void fail(String result) {
        PublicDialogFragment.dismissDialog(getActivity());
        PublicUtils.toastInfo(getActivity(), result);
    }

    /**
     * Shows the interpretation, hides the third tip and the input field, changes the button label,
     * and sets the tag to 2, so the next tap runs askAction.
     */
    @Override
    public void jiexi(DreamJieXiEntity result) {
        PublicDialogFragment.dismissDialog(getActivity());
        jiexicontent.setVisibility(View.VISIBLE);
        jiexicontent.setText(result.getContent());
        dreamtip3.setVisibility(View.GONE);
        dream_edittext1.setVisibility(View.GONE);
        begin_ask_text.setText(com.galnovel.fortunetarot.R.string.dream_beginask_tip2);
        begin_ask.setTag(2);
    }
}
