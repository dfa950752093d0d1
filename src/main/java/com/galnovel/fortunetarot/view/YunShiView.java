/*
 * Callbacks that hand a YunShiEntity to a screen or switch it to its error, empty or loading
 * state.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.YunShiEntity;

public interface YunShiView extends BaseView {

    void showYunshiData(YunShiEntity yunShiEntity);

    void showErrorView();

    void showNoContentView();

    void showLoadingView();

    void hideNoContentView();
}
