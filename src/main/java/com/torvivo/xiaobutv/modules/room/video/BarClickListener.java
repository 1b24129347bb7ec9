package com.torvivo.xiaobutv.modules.room.video;

import android.view.View;

class BarClickListener implements View.OnClickListener {
    final BarLayout barLayout;

    BarClickListener(BarLayout barLayout) {
        this.barLayout = barLayout;
    }

    @Override
    public void onClick(View view) {
        // A click on the more button (private rooms) is forwarded as onCyvaBexShow.
        barLayout.barListener.onCyvaBexShow();
    }
}// BarClickListener
