/*
 * Handles one page of the categorized channel list. The parsed channels are merged into the
 * manager's cache and cover map, and the raw JSON is saved to GlobalTable. For any page other than
 * 0, copies of recently watched channels are placed in front of the list before it is delivered.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.App;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.bean.Range;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.database.GlobalTable;
import com.torvivo.xiaobutv.core.database.HistoryTable;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.core.net.ResponseParser.ChannelParser;
import com.torvivo.xiaobutv.util.AppUtils;

class ChannelsCallback implements okhttp3.Callback {

    final ChannelManager manager;
    final ListCallback callback;
    final int page;

    ChannelsCallback(ChannelManager m, ListCallback c, int p) {
        this.manager = m;
        this.callback = c;
        this.page = p;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        manager.deliverError(callback, new ApiException(e));
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response r) throws IOException {
        try {
            JSONObject json = ResponseParser.parseObject(r, true);
            ArrayList<ChannelItem> list = ChannelParser.parseCategorizedChannels(json);
            manager.putChannels(list);
            // The raw reply is saved only when it held at least one channel, so an empty reply
            // does not overwrite the last good copy under "channel_item".
            if (json != null && !AppUtils.isListEmpty(list)) {
                GlobalTable.saveValue(App.getInstance().getDatabase().getWritableDatabase(),
                        "channel_item", json.toString());
            }
            for (ChannelItem item : list) {
                manager.covers.put(item.id, item.cover);
            }

            // Prepend recently watched channels as copies tagged with the -1 category
            ArrayList<ChannelItem> recent = new ArrayList<>();
            // Example: the parsed list is [A, B] and local history holds channel 7, which is
            // cached. The caller receives [copy of 7 with tagId -1, A, B]. History entries whose
            // channel id is not in the cache are skipped.
            if (page != 0) {
                ArrayList<Range> ranges = HistoryTable.loadHistory(page, App.getInstance().getDatabase().getReadableDatabase());
                if (!AppUtils.isListEmpty(ranges)) {
                    for (Range range : ranges) {
                        if (manager.channels.containsKey(range.min)) {
                            // A copy is tagged so that the shared cached item keeps its own tagId.
                            ChannelItem item = manager.channels.get(range.min).copy();
                            item.tagId = -1;
                            recent.add(item);
                        }
                    }
                }
            }
            list.addAll(0, recent);
            manager.deliverList(callback, list);
        } catch (ApiException e) {
            manager.deliverError(callback, e);
        }
    }
}
