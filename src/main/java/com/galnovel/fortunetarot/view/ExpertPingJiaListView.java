/*
 * Paged list contract for ExpertPJEntity items, with refresh and load-more deliveries, their stop
 * calls, and error, loading, empty and no-more states.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.ExpertPJEntity;

import java.util.ArrayList;

public interface ExpertPingJiaListView extends BaseView{
    void showRefreshData(ArrayList<ExpertPJEntity> data);

    void showLoadMoreData(ArrayList<ExpertPJEntity> data);

    void stopRefresh();

    void stopLoadMore();

    void showErrorView();

    void showLoadingView();

    void showNoContentView();

    void hideNoContentView();

    void showNoMore();
}
