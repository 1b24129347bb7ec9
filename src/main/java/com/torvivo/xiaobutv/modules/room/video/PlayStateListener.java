package com.torvivo.xiaobutv.modules.room.video;

/**
 * Receives separate callbacks when playback starts and when it pauses.
 */
public interface PlayStateListener {
    void onPlay();

    void onPause();
}
