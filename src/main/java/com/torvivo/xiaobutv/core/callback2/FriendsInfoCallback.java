/*
 * OkHttp callback that extracts the result under the local_message_id key, parses it into a
 * FriendItem, and passes it to a ValueCallback through ProgramManager2. A parsed item whose ret is
 * -1 becomes an error instead of a value, with the item's localMessageId as the reason.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

class FriendsInfoCallback implements Callback {

    final ProgramManager2 repository;
    final ValueCallback callback;

    // 构造函数
    FriendsInfoCallback(ProgramManager2 repository, ValueCallback callback){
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
            JSONObject object = (JSONObject)ResponseParser.parseResultWithKey(response, true, true, "local_message_id");

            FriendItem result = ResponseParser.RoomParser.parseFriend(object);

            // ret 为 -1 时按失败处理
            if(result.ret == -1){
                // The thrown exception lands in the catch below, so the caller gets deliverError
                // and no value; for example, a localMessageId of 42 gives the reason "42".
                ApiException exception = new ApiException();
                exception.reason = String.valueOf(result.localMessageId);
                throw exception;
            }

            repository.deliverValue(callback, result);

        } catch (ApiException e) {
            repository.deliverError(callback, e);
        }
    }

}
