/*
 * Single callback, orderSucc, delivering one OrderEntity to the view.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.OrderEntity;

public interface ExpertOrderView extends BaseView{
    void orderSucc(OrderEntity orderEntity);
}
