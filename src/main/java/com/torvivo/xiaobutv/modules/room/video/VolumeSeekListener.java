/*
 * Seek bar listener that logs each progress change and sets the music stream volume to that
 * progress through the settings layout's AudioManager.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.torvivo.xiaobutv.logging.Logger;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VideoSettingLayout settingLayout;

    VolumeSeekListener(VideoSettingLayout vsl) {
        this.settingLayout = vsl;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.info(VideoSettingLayout.TAG, "Volume-onProgressChanged:" + progress);
        // Progress is passed as an absolute volume index, so the seek bar's range is expected to
        // run from 0 to the stream's maximum index; FLAG_REMOVE_SOUND_AND_VIBRATE is passed so the
        // change makes no sound or vibration.
        settingLayout.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
