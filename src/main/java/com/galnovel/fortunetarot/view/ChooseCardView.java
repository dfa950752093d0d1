/*
 * Single callback delivering the loaded list of ChooseCardEntity items.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.ChooseCardEntity;

import java.util.List;

public interface ChooseCardView extends BaseView{
    void succ(List<ChooseCardEntity> list);
}
