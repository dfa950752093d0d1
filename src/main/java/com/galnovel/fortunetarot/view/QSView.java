/*
 * Single callback delivering the loaded list of QSEntity items.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.QSEntity;

import java.util.List;

public interface QSView extends BaseView{
    void succ(List<QSEntity> list);
}
