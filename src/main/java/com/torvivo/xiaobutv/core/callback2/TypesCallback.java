/*
 * Handles the reply with the channel categories. A non-empty result replaces the manager's
 * category map and is saved as raw JSON, so getChannelName and the next database load can use it.
 * The parsed list is always delivered, even when it is empty.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.App;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import com.torvivo.xiaobutv.core.bean.Region;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.database.GlobalTable;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.core.net.ResponseParser.ChannelParser;

class TypesCallback implements okhttp3.Callback {

    final ChannelManager manager;
    final ListCallback callback;

    TypesCallback(ChannelManager m, ListCallback c) {
        this.manager = m;
        this.callback = c;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        manager.deliverError(callback, new ApiException(e));
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response r) throws IOException {
        try {
            JSONObject json = ResponseParser.parseObject(r, true);
            ArrayList<Region> list = ChannelParser.parseCategories(json);
            // Requiring a non-empty list keeps the previous categories, both in memory and in the
            // database, when the server returns none; the list is still delivered to the caller
            // below.
            if (!list.isEmpty() && json != null) {
                manager.replaceChannelTypes(list);
                GlobalTable.saveChannelTag(App.getInstance().getDatabase().getWritableDatabase(), json.toString());
            }
            manager.deliverList(callback, list);
        } catch (ApiException e) {
            manager.deliverError(callback, e);
        }
    }
}
