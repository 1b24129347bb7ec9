/*
 * Relays page-selected and scroll-state events from a ViewPager to the RoomViewPager's listener,
 * and ignores scroll offsets.
 */
package com.torvivo.xiaobutv.modules.room;

import android.support.v4.view.ViewPager;

class RoomPageListener implements ViewPager.OnPageChangeListener {
    final RoomViewPager pager;

    RoomPageListener(RoomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // pager.listener is dereferenced on every event, so it must be set before the first page
        // change.
        pager.listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pager.listener.onPageScrollStateChanged(state);
    }
}
