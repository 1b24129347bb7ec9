/*
 * Acts as a process-wide singleton cache of channels, channel categories and cover URLs, and as
 * the entry point for watch-history work. Each public history call wraps its arguments in a
 * ScheduledTask keyed by a string and submits it to this instance's named thread pool. execute
 * then routes the task by key to a worker method. Each worker checks whether the user is logged in
 * and then uses either the local HistoryTable or the server. Network replies land in the package's
 * okhttp3 callback classes, which write back into the shared maps and report to the caller through
 * the deliver methods.
 */
package com.torvivo.xiaobutv.core.callback2;

import android.app.Application;
import android.text.TextUtils;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.bean.Range;
import com.torvivo.xiaobutv.core.bean.Region;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.database.GlobalTable;
import com.torvivo.xiaobutv.core.database.HistoryTable;
import com.torvivo.xiaobutv.core.net.ApiRequests.ChannelApi;
import com.torvivo.xiaobutv.core.thread.Dispatcher;
import com.torvivo.xiaobutv.core.thread.NamedThreadFactory;
import com.torvivo.xiaobutv.core.thread.Scheduler;
import com.torvivo.xiaobutv.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ChannelManager extends Scheduler implements Dispatcher {

    private static final String TAG = ChannelManager.class.getSimpleName();

    /**
     * Keyed by channel id. Filled from the network by putChannels and from the database by
     * loadFromDatabase; it is read by ChannelsCallback to build the recently-watched copies.
     */
    final LinkedHashMap<Integer, ChannelItem> channels = new LinkedHashMap<>();
    private final LinkedHashMap<Integer, Region> channelTypes = new LinkedHashMap<>();
    /**
     * Channel id to cover URL, filled by ChannelsCallback and RecommendedCallback and read by
     * getCoverUrl; unlike the other two maps it is never locked.
     */
    Map<Integer, String> covers = new HashMap<>();

    private String queueName;

    private Application application;

    private static ChannelManager instance;

    /**
     * The queue must be registered before initBuffer submits to it, so that the first task, the
     * database load, has a pool to run on.
     */
    private ChannelManager() {
        this.queueName = "channel-manager-" + AppUtils.secondFormat.format(new Date());
        helper.register(queueName, Executors.newCachedThreadPool(new NamedThreadFactory(queueName)));
        AppDataManager.getInstance().register(this);
        initBuffer();
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    @Override
    protected void execute(ScheduledTask self, String key, Object... args) {
        if (key != null) {
            if ("channel_get_history".equals(key)) {
                fetchHistory((ListCallback<ChannelItem>) args[0], (Integer) args[1], (Integer) args[2]);
            } else if ("channel_up_history".equals(key)) {
                syncHistory((DoneCallback) args[0]);
            } else if ("channel_add_history".equals(key)) {
                addHistoryItem((DoneCallback) args[0], (Range) args[1]);
            } else if ("channel_delete_history".equals(key)) {
                deleteHistory((DoneCallback) args[0], (Integer) args[1]);
            } else if ("channel_init_buffer".equals(key)) {
                loadFromDatabase();
            }
        }
    }

    public void loadHistory(ListCallback<ChannelItem> callback, int page, int pageSize) {
        helper.submit(queueName, new ScheduledTask("channel_get_history", callback, page, pageSize));
    }

    public void upHistory(DoneCallback callback) {
        helper.submit(queueName, new ScheduledTask("channel_up_history", callback));
    }

    public void addHistory(DoneCallback callback, Range r) {
        helper.submit(queueName, new ScheduledTask("channel_add_history", callback, r));
    }

    public void initBuffer() {
        helper.submit(queueName, new ScheduledTask("channel_init_buffer"));
    }

    public void setApplication(Application app) {
        this.application = app;
    }

    /**
     * Code -1 is the tag ChannelsCallback puts on recently-watched copies, so it gets its own
     * fixed label; any code not in channelTypes falls back to a generic label. The lock matters
     * because replaceChannelTypes can run on a network callback thread.
     */
    public String getChannelName(int code) {
        String name;
        if (code == -1) name = "最近观看";
        else {
            Region region;
            synchronized (channelTypes) {
                region = channelTypes.get(code);
            }
            name = region != null ? region.label : "其它";
        }
        return name;
    }

    public void loadChannelTypes(ListCallback<Region> callback) {
        ChannelApi.getChannelNavCategoryList(new TypesCallback(this, callback));
    }

    public void loadChannels(ListCallback<ChannelItem> callback, int type, int sort, int page) {
        ChannelApi.getChannelList(new ChannelsCallback(this, callback, page), type, sort);
    }

    public void loadRecommended(ListCallback<ChannelItem> callback, int type, int sort) {
        ChannelApi.getChannelList(new RecommendedCallback(this, callback), type, sort);
    }

    /**
     * Entries with an id already present are overwritten, so the network reply always wins over
     * earlier data.
     */
    void putChannels(ArrayList<ChannelItem> list) {
        synchronized (channels) {
            for (ChannelItem item : list) {
                channels.put(item.id, item);
            }
        }
    }

    /**
     * Clearing and refilling under one lock means getChannelName sees either the whole old map or
     * the whole new one, never a half-filled map.
     */
    void replaceChannelTypes(ArrayList<Region> list) {
        synchronized (channelTypes) {
            channelTypes.clear();
            for (Region region : list) {
                channelTypes.put(region.code, region);
            }
        }
    }

    /**
     * Runs on the queue after construction. Rows are added only for ids not yet present, so
     * network data stored first by putChannels or replaceChannelTypes is not overwritten by older
     * cached rows.
     */
    private void loadFromDatabase() {
        ArrayList<ChannelItem> newChannels = GlobalTable.loadChannelItems(App.getInstance().getDatabase().getReadableDatabase());
        if (!AppUtils.isListEmpty(newChannels)) {
            synchronized (channels) {
                for (ChannelItem item : newChannels) {
                    if (!channels.containsKey(item.id)) {
                        channels.put(item.id, item);
                    }
                }
            }
        }
        ArrayList<Region> newChannelTypes = GlobalTable.loadChannelTags(App.getInstance().getDatabase().getReadableDatabase());
        if (!AppUtils.isListEmpty(newChannelTypes)) {
            synchronized (channelTypes) {
                for (Region region : newChannelTypes) {
                    if (!channelTypes.containsKey(region.code)) {
                        channelTypes.put(region.code, region);
                    }
                }
            }
        }
    }

    /**
     * A null id list from the database is treated as a read failure. An empty list is still sent
     * to the server.
     */
    public void syncHistory(DoneCallback callback) {
        if (!AppDataManager.getInstance().isLoggedIn()) {
            deliverError(callback, new ApiException(0, "no user"));
        } else {
            ArrayList<Integer> cIds = HistoryTable.loadHistoryCids(App.getInstance().getDatabase().getReadableDatabase());
            if (cIds == null) {
                deliverError(callback, new ApiException(0, "local history null"));
            } else {
                ChannelApi.addChannelHistory(new UploadHistoryCallback(this, callback),
                        AppDataManager.getInstance().getUserInfo(), cIds);
            }
        }
    }

    /**
     * The local row is saved before the login check, so history is kept on the device even when
     * logged out; a logged-out caller is completed at once. range.min is used as the channel id,
     * the same key ChannelsCallback uses to look up cached channels.
     */
    public void addHistoryItem(DoneCallback callback, Range range) {
        HistoryTable.saveHistory(range, App.getInstance().getDatabase().getWritableDatabase());
        if (!AppDataManager.getInstance().isLoggedIn()) {
            deliverDone(callback);
        } else {
            ArrayList<Integer> one = new ArrayList<>(1);
            one.add(range.min);
            ChannelApi.addChannelHistory(new AddHistoryCallback(this, callback),
                    AppDataManager.getInstance().getUserInfo(), one);
        }
    }

    /**
     * When logged out, type and page are ignored and the whole local history is loaded instead.
     */
    public void fetchHistory(ListCallback<ChannelItem> callback, int type, int page) {
        if (!AppDataManager.getInstance().isLoggedIn()) {
            loadLocalHistory(callback);
        } else {
            ChannelApi.getChannelHistory(new HistoryCallback(this, callback),
                    AppDataManager.getInstance().getUserInfo(), type, page);
        }
    }

    /**
     * The local row is removed before the login check, so a logged-out caller gets the "no user"
     * error after the local deletion has already happened.
     */
    public void deleteHistory(DoneCallback callback, int cId) {
        HistoryTable.deleteHistory(cId, App.getInstance().getDatabase().getWritableDatabase());
        if (!AppDataManager.getInstance().isLoggedIn()) {
            deliverError(callback, new ApiException(0, "no user"));
        } else {
            ChannelApi.deleteChannelHistory(new DeleteHistoryCallback(this, callback),
                    AppDataManager.getInstance().getUserInfo(), cId);
        }
    }

    /**
     * Three outcomes: a null id list gives an error, an empty list gives an empty result with no
     * request, and otherwise the ids are sent to the server to fetch full channel details.
     */
    public void loadLocalHistory(ListCallback<ChannelItem> callback) {
        ArrayList<Integer> cIds = HistoryTable.loadHistoryCids(App.getInstance().getDatabase().getReadableDatabase());
        if (cIds == null) {
            deliverError(callback, new ApiException(0, "读取数据库异常"));
        } else {
            if (cIds.isEmpty()) {
                deliverList(callback, new ArrayList<ChannelItem>());
            } else {
                ChannelApi.getChannelInfos(new LocalHistoryCallback(this, callback), cIds);
            }
        }
    }

    @Override
    public Object dispatch(int event, Object... args) {
        switch (event) {
            // Re-syncs watch history and subscriptions with the server
            case 65536001: {
                upHistory(null);
                ProgramManager.getInstance().updateRss((DoneCallback) null);
                break;
            }
        }
        return null;
    }

    /**
     * Returns null for an id that neither ChannelsCallback nor RecommendedCallback has recorded,
     * and logs it; TextUtils.isEmpty also flags a stored empty string.
     */
    public String getCoverUrl(int id) {
        String url = covers.get(id);
        if (TextUtils.isEmpty(url)) {
            Logger.e("error", "can not find channel cover " + id);
        }
        return url;
    }

    /**
     * Unknown ids, and ids mapped to a null item, give "" rather than null. getChannelDescription
     * follows the same rule.
     */
    public String getChannelTitle(int id) {
        if (channels.containsKey(id)) {
            ChannelItem item = channels.get(id);
            if (item != null) return item.name;
        }
        return "";
    }

    public String getChannelDescription(int id) {
        if (channels.containsKey(id)) {
            ChannelItem item = channels.get(id);
            if (item != null) return item.shortTitle;
        }
        return "";
    }
}
