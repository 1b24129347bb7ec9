package com.torvivo.xiaobutv.core.callback2;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.torvivo.xiaobutv.core.callback.ErrorCallback;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import org.json.JSONObject;

import java.io.IOException;

class RoomIdCallback implements Callback {
    final ProgramManager2 manager;
    final ValueCallback callback;

    RoomIdCallback(ProgramManager2 manager, ValueCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call httpCall, IOException e) {
        manager.deliverError((ErrorCallback) this.callback,new ApiException(e));
    }

    @Override
    public void onResponse(Call httpCall, Response response) throws IOException {
        try {
            final JSONObject jsonObject = ResponseParser.parseObject(response,true);
            // getString throws when "roomid" is absent, and the catch below reports that as an
            // error.
            String roomId = jsonObject.getString("roomid");
            // The value is handed to deliverValue rather than calling onValue on this thread.
            manager.deliverValue(this.callback, roomId);
        } catch (Exception e) {
            // Catches every exception raised while parsing and reports it as an error to the
            // callback.
            manager.deliverError((ErrorCallback) this.callback,new ApiException(e));
        }
    }
}
