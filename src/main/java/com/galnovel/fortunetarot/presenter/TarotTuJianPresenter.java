/*
 * Loads the card gallery. REQUEST_TUJIAN_INFO fetches one entry, chosen by the id from
 * setTujianid, and REQUEST_TUJIAN_LIST_INFO fetches the whole list. The request started last is
 * kept in currentCode, and success uses it to pass either a TarotTuJianEntity or a List to
 * TarotTuJianView. The view may be unset, since each call to it is null-checked. The view receives
 * null when the response carries no info. An optional ResponseHandler then hears of success with
 * the result info, or of failure from appError.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.entity.TarotTuJianEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.request.TarotTuJianListRequest;
import com.galnovel.fortunetarot.http.request.TarotTuJianRequest;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.fortunetarot.view.TarotTuJianView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.List;

public class TarotTuJianPresenter extends BasePresenter {

    private TarotTuJianView mTarotTuJianView;
    private int currentCode = 0;
    private ResponseHandler mResponseHandler = null;
    private TarotTuJianRequest mTarotTuJianRequest;
    private TarotTuJianListRequest mTarotTuJianListRequest;

    /**
     * Id of the single entry for REQUEST_TUJIAN_INFO; the list request does not use it.
     */
    private String tujianid;

    public TarotTuJianPresenter(BaseView baseView) {
        super(baseView);
        // tags[0] belongs to the single-entry request and tags[1] to the list request, matching
        // the switch.
        tags = new int[]{RequestCode.REQUEST_TUJIAN_INFO,RequestCode.REQUEST_TUJIAN_LIST_INFO};
        mTarotTuJianRequest = new TarotTuJianRequest();
        mTarotTuJianListRequest = new TarotTuJianListRequest();
    }

    public String getTujianid() {
        return tujianid;
    }

    public void setTujianid(String tujianid) {
        this.tujianid = tujianid;
    }

    public TarotTuJianView getmTarotTuJianView() {
        return mTarotTuJianView;
    }

    public void setmTarotTuJianView(TarotTuJianView mTarotTuJianView) {
        this.mTarotTuJianView = mTarotTuJianView;
    }

    public void setmResponseHandler(ResponseHandler mResponseHandler) {
        this.mResponseHandler = mResponseHandler;
    }

    @Override
    public void startRequestByCode(int httpCode) {
        try {
            this.currentCode = httpCode;
            // Sent as the user id when nobody is logged in.
            int userid = -2;
            if (UserInfoUtils.isLogined()) {
                userid = UserInfoUtils.sUserInfo.getUserId();
            }

            System.out.println("@@@111startRequestByCode userid-->"+userid+">>");

            // There is no default case, so an unknown code sets currentCode but starts nothing.
            switch (httpCode){
                case RequestCode.REQUEST_TUJIAN_INFO:
                    // The 19 here and the 20 below are passed through as given along with the user
                    // id.
                    subscribe(tags[0], mTarotTuJianRequest.getTuJianInfos(19, userid,tujianid)
                            .subscribe(new ResponseFilter(), errorAction));
                    break;
                case RequestCode.REQUEST_TUJIAN_LIST_INFO:
                    subscribe(tags[1], mTarotTuJianListRequest.getTuJianList(20, userid)
                            .subscribe(new ResponseFilter(), errorAction));
                    break;
            }


        } catch (Error e) {
            // Any Error or Exception while starting is reported through appError and printed, not
            // rethrown.
            appError();
            e.printStackTrace();
        } catch (Exception e) {
            appError();
            e.printStackTrace();
        }
    }

    @Override
    public void finishRequest() {
        cancelByTag(currentCode);
    }

    @Override
    void appError() {
        if (mResponseHandler != null) {
            mResponseHandler.fail();
        }
    }

    @Override
    void success(Response data) {
        if (RequestCode.REQUEST_TUJIAN_INFO == currentCode) {
            TarotTuJianEntity tarotTuJianEntity = null;
            if (data.getInfos() != null) {
                tarotTuJianEntity = (TarotTuJianEntity) data.getInfos();
            }
            // The view is called even with a null entity, so it must accept null.
            if (mTarotTuJianView != null) {
                mTarotTuJianView.finishTuJian(tarotTuJianEntity);
            }
        } else if (RequestCode.REQUEST_TUJIAN_LIST_INFO == currentCode){
            List tarotList = null;
            if (data.getInfos() != null) {
                tarotList = (List) data.getInfos();
            }
            // The list branch works the same way: null is passed on when the response has no info.
            if (mTarotTuJianView != null) {
                mTarotTuJianView.finishTuJianList(tarotList);
            }
        }

        if (mResponseHandler != null) {
            mResponseHandler.success(data.getResultinfo());
        }
    }

}
