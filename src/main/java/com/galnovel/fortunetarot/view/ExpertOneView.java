/*
 * Single callback delivering one ExpertEntity through expertSucc.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.ExpertEntity;

public interface ExpertOneView extends BaseView {
    void expertSucc(ExpertEntity entity);
}
