/*
 * Reveals the picker activity's search bar. SelectProgramActivity.closeSelf hides it again before
 * it would close the screen.
 */
package com.torvivo.xiaobutv.modules.room.share;

import android.view.View;

class ShowSearchBarListener implements View.OnClickListener {
    final SelectProgramActivity activity;
    ShowSearchBarListener(SelectProgramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v ) {
        activity.searchBar.setVisibility( View.VISIBLE );
    }
}
