/*
 * Handles the record list and the actions on a single record for RecordListView.
 * REQUEST_RECORD_LIST pages through records for a matrix, moving from refresh to load-more as data
 * arrives. REQUEST_RECORD_CLEAR and REQUEST_RECORD_MODIFY both go through doHandler: the first
 * passes the action type from setActiontype, the second a fixed 2. The values they send are set
 * through setters before startRequestByCode. currentCode remembers the last request so success and
 * appError know which branch to take. An optional ResponseHandler hears of each success or
 * failure.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RecordHandlerRequest;
import com.galnovel.fortunetarot.http.request.RecordRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.RecordListView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.ArrayList;

public class RecordPresenter extends BasePresenter {

    private RecordListView mRecordListView;
    /**
     * Next list page; only the list request uses it and advances it.
     */
    private int page = 1;
    private String deviceIdStr = "";
    private RecordRequest mRecordRequest;
    private RecordHandlerRequest mRecordHandlerRequest;
    private int currentCode = 0;

    private int matrixid;
    /**
     * Action sent with REQUEST_RECORD_CLEAR, defaulting to 1. REQUEST_RECORD_MODIFY ignores it and
     * sends 2.
     */
    private int actiontype = 1;
    private int recordid = 0;

    /**
     * Matrix id sent with both record actions. It is kept apart from matrixid, which only the list
     * request uses.
     */
    private int clearMatrixid = 0;

    /**
     * Note text sent with both record actions; empty by default.
     */
    private String biji = "";

    private int userIdFromTaroter = 0;

    public int getUserIdFromTaroter() {
        return userIdFromTaroter;
    }

    public void setUserIdFromTaroter(int userIdFromTaroter) {
        this.userIdFromTaroter = userIdFromTaroter;
    }

    public String getBiji() {
        return biji;
    }

    public void setBiji(String biji) {
        this.biji = biji;
    }

    private ResponseHandler mResponseHandler = null;

    public void setmResponseHandler(ResponseHandler mResponseHandler) {
        this.mResponseHandler = mResponseHandler;
    }

    public void setClearMatrixid(int clearMatrixid) {
        this.clearMatrixid = clearMatrixid;
    }

    public void setDeviceIdStr(String deviceIdStr) {
        this.deviceIdStr = deviceIdStr;
    }

    public void setMatrixid(int matrixid) {
        this.matrixid = matrixid;
    }

    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }

    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }

    public void reset() {
        page = 1;
    }

    public RecordPresenter(RecordListView recordListView) {
        super(recordListView);
        this.mRecordListView = recordListView;
        // Index order matters: tags[0] is the list, tags[1] the clear action and tags[2] the
        // modify action, as used in the switch.
        tags = new int[]{RequestCode.REQUEST_RECORD_LIST, RequestCode.REQUEST_RECORD_CLEAR, RequestCode.REQUEST_RECORD_MODIFY};
        mRecordRequest = new RecordRequest();
        mRecordHandlerRequest = new RecordHandlerRequest();
    }

    @Override
    public void startRequestByCode(int httpCode) {
        this.currentCode = httpCode;
        int userid = -2;
        if (UserInfoUtils.isLogined()) {
            userid = UserInfoUtils.sUserInfo.getUserId();
        }
        switch (httpCode) {
            case RequestCode.REQUEST_RECORD_LIST:
                // The trailing -1 and 0 are passed through as given for every list page.
                subscribe(tags[0], mRecordRequest.getRecords(userid, deviceIdStr, matrixid, page, -1, 0)
                        .subscribe(new ResponseFilter(), errorAction));
                break;
            case RequestCode.REQUEST_RECORD_CLEAR:
                subscribe(tags[1], mRecordHandlerRequest.doHandler(actiontype, userid, deviceIdStr, clearMatrixid, recordid, biji)
                        .subscribe(new ResponseFilter(), errorAction));
                break;
            case RequestCode.REQUEST_RECORD_MODIFY:
                // Same call as the clear action, except that the action is fixed at 2 instead of
                // actiontype.
                subscribe(tags[2], mRecordHandlerRequest.doHandler(2, userid, deviceIdStr, clearMatrixid, recordid, biji)
                        .subscribe(new ResponseFilter(), errorAction));
                break;
            default:
                break;
        }
    }

    @Override
    public void finishRequest() {
        cancelByTag(currentCode);
    }

    @Override
    void appError() {
        // Only a list failure on the first page shows the error view; failures of every kind still
        // reach the handler.
        if (RequestCode.REQUEST_RECORD_LIST == currentCode) {
            if (page == 1) {
                mRecordListView.showErrorView();
            }
        }

        if (mResponseHandler != null) {
            mResponseHandler.fail();
        }
    }

    @Override
    void success(Response data) {
        if (RequestCode.REQUEST_RECORD_LIST == currentCode) {
            if (data.getInfos() != null) {
                ArrayList datas = (ArrayList) data.getInfos();
                // Post-increment example: page 1 refreshes and becomes 2, and page 2 appends and
                // becomes 3. A null info leaves page as it is.
                if (page++ == 1) {
                    mRecordListView.showRefreshData(datas);
                } else {
                    mRecordListView.showLoadMoreData(datas);
                }

                mRecordListView.hideNoContentView();
            } else {
                if (page == 1) {
                    mRecordListView.stopRefresh();
                    mRecordListView.showNoContentView();
                } else {
                    mRecordListView.stopLoadMore();
                    mRecordListView.showNoMore();
                }
            }
        } else if (RequestCode.REQUEST_RECORD_CLEAR == currentCode) {
            // The view is told to drop recordid, the id sent with the request. A modify response
            // updates no view here.
            mRecordListView.delSucc(recordid);
        }

        if (mResponseHandler != null) {
            mResponseHandler.success(data.getResultinfo());
        }
    }

}
