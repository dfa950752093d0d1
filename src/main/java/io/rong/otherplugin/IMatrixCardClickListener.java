/*
 * Receives taps on matrix cards in a conversation, with the tapped view and the card's message.
 */
package io.rong.otherplugin;

import android.view.View;

import io.rong.otherplugin.message.MatrixMessage;

public interface IMatrixCardClickListener {
    /**
     * 聊天详情中的卡片点击事件
     */
    void onMatrixCardClick(View view, MatrixMessage data);
}
