/*
 * View callbacks reporting an AIEntity result or a failure message.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.AIEntity;

public interface AIEditeView extends BaseView{
    void aisucc(AIEntity entity);
    void aifail(String message);
}
