/*
 * On a click in the input box, reads the saved landscape soft keyboard height from preferences and
 * hands it to the bar layout.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.view.View;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.logging.Logger;

class InputClickListener implements View.OnClickListener {
    InputClickListener(BarSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public void onClick(View v) {
        Logger.log(BarLayout.TAG, "etInput-onClick");
        setup.barLayout.onSoftkeyHeight(App.getInstance().getPrefUtil2().getLandscapeSoftHeight(setup.barLayout.context));
    }

    final BarSetupRunnable setup;
}
