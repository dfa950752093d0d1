/*
 * Requests the list of matrix types for the current user and hands the returned list to a
 * MatrixView set through setMatrixView. That view must be set before a response arrives.
 * Logged-out users are sent as -2. An optional ResponseHandler hears of failure, or of success
 * with the result info after the view is updated.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.MatrixTypeRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.fortunetarot.view.MatrixView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.List;

public class MatrixTypePresenter extends BasePresenter {

    private MatrixView mMatrixView;
    private int currentCode = 0;
    /**
     * Null until setmResponseHandler is called; each call through it is null-checked.
     */
    private ResponseHandler mResponseHandler = null;
    private MatrixTypeRequest mMatrixTypeRequest;

    public MatrixTypePresenter(BaseView baseView) {
        super(baseView);
        tags = new int[]{RequestCode.REQUEST_MATRIXTYPE};
        mMatrixTypeRequest = new MatrixTypeRequest();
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
            int userid = -2;
            if (UserInfoUtils.isLogined()) {
                userid = UserInfoUtils.sUserInfo.getUserId();
            }
            if (httpCode == RequestCode.REQUEST_MATRIXTYPE) {
                // Stored under tags[0], which equals the code passed here and so the code
                // finishRequest cancels by.
                subscribe(tags[0], mMatrixTypeRequest.getMatrixTypes(userid)
                        .subscribe(new ResponseFilter(), errorAction));
            }
        } catch (Error e) {
            // Any throwable from building the request ends in appError, so the handler hears of
            // failure even when no request goes out.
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
        if (RequestCode.REQUEST_MATRIXTYPE == currentCode) {
            List matrixType = null;
            if (data.getInfos() != null) {
                // The raw List is passed on as it is. A null info skips the view but still reaches
                // the handler below.
                matrixType = (List) data.getInfos();
            }

            if (matrixType != null) {
                mMatrixView.succ(matrixType);
            }

        }

        if (mResponseHandler != null) {
            mResponseHandler.success(data.getResultinfo());
        }
    }

}
