package com.torvivo.xiaobutv.modules.search;

import android.view.View;

/**
 * Handles taps on the error layout's retry control.
 */
class RetryClickListener implements View.OnClickListener {
    final SearchActivity activity;

    RetryClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
