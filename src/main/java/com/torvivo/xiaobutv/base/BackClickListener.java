/*
 * Toolbar navigation click handler that closes the given activity through closeSelf.
 */
package com.torvivo.xiaobutv.base;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ActivityBase activity;

    BackClickListener(ActivityBase activityBase) {
        this.activity = activityBase;
    }

    @Override
    public void onClick(View view) {
        activity.closeSelf();
    }
}
