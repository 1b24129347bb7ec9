/*
 * Links a ViewPager to the tab row of SlidingTabView. setViewPager reads the page titles, takes
 * over the pager's page listener and builds the tabs. PageListener then feeds the scroll position
 * and offset into the inherited state that draws the indicator and scrolls the row, and updates
 * the tab styles when a page is selected. It passes every event on to the listener given to
 * setOnPageChangeListener.
 */
package com.torvivo.xiaobutv.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The tab row of a ViewPager: one tab per page title. A tap turns the pager; the pager's scrolling
 * moves the indicator and the selected colour. The indicator is drawn only after
 * setIsDrawSlidingView(true).
 */
public class PagerSlidingTabStrip extends SlidingTabView {

    ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawIndicator = false;
    }

    /** Takes the pager's page listener; hand the app's own one to setOnPageChangeListener. */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // ViewPager.setOnPageChangeListener keeps a single listener, so this replaces any listener
        // set on the pager before.
        pager.setOnPageChangeListener(new PageListener());
        PagerAdapter adapter = pager.getAdapter();
        ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
        // A pager without an adapter gives an empty title list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i));
        }
        // Set first, so it already holds the pager's current page when setTabTitles runs.
        selectedPosition = pager.getCurrentItem();
        setTabTitles(titles);
        getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToSelectedListener(this));
    }

    @Override
    View.OnClickListener createTabClickListener(int position) {
        return new TabClickListener(this, position);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    public void setIsDrawSlidingView(boolean draw) {
        drawIndicator = draw;
        invalidate();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            currentPosition = position;
            positionOffset = offset;
            // Scrolls the row by the same fraction of the tab's width: an offset of 0.5 on a 120
            // px tab gives 60 px. getChildAt returns null when no tab exists for that page.
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                scrollToChild(position, (int) (offset * tab.getWidth()));
            }
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, offset, offsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, the row settles on the current tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
