/*
 * Forwards each tab index chosen in MainTabBar to MainActivity.showTab, which swaps the visible
 * fragment.
 */
package com.torvivo.xiaobutv.main;

class TabSelectBridge implements MainTabBar.OnTabSelectedListener {
    final MainActivity activity;

    TabSelectBridge(MainActivity a) {
        activity = a;
    }

    @Override
    public void onTabSelected(int index) {
        activity.showTab(index);
    }
}
