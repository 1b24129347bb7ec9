/*
 * Tests two custom widgets with synthetic input inside a bare Robolectric activity. The first test
 * drags a RecyclerViewRefreshLayout down by more than the touch slop plus four header heights. It
 * checks that the list follows the header while dragging, that release fires exactly one refresh
 * and parks the list one header height down, and that setRefreshing(false) brings it back to 0
 * without a second refresh. The second test checks that selecting a tab from code moves the
 * selection silently, while a click on a tab view reports its index once.
 */
package com.torvivo.xiaobutv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Builds one event at x 50 and the given y, with down time and event time both now and no meta
     * state, and sends it through dispatchTouchEvent so interception logic runs as for real input.
     */
    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void pullingTheListDownRefreshesOnceUntilSetRefreshingFalse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewRefreshLayout layout = new RecyclerViewRefreshLayout(activity, null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        layout.addView(list);
        activity.setContentView(layout);
        final int[] refreshes = {0};
        layout.setOnPullRefreshListener(new RecyclerViewRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        // Running the main looper lets the first layout pass finish, so headerView has a real
        // height before the drag distance is computed.
        ShadowLooper.idleMainLooper();

        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // The pull clears the slop and then travels four header heights more, measured from the
        // down point at y 10.
        float pull = slop + 4 * layout.headerView.getHeight();
        touch(layout, MotionEvent.ACTION_DOWN, 10);
        // The first move goes slop + 1 pixels, just past the slop, so the gesture counts as a drag
        // before the long move arrives.
        touch(layout, MotionEvent.ACTION_MOVE, 11 + slop);
        touch(layout, MotionEvent.ACTION_MOVE, 10 + pull);
        // While dragging, the list's top sits exactly on the header's bottom and has moved below
        // 0.
        assertEquals(0, list.getTop() - layout.headerView.getBottom());
        assertTrue(list.getTop() > 0);
        touch(layout, MotionEvent.ACTION_UP, 10 + pull);
        // Idling one second of looper time lets posted animations and the refresh callback run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(1, refreshes[0]);
        assertTrue(layout.isRefreshing());
        // In the refreshing state the list rests exactly one header height down.
        assertEquals(layout.headerView.getHeight(), list.getTop());

        layout.setRefreshing(false);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(layout.isRefreshing());
        assertEquals(0, list.getTop());
        // The count stays 1, so ending the refresh must not call the listener again.
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void onlyATapOnATabReportsAChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingTabView tabs = new SlidingTabView(activity, null);
        for (int i = 0; i < 3; i++) {
            tabs.addTab(new SlidingTabView.TabItem(i, "tab" + i, 0));
        }
        tabs.notifyTabsChanged();
        final ArrayList<Integer> changes = new ArrayList<Integer>();
        tabs.setOnTabChangeListener(new SlidingTabView.OnTabChangeListener() {
            @Override
            public void onTabChanged(int index) {
                changes.add(index);
            }
        });

        // Selecting from code moves the position to 1 but must not reach the listener.
        tabs.selectTab(1, 0f, 1);
        assertEquals(1, tabs.getSelectPos());
        assertTrue(changes.isEmpty());

        // tabsContainer holds one child per added tab, so clicking child 2 selects the third tab
        // and reports index 2.
        tabs.tabsContainer.getChildAt(2).performClick();
        assertEquals(2, tabs.getSelectPos());
        assertEquals("[2]", changes.toString());
    }
}
