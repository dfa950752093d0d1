/*
 * Callbacks through which a screen receives a TaroterInfoEntity, a list of TaroterDaAnEntity, a
 * RecordEntity, an ExpertHandlerEntity and an OrderEntity.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.ExpertHandlerEntity;
import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.entity.TaroterDaAnEntity;
import com.galnovel.fortunetarot.entity.TaroterInfoEntity;

import java.util.ArrayList;

public interface TaroterView extends BaseView {
    void finishTaroterInfos(TaroterInfoEntity entity);
    void finishTaroterDaAns(ArrayList<TaroterDaAnEntity> answerentity);
    void finishTaroterRecord(RecordEntity record);
    void createOrder(ExpertHandlerEntity entity);
    void finishOrder(OrderEntity entity);
    /**
     * Checkout callbacks have empty default bodies, so implementers override them only to react;
     * success carries a result string and a points count.
     */
    default void checkoutSucc(String resultinfo, int points){}
    default void checkoutFail(){}

}
