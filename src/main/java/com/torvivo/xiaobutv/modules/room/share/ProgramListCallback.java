/*
 * Receives the hot program list for the picker and copies it into the fragment's programs list. It
 * then stops the pull-refresh spinner and hands the list to the adapter with view state 0, or sets
 * state 3 when the list is empty. Errors set state 2.
 */
package com.torvivo.xiaobutv.modules.room.share;

import java.util.ArrayList;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;

class ProgramListCallback implements ListCallback<ProgramInfo> {

    final SelectProgramFragment fragment;
    ProgramListCallback( SelectProgramFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onList( ArrayList<ProgramInfo> list ) {
        // Results that arrive after the fragment is detached are dropped, since its views and
        // activity may be gone.
        if ( !fragment.isAdded() ) {
            return;
        }
        // Cleared first so that a refresh replaces the list rather than appending to it.
        fragment.programs.clear();
        for (int i = 0; i < list.size(); i++) {
            ProgramInfo info = list.get( i );
            fragment.programs.add( info );
        }
        fragment.refreshLayout.setRefreshing( false );
        if (fragment.programs.size() > 0) {
            fragment.adapter.setItems( fragment.programs );
            fragment.setViewState(0);
        } else {
            fragment.setViewState(3);
        }
    }

    @Override
    public void onError( ApiException ex ) {
        if ( !fragment.isAdded() ) {
            return;
        }
        fragment.refreshLayout.setRefreshing( false );
        fragment.setViewState(2);
    }
}
