/*
 * OkHttp callback that parses a response object and extracts a LinkedList of FriendItem entries
 * using the key given at construction. The list is delivered as a single value through
 * ProgramManager2. Network failures and parse ApiExceptions go to deliverError.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedList;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

class FriendsListCallback implements Callback {

    final ProgramManager2 repository;
    final ValueCallback callback;
    final String key;

    // 构造函数
    FriendsListCallback(ProgramManager2 repository, ValueCallback callback, String key){
        this.repository = repository;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        repository.deliverError(callback, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            JSONObject object = ResponseParser.parseObject(response, true);

            // The constructor's key selects which entries are read, so one class serves several
            // lists.
            LinkedList<FriendItem> result = ResponseParser.RoomParser.parseMessageList(object, key);
            repository.deliverValue(callback, result);

        } catch (ApiException e) {
            repository.deliverError(callback, e);
        }
    }

}
