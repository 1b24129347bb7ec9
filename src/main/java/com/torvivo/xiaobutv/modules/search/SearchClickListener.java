/*
 * Starts a search with the text in the search field. An empty field does nothing. Otherwise it
 * reports an analytics event for channel or all-type searches, switches the activity to the
 * loading state, hides the keyboard and sends the keyword and searchType to
 * ProgramManager.searchPrograms, with SearchResultCallback handling the reply. RetryClickListener
 * also calls it to repeat the last search.
 */
package com.torvivo.xiaobutv.modules.search;

import android.text.TextUtils;
import android.view.View;

import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.core.bean.Category2;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.util.DeviceInfo;

class SearchClickListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starts as an empty string, so a missing search field counts as an empty keyword and no
        // search is made.
        String keyword = "";
        if (activity.searchKey != null) {
            keyword = activity.searchKey.getText().toString();
        }
        if (!TextUtils.isEmpty(keyword)) {
            // Program-type searches report no event; only the channel and all types are tracked.
            if (activity.searchType == Category2.TYPE_CHANNEL) {
                EventTracker.reportEvent(activity, EventTracker.searchChannel);
            } else if (activity.searchType == Category2.TYPE_ALL) {
                EventTracker.reportEvent(activity, EventTracker.searchAll);
            }
            // loading
            activity.showState(1);
            // The keyboard is hidden so the loading view and results are not covered by it.
            DeviceInfo.hideKeyboard(activity, activity.searchKey.getWindowToken());
            ProgramManager mgr = ProgramManager.getInstance();
            // The callback gets this listener, and reaches the activity through its field.
            mgr.searchPrograms(new SearchResultCallback(this), keyword, activity.searchType);
        }
    }
}
