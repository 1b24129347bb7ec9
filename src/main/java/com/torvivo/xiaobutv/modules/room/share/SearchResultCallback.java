/*
 * Receives search results for the picker and turns each program-type entry into a ProgramInfo,
 * taking the channel name from ChannelManager by channel id. The fragment's programs list is
 * rebuilt and handed to the adapter. If nothing is kept, because the response is empty or holds no
 * programs, view state 3 is set. Errors set state 2. The refresh spinner is stopped whenever the
 * fragment is still added.
 */
package com.torvivo.xiaobutv.modules.room.share;

import com.torvivo.xiaobutv.core.bean.Category2;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.callback2.ChannelManager;

import java.util.ArrayList;

class SearchResultCallback implements ListCallback<Category2> {
    final SelectProgramFragment fragment;
    SearchResultCallback( SelectProgramFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onList( ArrayList<Category2> list ) {
        // Late results that arrive after detach are ignored.
        if ( !fragment.isAdded() ) {
            return;
        }

        fragment.refreshLayout.setRefreshing( false );

        if ( list.size() > 0 ) {
            // Cleared only when entries came back. An empty response leaves the old programs list
            // and adapter items untouched, though the view switches to state 3.
            fragment.programs.clear();
            // Only program results are turned into programs
            for (int i = 0; i < list.size(); i++) {
                Category2 searchInfo = list.get( i );
                if (searchInfo.type != Category2.TYPE_PROGRAM) {
                    continue;
                }
                ProgramInfo info = new ProgramInfo();
                info.title = searchInfo.title;
                info.id = searchInfo.id;
                info.channelId = searchInfo.channelId;
                info.code = searchInfo.code;
                info.beginTime = searchInfo.beginTime;
                info.coverUrl = searchInfo.coverUrl;
                info.channelName = ChannelManager.getInstance().getChannelTitle( searchInfo.channelId );
                fragment.programs.add( info );
            }
            if (fragment.programs.size() > 0) {
                fragment.adapter.setItems( fragment.programs );
                fragment.setViewState(0);
            } else {
                fragment.setViewState(3);
            }
        } else {
            fragment.setViewState( 3 );
        }
    }




    @Override
    public void onError( ApiException ex ) {
        if ( !fragment.isAdded() ) {
            return;
        }
        fragment.setViewState( 2 );
        fragment.refreshLayout.setRefreshing( false );
    }
}
