/*
 * Seek bar listener that on each progress change first tells the settings layout's listener about
 * the new danmaku alpha and then saves the same value as a preference.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.widget.SeekBar;

import com.torvivo.xiaobutv.App;

class DanmuAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoSettingLayout settingLayout;

    DanmuAlphaSeekListener(VideoSettingLayout vsl) {
        this.settingLayout = vsl;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a setProgress call from code also notifies the listener and
        // writes the preference.
        settingLayout.listener.onDanmuAlphaChanged(progress);
        App.getInstance().getPrefUtil2().setDanmakuTextAlpha(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
