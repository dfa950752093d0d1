/*
 * Sends the user's dream text either to be saved or to be interpreted, and hands the result to a
 * DreamView. The caller sets the text and useridstr, then calls startRequestByCode with one of the
 * two codes. That call records the code and subscribes the request under its tag. success then
 * routes the reply to succ, jiexi or fail, using the payload type first and the recorded code
 * second. finishRequest cancels the request of the last recorded code.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.entity.DreamEntity;
import com.galnovel.fortunetarot.entity.DreamJieXiEntity;
import com.galnovel.fortunetarot.http.request.DreamRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.DreamView;
import com.galnovel.login.utils.UserInfoUtils;

public class DreamPresenter extends BasePresenter{
    private DreamRequest mDreamRequest;
    public DreamView mDreamView;
    private String useridstr;
    private DailyPresenter mDailyPresenter;
    /**
     * Both requests send this text as it is. It starts as an empty string, so a request made
     * before setDreamContent sends empty text rather than null.
     */
    private String dreamContent = "";
    public DreamPresenter(DreamView mDreamView) {
        super(mDreamView);
        this.mDreamView = mDreamView;
        this.mDreamRequest = new DreamRequest();
        // The tags array mirrors the two request codes: tags[0] is for saving and tags[1] for
        // interpreting, matching the switch in startRequestByCode.
        this.tags = new int[]{RequestCode.REQUEST_SAVEDREAM,RequestCode.REQUEST_JIEXIREAM};
    }


    /**
     * Holds the code of the last request started, and is 0 until the first call. success reads it
     * to route replies, and finishRequest reads it to pick the tag to cancel.
     */
    private int currentCode = 0;
    public String getUseridstr() {
        return useridstr;
    }

    public void setUseridstr(String useridstr) {
        this.useridstr = useridstr;
    }
    public String getDreamContent() {
        return dreamContent;
    }

    public void setDreamContent(String dreamContent) {
        this.dreamContent = dreamContent;
    }

    @Override
    void success(Response data) {
        super.success(data);
        // The branch is chosen by the payload type when there is one, else by the code of the most
        // recently started request. A response without payload that arrives after another request
        // has begun is therefore routed by the newer code.
        if(data.getInfos() instanceof DreamEntity
                || (RequestCode.REQUEST_SAVEDREAM == currentCode && !(data.getInfos() instanceof DreamJieXiEntity))){
            //保存我的梦
            if(data.getResult() == 1){
                // A result of 1 with no payload still counts as a failure and reports an empty
                // message to the view.
                if(data.getInfos() != null){
                    DreamEntity mBannerEntity = (DreamEntity)data.getInfos();
                    mDreamView.succ(mBannerEntity);
                }else{
                    mDreamView.fail("");
                }
            }else
            {
                mDreamView.fail(data.getResultinfo());
            }
        }else
        if(data.getInfos() instanceof DreamJieXiEntity || RequestCode.REQUEST_JIEXIREAM == currentCode){
            //解析我的梦
            if(data.getResult() == 1){
                // This mirrors the save branch: a result of 1 without a payload reports an empty
                // message, and any other result passes on the server's message.
                if(data.getInfos() != null){
                    DreamJieXiEntity mBannerEntity = (DreamJieXiEntity)data.getInfos();
                    mDreamView.jiexi(mBannerEntity);
                }else{
                    mDreamView.fail("");
                }
            }else
            {
                mDreamView.fail(data.getResultinfo());
            }
        }
    }
    @Override
    public void startRequestByCode(int httpCode) {
        super.startRequestByCode(httpCode);
        // -2 is sent as the user id when nobody is logged in. Both requests send it as a string,
        // for example "-2", next to useridstr.
        int userid = -2;
        if(UserInfoUtils.isLogined()){
            userid =  UserInfoUtils.sUserInfo.getUserId();
        }
        // The code is recorded before the request is built, so success and finishRequest see this
        // request's code.
        currentCode = httpCode;
        switch (httpCode) {
            case RequestCode.REQUEST_SAVEDREAM:
                subscribe(tags[0], mDreamRequest.saveDream(dreamContent,String.valueOf(userid),useridstr)
                        .subscribe(new ResponseFilter(),errorAction));
                break;
            case RequestCode.REQUEST_JIEXIREAM:
                subscribe(tags[1], mDreamRequest.jiexiDream(dreamContent,String.valueOf(userid),useridstr)
                        .subscribe(new ResponseFilter() ,errorAction));
                break;
        }

    }


    @Override
    public void finishRequest() {
        // Passes only the last recorded code, which is also the tag that request was subscribed
        // under.
        cancelByTag(currentCode);
    }
}
