/*
 * Receives taps on contact cards in a conversation, with the tapped view and the card's message.
 */
package io.rong.otherplugin;

import android.view.View;

import io.rong.otherplugin.message.ContactMessage;

public interface IContactCardClickListener {
    /**
     * 聊天详情中的卡片点击事件
     */
    void onContactCardClick(View view, ContactMessage data);
}
