/*
 * Reacts to edits in the search field: clearing it resets the screen to the empty-search view and
 * hides the clear button, while any text shows the clear button. Typing does not start a search;
 * that only happens through SearchClickListener.
 */
package com.torvivo.xiaobutv.modules.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.torvivo.xiaobutv.util.AppUtils;

class SearchTextWatcher implements TextWatcher {

    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // When the field becomes empty, state 3 shows the default no-data view, replacing any
        // results or error that were showing.
        if (TextUtils.isEmpty(editable.toString())) {
            // no data
            activity.showState(3);
            AppUtils.setViewVisibility(View.GONE, activity.clearButton);
        } else {
            // With text present, the visible state is left unchanged, so earlier results stay on
            // screen while the user edits the keyword.
            AppUtils.setViewVisibility(View.VISIBLE, activity.clearButton);
        }
    }
}
