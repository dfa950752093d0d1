/*
 * Two overloaded succ callbacks: one takes a list of MatrixTypeEntity, the other a single
 * MatrixEntity.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.MatrixEntity;
import com.galnovel.fortunetarot.entity.MatrixTypeEntity;

import java.util.List;

public interface MatrixView extends BaseView{
    void succ(List<MatrixTypeEntity> list);
    void succ(MatrixEntity entity);

}
