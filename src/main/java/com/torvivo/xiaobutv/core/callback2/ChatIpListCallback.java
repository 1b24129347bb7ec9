/*
 * Handles the endpoint list for a room connection. On success it stores the list on the
 * ProgramManager2 repository and then starts the connection using the room's time. Any failure is
 * routed through the repository to the caller's callback as an ApiException.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.logging.Logger;

import java.util.ArrayList;

class ChatIpListCallback implements ListCallback<com.qihoo.transport.Endpoint> {

    final ProgramManager2 repository;
    final RoomInfo room;
    final ValueCallback callback;

    ChatIpListCallback(ProgramManager2 repository, RoomInfo room, ValueCallback callback) {
        this.repository = repository;
        this.room = room;
        this.callback = callback;
    }

    /**
     * 成功，消息队列的消息服务器IP
     */
    @Override
    public void onList(ArrayList<com.qihoo.transport.Endpoint> messageQueue) {
        // The list is stored on the repository before connectMiop runs, replacing any earlier
        // list.
        repository.messageQueue = messageQueue;

        Logger.info(ProgramManager2.TAG, "getChatIpList-onSuccess:" + room.time);

        try {
            // Any exception from connecting, checked or unchecked, is wrapped in an ApiException
            // and reported instead of propagating.
            repository.connectMiop(callback, room.time);

        } catch (Exception e) {
            repository.deliverError(callback, new ApiException(e));
        }
    }

    @Override
    public void onError(ApiException exception) {
        // Logged under a separate tag before the error is passed on.
        Logger.info("serious_error", "getChatIpList:" + exception.getMessage());
        repository.deliverError(callback, exception);
    }

}
