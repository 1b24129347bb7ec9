/*
 * Clears the badge on tab index 3, the mine tab, when the mine fragment reports a feedback click.
 */
package com.torvivo.xiaobutv.main;

import com.torvivo.xiaobutv.modules.mine.MineFragment;

class MineTabCallback implements MineFragment.OnMineListener {
    final MainActivity activity;

    MineTabCallback(MainActivity a) {
        activity = a;
    }

    @Override
    public void onFeedbackClicked() {
        activity.tabBar.clearBadge(3);
    }
}
