/*
 * Clear button handler that empties the search field and the stored keyword, so the next load or
 * pull refresh falls back to the hot list.
 */
package com.torvivo.xiaobutv.modules.room.share;

import android.view.View;

class ClearSearchListener implements View.OnClickListener {
    final SelectProgramFragment fragment;
    ClearSearchListener( SelectProgramFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v ) {
        fragment.searchInput.setText( "" );
        fragment.keyword = "";
    }
}
