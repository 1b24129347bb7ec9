/*
 * Handles the program details fetched for locally stored subscription ids when the user is logged
 * out. It parses them with parsePrograms, writes them to RssTable, restarts LocalService only if
 * saveRssList returns true, and delivers the list. Network failures and ApiException both reach
 * the caller's error path.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.database.RssTable;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.modules.push.LocalService;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/** Handles the result of fetching the infos of locally subscribed programs. */
class RecommendCallback implements Callback {
    final ListCallback callback;
    final ProgramManager manager;

    RecommendCallback(ProgramManager manager, ListCallback callback) {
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
            ArrayList<ProgramInfo> relates = ResponseParser.ProgramParser.parsePrograms(json);
            // The save happens before delivery, so a caller that reads RssTable after receiving
            // the list sees the saved rows.
            if (RssTable.saveRssList(relates, App.getInstance().getDatabase().getWritableDatabase())) {
                LocalService.start(App.getInstance());
            }
            manager.deliverList(callback, relates);
        } catch (ApiException e) {
            manager.deliverError(callback, e);
        }
    }
}
