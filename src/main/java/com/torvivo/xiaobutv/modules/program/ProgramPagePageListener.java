/*
 * Reacts to ProgramFragment's channel pager settling on a page. A detail page is asked to refresh
 * if it holds no data, and the channel's title decides which analytics event is reported.
 */
package com.torvivo.xiaobutv.modules.program;

import android.support.v4.view.ViewPager;

import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.base.FragmentBase;
import com.torvivo.xiaobutv.core.bean.Notice;

class ProgramPagePageListener implements ViewPager.OnPageChangeListener{
        final ProgramFragment fragment;

        ProgramPagePageListener(ProgramFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only ProgramDetailFragment pages are refreshed; other FragmentBase pages are left as
            // they are.
            FragmentBase fragmentBase = fragment.fragments.get(position);
            if(fragmentBase instanceof ProgramDetailFragment) {
                ProgramDetailFragment programDetailFragment = (ProgramDetailFragment) fragmentBase;
                if(programDetailFragment != null) {
                    programDetailFragment.refreshIfEmpty();
                }
            }

            // The bounds check skips reporting when the position is outside the channel list. Any
            // failure inside this block is caught and ignored, so reporting never throws out of
            // onPageSelected.
            try {
                if(position >= 0 && position < fragment.channels.size()) {
                    Notice notice = fragment.channels.get(position);

                    // Titles are tested against fixed substrings in this order and only the first
                    // match is reported, so a title containing two of them reports the earlier
                    // one. A title matching none reports nothing.
                    if (notice.message.contains("体育")) {
                        EventTracker.reportEvent(fragment.getActivity(), EventTracker.switchToSport);
                    } else if (notice.message.contains("影视")) {
                        EventTracker.reportEvent(fragment.getActivity(), EventTracker.switchToMovie);
                    } else if (notice.message.contains("新闻")) {
                        EventTracker.reportEvent(fragment.getActivity(), EventTracker.switchToNews);
                    } else if (notice.message.contains("综艺")) {
                        EventTracker.reportEvent(fragment.getActivity(), EventTracker.switchToEntertainment);
                    } else if (notice.message.contains("其它")) {
                        EventTracker.reportEvent(fragment.getActivity(), EventTracker.switchToOthers);
                    }
                }
            } catch (Throwable e){}
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }
