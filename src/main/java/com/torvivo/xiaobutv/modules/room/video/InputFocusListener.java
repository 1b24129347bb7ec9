/*
 * When the input box gains focus, reads the saved landscape soft keyboard height from preferences
 * and passes it to the bar layout; losing focus does nothing.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.view.View;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.logging.Logger;

class InputFocusListener implements View.OnFocusChangeListener {
    InputFocusListener(BarSetupRunnable setup) {
        this.setup = setup;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Logger.log(BarLayout.TAG, "etInput-onFocusChange");
            setup.barLayout.onSoftkeyHeight(App.getInstance().getPrefUtil2().getLandscapeSoftHeight(setup.barLayout.context));
        }
    }

    final BarSetupRunnable setup;
}
