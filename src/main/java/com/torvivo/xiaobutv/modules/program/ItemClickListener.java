/*
 * Handles a tap on a row of the more-programs list. It fetches the tapped program by id through
 * ProgramManager and passes the reply to RoomEnterCallback, which opens the room.
 */
package com.torvivo.xiaobutv.modules.program;

import android.content.Context;
import android.view.View;

import com.torvivo.xiaobutv.core.callback2.ProgramManager;

class ItemClickListener implements View.OnClickListener {

    /**
     * RoomEnterCallback reads this context to start the room.
     */
    final Context context;
    final ProgramMoreListFragment.ProgramListAdapter adapter;
    final ProgramMoreListFragment.ProgramListAdapter.ProgramItemHolder holder;

    ItemClickListener(ProgramMoreListFragment.ProgramListAdapter.ProgramItemHolder holder, ProgramMoreListFragment.ProgramListAdapter adapter, Context context) {
        this.holder = holder;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (holder.program == null) {
            return;
        }

        // The static enabled flag is shared by every row, so only one fetch runs at a time.
        // RoomEnterCallback sets it back on success or on error, and taps made in between are
        // ignored.
        if (ProgramMoreListFragment.ProgramListAdapter.ProgramItemHolder.enabled) {
            ProgramMoreListFragment.ProgramListAdapter.ProgramItemHolder.enabled = false;
            ProgramManager.getInstance().loadProgramsBatch(new RoomEnterCallback(this), holder.program.id);
        }
    }
}
