/*
 * OkHttp callback that parses a response into a RoomInfo, delivers it to a ValueCallback through
 * ProgramManager2, and then broadcasts a repository event. Failures from the network or from
 * parsing go to deliverError with no event.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.modules.room.RoomInfo;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

class RoomCallback implements Callback {

    final ProgramManager2 repository;
    final ValueCallback callback;

    // 构造函数
    RoomCallback(ProgramManager2 repository, ValueCallback callback){
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        repository.deliverError(callback, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            JSONObject object = ResponseParser.parseObject(response, true);
            RoomInfo result = ResponseParser.RoomParser.parseRoom(object);
            repository.deliverValue(callback, result);
            // Fired only after the value has been delivered; a parse failure sends neither the
            // value nor the event.
            repository.notifyEvent(78643201);

        } catch (ApiException e) {
            repository.deliverError(callback, e);
        }
    }

}
