/*
 * Adapts an OkHttp response to a ListCallback of RoomInfo: a network failure is wrapped in
 * ApiException, and a response is parsed through ResponseParser into rooms. Either outcome is
 * handed to the repository's deliverList or deliverError rather than to the callback directly.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.modules.room.RoomInfo;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

/**
 * Turns a response into a list of RoomInfo for a raw ListCallback. Network and parse failures go
 * to deliverError.
 */
class UserRoomListCallback implements Callback {

    final ProgramManager2 repository;
    final ListCallback callback;

    // 构造函数
    UserRoomListCallback(ProgramManager2 repository, ListCallback callback){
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
            // Only ApiException from parsing is caught and sent to deliverError; an IOException
            // thrown while handling the response leaves onResponse instead.
            JSONObject object = ResponseParser.parseObject(response, true);
            ArrayList<RoomInfo> rooms = ResponseParser.RoomParser.parseRooms(object);

            repository.deliverList(callback, rooms);

        } catch (ApiException e) {
            repository.deliverError(callback, e);
        }
    }

}
