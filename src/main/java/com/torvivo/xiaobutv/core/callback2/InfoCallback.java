/*
 * Fetches one program's details. The reply is parsed as a JSON object, and its "infos" child is
 * turned into a ProgramInfo. That value is handed to the ValueCallback through
 * ProgramManager.deliverValue. Network, parse and missing-key failures all end in deliverError.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ErrorCallback;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class InfoCallback implements Callback {
    final ProgramManager dispatcher;
    final ValueCallback listener;

    InfoCallback(ProgramManager dispatcher, ValueCallback listener) {
        this.dispatcher = dispatcher;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Errors are delivered through a cast. The listener must therefore also implement
        // ErrorCallback, or a ClassCastException is thrown here.
        dispatcher.deliverError((ErrorCallback) listener, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            JSONObject json = ResponseParser.parseObject(response, true);
            try {
                ProgramInfo value = ResponseParser.ProgramParser.parseProgram(json.getJSONObject("infos"));
                dispatcher.deliverValue(listener, value);
            } catch (JSONException e) {
                throw new ApiException(e);
            }
        } catch (ApiException e) {
            dispatcher.deliverError((ErrorCallback) listener, e);
        }
    }
}
