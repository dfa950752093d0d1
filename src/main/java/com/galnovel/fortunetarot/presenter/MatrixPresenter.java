/*
 * Fetches the details of one matrix, chosen by the id given at construction, and passes the
 * resulting MatrixEntity to a MatrixView attached through setMatrixView. setMatrixView must be
 * called before a response arrives, because success calls the view without a null check. An
 * optional ResponseHandler is told of failure through appError, or of success with the server's
 * result info after the view is updated.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.entity.MatrixEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.MatrixInfoRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.fortunetarot.view.MatrixView;
import com.galnovel.login.utils.UserInfoUtils;

public class MatrixPresenter extends BasePresenter {

    private MatrixView mMatrixView;
    private int currentCode = 0;
    /**
     * Optional. It stays null unless setmResponseHandler is called, and each use checks for null.
     */
    private ResponseHandler mResponseHandler = null;
    private MatrixInfoRequest mMatrixInfoRequest;

    private String matrixid;

    public MatrixPresenter(BaseView baseView, String matrixid) {
        super(baseView);
        tags = new int[]{RequestCode.REQUEST_MATRIXINFO};
        mMatrixInfoRequest = new MatrixInfoRequest();
        this.matrixid = matrixid;
    }

    public void setMatrixView(MatrixView matrixView) {
        this.mMatrixView = matrixView;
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
            if (httpCode == RequestCode.REQUEST_MATRIXINFO) {
                // The leading 29 is passed through as given. The subscription is stored under
                // tags[0], which equals the code matched here and so the code finishRequest
                // cancels by.
                subscribe(tags[0], mMatrixInfoRequest.getMatrixInfos(29, userid, matrixid)
                        .subscribe(new ResponseFilter(), errorAction));
            }
        } catch (Error e) {
            // Both Errors and Exceptions thrown while building or subscribing are routed to
            // appError and printed instead of propagating.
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
        if (RequestCode.REQUEST_MATRIXINFO == currentCode) {
            MatrixEntity matrixEntity = null;
            if (data.getInfos() != null) {
                matrixEntity = (MatrixEntity) data.getInfos();
            }

            // A null info leaves the view untouched, but the handler below is still told of
            // success.
            if (matrixEntity != null) {
                mMatrixView.succ(matrixEntity);
            }

        }

        if (mResponseHandler != null) {
            mResponseHandler.success(data.getResultinfo());
        }
    }

}
