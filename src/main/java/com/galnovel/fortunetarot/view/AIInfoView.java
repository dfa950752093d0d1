/*
 * Same callback pair as AIEditeView: an AIEntity on success, a message on failure.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.AIEntity;

public interface AIInfoView extends BaseView{
    void aisucc(AIEntity entity);
    void aifail(String message);
}
