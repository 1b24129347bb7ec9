package com.torvivo.xiaobutv.modules.room.detail.chat;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

import java.util.LinkedList;

/** Desc : 历史回调 */

class HistoryCallback implements ValueCallback<LinkedList<FriendItem>> {

    final ChatFragment chatFragment;

    HistoryCallback(ChatFragment fragment) {
        chatFragment = fragment;
    }

    /**
     * Replaces the whole chat list with the history, then notifies the activity that loading
     * finished.
     */
    @Override
    public void onValue(LinkedList<FriendItem> historyList) {
        Logger.debug(ChatFragment.TAG, "pull history-onSuccess");
        chatFragment.adapter.addAllMessages(historyList);
        chatFragment.activity.refreshSoftkey();
    }

    /**
     * On failure, only a warning is logged. The adapter is left as it is and refreshSoftkey is
     * not called.
     */
    @Override
    public void onError(ApiException e) {
        Logger.warn("serious_error", "getMessageInRoom:" + e.getMessage());
    }
}
