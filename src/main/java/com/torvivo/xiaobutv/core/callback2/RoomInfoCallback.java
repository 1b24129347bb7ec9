package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.modules.room.RoomInfo;

import org.json.JSONObject;

import java.io.IOException;

import a.aq;
import a.j;
import a.k;

/**
 * Uses parseRoomConnection instead of parseRoom, and dispatches no event, unlike RoomCallback.
 */
class RoomInfoCallback implements k {

    final ProgramManager2 repository;
    final ValueCallback callback;

    // 构造函数
    RoomInfoCallback(ProgramManager2 repository, ValueCallback callback){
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
            RoomInfo result = ResponseParser.RoomParser.parseRoomConnection(object);

            repository.notifyValue(callback, result);

        } catch (ApiException e) {
            repository.notifyFailure(callback, e);
        }
    }

}
