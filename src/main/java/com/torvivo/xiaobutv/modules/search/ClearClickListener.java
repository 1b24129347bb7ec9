/*
 * Clears the search field when the clear button is tapped.
 */
package com.torvivo.xiaobutv.modules.search;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final SearchActivity activity;

    ClearClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Setting empty text fires SearchTextWatcher, which shows the empty-search state and hides
        // this clear button.
        activity.searchKey.setText("");
    }
}
