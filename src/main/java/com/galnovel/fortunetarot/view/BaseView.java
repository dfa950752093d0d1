package com.galnovel.fortunetarot.view;

/**
 * Common to every view a presenter reports to; both calls default to doing nothing.
 */
public interface BaseView {

    default void loadingDialog() {
    }

    default void finishLoading() {
    }
}
