/*
 * Separate callbacks push an InfoEntity, a HistoryEntity, card info strings and a result string to
 * the view, plus a failure message.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.HistoryEntity;
import com.galnovel.fortunetarot.entity.InfoEntity;

public interface DailyView extends BaseView{
    void initZiXunEntity(InfoEntity info);
    void initHistoryEntity(HistoryEntity history);
    void showDailyCard(String[] cardInfos);
    void showYunShiInfo(String result);
    void fail(String message);
}
