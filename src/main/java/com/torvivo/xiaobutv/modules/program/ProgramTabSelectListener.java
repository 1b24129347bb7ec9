/*
 * Handles a time-slot tab change in ProgramMoreListActivity. It hides the search bar if it is
 * showing, sets currentTime to the chosen slot's start time and reloads the list fragment for the
 * current tag at that time.
 */
package com.torvivo.xiaobutv.modules.program;

import android.view.View;

import com.torvivo.xiaobutv.widget.SlidingTabView;

class ProgramTabSelectListener implements SlidingTabView.OnTabChangeListener{

        final ProgramMoreListActivity activity;

        ProgramTabSelectListener(ProgramMoreListActivity activity){
            this.activity = activity;
        }

        @Override
        public void onTabChanged(int index) {
            if(activity.searchBar.getVisibility() == View.VISIBLE){
                activity.searchBar.setVisibility(View.GONE);
            }
            ProgramMoreListActivity.TimeSlot timeSlot = activity.timeSlots.get(index);
            activity.currentTime = timeSlot.startTime;
            activity.listFragment.setParams(activity.programTagId, activity.currentTime, true);
        }
    }
