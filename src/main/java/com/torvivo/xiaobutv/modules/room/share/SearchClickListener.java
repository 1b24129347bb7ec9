/*
 * Search button handler. It reads the typed text into the fragment's keyword, hides the keyboard
 * and starts a load with the progress state shown. That load runs a search, or loads the hot list
 * when the text is empty.
 */
package com.torvivo.xiaobutv.modules.room.share;

import android.view.View;

import com.torvivo.xiaobutv.util.DeviceInfo;

class SearchClickListener implements View.OnClickListener{
    final SelectProgramFragment fragment;
    SearchClickListener( SelectProgramFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v ) {
        if ( fragment.searchInput != null ) {
            fragment.keyword = fragment.searchInput.getText().toString();
        }
        DeviceInfo.hideKeyboard( fragment.getActivity(), fragment.searchInput.getWindowToken() );
        fragment.loadPrograms( true, fragment.keyword );
    }
}
