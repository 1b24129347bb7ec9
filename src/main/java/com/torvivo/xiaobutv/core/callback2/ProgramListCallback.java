/*
 * Parses a program-list response, sets the subscribed flag on each entry through markSubscribed,
 * and delivers the list. Transport failures and ApiException from parsing both go to the caller's
 * error path, wrapped as ApiException where needed.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/** Program-list fetched callback */
class ProgramListCallback implements Callback {
    final ListCallback callback;
    final ProgramManager manager;

    ProgramListCallback(ProgramManager manager, ListCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        manager.deliverError(callback, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            JSONObject json = ResponseParser.parseObject(response, true);
            ArrayList<ProgramInfo> list = ResponseParser.ProgramParser.parseProgramListAny(json);
            // markSubscribed changes the parsed list in place and returns that same list.
            manager.deliverList(callback, manager.markSubscribed(list));
        } catch (ApiException e) {
            manager.deliverError(callback, e);
        }
    }
}
