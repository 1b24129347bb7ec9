/*
 * Coordinates program data: categories, hot, period and recommended lists, program details,
 * search, and the user's subscriptions ("rss"). Some public methods queue a named ScheduledTask on
 * the Scheduler helper, which runs it on this manager's own cached thread pool and calls back into
 * execute with the task name and parameters. The others send an asynchronous ApiRequests call
 * whose okhttp Callback parses the reply and reports through deliverList, deliverValue,
 * deliverError or deliverDone. Subscriptions are stored in RssTable and, when logged in, on the
 * server. The list fetchers save each response's JSON in GlobalTable under a key built from their
 * parameters.
 */
package com.torvivo.xiaobutv.core.callback2;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.core.bean.Category2;
import com.torvivo.xiaobutv.core.bean.ItemList;
import com.torvivo.xiaobutv.core.bean.Notice;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.Resolution;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.database.GlobalTable;
import com.torvivo.xiaobutv.core.database.RssTable;
import com.torvivo.xiaobutv.core.net.ApiRequests;
import com.torvivo.xiaobutv.core.net.ResponseParser;
import com.torvivo.xiaobutv.core.thread.NamedThreadFactory;
import com.torvivo.xiaobutv.core.thread.Scheduler;
import com.torvivo.xiaobutv.modules.push.LocalService;
import com.torvivo.xiaobutv.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramManager extends Scheduler {
    /**
     * Created lazily by getInstance, with no locking.
     */
    public static ProgramManager instance;
    /**
     * A fixed prefix plus a timestamp from AppUtils.secondFormat. Every submit below names this
     * executor, so all scheduled tasks run on the pool registered in the constructor.
     */
    private String executorName;
    /**
     * Shared with CategoryListCallback, which replaces it after each successful response. It stays
     * null until the first category list arrives.
     */
    ArrayList<Notice> categories;
    private Application application;
    private ArrayList<ItemList> rssItems = new ArrayList<>();

    private ProgramManager() {
        this.executorName = "program-manager-" + AppUtils.secondFormat.format(new Date());
        // The executor is registered in the constructor, so the manager that getInstance returns
        // can accept submissions at once.
        helper.register(executorName, Executors.newCachedThreadPool(new NamedThreadFactory(executorName)));
    }

    /**
     * The parameter order, callback then Resolution, must match the casts in execute for
     * "program_rss_add".
     */
    public void addRss(DoneCallback target, Resolution zin) {
        helper.submit(executorName, new ScheduledTask("program_rss_add", target, zin));
    }

    /**
     * category and channel are boxed to Integer and reach unsubscribeRss as type and id.
     */
    public void deleteRss(DoneCallback target, int category, int channel) {
        helper.submit(executorName, new ScheduledTask("program_rss_delete", target, category, channel));
    }

    public void loadRss(ListCallback<ProgramInfo> rssCallback) {
        helper.submit(executorName, new ScheduledTask("program_rss_load", rssCallback));
    }

    public void updateRss(DoneCallback rssCallback) {
        helper.submit(executorName, new ScheduledTask("program_rss_up", rssCallback));
    }

    public void checkRss(DoneCallback resultCallback, ProgramInfo info) {
        helper.submit(executorName, new ScheduledTask("program_rss_check", resultCallback, info));
    }

    public static ProgramManager getInstance() {
        if (instance == null)
            instance = new ProgramManager();
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void loadCurrentHotPrograms(ListCallback<ProgramInfo> callback, int categoryId, int offset, int limit) {
        helper.submit(executorName, new Scheduler.ScheduledTask(
                "program_current_hot_load", callback, categoryId, offset, limit));
    }

    /**
     * startTime and endTime are boxed to Long and page to Integer; execute casts them back in this
     * order.
     */
    public void loadPeriodPrograms(ListCallback<ItemList> callback, int categoryId, long startTime,
                                   long endTime, int page) {
        helper.submit(executorName, new Scheduler.ScheduledTask("program_period_load", callback, categoryId,
                startTime, endTime, page));
    }

    public void loadCategories(ListCallback<Notice> callback) {
        // With a cached list, the callback is called here at once and a refresh request is still
        // sent. CategoryListCallback then only updates the field, so in each path the caller is
        // called once.
        if (categories != null && categories.size() > 0) {
            deliverList(callback, categories);
        }
        ApiRequests.ProgramApi.getNavCategoryList(new CategoryListCallback(this, callback));
    }

    public ArrayList<Notice> getCategories() {
        // Returns the shared list itself; it is null until categories load.
        return categories;
    }

    public void loadRecommendPrograms(ListCallback<ProgramInfo> callback, int categoryId, int offset, int limit) {
        helper.submit(executorName, new Scheduler.ScheduledTask(
                "program_recomend_load", callback, categoryId, offset, limit));
    }

    public void loadProgram(ValueCallback<ProgramInfo> callback, int categoryId) {
        // Unlike the scheduled loads, this call and the four below it skip the task pool and pass
        // a response handler straight to ApiRequests.
        ApiRequests.ProgramApi.getCurrentProgramInfo(new ProgramDetailCallback(this, callback), categoryId);
    }

    public void loadProgramPage(ListCallback<ProgramInfo> callback, int categoryId) {
        ApiRequests.ProgramApi.getProgramList(categoryId, new ProgramListCallback(this, callback));
    }

    public void loadProgramsPaged(ListCallback<ProgramInfo> callback, int categoryId) {
        ApiRequests.ProgramApi.getRelativeHotProgList(new ItemListCallback(this, callback), categoryId);
    }

    public void searchPrograms(ListCallback<Category2> callback, String keywords, int type) {
        ApiRequests.SearchApi.searchByKeyword(new PageListCallback(this, callback), keywords, type);
    }

    public void loadProgramsBatch(ValueCallback<ProgramInfo> callback, int matchId) {
        ApiRequests.ProgramApi.getProgramInfoByTimelineId(new InfoCallback(this, callback), matchId);
    }

    public String getCategoryName(int categoryId) {
        // Returns the message of the first Notice whose code equals categoryId, or "" when
        // categories is null or has no match. For example, with entries of codes 3 and 7, id 7
        // gives the second entry's message and id 5 gives "".
        String s = "";
        if (categories != null) {
            for (int i = 0; i < categories.size(); ++i) {
                Notice notice = categories.get(i);
                if (notice.code == categoryId) {
                    s = notice.message;
                    break;
                }
            }
        }
        return s;
    }

    /**
     * Adds the given channelInfo to the subscribed list in the local database. If the current user is logged in,
     * the info is also uploaded to the server; otherwise only the subscription count is updated.
     */
    private void subscribeRss(DoneCallback result, Resolution channelInfo) {
        // The API takes a list of ids, so the single label is wrapped in a one-element list.
        ArrayList<String> rssIds = new ArrayList<>(1);
        rssIds.add(channelInfo.getLabel());
        // The local row is written before any network call, so the subscription is kept locally
        // even if the upload then fails.
        RssTable.saveRss(App.getInstance().getDatabase().getWritableDatabase(), channelInfo);
        LocalService.start(App.getInstance());

        if (AppDataManager.getInstance().isLoggedIn()) {
            // When logged in, the caller's callback is completed by ResultCallback after the
            // server responds.
            ApiRequests.RssApi.addRssPrograms(new ResultCallback(this, result), rssIds,
                    AppDataManager.getInstance().getUserInfo());
        } else {
            // When logged out, the count is raised by one and result is then called as done.
            ApiRequests.RssApi.updateProgramRssCount(rssIds, 1);
            deliverDone(result);
        }
    }

    private void unsubscribeRss(DoneCallback result, int type, int id) {
        // Builds the same key form that markSubscribed looks up for channelId and programId, so
        // the deleted row matches the one the marking code checks.
        String value = AppUtils.toRangeString(type, id);
        RssTable.deleteRss(App.getInstance().getDatabase().getWritableDatabase(), value);
        LocalService.start(App.getInstance());

        ArrayList<String> noticeList = new ArrayList<>(1);
        noticeList.add(value);
        if (AppDataManager.getInstance().isLoggedIn()) {
            ApiRequests.RssApi.cancelRssPrograms(new ActionResultCallback(this, result), noticeList,
                    AppDataManager.getInstance().getUserInfo());
        } else {
            // The counterpart of the +1 in subscribeRss.
            ApiRequests.RssApi.updateProgramRssCount(noticeList, -1);
            deliverDone(result);
        }
    }

    /**
     * When logged in, the list comes from the server and is saved into RssTable. When logged out,
     * ids come from RssTable, and a null or empty set is delivered as a null list without a
     * request.
     */
    private void loadSubscribedPrograms(final ListCallback<ProgramInfo> rssCallback) {
        if (AppDataManager.getInstance().isLoggedIn()) {
            ApiRequests.RssApi.getRssProgramList(new ProgramSaveCallback(this, rssCallback),
                    AppDataManager.getInstance().getUserInfo());
        } else {
            ArrayList<String> ids = RssTable.loadRssIdList(App.getInstance().getDatabase().getReadableDatabase());
            if (AppUtils.isListEmpty(ids)) {
                // The cast gives the null argument a list type for deliverList.
                deliverList(rssCallback, (ArrayList<ProgramInfo>) null);
            } else {
                // When logged out, the program details for the stored ids are fetched, and
                // RecommendCallback saves them back into RssTable.
                ApiRequests.ProgramApi.getProgramListInfos(new RecommendCallback(this, rssCallback), ids);
            }
        }
    }

    /**
     * Uploads every locally stored id with addRssPrograms, and RssUpdateCallback reports done or
     * error to rssCallback. It then reloads the subscribed list with a null callback, so the
     * reload here matters for the RssTable save its response handler performs.
     */
    private void refreshRss(final DoneCallback rssCallback) {
        ArrayList<String> ids = RssTable.loadRssIdList(App.getInstance().getDatabase().getReadableDatabase());
        ApiRequests.RssApi.addRssPrograms(new RssUpdateCallback(this, rssCallback), ids,
                AppDataManager.getInstance().getUserInfo());
        loadSubscribedPrograms(null);
    }

    private HashSet<String> getSubscribedKeys() {
        // The local ids are read first and replaced by the server's set when logged in. A null
        // from either source becomes an empty set, so callers can call contains without a null
        // check.
        HashSet<String> keys = RssTable.loadRssIds(App.getInstance().getDatabase().getReadableDatabase());
        if (AppDataManager.getInstance().isLoggedIn()) {
            keys = ApiRequests.RssApi.getRssProgramIds(AppDataManager.getInstance().getUserInfo());
        }
        if (keys == null) {
            keys = new HashSet<>();
        }
        return keys;
    }

    private void markRssChecked(final DoneCallback callback, ProgramInfo info) {
        // Sets the flag on the given info itself. The callback only receives done, so the caller
        // reads info.subscribed afterwards.
        markProgramSubscribed(info);
        deliverDone(callback);
    }

    // Flags every program whose key is among the subscribed ones.
    ArrayList<ProgramInfo> markSubscribed(ArrayList<ProgramInfo> infos) {
        int index = 0;
        HashSet<String> keys = getSubscribedKeys();
        for (ProgramInfo info : infos) {
            // The key is built the same way as the values saveRss and deleteRss use, so a program
            // counts as subscribed only if a key of that form is present.
            if (keys.contains(AppUtils.toRangeString(info.channelId, info.programId))) {
                info.subscribed = true;
                // info is the element already at index, so this set leaves the list contents as
                // they were; the flag change is what counts.
                infos.set(index, info);
            }
            ++index;
        }
        return infos;
    }

    public ProgramInfo markProgramSubscribed(ProgramInfo validate) {
        // Only ever sets the flag to true. An info already marked stays marked even if its key is
        // missing.
        HashSet<String> keys = getSubscribedKeys();
        String url = AppUtils.toRangeString(validate.channelId, validate.programId);
        if (keys.contains(url)) {
            validate.subscribed = true;
		}
        return validate;
    }

    @Override
    protected void execute(ScheduledTask task, String taskName, Object... params) {
        // Task names are matched exactly. An unknown name is ignored and nothing is delivered, so
        // that caller's callback is never called. Each branch casts params in the order its public
        // method submitted them; a mismatch throws ClassCastException on the pool thread.
        if (taskName == null) return;
        if ("program_rss_add".equals(taskName))
            subscribeRss((DoneCallback) params[0], (Resolution) params[1]);
        else if ("program_rss_delete".equals(taskName))
            unsubscribeRss((DoneCallback) params[0], (Integer) params[1], (Integer) params[2]);
        else if ("program_rss_load".equals(taskName))
            loadSubscribedPrograms((ListCallback) params[0]);
        else if ("program_rss_up".equals(taskName))
            refreshRss((DoneCallback) params[0]);
        else if ("program_period_load".equals(taskName))
            fetchPeriodPrograms((ListCallback) params[0], (Integer) params[1], (Long) params[2],
                    (Long) params[3], (Integer) params[4]);
        else if ("program_current_hot_load".equals(taskName))
            fetchCurrentHotPrograms((ListCallback) params[0], (Integer) params[1], (Integer) params[2],
                    (Integer) params[3]);
        else if ("program_recomend_load".equals(taskName))
            fetchRecommendPrograms((ListCallback) params[0], (Integer) params[1], (Integer) params[2], (Integer) params[3]);
        else if ("program_rss_check".equals(taskName))
            markRssChecked((DoneCallback) params[0], (ProgramInfo) params[1]);
    }

    void fetchPeriodPrograms(final ListCallback<ItemList> listCallback, int id, long startTime, long endTime,
                                      int pageId) {
        // The parameters are joined without separators. For example, id 2, startTime 100, endTime
        // 200 and page 1 give "PeroidProgramList21002001".
        String key = "PeroidProgramList" + id + startTime + endTime + pageId;
        JSONObject local = null;
        String etag = "";
        SQLiteDatabase db = App.getInstance().getDatabase().getReadableDatabase();
        String oldJson = GlobalTable.getValue(db, key);
        try {
            if (!TextUtils.isEmpty(oldJson)) {
                local = new JSONObject(oldJson);
                if (local != null) {
                    etag = local.optString("update_key");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cached tag is not used, so the list is always fetched anew.
        String localTag = "";
        try {
            // The request runs synchronously on the pool thread, because this method is reached
            // through execute.
            JSONObject json = ResponseParser.parseObject(
                    ApiRequests.ProgramApi.getPeriodHotList(id, startTime, endTime, pageId, localTag), true);
            String remoteTag = json.optString("update_key");
            // The cached JSON is used only when localTag is non-empty and equals the server's
            // update_key, ignoring case. Otherwise the fresh response is parsed, delivered and
            // saved.
            if (!TextUtils.isEmpty(localTag) &&
                    localTag.compareToIgnoreCase(remoteTag) == 0) {
                deliverList(listCallback, ResponseParser.ProgramParser.parseProgramGroups(local));
            } else {
                deliverList(listCallback, ResponseParser.ProgramParser.parseProgramGroups(json));
                // The save comes after delivery, so an exception thrown here reaches the catch
                // below, and the callback then also gets an error.
                GlobalTable.saveValue(db, key, json.toString());
            }
        } catch (ApiException e) {
            deliverError(listCallback, e);
        } catch (Exception e) {
            deliverError(listCallback, new ApiException(e));
        }
    }

    void fetchCurrentHotPrograms(final ListCallback<ProgramInfo> listCallback, int typeId, int offset, int limit) {
        // For example, typeId 4, offset 0 and limit 20 give "CurrentHotProgramList4020".
        String key = "CurrentHotProgramList" + typeId + offset + limit;
        JSONObject localJson = null;
        String etag = "";
        SQLiteDatabase db = App.getInstance().getDatabase().getReadableDatabase();
        String oldJson = GlobalTable.getValue(db, key);
        try {
            if (!TextUtils.isEmpty(oldJson)) {
                localJson = new JSONObject(oldJson);
                if (localJson != null) {
                    etag = localJson.optString("update_key");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cached tag is not used, so the list is always fetched anew.
        String localTag = "";
        try {
            JSONObject json = ResponseParser.parseObject(
                    ApiRequests.ProgramApi.getCurrentHotList(typeId, offset, limit, localTag), true);
            String remoteTag = json.optString("update_key");
            if (!TextUtils.isEmpty(localTag) &&
                    localTag.compareToIgnoreCase(remoteTag) == 0) {
                ArrayList<ProgramInfo> infos = ResponseParser.ProgramParser.parseProgramListAny(localJson);
                for (int i = 0; i < infos.size(); ++i) {
                    ProgramInfo programInfo = infos.get(i);
                    // The same cover override as ProgramDetailCallback, applied to each program in
                    // the list before delivery.
                    String coverUrl = ChannelManager.getInstance().getCoverUrl(programInfo.channelId);
                    if (!TextUtils.isEmpty(coverUrl)) {
                        programInfo.coverUrl = coverUrl;
                        programInfo.customCover = true;
                    }
                }
                deliverList(listCallback, infos);
            } else {
                ArrayList<ProgramInfo> infos = ResponseParser.ProgramParser.parseProgramListAny(json);
                for (int i = 0; i < infos.size(); ++i) {
                    ProgramInfo programInfo = infos.get(i);
                    String coverUrl = ChannelManager.getInstance().getCoverUrl(programInfo.channelId);
                    if (!TextUtils.isEmpty(coverUrl)) {
                        programInfo.coverUrl = coverUrl;
                        programInfo.customCover = true;
                    }
                }
                deliverList(listCallback, infos);
                // The raw response JSON is cached, not the cover-adjusted list, so covers are
                // applied again each time the cache is read.
                GlobalTable.saveValue(db, key, json.toString());
            }
        } catch (ApiException e) {
            deliverError(listCallback, e);
        } catch (Exception e) {
            deliverError(listCallback, new ApiException(e));
        }
    }

    void fetchRecommendPrograms(final ListCallback<ProgramInfo> listCallback, int typeId, int offset, int limit) {
        // For example, typeId 4, offset 20 and limit 10 give "RecommendList42010".
        String key = "RecommendList" + typeId + offset + limit;
        JSONObject localJson = null;
        String etag = "";
        SQLiteDatabase db = App.getInstance().getDatabase().getReadableDatabase();
        String oldJson = GlobalTable.getValue(db, key);
        try {
            if (!TextUtils.isEmpty(oldJson)) {
                localJson = new JSONObject(oldJson);
                if (localJson != null) {
                    etag = localJson.optString("update_key");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cached tag is not used, so the list is always fetched anew.
        String localTag = "";
        try {
            JSONObject json = ResponseParser.parseObject(
                    ApiRequests.ProgramApi.getRecommendListByCategory(typeId, offset, limit, localTag), true);
            // Here a null json gives an empty remote tag instead of an exception on this line.
            String remoteTag = json != null ? json.optString("update_key") : "";
            if (!TextUtils.isEmpty(localTag) &&
                    localTag.compareToIgnoreCase(remoteTag) == 0) {
                ArrayList<ProgramInfo> infos = ResponseParser.ProgramParser.parseProgramListAny(localJson);
                deliverList(listCallback, infos);
            } else {
                ArrayList<ProgramInfo> infos = ResponseParser.ProgramParser.parseProgramListAny(json);
                deliverList(listCallback, infos);
                // The save follows delivery, as in the other fetchers, so a failure here also
                // sends an error to the callback.
                GlobalTable.saveValue(db, key, json.toString());
            }
        } catch (ApiException e) {
            deliverError(listCallback, e);
        } catch (Exception e) {
            deliverError(listCallback, new ApiException(e));
        }
    }
}
