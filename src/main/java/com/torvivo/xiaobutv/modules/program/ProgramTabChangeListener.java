/*
 * Handles a tap on either of the detail fragment's day tab views. It selects the same index in the
 * other view, scrolls the list to the first group of that day and reports a day-jump event.
 */
package com.torvivo.xiaobutv.modules.program;

import android.support.v7.widget.LinearLayoutManager;

import com.torvivo.xiaobutv.AppConfig;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.core.bean.Timed;
import com.torvivo.xiaobutv.widget.SlidingTabView;

class ProgramTabChangeListener implements SlidingTabView.OnTabChangeListener{

        final ProgramDetailFragment fragment;
        final SlidingTabView tabView;

        ProgramTabChangeListener(ProgramDetailFragment fragment, SlidingTabView tabView){
            this.fragment = fragment;
            this.tabView = tabView;
        }

        @Override
        public void onTabChanged(int index) {
            if (tabView == fragment.timeTabView) {
                fragment.fixTimeTabView.selectTab(index, 0.0f, index);
            }

            if (tabView == fragment.fixTimeTabView) {
                fragment.timeTabView.selectTab(index, 0.0f, index);
            }

            int pos = 0;
            // Index 0 always scrolls to the top. For other days the first group with a timestamp
            // at or after the day's start is used, and if no group qualifies pos stays 0.
            if (index > 0) {
                ProgramDetailFragment.WeekDay weekDay = fragment.weekDays.get(index);

                for (int i = 0; i < fragment.listAdapter.getItemCount(); ++i) {
                    Timed group = fragment.listAdapter.getItem(i);
                    if (group != null && group.timestamp >= weekDay.dayTimestamp) {
                        pos = i;
                        break;
                    }
                }
            }

            // loaded makes ProgramScrollListener skip its next tab sync during this scroll. The
            // offset is 35 scaled by screen density, so 70 px at density 2.
            fragment.loaded = true;
            ((LinearLayoutManager) fragment.recyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(pos, (int) (35.0f * AppConfig.screenDensity));

            EventTracker.reportEvent(fragment.getActivity(), EventTracker.jumpToAnotherDay);
        }
    }
