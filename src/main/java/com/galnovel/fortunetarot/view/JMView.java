/*
 * Paged list contract for JMEntity items, where refresh and load-more callbacks carry data and the
 * other methods switch between loading, error, empty and no-more states.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.JMEntity;

import java.util.ArrayList;

public interface JMView extends BaseView{
    void showRefreshData(ArrayList<JMEntity> data);

    void showLoadMoreData(ArrayList<JMEntity> data);

    void stopRefresh();

    void stopLoadMore();

    void showErrorView();

    void showLoadingView();
    /**
     * 加载空页面
     */
    void showNoContentView();

    /**
     * 隐藏空页面
     */
    void hideNoContentView();

    void showNoMore();
}
