/*
 * Loads an expert's reviews page by page into an ExpertPingJiaListView. After setExpertid,
 * startRequestByCode records the code and requests the current page. success shows page 1 as a
 * refresh and later pages as load-more, advancing page only when a reply has data. appError shows
 * the error view only on page 1, and reset sets page back to 1 before reloading from the top.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.ExpertPingJiaRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.ExpertPingJiaListView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.ArrayList;

public class ExpertPingJiaPresenter extends BasePresenter {
    private ExpertPingJiaListView mExpertPingJiaListView ;
    private ExpertPingJiaRequest mExpertPingJiaRequest;
    /**
     * Sent with each request as the page number. A reply without data leaves it unchanged, so the
     * same page is asked for again.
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
     * Call this before a pull-to-refresh, so the next request asks for page 1 and its reply
     * replaces the list.
     */
    public void reset(){
        this.page = 1;
    }

    public ExpertPingJiaPresenter(ExpertPingJiaListView mView) {
        super(mView);
        mExpertPingJiaListView = mView;
        tags = new int[]{RequestCode.REQUEST_EXPERT_PINGJIALIST};
        mExpertPingJiaRequest = new ExpertPingJiaRequest();
    }
    private int currentCode = 0;
    private int actiontype = 1;
    @Override
    void appError() {
        // Only a failure on the first page shows the error view; later pages keep what is already
        // listed.
        if(RequestCode.REQUEST_EXPERT_PINGJIALIST == currentCode){
            if(page == 1){
                mExpertPingJiaListView.showErrorView();
            }
        }
        if(mResponseHandler != null){
            mResponseHandler.fail();
        }
    }
    private ResponseHandler mResponseHandler = null ;
    @Override
    void success(Response data) {
        if(RequestCode.REQUEST_EXPERT_PINGJIALIST == currentCode){
            //评价列表
            if(data.getInfos() != null){
                ArrayList list = (ArrayList)data.getInfos();
                // The post-increment tests the old value: a reply while page is 1 refreshes the
                // list and sets page to 2, and the next reply appends and sets it to 3.
                if(page++ == 1){
                    mExpertPingJiaListView.showRefreshData(list);
                }else
                {
                    mExpertPingJiaListView.showLoadMoreData(list);
                }
                mExpertPingJiaListView.hideNoContentView();
            }else
            {
                // An empty first page shows the no-content view, while an empty later page stops
                // loading and shows no-more.
                if(page ==1 ){
                    mExpertPingJiaListView.stopRefresh();
                    mExpertPingJiaListView.showNoContentView();
                } else{
                    mExpertPingJiaListView.stopLoadMore();
                    mExpertPingJiaListView.showNoMore();
                }
            }
        }
        if(mResponseHandler != null){
            mResponseHandler.success(data.getResultinfo());
        }
    }

    @Override
    public void startRequestByCode(int httpCode) {
        currentCode = httpCode;
        int userid = -2;
        if(UserInfoUtils.isLogined()){
            userid =  UserInfoUtils.sUserInfo.getUserId();
        }
        if(RequestCode.REQUEST_EXPERT_PINGJIALIST == httpCode){
            // Sends the fixed value 2, the expert id and the current page; expertid stays null
            // until setExpertid is called.
            subscribe(tags[0], mExpertPingJiaRequest.getPingJias(
                    2,
                    expertid,
                    page)
                    .subscribe(new ResponseFilter(),errorAction));
        }
    }


    @Override
    public void finishRequest() {
        // Cancels by the recorded code, which equals the single tag once a request has started.
        cancelByTag(currentCode);
    }
}
