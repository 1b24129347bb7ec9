/*
 * Writes the hardware-decode checkbox state into AppPreferences on each change. SettingActivity
 * sets the initial checked state before attaching this listener, so loading the screen causes no
 * write.
 */
package com.torvivo.xiaobutv.modules.setting;

import android.widget.CompoundButton;

import com.torvivo.xiaobutv.core.prefs.AppPreferences;

class HardwareDecodeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;
    final AppPreferences settings;
    HardwareDecodeListener(SettingActivity activity, AppPreferences settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Both branches simply store the new checked value.
        if (checked) {
            settings.setUseHardwareDecode(true);
        } else {
            settings.setUseHardwareDecode(false);
        }
    }
}
