/*
 * Paged OrderEntity list contract: refresh and load-more deliver data and each has a stop call,
 * while the other methods show error, loading, empty or no-more states.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.OrderEntity;

import java.util.ArrayList;

public interface OrderListView extends BaseView{
    void showRefreshData(ArrayList<OrderEntity> data);
    void showLoadMoreData(ArrayList<OrderEntity> data);
    void stopRefresh();
    void stopLoadMore();
    void showErrorView();
    void showLoadingView();
    void showNoContentView();
    void hideNoContentView();
    void showNoMore();
}
