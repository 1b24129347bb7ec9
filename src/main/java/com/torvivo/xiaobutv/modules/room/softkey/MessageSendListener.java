/*
 * Callback through which ChatSender hands each accepted message to its listeners.
 */
package com.torvivo.xiaobutv.modules.room.softkey;

import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

/**
 * 消息发送回调
 *
 */
public interface MessageSendListener {
    void onMessageSend(FriendItem message);
}
