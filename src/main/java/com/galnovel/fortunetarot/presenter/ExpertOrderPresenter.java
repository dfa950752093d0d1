/*
 * Fetches the details of one order, or cancels it, for an order id set beforehand.
 * startRequestByCode records which of the two codes was started and subscribes under the matching
 * tag. success gives order details to the ExpertOrderView and reports cancellation or any failure
 * through the ResponseHandler passed to the constructor. finishRequest cancels the request of the
 * last recorded code.
 */
package com.galnovel.fortunetarot.presenter;

import android.content.Context;

import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.ExpertOrderRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.ExpertOrderView;
import com.galnovel.login.utils.UserInfoUtils;

public class ExpertOrderPresenter extends BasePresenter {
    private Context mContext;
    private ExpertOrderView mExpertOrderView ;
    private ExpertOrderRequest mExpertOrderRequest;
    public ExpertOrderPresenter(Context mContext, ExpertOrderView mView , ResponseHandler mResponseHandler) {
        super(mView);
        this.mContext = mContext;
        mExpertOrderView = mView;
        // This handler gates all reply handling: success does nothing while it is null, and
        // appError reports only through it.
        this.mResponseHandler = mResponseHandler;
        // tags[0] is for order details and tags[1] for cancelling, matching the switch in
        // startRequestByCode.
        tags = new int[]{RequestCode.REQUEST_EXPERT_ORDER,RequestCode.REQUEST_EXPERT_ORDERDEL};
        mExpertOrderRequest = new ExpertOrderRequest();
    }

    private String orderid;
    private ResponseHandler mResponseHandler = null ;
    private int currentCode = 0;
    private int actiontype = 1;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    @Override
    public void startRequestByCode(int httpCode) {
        currentCode = httpCode;
        // -2 is sent as the user id when nobody is logged in.
        int userid = -2;
        if(UserInfoUtils.isLogined()){
            userid =  UserInfoUtils.sUserInfo.getUserId();
        }
        switch (httpCode){
            //订单详情
            case RequestCode.REQUEST_EXPERT_ORDER:
                // Action 6 sends the user id and orderid. orderid must be set through setOrderid
                // first, because it is sent as it is.
                subscribe(tags[0], mExpertOrderRequest.doHandler(6,
                        userid, orderid)
                        .subscribe(new ResponseFilter(),errorAction));
                break;
            case RequestCode.REQUEST_EXPERT_ORDERDEL:
                //取消订单
                subscribe(tags[1], mExpertOrderRequest.doHandler(7,
                        userid, orderid)
                        .subscribe(new ResponseFilter(),errorAction));
                break;
        }
    }

    @Override
    void appError() {
        if(mResponseHandler != null){
            mResponseHandler.fail();
        }
    }


    @Override
    void success(Response data) {
        if(mResponseHandler != null){
            // For either request, a result other than 1 fails with the server's message; a result
            // of 1 with an empty detail payload fails without one.
            if(data.getResult() == 1){
                if(RequestCode.REQUEST_EXPERT_ORDER == currentCode){
                    //订单详情
                    if(data.getInfos() != null){
                        OrderEntity entity = (OrderEntity)data.getInfos();
                        mExpertOrderView.orderSucc(entity);
                    }else
                    {
                        mResponseHandler.fail();
                    }
                }else
                if(RequestCode.REQUEST_EXPERT_ORDERDEL == currentCode){
                    // Cancelling needs no payload; only the result info is passed to the handler.
                    mResponseHandler.success(data.getResultinfo());
                }
            }else
            {
                mResponseHandler.fail(data.getResultinfo());
            }
        }
    }


    @Override
    public void finishRequest() {
        // Cancels the tag equal to the last recorded code, so only the latest request is targeted.
        cancelByTag(currentCode);
    }
}
