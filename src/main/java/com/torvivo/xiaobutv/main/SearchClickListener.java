package com.torvivo.xiaobutv.main;

import android.view.View;

import com.torvivo.xiaobutv.core.bean.Category2;
import com.torvivo.xiaobutv.modules.search.SearchActivity;

/**
 * Search button, shown only on tab 0; opens search with Category2.TYPE_PROGRAM.
 */
class SearchClickListener implements View.OnClickListener {
    final MainActivity activity;

    SearchClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        SearchActivity.start(activity, Category2.TYPE_PROGRAM);
    }
}
