/*
 * Opens a room for a tapped search result. Program results are resolved through
 * ProgramManager.loadProgramsBatch and opened by RoomOpenCallback, while channel results open
 * directly by id. The activity's searchEnabled flag keeps more than one program lookup from
 * running at a time.
 */
package com.torvivo.xiaobutv.modules.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvivo.xiaobutv.core.bean.Category2;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.widget.recycler.ItemClickSupport;

class ResultClickListener implements ItemClickSupport.OnItemClickListener {

    final SearchActivity activity;

    ResultClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position, View view) {
        // The position comes from ItemClickSupport, and the item at that position may be null,
        // which is checked next.
        Category2 category = (Category2) activity.adapter.getItem(position);
        if (category != null) {
            if (category.type == Category2.TYPE_PROGRAM) {
                // Cleared before the request and set back by RoomOpenCallback on success or error,
                // so repeated taps during a lookup are ignored.
                if (activity.searchEnabled) {
                    activity.searchEnabled = false;
                    ProgramManager mgr = ProgramManager.getInstance();
                    mgr.loadProgramsBatch(
                            new RoomOpenCallback(this),
                            category.id);
                }

            } else if (category.type == Category2.TYPE_CHANNEL) {
                // Channels open directly by id, with no lookup and no searchEnabled guard.
                RoomActivity.startByChannel(activity, category.id);
            }
        }
    }
}
