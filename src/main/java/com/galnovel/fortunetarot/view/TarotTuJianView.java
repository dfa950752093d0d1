/*
 * Callbacks delivering either one TarotTuJianEntity or a list of them to the view.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.TarotTuJianEntity;

import java.util.List;

public interface TarotTuJianView extends BaseView{
    void finishTuJian(TarotTuJianEntity entity);
    void finishTuJianList(List<TarotTuJianEntity> list);
}
