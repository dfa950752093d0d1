/*
 * Callbacks delivering a UserInfoEntity on success or a failure message.
 */
package com.galnovel.fortunetarot.view;

import com.galnovel.fortunetarot.entity.UserInfoEntity;

public interface UserInfoView extends BaseView{
    void succ(UserInfoEntity entity);
    void fail(String message);

}
