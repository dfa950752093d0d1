/*
 * Single callback, createSucc, delivering an ExpertHandlerEntity on success.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.ExpertHandlerEntity;

public interface ExpertCreateOrderView extends BaseView{
    void createSucc(ExpertHandlerEntity entity);
}
