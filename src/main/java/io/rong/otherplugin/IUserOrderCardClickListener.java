/*
 * Receives taps on user-order cards in a conversation; UserOrderExtensionModule hands it to the
 * card renderer.
 */
package io.rong.otherplugin;

import android.view.View;

import io.rong.otherplugin.message.UserOrderMessage;

public interface IUserOrderCardClickListener {
    /**
     * 聊天详情中的卡片点击事件
     */
    void onUserOrderCardClick(View view, UserOrderMessage data);
}
