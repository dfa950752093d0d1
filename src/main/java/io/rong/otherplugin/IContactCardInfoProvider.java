/*
 * Supplies user info for contact cards through a callback: one query is narrowed by app user,
 * target and chat type, the other covers all users, and both answer with a list of UserInfo or a
 * subtype.
 */
package io.rong.otherplugin;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public interface IContactCardInfoProvider {
    /**
     * 获取用户信息
     */
    void getContactAppointedInfoProvider(final String appuserid, final String targetid, final String chattype, final IContactCardInfoCallback callback);

    /**
     * 获取所有用户信息
     */
    void getContactAllInfoProvider(final IContactCardInfoCallback callback);

    /**
     * 用户信息回调
     */
     interface IContactCardInfoCallback {
        void getContactCardInfoCallback(List<? extends UserInfo> models);
    }
}
