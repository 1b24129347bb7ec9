/*
 * One-shot layout listener. After the next global layout it reads the pager's current page into
 * the strip's currentPosition and scrolls the strip to that tab.
 */
package com.torvivo.xiaobutv.widget;

import android.view.ViewTreeObserver;

class ScrollToSelectedListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PagerSlidingTabStrip strip;

    ScrollToSelectedListener(PagerSlidingTabStrip pagerSlidingTabStrip) {
        this.strip = pagerSlidingTabStrip;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes do not scroll the strip again.
        strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        strip.currentPosition = strip.pager.getCurrentItem();
        strip.scrollToChild(strip.currentPosition, 0);
    }
}
