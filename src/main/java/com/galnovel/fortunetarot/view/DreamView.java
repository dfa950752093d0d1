/*
 * Callbacks for a DreamEntity result or a failure message, and a separate DreamJieXiEntity result
 * through jiexi.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.DreamEntity;
import com.galnovel.fortunetarot.entity.DreamJieXiEntity;

public interface DreamView extends BaseView{
    void succ(DreamEntity entity);
    void fail(String message);
    void jiexi(DreamJieXiEntity entity);
}
