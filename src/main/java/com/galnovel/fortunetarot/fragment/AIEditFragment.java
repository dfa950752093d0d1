/*
 * Screen where a logged-in user picks one of nine question categories and submits it through
 * AIPresenter. initView reads the AIEntity passed in the hosting activity's intent under
 * "aientity", labels the nine radio buttons, applies the cached BaseConfig tip and plan flag, and
 * pre-checks the category that matches the entity's current content. Submitting sends the request
 * directly with level "-1", or, when the cached flag is "1", first shows a plan dialog and sends
 * the chosen plan's level. The presenter then calls aisucc, which hands the new entity back to the
 * calling activity and finishes it, or aifail, which shows a toast.
 */
package com.galnovel.fortunetarot.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.AIEntity;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.entity.XuQiuFA;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.AIPresenter;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.view.AIInfoView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.views.PublicDialogFragment;

public class AIEditFragment extends BaseFragment implements AIInfoView {

    /**
     * Recreated in every onCreateView call with this fragment as its view. setPresenter returns
     * null before that first call.
     */
    private AIPresenter mAIPresenter;
    /**
     * Kept across view recreation so the layout is inflated only once and then reused.
     */
    private View rootView;
    private Context context;
    private AIEntity aiEntity;

    /**
     * Defaults to "0", so without a cached BaseConfig the direct request path is taken.
     */
    private String isxuqiufa="0";

