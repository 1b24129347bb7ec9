/*
 * Keeps the danmaku opacity preview and the stored preference in step while the opacity SeekBar
 * moves.
 */
package com.torvivo.xiaobutv.modules.setting;

import android.widget.SeekBar;
import android.widget.TextView;

import com.torvivo.xiaobutv.core.prefs.AppPreferences;

class AlphaChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SettingActivity activity;
    final TextView alphaText;
    final AppPreferences settings;

    AlphaChangeListener(SettingActivity activity, TextView alphaText, AppPreferences settings) {
        this.activity = activity;
        this.alphaText = alphaText;
        this.settings = settings;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // SettingActivity caps this bar at 100, so progress 0..100 maps to alpha 0.0..1.0; for
        // example, 40 becomes 0.4. The raw progress is stored, and SettingActivity divides it by
        // 100 again when it reloads.
        float alpha = progress / 100f;
        alphaText.setAlpha(alpha);
        settings.setDanmakuTextAlpha(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
