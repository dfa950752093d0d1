/*
 * Callbacks delivering a QSRecordEntity or an error message string.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.QSRecordEntity;

public interface QSRecordView extends BaseView{
    void succ(QSRecordEntity entity);
    void fail(String errMessage);
}
