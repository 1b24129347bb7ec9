/*
 * Keeps the search and clear buttons in step with the search field. After every edit both are
 * hidden when the text is empty and shown otherwise, so neither can be pressed with nothing to
 * search or clear.
 */
package com.torvivo.xiaobutv.modules.room.share;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.torvivo.xiaobutv.util.AppUtils;

class SearchTextWatcher implements TextWatcher {
    final SelectProgramFragment fragment;
    SearchTextWatcher( SelectProgramFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
    }

    @Override
    public void afterTextChanged( Editable s ) {
        final String school = s.toString();
        // Clearing through the clear button also lands here, which hides both buttons.
        if (TextUtils.isEmpty(school)) {
            AppUtils.setViewsVisibility(View.GONE,
                    new View[]{ fragment.searchClearButton, fragment.searchButton });
        } else {
            AppUtils.setViewsVisibility(View.VISIBLE,
                    new View[]{ fragment.searchClearButton, fragment.searchButton });
        }
    }
}
