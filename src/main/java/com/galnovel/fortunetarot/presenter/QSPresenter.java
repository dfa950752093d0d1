/*
 * Drives two requests. REQUEST_QS fetches a list for QSView using the type and channel set
 * beforehand. REQUEST_QS_PREPARE saves a record and reports to QSRecordView using the type and
 * useridstr. startRequestByCode records which request it started in currentCode, and success uses
 * that value to pick the view that receives the response. Both views are attached through setters
 * and must be set before their request's response arrives. After either branch an optional
 * ResponseHandler is told of success with the result info; appError, also reached by any throwable
 * while starting, tells it of failure.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.entity.QSRecordEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.QSRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.fortunetarot.view.QSRecordView;
import com.galnovel.fortunetarot.view.QSView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.List;

public class QSPresenter extends BasePresenter {

    private QSRecordView mQSRecordView;
    private QSView mQSView;
    /**
     * Code of the last started request; success and finishRequest act on this value.
     */
    private int currentCode = 0;

    private String useridstr;
    /**
     * Sent as is with REQUEST_QS; it is empty unless setChannel is called.
     */
    private String channel = "";
    private int type = 0;

    private ResponseHandler mResponseHandler = null;

    private QSRequest mQSRequest;

    public QSPresenter(BaseView baseView) {
        super(baseView);
        // tags[0] tags the list request and tags[1] the save request, matching the switch below.
        tags = new int[]{RequestCode.REQUEST_QS, RequestCode.REQUEST_QS_PREPARE};
        mQSRequest = new QSRequest();
    }

    public void setmResponseHandler(ResponseHandler mResponseHandler) {
        this.mResponseHandler = mResponseHandler;
    }

    public QSRecordView getmQSRecordView() {
        return mQSRecordView;
    }

    public void setmQSRecordView(QSRecordView qSRecordView) {
        this.mQSRecordView = qSRecordView;
    }

    public String getUseridstr() {
        return useridstr;
    }

    public void setUseridstr(String useridstr) {
        this.useridstr = useridstr;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public QSView getmQSView() {
        return mQSView;
    }

    public void setmQSView(QSView mQSView) {
        this.mQSView = mQSView;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

            switch (httpCode) {
                case RequestCode.REQUEST_QS:
                    subscribe(tags[0], mQSRequest.getqs(userid, type, channel)
                            .subscribe(new ResponseFilter(), errorAction));
                    break;
                case RequestCode.REQUEST_QS_PREPARE:
                    // The second argument is always an empty string here. The numeric user id is
                    // sent as text alongside useridstr.
                    subscribe(tags[1], mQSRequest.saveQS(type, "", String.valueOf(userid), useridstr)
                            .subscribe(new ResponseFilter(), errorAction));
                    break;
                // Other codes start nothing, although currentCode has already been set to them.
                default:
                    break;
            }
        } catch (Error e) {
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
        if (RequestCode.REQUEST_QS == currentCode) {
            List tqsList = null;
            if (data.getInfos() != null) {
                tqsList = (List) data.getInfos();
            }

            if (tqsList != null) {
                mQSView.succ(tqsList);
            }

        } else if (RequestCode.REQUEST_QS_PREPARE == currentCode) {
            // Only result 1 counts as saved. With result 1 but no info, the view gets fail with an
            // empty message; any other result passes the server's result info to fail.
            if (data.getResult() == 1) {
                if (data.getInfos() != null) {
                    QSRecordEntity recordEntity = (QSRecordEntity) data.getInfos();
                    mQSRecordView.succ(recordEntity);
                } else {
                    mQSRecordView.fail("");
                }
            } else {
                mQSRecordView.fail(data.getResultinfo());
            }

        }

        // Runs for every response, including one the record view was told had failed.
        if (mResponseHandler != null) {
            mResponseHandler.success(data.getResultinfo());
        }
    }

}
