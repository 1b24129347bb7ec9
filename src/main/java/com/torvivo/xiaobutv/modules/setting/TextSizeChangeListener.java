/*
 * Saves the danmaku text size from the SeekBar and resizes the preview text to match.
 */
package com.torvivo.xiaobutv.modules.setting;

import android.widget.SeekBar;
import android.widget.TextView;

import com.torvivo.xiaobutv.core.prefs.AppPreferences;

class TextSizeChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SettingActivity activity;
    final AppPreferences settings;
    final TextView seekText;
    TextSizeChangeListener(SettingActivity activity, AppPreferences settings, TextView seekText) {
        this.activity = activity;
        this.settings = settings;
        this.seekText = seekText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        settings.setDanmakuTextSize(progress);
        // Progress 0..200 becomes a factor of 1..3 times a 12sp base; for example, 100 gives 2 *
        // 12 = 24sp. The single-argument setTextSize uses sp units.
        float letterSize = progress / 100f + 1;
        seekText.setTextSize(letterSize * 12);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
