/*
 * Sends one event request carrying the user id, a channel and a version code. startRequestByCode
 * subscribes it under the single tag and records its code for finishRequest. The reply and error
 * handlers here do nothing.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.request.HuoDongRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.login.utils.UserInfoUtils;

public class HuoDongPresenter extends BasePresenter {
    private int currentCode = 0;
    private HuoDongRequest mHuoDongRequest;
    /**
     * channel and versioncode have no setters in this class, so the request sends "" and 0.
     */
    private String channel = "";

    private int versioncode = 0;

    public HuoDongPresenter(BaseView mView) {
        super(mView);
        tags = new int[]{RequestCode.REQUEST_HUODONG_ZICHUANG};
        mHuoDongRequest = new HuoDongRequest();
    }

    @Override
    void appError() {

    }

    @Override
    void success(Response data, int httpCode) {

    }

    @Override
    public void startRequestByCode(int httpCode) {
        int userid = -2;
        if(UserInfoUtils.isLogined()){
            userid =  UserInfoUtils.sUserInfo.getUserId();
        }
        if(RequestCode.REQUEST_HUODONG_ZICHUANG == httpCode){
            // The code is recorded only for this request, so finishRequest cancels the event
            // request's tag.
            currentCode = httpCode;
            subscribe(tags[0],mHuoDongRequest.huodong(userid,
                                                      channel,
                                                      versioncode,
                                                    1)
                    .subscribe(new ResponseFilter(httpCode),errorAction));
        }
    }

    @Override
    public void finishRequest() {
        cancelByTag(currentCode);
    }
}
