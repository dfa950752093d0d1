/*
 * Paged RecordEntity list contract with refresh and load-more data, stop calls, and error,
 * loading, empty and no-more states, plus delSucc taking an int argument.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.RecordEntity;

import java.util.ArrayList;

public interface RecordListView extends BaseView{
    void showRefreshData(ArrayList<RecordEntity> data);
    void showLoadMoreData(ArrayList<RecordEntity> data);
    void stopRefresh();
    void stopLoadMore();
    void delSucc(int poss);
    void showErrorView();
    void showLoadingView();
    void showNoContentView();
    void hideNoContentView();
    void showNoMore();


}
