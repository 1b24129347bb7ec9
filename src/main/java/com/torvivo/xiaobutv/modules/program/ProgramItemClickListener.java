/*
 * Handles the footer click of a program group. It opens ProgramMoreListActivity for the footer's
 * timestamp and mode, then reports the hot-programs view-more event when the timestamp is 0 and
 * the general one otherwise.
 */
package com.torvivo.xiaobutv.modules.program;

import android.content.Context;
import android.view.View;

import com.torvivo.xiaobutv.analytics.EventTracker;

class ProgramItemClickListener implements View.OnClickListener{

        final Context context;
        final ProgramGroupAdapter.FooterHolder holder;

        ProgramItemClickListener(ProgramGroupAdapter.FooterHolder holder, Context context){
            this.holder = holder;
            this.context = context;
        }

        @Override
        public void onClick(View v) {

            ProgramMoreListActivity.start(context, holder.modeConfig.timestamp, holder.mode);

            if(holder.modeConfig.timestamp == 0L){
                EventTracker.reportEvent(context, EventTracker.viewMoreHotPrograms);
            }else{
                EventTracker.reportEvent(context, EventTracker.viewMorePrograms);
            }
        }
    }
