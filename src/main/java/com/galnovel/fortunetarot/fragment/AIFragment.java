/*
 * Host screen that swaps the R.id.content container between AIZBFragment and AIXQFragment
 * according to the AIEntity state. On start it shows AIZBFragment, restores a per-user cached
 * entity from SPUtil to jump to AIXQFragment when that entity records a need, and requests fresh
 * info through AIPresenter. Each result, whether from aisucc or from AIEditActivity via
 * onActivityResult with request code 1031, passes through initAIView, which updates the cache and
 * picks the child. isFAFlag records which child is showing.
 */
package com.galnovel.fortunetarot.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.AIEditActivity;
import com.galnovel.fortunetarot.entity.AIEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.AIPresenter;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.view.AIInfoView;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.SPUtil;

public class AIFragment extends BaseFragment implements AIInfoView {

    private AIPresenter mAIPresenter;
    private AIZBFragment mAIZBFragment;
    private AIXQFragment mAIXQFragment;
    /**
     * True while AIXQFragment is in the container. changeToFA and initAIView branch on it, and
     * changeToZB resets it.
     */
    private boolean isFAFlag = false;

    private ImageView aizb_bg = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mAIPresenter = new AIPresenter(this);
        return inflater.inflate(R.layout.fragment_ai, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        aizb_bg = initViewById(view,R.id.aizb_bg);
        mAIZBFragment = new AIZBFragment(this);
        isFAFlag = false;

        // Transactions go through the activity's fragment manager, placing each child in the
        // R.id.content container under the tag "content".
        FragmentManager childFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        ft.replace(R.id.content,mAIZBFragment,"content");
        ft.commit();
        if (UserInfoUtils.isLogined()){
            // The cache key is "aiEntityStr-" plus the user id; for example, user id 42 reads
            // "aiEntityStr-42". The cache is read only when a user is logged in.
            String aiEntityStr = SPUtil.get(getActivity(),"aiEntityStr-"+ UserInfoUtils.sUserInfo.getUserId(),"").toString();
            if (!TextUtils.isEmpty(aiEntityStr)){
                AIEntity aiEntity = JsonUtils.jsonStringToEntity(aiEntityStr, AIEntity.class);
                if (aiEntity!=null && aiEntity.isHaveXuQiu() && aiEntity.getXuqiu()!=null){
                    changeToFA(aiEntity);
                }
            }
        }
        // Runs even after a cache restore, so the server's answer, delivered through aisucc,
        // replaces the cached state.
        requestAIInfo();
    }

    public void requestAIInfo(){
        mAIPresenter.startRequestByCode(RequestCode.REQUEST_AIINFO);
    }

    /**
     * The first call while AIZBFragment is showing replaces it with AIXQFragment and passes the
     * entity in a Bundle. Later calls while AIXQFragment is showing only update it. The same
     * AIXQFragment instance is reused across switches, and its arguments are replaced each time.
     */
    public void changeToFA(final AIEntity aiEntity){
        aizb_bg.setVisibility(View.INVISIBLE);
        if (isFAFlag){
            mAIXQFragment.updateAIEntity(aiEntity);
        }else {
            isFAFlag = true;
            if (mAIXQFragment == null){
                mAIXQFragment = new AIXQFragment(this);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("aientity",aiEntity);
            FragmentManager childFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = childFragmentManager.beginTransaction();
            mAIXQFragment.setArguments(bundle);
            ft.replace(R.id.content,mAIXQFragment,"content");
            ft.commit();
        }
    }

    public void changeToZB(){
        aizb_bg.setVisibility(View.VISIBLE);
        // A fresh AIZBFragment is built on every switch back, so nothing from the previous
        // instance carries over.
        mAIZBFragment = new AIZBFragment(this);
        isFAFlag = false;
        FragmentManager childFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        ft.replace(R.id.content,mAIZBFragment,"content");
        ft.commit();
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
        initAIView(aiEntity);
    }

    private void initAIView(AIEntity aiEntity){
        // Three cases. A ZB-only entity updates AIZBFragment only when it is showing and is
        // otherwise dropped. An entity with a need is cached as JSON and shown in AIXQFragment.
        // Anything else clears the cache, switches back to AIZBFragment if needed, and updates it.
        if (aiEntity.isJustForZB()){
            if (!isFAFlag){
                mAIZBFragment.updateAIEntity(aiEntity);
            }
        }else if (aiEntity!=null && aiEntity.isHaveXuQiu()){
            String aiEntityStr = JsonUtils.entityToJsonString(aiEntity);
            // When JSON conversion yields an empty string, the entity is neither cached nor shown.
            if(!TextUtils.isEmpty(aiEntityStr)){
                SPUtil.put(getActivity(),"aiEntityStr-"+ UserInfoUtils.sUserInfo.getUserId(),aiEntityStr);
                changeToFA(aiEntity);
            }
        }else {
            // Storing "" makes the isEmpty check in initView skip the restore next time.
            SPUtil.put(getActivity(),"aiEntityStr-"+ UserInfoUtils.sUserInfo.getUserId(),"");
            if (isFAFlag){
                changeToZB();
            }
            mAIZBFragment.updateAIEntity(aiEntity);
        }
    }

    @Override
    public void aifail(String tip) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1031 matches the request code used in gotoAIEdit. The "aientity" extra is the one
        // AIEditFragment.aisucc puts in the result.
        if (resultCode == Activity.RESULT_OK && requestCode == 1031){
            AIEntity aiEntity = (AIEntity) data.getSerializableExtra("aientity");
            initAIView(aiEntity);
        }
    }

    public void gotoAIEdit(AIEntity aiEntity){
        Intent intent = new Intent(getActivity(), AIEditActivity.class);
        intent.putExtra("aientity",aiEntity);
        startActivityForResult(intent,1031);
    }
}
