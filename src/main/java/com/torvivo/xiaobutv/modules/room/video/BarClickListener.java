package com.torvivo.xiaobutv.modules.room.video;

import android.view.View;

class BarClickListener implements View.OnClickListener {
    final BarLayout barLayout;

    BarClickListener(BarLayout barLayout) {
        this.barLayout = barLayout;
    }

    @Override
    public void onClick(View view) {
        // Any click on the bar is forwarded as onCyvaBexShow.
        barLayout.barListener.onCyvaBexShow();
    }
}// BarClickListener
