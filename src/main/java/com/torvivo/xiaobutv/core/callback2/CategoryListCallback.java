/*
 * Handles the response to the category-list request that loadCategories sends. It saves the raw
 * JSON in GlobalTable, parses it into Notice entries and stores them in ProgramManager.categories,
 * a field it shares with the manager. loadCategories may already have given the caller a cached
 * list. So the caller's callback hears from this class, with the list or an error, only when
 * categories was null or empty before the response; otherwise the field is just replaced.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.core.bean.Notice;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.database.GlobalTable;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/** Handles category-list-fetched results. */
class CategoryListCallback implements Callback {
    final ListCallback callback;
    final ProgramManager manager;

    CategoryListCallback(ProgramManager manager, ListCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // If a non-empty list is cached, the caller already got it from loadCategories, so the
        // network failure is dropped.
        if (manager.categories == null || manager.categories.size() == 0) {
            manager.deliverError(callback, new ApiException(e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        JSONObject json = null;
        try {
            json = ResponseParser.parseObject(response, true);
            if (json != null) {
                // The raw JSON is stored before parsing, so it is saved even if parseCategoryList
                // then throws an ApiException.
                GlobalTable.saveProgramTag(
                        App.getInstance().getDatabase().getReadableDatabase(), json.toString());
            }
            ArrayList<Notice> notices = ResponseParser.ProgramParser.parseCategoryList(json);
            // If a list was delivered earlier, the fresh list only replaces the field, and later
            // getCategories or loadCategories calls see it.
            if (manager.categories == null || manager.categories.size() == 0) {
                manager.categories = notices;
                manager.deliverList(callback, manager.categories);
            } else {
                manager.categories = notices;
            }
        } catch (ApiException e) {
            if (manager.categories == null || manager.categories.size() == 0) {
                manager.deliverError(callback, e);
            }
        }
    }
}
