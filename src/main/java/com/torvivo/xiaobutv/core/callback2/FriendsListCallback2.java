/*
 * OkHttp callback for a room's friend-list request: it parses the response into a list of
 * FriendItem entries and hands either the list or an error to a CollectionCallback through
 * ProgramManager2's deliverList and deliverError.
 */
package com.torvivo.xiaobutv.core.callback2;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.torvivo.xiaobutv.core.callback.CollectionCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedList;

class FriendsListCallback2 implements Callback {
    final ProgramManager2 manager;
    final CollectionCallback callback;

    FriendsListCallback2(ProgramManager2 manager1, CollectionCallback callback) {
        this.manager = manager1;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call httpCall, IOException e) {
        // A network failure is wrapped in ApiException, so the caller gets the same error type as
        // for a bad response.
        this.manager.deliverError(this.callback,new ApiException(e));
    }

    @Override
    public void onResponse(Call httpCall, Response response) throws IOException {
        try {
            // Only ApiException is caught below, so any other runtime exception from parsing
            // leaves onResponse uncaught.
            final JSONObject jsonObject = ResponseParser.parseObject(response,true);
            LinkedList<FriendItem> friendItems = ResponseParser.RoomParser.parseFriendList(jsonObject);
            this.manager.deliverList(this.callback,friendItems);
        } catch (ApiException e) {
            this.manager.deliverError(this.callback,e);
        }
    }
}
