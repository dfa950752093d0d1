/*
 * Pages through orders for OrderListView, filtered by the user id, expert id and category set
 * before the request. The first successful page is shown as refresh data and later pages as
 * load-more data. page moves forward only when data comes back, and reset() returns to page 1 for
 * a new query. It keeps no current code because it only sends the expert order list request.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.request.OrderListRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.OrderListView;

import java.util.ArrayList;

public class OrderListPresenter extends BasePresenter {

    private OrderListView mOrderListView;
    private int page = 1;
    private OrderListRequest mOrderListRequest;

    private String userid;
    private String expertId;
    /**
     * Category sent with the request. It is overwritten with 2 whenever expertId is anything other
     * than "-1".
     */
    private int leibie;

    public OrderListPresenter(OrderListView orderListView) {
        super(orderListView);
        mOrderListView = orderListView;
        tags = new int[]{RequestCode.REQUEST_EXPERT_ORDERLIST};
        mOrderListRequest = new OrderListRequest();
    }

    public String getUserid() {
        return userid;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getLeibie() {
        return leibie;
    }

    public void setLeibie(int leibie) {
        this.leibie = leibie;
    }

    public void reset() {
        page = 1;
    }

    @Override
    public void startRequestByCode(int httpCode) {
        if (httpCode == RequestCode.REQUEST_EXPERT_ORDERLIST) {
            // Example: expertId "-1" sends the leibie set by setLeibie, while "15" or null sends
            // 2. The overwrite stays in the field for later pages.
            if (!"-1".equals(expertId)){
                leibie = 2;
            }
            subscribe(tags[0], mOrderListRequest.getOrderByType(userid, expertId, leibie, page)
                    .subscribe(new ResponseFilter(), errorAction));
        }
    }

    @Override
    public void finishRequest() {
        // Cancels by the only tag this presenter registers.
        cancelByTag(RequestCode.REQUEST_EXPERT_ORDERLIST);
    }

    @Override
    void appError() {
        // Only a first-page failure swaps in the error view.
        if (page == 1)
            mOrderListView.showErrorView();
    }

    @Override
    void success(Response data) {
        if (data.getInfos() != null) {
            ArrayList datas = (ArrayList) data.getInfos();
            // Post-increment: page 1 is shown as refresh data and becomes 2; page 2 is shown as
            // load-more data and becomes 3.
            if (page++ == 1)
                mOrderListView.showRefreshData(datas);
            else
                mOrderListView.showLoadMoreData(datas);

            mOrderListView.hideNoContentView();
        } else {
            // No data leaves page unchanged. The first page shows the empty view, and later pages
            // signal the end of the list.
            if (page == 1) {
                mOrderListView.stopRefresh();
                mOrderListView.showNoContentView();
            } else {
                mOrderListView.stopLoadMore();
                mOrderListView.showNoMore();
            }
        }
    }

}
