/*
 * Paged ExpertCouponEntity list contract: data arrives through refresh or load-more callbacks,
 * each paired with a stop call, plus error, loading, empty and no-more states.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.ExpertCouponEntity;

import java.util.ArrayList;

public interface ExpertCouponListView extends BaseView{
    void showRefreshData(ArrayList<ExpertCouponEntity> data);

    void showLoadMoreData(ArrayList<ExpertCouponEntity> data);

    void stopRefresh();

    void stopLoadMore();

    void showErrorView();

    void showLoadingView();

    void showNoContentView();

    void hideNoContentView();

    void showNoMore();
}
