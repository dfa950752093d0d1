/*
 * Loads a user's coupon list page by page into an ExpertCouponListView. startRequestByCode records
 * the code and subscribes one coupon request. success shows the first reply as a refresh and later
 * replies as load-more, advancing page each time data arrives. appError shows the error view only
 * on the first page. reset returns to page 1, so the next reply replaces the list.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.ExpertCouponRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.ExpertCouponListView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.ArrayList;

public class ExpertCouponPresenter extends BasePresenter {
    private ExpertCouponListView mExpertCouponListView ;
    private ExpertCouponRequest mExpertCouponRequest;
    /**
     * Starts at 1 and is advanced only by success when a reply carries data. It decides whether a
     * reply refreshes the list or appends to it.
     */
    private int page = 1;
    private String expertid;

    public String getExpertid() {
        return expertid;
    }

    public void setExpertid(String expertid) {
        this.expertid = expertid;
    }

    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }
    /**
     * Call this before reloading from the top; without it the next reply would be appended through
     * showLoadMoreData.
     */
    public void reset(){
        page = 1;
    }

    public ExpertCouponPresenter(ExpertCouponListView mView) {
        super(mView);
        mExpertCouponListView = mView;
        tags = new int[]{RequestCode.REQUEST_EXPERT_COUPONS};
        mExpertCouponRequest = new ExpertCouponRequest();
    }
    private int currentCode = 0;
    private int actiontype = 1;
    @Override
    void appError() {
        // Only a failure on the first page replaces the screen with the error view; a failed later
        // page leaves the items already shown.
        if(RequestCode.REQUEST_EXPERT_COUPONS == currentCode){
            if(page == 1){
                mExpertCouponListView.showErrorView();
            }
        }
        // The handler, when one is set, is told of the failure after the view.
        if(mResponseHandler != null){
            mResponseHandler.fail();
        }
    }
    private ResponseHandler mResponseHandler = null ;
    @Override
    void success(Response data) {
        if(RequestCode.REQUEST_EXPERT_COUPONS == currentCode){
            //优惠券列表
            if(data.getInfos() != null){
                ArrayList list = (ArrayList)data.getInfos();
                // The post-increment compares the old value. On page 1 the list replaces the
                // view's data and page becomes 2; a later reply on page 2 appends and page becomes
                // 3.
                if(page++ == 1){
                    mExpertCouponListView.showRefreshData(list);
                }else
                {
                    mExpertCouponListView.showLoadMoreData(list);
                }
                mExpertCouponListView.hideNoContentView();
            }else
            {
                // With no payload, page stays unchanged. An empty first page shows the no-content
                // view, while an empty later page ends loading and shows no-more.
                if(page ==1 ){
                    mExpertCouponListView.stopRefresh();
                    mExpertCouponListView.showNoContentView();
                } else{
                    mExpertCouponListView.stopLoadMore();
                    mExpertCouponListView.showNoMore();
                }
            }
        }
        if(mResponseHandler != null){
            mResponseHandler.success(data.getResultinfo());
        }
    }

    @Override
    public void startRequestByCode(int httpCode) {
        // The code is recorded first, so success and appError treat the reply as the coupon list.
        currentCode = httpCode;
        int userid = -2;
        if(UserInfoUtils.isLogined()){
            userid =  UserInfoUtils.sUserInfo.getUserId();
        }
        if(RequestCode.REQUEST_EXPERT_COUPONS == httpCode){
            // Sends action number 4 with the user id and fixed empty and zero values, the same
            // arguments ExpertPresenter passes for its coupon request.
            subscribe(tags[0], mExpertCouponRequest.doHandler(4,
                                                              userid,
                                                              "0",
                                                              "",
                                                              "",
                                                              "",
                                                              "0",
                                                              "",
                                                              "",
                                                              0.0f,
                                                              0.0f,
                                                              0.0f)
                    .subscribe(new ResponseFilter(),errorAction));
        }
    }


    @Override
    public void finishRequest() {
        // Cancels by the recorded code, which is also the only tag; before any request it is 0.
        cancelByTag(currentCode);
    }
}
