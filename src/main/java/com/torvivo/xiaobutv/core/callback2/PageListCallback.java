/*
 * Parses a reply into a list of Category2 groups using RecommendParser and delivers it to the
 * ListCallback through ProgramManager. A transport IOException is wrapped in ApiException, and
 * both it and parse errors go to deliverError.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.bean.Category2;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

class PageListCallback implements Callback {
    final ProgramManager dispatcher;
    final ListCallback listener;

    PageListCallback(ProgramManager dispatcher, ListCallback listener) {
        this.dispatcher = dispatcher;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        dispatcher.deliverError(listener, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // parseObject and parseProgramList both run inside the try. deliverList is reached
            // only after both succeed, and any ApiException from either goes to the catch.
            ArrayList<Category2> listValue = ResponseParser.RecommendParser.parseProgramList(ResponseParser.parseObject(response, true));
            dispatcher.deliverList(listener, listValue);
        } catch (ApiException e) {
            dispatcher.deliverError(listener, e);
        }
    }
}
