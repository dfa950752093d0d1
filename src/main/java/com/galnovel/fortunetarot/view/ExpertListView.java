/*
 * Same paged-list contract as the other list views, here for ExpertEntity items, with refresh and
 * load-more data, stop calls and status views.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.ExpertEntity;

import java.util.ArrayList;

public interface ExpertListView extends BaseView{
    void showRefreshData(ArrayList<ExpertEntity> data);

    void showLoadMoreData(ArrayList<ExpertEntity> data);

    void stopRefresh();

    void stopLoadMore();

    void showErrorView();

    void showLoadingView();

    void showNoContentView();

    void hideNoContentView();

    void showNoMore();


}
