/*
 * Keeps the detail fragment's day tabs in step with scrolling. fixTimeTabLayout is hidden while
 * the scroll offset is within the banner height and shown once the list scrolls past it. When the
 * top visible child changes, the day of its group is looked up and both tab views are moved to
 * that day. A scroll started by a tab tap sets loaded, which makes this listener skip that sync
 * once.
 */
package com.torvivo.xiaobutv.modules.program;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvivo.xiaobutv.core.bean.Timed;

class ProgramScrollListener extends RecyclerView.OnScrollListener{

        final ProgramDetailFragment fragment;

        ProgramScrollListener(ProgramDetailFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // remember the banner height while the banner is shown
            if (fragment.slideImageView.getVisibility() == View.VISIBLE) {
                // lastPosition holds the banner height in pixels. It is measured once while it is
                // 0 and reset when the banner hides, so it is re-measured when the banner shows
                // again.
                if (fragment.lastPosition == 0) {
                    fragment.lastPosition = fragment.slideImageView.getMeasuredHeight();
                }
            } else {
                fragment.lastPosition = 0;
            }

            // With a 300 px banner, offsets up to 300 keep fixTimeTabLayout hidden; with no banner
            // the limit is 0, so any scroll shows it.
            if (recyclerView.computeVerticalScrollOffset() <= fragment.lastPosition) {
                fragment.fixTimeTabLayout.setVisibility(View.GONE);
            } else {
                fragment.fixTimeTabLayout.setVisibility(View.VISIBLE);
            }

            if (fragment.loaded) {
                fragment.loaded = false;
            } else {
                View child = recyclerView.getChildAt(0);
                // Comparing the top child with the remembered headerView skips the lookup while
                // the same child stays on top.
                if (child != null && fragment.headerView != child) {
                    fragment.headerView = child;

                    int position = recyclerView.getChildAdapterPosition(child);
                    Timed group = fragment.listAdapter.getItem(position);
                    if (group != null) {
                        fragment.tabIndex = fragment.dayIndexOf(group.timestamp);
                        // Tabs are moved only when the day differs, so scrolling within one day
                        // does not select the tab again.
                        if (fragment.timeTabView.getSelectPos() != fragment.tabIndex) {
                            fragment.timeTabView.selectTab(
                                    fragment.tabIndex,
                                    0.0f,
                                    fragment.tabIndex);
                            fragment.fixTimeTabView.selectTab(fragment.tabIndex,
                                    0.0f,
                                    fragment.tabIndex);
                        }
                    }
                }
            }
        }
    }
