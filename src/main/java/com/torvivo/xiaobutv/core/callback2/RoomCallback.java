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
 * Parses a single room with parseRoom. On success, it dispatches event 78643201.
 */
class RoomCallback implements k {

    final ProgramManager2 repository;
    final ValueCallback callback;

    // 构造函数
    RoomCallback(ProgramManager2 repository, ValueCallback callback){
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
            RoomInfo result = ResponseParser.RoomParser.parseRoom(object);
            repository.notifyValue(callback, result);
            // Event 78643201 fires after the value is delivered, and only on success.
            repository.dispatch(78643201);

        } catch (ApiException e) {
            repository.notifyFailure(callback, e);
        }
    }

}