    /**
     * alltypes and allrbt are parallel arrays: label i goes on button id i. Loops index one array
     * by the other's length, so both must keep the same count of nine.
     */
    private String[] alltypes = {"爱情问题","事业问题","婚姻咨询","学习问题","财运提升","运势预测","人际关系","健康问题","其他问题"};
    private int[] allrbt = {R.id.airb01,R.id.airb02,R.id.airb03,R.id.airb04,R.id.airb05,R.id.airb06,R.id.airb07,R.id.airb08,R.id.airb09};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_aiedite, container, false);
        }
        // A view can have only one parent, and Android throws IllegalStateException when adding a
        // child that already has one. The reused rootView is therefore detached from its old
        // container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        mAIPresenter = new AIPresenter(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // The entity comes from the activity's intent, and later lines call it without a null
        // check. The activity must be started with an "aientity" extra.
        aiEntity = (AIEntity) getActivity().getIntent().getSerializableExtra("aientity");

        for(int i = 0; i < allrbt.length; i++){
            RadioButton crbt = initViewById(view,allrbt[i]);
            crbt.setText(alltypes[i]);
            crbt.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
            crbt.setTextColor(getResources().getColor(R.color.taroter_tip_color));
        }

        // The config lookup and the pre-selection run only when the layout contains ai_tip.
        CustomFontTextView customFontTextView = initViewById(view, R.id.ai_tip);
        if (customFontTextView != null){
            // A missing entry falls back to "", which skips the block and leaves isxuqiufa at "0"
            // and the tip text unchanged.
            String baseconfigstr = SPUtil.get(getActivity(), "BaseConfig", "").toString();
            if (!TextUtils.isEmpty(baseconfigstr)){
                BaseConfigEntity baseConfigEntity = JsonUtils.jsonStringToEntity(baseconfigstr, BaseConfigEntity.class);
                isxuqiufa = baseConfigEntity.getIsxuqiufa();
                customFontTextView.setText(baseConfigEntity.getAitipv4());
            }
            // Exact label match. For example, a current content of "事业问题" equals alltypes[1], so
            // airb02 starts checked.
            if (!TextUtils.isEmpty(aiEntity.getCurrentcontent())){
                for(int i = 0; i < alltypes.length; i++){
                    if (aiEntity.getCurrentcontent().equals(alltypes[i])){
                        RadioButton crbt = initViewById(view,allrbt[i]);
                        crbt.setChecked(true);
                    }
                }
            }
        }

        // The selection is read back from the buttons at click time rather than kept in a field,
        // and the first checked button wins.
        initViewById(view,R.id.begin_ai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoUtils.isLogined()){
                    String tempcont = "";
                    for (int i = 0; i < allrbt.length; i++) {
                        RadioButton crbt = initViewById(view, allrbt[i]);
                        if (crbt.isChecked()){
                            // The button text is the label set from alltypes, so the category
                            // string sent is that label.
                            tempcont = (String) crbt.getText();
                            break;
                        }
                    }
                    // When nothing is checked, the user sees a toast and no request is made.
                    if (TextUtils.isEmpty(tempcont)){
                        PublicUtils.toastInfo(getActivity(),R.string.tarot_aifa_nulltip);
                        return;
                    }
                    tiJiaoXuQiu(tempcont);
                }else {
                    // Logged-out users get the login dialog instead. The listener routes by
                    // clicked view id, passing 1, 2 or 3 to thirdLogin or opening the other-login
                    // screen. The submission is not repeated after logging in; the user must tap
                    // again.
                    DialogFactory
                            .getInstance()
                            .showLoginDialog(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.tv_qq:
                                            LoginUtils.thirdLogin(getActivity(),1,null);
                                            break;
                                        case R.id.tv_wechat:
                                            LoginUtils.thirdLogin(getActivity(),2,null);
                                            break;
                                        case R.id.tv_weibo:
                                            LoginUtils.thirdLogin(getActivity(),3,null);
                                            break;
                                        case R.id.tv_other:
                                            LoginUtils.gotoOtherLogin(getActivity());
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * The chosen category is stored on aiEntity before either branch runs, so the entity handed to
     * the plan dialog already carries it.
     */
    private void tiJiaoXuQiu(final String tempcont) {
        aiEntity.setCurrentcontent(tempcont);
        // "1" means the user first picks one of the offered plans
        if ("1".equals(isxuqiufa)){
            DialogFactory.getInstance().showFangAnDialog(getActivity(), aiEntity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XuQiuFA xuQiuFA = null;
                    // Only selectedIndex values 1, 2 or 3 pick a plan. Any other value leaves
                    // xuQiuFA null, and the getLevel call below then throws NullPointerException.
                    if (aiEntity.selectedIndex == 1){
                        xuQiuFA = aiEntity.getFa1();
                    }else if (aiEntity.selectedIndex == 2){
                        xuQiuFA = aiEntity.getFa2();
                    }else if (aiEntity.selectedIndex == 3){
                        xuQiuFA = aiEntity.getFa3();
                    }
                    // The progress dialog opened here is closed by both aisucc and aifail.
                    PublicDialogFragment.showDialog(getActivity(), com.galnovel.fortunetarot.R.string.tarot_ai_ingtip);
                    // Both branches give the presenter the content and the level before calling
                    // startRequestByCode.
                    mAIPresenter.setContent(tempcont);
                    mAIPresenter.setFalevel(xuQiuFA.getLevel());
                    mAIPresenter.startRequestByCode(RequestCode.REQUEST_AI_EDITE);
                }
            });
        }else {

            PublicDialogFragment.showDialog(getActivity(), com.galnovel.fortunetarot.R.string.tarot_ai_ingtip);
            mAIPresenter.setContent(tempcont);
            // "-1" is the level sent when the plan step is skipped.
            mAIPresenter.setFalevel("-1");
            mAIPresenter.startRequestByCode(RequestCode.REQUEST_AI_EDITE);
        }


    }

    @Override
    BasePresenter setPresenter() {
        return mAIPresenter;
    }

    @Override
    public void setArguments(Bundle args) {

    }

    @Override
    public void aisucc(AIEntity aiEntity) {
        PublicDialogFragment.dismissDialog(getActivity());
        Intent intent = new Intent();
        intent.putExtra("aientity",aiEntity);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void aifail(String tip) {
        PublicDialogFragment.dismissDialog(getActivity());
        // A null or empty tip falls back to the generic failure string.
        if (TextUtils.isEmpty(tip)){
            PublicUtils.toastInfo(getActivity(),com.galnovel.fortunetarot.R.string.tarot_ai_failtip);
        }else {
            PublicUtils.toastInfo(getActivity(),tip);
        }
    }
}
