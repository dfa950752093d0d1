/*
 * Drives six AI-related server calls: an info fetch, an edit, a delete, and comment, plan and
 * requirement lists that page through results. startRequestByCode stores the code in currentCode
 * and subscribes the matching request under its tag. The success and appError callbacks then
 * branch on whichever code was started last. All list requests share one page counter, which
 * advances on each non-empty list reply and returns to 1 through reset. Which views and request
 * objects exist depends on the constructor used.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.entity.AIEntity;
import com.galnovel.fortunetarot.http.request.AIEditRequest;
import com.galnovel.fortunetarot.http.request.AIFangAnRequest;
import com.galnovel.fortunetarot.http.request.AIPingJiaRequest;
import com.galnovel.fortunetarot.http.request.AIRequest;
import com.galnovel.fortunetarot.http.request.AIXQRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.AIInfoView;
import com.galnovel.fortunetarot.view.AIZBView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.ArrayList;

public class AIPresenter extends BasePresenter {

    /**
     * Next page to ask for; while it is 1 the next list reply replaces the shown data, and above 1
     * replies are appended.
     */
    private int page = 1;
    private AIInfoView mAIInfoView;
    private AIRequest mAIRequest;
    private AIPingJiaRequest mRequest;
    private AIFangAnRequest mAIFangAnRequest;
    private AIXQRequest mAIXQRequest;
    private AIEditRequest mAIEditRequest;

    /**
     * Code of the most recently started request, read by success, appError and finishRequest.
     */
    private int currentCode = 0;

    private AIZBView mAIView;

    /**
     * Caller-set inputs that are sent as they stand: content and falevel for edits, and aixqid for
     * plan lists and deletes.
     */
    private String falevel;
    private String content;
    private String aixqid;

    public String getFalevel() {
        return falevel;
    }

    public void setFalevel(String falevel) {
        this.falevel = falevel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAixqid() {
        return aixqid;
    }

    public void setAixqid(String aixqid) {
        this.aixqid = aixqid;
    }

    /**
     * Call before a pull-to-refresh; without it the next list reply counts as a later page and is
     * appended.
     */
    public void reset(){
        page = 1;
    }

    /**
     * Creates only the info and edit requests and leaves mAIView null, so this form fits the
     * REQUEST_AIINFO and REQUEST_AI_EDITE codes.
     */
    public AIPresenter(AIInfoView aiView) {
        super(aiView);
        mAIInfoView = aiView;
        mAIRequest = new AIRequest();
        mAIEditRequest = new AIEditRequest();
        init();

    }

    /**
     * Creates the list and edit requests but not mAIRequest, and leaves mAIInfoView null.
     */
    public AIPresenter(AIZBView aiView) {
        super(aiView);
        mAIView = aiView;
        mRequest = new AIPingJiaRequest();
        mAIFangAnRequest = new AIFangAnRequest();
        mAIXQRequest = new AIXQRequest();
        mAIEditRequest = new AIEditRequest();
        init();
    }

    public AIPresenter(AIZBView aiView,AIInfoView aiInfoView) {
        super(aiView);
        mAIView = aiView;
        mAIInfoView = aiInfoView;
        mRequest = new AIPingJiaRequest();
        mAIFangAnRequest = new AIFangAnRequest();
        mAIXQRequest = new AIXQRequest();
        mAIEditRequest = new AIEditRequest();
        init();
    }

    private void init() {
        // startRequestByCode indexes tags[0] to tags[5], so this order must match its cases.
        tags = new int[]{RequestCode.REQUEST_AIINFO, RequestCode.REQUEST_AI_PINGJIALIST, RequestCode.REQUEST_AI_FANGANLIST, RequestCode.REQUEST_AI_EDITE, RequestCode.REQUEST_AI_XUQIULIST, RequestCode.REQUEST_AI_XUQIUDEL};
    }

    @Override
    public void startRequestByCode(int httpCode) {
        currentCode = httpCode;
        // Reads sUserInfo without a login check, so a user record must already be loaded.
        String userId = String.valueOf(UserInfoUtils.sUserInfo.getUserId());
        switch (httpCode) {
            case RequestCode.REQUEST_AIINFO:
                subscribe(tags[0], mAIRequest.getAI(4, userId,page)
                        .subscribe(new ResponseFilter(), errorAction));
                break;
            case RequestCode.REQUEST_AI_PINGJIALIST:
                subscribe(tags[1], mRequest.getPingJias(3,  userId,
                        page).subscribe(new ResponseFilter(), errorAction));
                break;
            case RequestCode.REQUEST_AI_FANGANLIST:
                // The plan list is keyed by aixqid rather than the user, so setAixqid must be
                // called first.
                subscribe(tags[2], mAIFangAnRequest.getFangAns(6, aixqid,page)
                        .subscribe(new ResponseFilter(), errorAction));
                break;
            case RequestCode.REQUEST_AI_EDITE:
                subscribe(tags[3], mAIEditRequest.editAI(8, "-1",
                        userId, UserInfoUtils.sUserInfo.getName(), content, falevel)
                        .subscribe(new ResponseFilter(), errorAction));
                break;
            case RequestCode.REQUEST_AI_XUQIULIST:
                subscribe(tags[4],mAIXQRequest.getXQs(5, userId,page)
                        .subscribe(new ResponseFilter(), errorAction));
                break;
            case RequestCode.REQUEST_AI_XUQIUDEL:
                // The delete reuses editAI with 9 instead of 8 as the first argument, aixqid
                // instead of "-1", and an empty level.
                subscribe(tags[5], mAIEditRequest.editAI(9, aixqid,
                        userId, UserInfoUtils.sUserInfo.getName(), content, "")
                        .subscribe(new ResponseFilter(), errorAction));
                break;
        }
    }

    @Override
    public void finishRequest() {
        // Only the subscription for the last started code is cancelled.
        cancelByTag(currentCode);
    }

    @Override
    void appError() {
        // Delete failures are ignored, and info and edit failures reach mAIInfoView with an empty
        // message. List failures show the error view only on page 1, which leaves already loaded
        // items in place.
        switch (currentCode){
            case RequestCode.REQUEST_AI_XUQIUDEL:
                break;
            case RequestCode.REQUEST_AI_EDITE:
            case RequestCode.REQUEST_AIINFO:
                mAIInfoView.aifail("");
                break;
            default:
                if(page == 1){
                    mAIView.showErrorView();
                }
                break;
        }
    }

    @Override
    void success(Response data) {
        switch (currentCode){
            case RequestCode.REQUEST_AI_XUQIUDEL:
                break;
            case RequestCode.REQUEST_AIINFO:
                // A null payload is still reported through aisucc, with null as the entity.
                if (data.getInfos() != null) {
                    AIEntity entity = (AIEntity) data.getInfos();
                    mAIInfoView.aisucc(entity);
                }else {
                    mAIInfoView.aisucc(null);
                }
                break;
            case RequestCode.REQUEST_AI_EDITE:
                if(data.getResult() == 1){
                    if(data.getInfos() != null){
                        AIEntity entity = (AIEntity)data.getInfos();
                        mAIInfoView.aisucc(entity);
                    }else {
                        mAIInfoView.aifail("");
                    }
                }else {
                    mAIInfoView.aifail(data.getResultinfo());
                }
                break;
            default:
                if (data.getInfos() != null) {
                    ArrayList entities;
                    // Comments arrive nested in an AIEntity and are read through getAllaipls,
                    // while the other lists are the payload itself.
                    if(currentCode == RequestCode.REQUEST_AI_PINGJIALIST){
                        entities = ((AIEntity)data.getInfos()).getAllaipls();
                    }else {
                        entities = (ArrayList) data.getInfos();
                    }
                    // The post-increment compares first and then advances. With page 1 the data
                    // refreshes the list and page becomes 2; the next reply appends and page
                    // becomes 3.
                    if (page++ == 1) {
                        if(currentCode == RequestCode.REQUEST_AI_PINGJIALIST && mAIInfoView != null){
                            mAIInfoView.aisucc((AIEntity)data.getInfos());
                        }
                        mAIView.showRefreshData(entities);
                    } else {
                        mAIView.showLoadMoreData(entities);
                    }
                    mAIView.hideNoContentView();
                } else {
                    // An empty reply leaves page unchanged, showing the empty view on page 1 or
                    // ending load-more with a no-more notice later.
                    if (page == 1) {
                        mAIView.stopRefresh();
                        mAIView.showNoContentView();
                    } else {
                        mAIView.stopLoadMore();
                        mAIView.showNoMore();
                    }
                }
                break;
        }
    }
}
