/*
 * Paged list of AIInfoEntity items, where refresh and load-more deliver data, with separate stop,
 * no-more, error, loading and empty-view states.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.AIInfoEntity;

import java.util.ArrayList;

public interface AIZBView extends BaseView{
    void showRefreshData(ArrayList<AIInfoEntity> data);
    void showLoadMoreData(ArrayList<AIInfoEntity> data);
    void stopRefresh();
    void stopLoadMore();
    void showNoMore();
    void showErrorView();
    void showLoadingView();
    void showNoContentView();
    void hideNoContentView();
}
