/*
 * Opens the room for a program list item. The click fetches the program by id through
 * ProgramManager, and ProgramRoomCallback starts the room with the result. The static
 * ProgramNormalHolder.clickable flag, shared by all holders, blocks further clicks until that
 * callback resets it.
 */
package com.torvivo.xiaobutv.modules.program;

import android.content.Context;
import android.view.View;

import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;

class ProgramFollowClickListener implements View.OnClickListener{

        final Context context;
        final ProgramGroupAdapter.ProgramNormalHolder holder;

        ProgramFollowClickListener(ProgramGroupAdapter.ProgramNormalHolder holder, Context context){
            this.holder = holder;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if(ProgramGroupAdapter.ProgramNormalHolder.clickable){
                ProgramGroupAdapter.ProgramNormalHolder.clickable = false;

                // Only a program with timestamp 0 in a holder with mode 0 reports the click event.
                if(holder.program.timestamp == 0L && holder.mode == 0){
                    EventTracker.reportClickEvent(context, holder.program.index);
                }

                ProgramManager.getInstance().loadProgramsBatch(new ProgramRoomCallback(this), holder.program.id);
            }
        }
    }
