/*
 * Receives the result of sending a chat message and reports it to the fragment's ChatAdapter by
 * local message id. On success the row is marked sent, and the list scrolls to position 0, where
 * the newest message sits.
 */
package com.torvivo.xiaobutv.modules.room.detail.chat;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

/** Desc : 发送消息回调 */

class SendMessageCallback implements ValueCallback<FriendItem> {

    final ChatFragment chatFragment;

    SendMessageCallback(ChatFragment fragment) {
        chatFragment = fragment;
    }


    @Override
    public void onValue(FriendItem value) {
        Logger.debug(ChatFragment.TAG, "onSuccess:" + value.toString());
        chatFragment.adapter.updateStatus(value.localMessageId, true);
        chatFragment.layoutManager.scrollToPosition(0);
    }

    @Override
    public void onError(ApiException e) {
        Logger.warn("serious_error", "sendMessage:" + e.getMessage());
        Logger.debug(ChatFragment.TAG, "onFailed:" + e.getMessage() + "|errorMessage:" + e.reason);
        try {
            // On failure, the local message id is read from the error's reason text. If that text
            // is not a number, only an error is logged and the row keeps its status.
            chatFragment.adapter.updateStatus(Long.parseLong(e.reason), false);
        } catch (NumberFormatException e_) {
            Logger.error(ChatFragment.TAG, "ChatManager.getInstance().sendMessageInRoom:" + e_.getMessage() + "onFailed:" + e.getMessage());
        }
    }
}
