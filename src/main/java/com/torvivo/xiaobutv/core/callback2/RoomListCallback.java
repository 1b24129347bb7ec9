package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.modules.room.RoomInfo;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import a.aq;
import a.j;
import a.k;

/**
 * Turns a response into a list of RoomInfo for a raw ListCallback. Network and parse failures go
 * to notifyFailure.
 */
class RoomListCallback implements k {

    final ProgramManager2 repository;
    final ListCallback callback;

    // 构造函数
    RoomListCallback(ProgramManager2 repository, ListCallback callback){
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void a(j call, IOException e) {
        repository.notifyFailure(callback, new ApiException(e));
    }

    @Override
    public void a(j call, aq response) throws IOException {
        try {
            JSONObject object = ResponseParser.parseObject(response, true);
            // The list goes to the callback without type checks, so callers must expect RoomInfo
            // elements.
            ArrayList<RoomInfo> rooms = ResponseParser.RoomParser.parseRoomList(object);

            repository.notifyList(callback, rooms);

        } catch (ApiException e) {
            repository.notifyFailure(callback, e);
        }
    }

}
