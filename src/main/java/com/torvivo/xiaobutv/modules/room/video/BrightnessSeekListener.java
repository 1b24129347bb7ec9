/*
 * Seek bar listener that passes every progress change, whether from the user or from code, to
 * VideoSettingLayout.setBrightness; the two touch callbacks do nothing.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.app.Activity;
import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoSettingLayout settingLayout;

    BrightnessSeekListener(VideoSettingLayout vsl) {
        this.settingLayout = vsl;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The cast throws ClassCastException if the settings layout's context is not an Activity.
        VideoSettingLayout.setBrightness((Activity) settingLayout.context, progress);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
