/*
 * Receives taps on expert-order cards in a conversation; ExpertOrderExtensionModule hands it to
 * the card renderer.
 */
package io.rong.otherplugin;

import android.view.View;

import io.rong.otherplugin.message.ExpertOrderMessage;

public interface IOrderCardClickListener {
    /**
     * 聊天详情中的卡片点击事件
     */
    void onOrderCardClick(View view, ExpertOrderMessage data);
}
