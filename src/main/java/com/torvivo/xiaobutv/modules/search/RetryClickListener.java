package com.torvivo.xiaobutv.modules.search;

import android.view.View;

/**
 * Handles taps on the error layout's retry control by searching the current key again.
 */
class RetryClickListener implements View.OnClickListener {
    final SearchActivity activity;

    RetryClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new SearchClickListener(activity).onClick(view);
    }
}
