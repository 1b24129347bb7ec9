/*
 * Applies a search reply to the activity: results fill the adapter and show the list, an empty
 * reply shows the no-data view, and an error shows the error layout with its retry control.
 * Replies that arrive after the activity starts finishing are ignored.
 */
package com.torvivo.xiaobutv.modules.search;

import com.torvivo.xiaobutv.core.bean.Category2;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.error.ApiException;

import java.util.ArrayList;

class SearchResultCallback implements ListCallback<Category2> {

    final SearchClickListener listener;

    SearchResultCallback(SearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onList(ArrayList<Category2> items) {
        // Updating views of an activity that is finishing serves no purpose, so the reply is
        // dropped.
        if (!listener.activity.isFinishing()) {
            // The adapter is filled even when the list is empty, so results from an earlier search
            // do not stay behind.
            listener.activity.adapter.setItems(items);
            // An empty reply goes to state 3; since a keyword was entered, that shows noDataLayout
            // rather than the default view.
            if (items.size() > 0) {
                // data
                listener.activity.showState(0);
            } else {
                // no data
                listener.activity.showState(3);
            }
        }
    }

    @Override
    public void onError(ApiException ex) {
        // An error leaves the adapter's previous items in place and only switches to the error
        // layout.
        if (!listener.activity.isFinishing()) {
            // error
            listener.activity.showState(2);
        }
    }
}
