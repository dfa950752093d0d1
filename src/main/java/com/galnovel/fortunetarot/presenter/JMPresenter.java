/*
 * Loads a paged list for JMView. startRequestByCode sends the list request with the fixed first
 * argument "1", the category index and search word set beforehand, and the current page. success
 * hands each page to the view as refresh or load-more data and advances page. Callers use reset()
 * before a new query so the next result goes to showRefreshData.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.request.JMRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.JMView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.ArrayList;

public class JMPresenter extends BasePresenter {

    private JMView mJMView;
    /**
     * Next page to request. It starts at 1, advances only when a response carries data, and goes
     * back to 1 through reset().
     */
    private int page = 1;
    private JMRequest mJMRequest;
    /**
     * Code of the last started request; appError and success branch on it, and finishRequest
     * cancels by it.
     */
    private int currentCode = 0;

    private String word;
    private String leibieindex;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getLeibieindex() {
        return leibieindex;
    }

    public void setLeibieindex(String leibieindex) {
        this.leibieindex = leibieindex;
    }

    public void reset() {
        page = 1;
    }

    public JMPresenter(JMView jmView) {
        super(jmView);
        this.mJMView = jmView;
        mJMRequest = new JMRequest();
        init();
    }

    private void init() {
        // Only the list request is handled, so tags has a single entry, used as the subscription
        // tag.
        tags = new int[]{RequestCode.REQUEST_JM_LIST};
    }

    @Override
    public void startRequestByCode(int httpCode) {
        this.currentCode = httpCode;

        String userid1 = String.valueOf(UserInfoUtils.sUserInfo.getUserId());

        if (httpCode == RequestCode.REQUEST_JM_LIST) {

            // word and leibieindex are sent as they stand, so setWord and setLeibieindex must be
            // called before this for them to take effect.
            subscribe(tags[0], mJMRequest.getJMs("1", leibieindex, word, page)
                    .subscribe(new ResponseFilter(), errorAction));

        }
    }

    @Override
    public void finishRequest() {
        cancelByTag(currentCode);
    }

    @Override
    void appError() {
        if (currentCode == RequestCode.REQUEST_JM_LIST) {
            // Only a failure on the first page shows the error view; a failure on a later page
            // shows nothing here.
            if (page == 1)
                mJMView.showErrorView();
        }
    }

    @Override
    void success(Response data) {
        if (currentCode == RequestCode.REQUEST_JM_LIST) {
            if (data.getInfos() != null) {
                ArrayList datas = (ArrayList) data.getInfos();

                // Compares the old value, then increments. With page 1 the data goes to
                // showRefreshData and page becomes 2; the next response goes to showLoadMoreData
                // and page becomes 3.
                if (page++ == 1)
                    mJMView.showRefreshData(datas);
                else
                    mJMView.showLoadMoreData(datas);

                mJMView.hideNoContentView();
            } else {
                // A null info list does not advance page. On page 1 it means there is no content;
                // on a later page it marks the end of the list.
                if (page == 1) {
                    mJMView.stopRefresh();
                    mJMView.showNoContentView();
                } else {
                    mJMView.stopLoadMore();
                    mJMView.showNoMore();
                }
            }
        }
    }

}
