/*
 * Loads a paged expert list of a chosen type into an ExpertListView. startRequestByCode sends the
 * user id, the type and the current page. success shows page 1 as a refresh and later pages as
 * load-more, advancing page on each reply that has data. reset goes back to page 1.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.request.ExpertRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.ExpertListView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.ArrayList;

public class ExpertListPresenter extends BasePresenter {
    private ExpertListView mListView;
    private ExpertRequest mRequest;


    public ExpertListPresenter(ExpertListView mView) {
        super(mView);
        mListView = mView;
        this.tags = new int[]{RequestCode.REQUEST_EXPERT_LIST};
        mRequest = new ExpertRequest();
    }


    /**
     * Sent with each request and advanced by success only when a reply carries data, so an empty
     * page is requested again on the next call.
     */
    private int page = 1;
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    public void reset() {
        page = 1;
    }

    @Override
    public void startRequestByCode(int httpCode) {
        if (RequestCode.REQUEST_EXPERT_LIST == httpCode) {
            String userid = String.valueOf(UserInfoUtils.sUserInfo.getUserId());
            subscribe(tags[0], mRequest.getEntityByType(userid, type, page).subscribe(new ResponseFilter(), errorAction));
        }
    }

    @Override
    public void finishRequest() {
        // Always passes the single list tag, because this presenter starts only one kind of
        // request.
        cancelByTag(RequestCode.REQUEST_EXPERT_LIST);
    }

    @Override
    void appError() {
        // Only a first-page failure shows the error view.
        if (page == 1) {
            mListView.showErrorView();
        }
    }


    @Override
    void success(Response data) {
        if (data.getInfos() != null) {
            ArrayList list = (ArrayList) data.getInfos();
            // Example: with page at 1 the data refreshes the list and page becomes 2, so the next
            // request asks for page 2.
            if (page++ == 1) {
                mListView.showRefreshData(list);
            } else {
                mListView.showLoadMoreData(list);
            }
            mListView.hideNoContentView();
        } else {
            if (page == 1) {
                mListView.stopRefresh();
                mListView.showNoContentView();
            } else {
                mListView.stopLoadMore();
                mListView.showNoMore();
            }
        }
    }

}
