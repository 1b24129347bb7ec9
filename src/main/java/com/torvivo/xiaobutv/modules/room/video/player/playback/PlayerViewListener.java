/*
 * Callbacks a player uses to push buffer state, position and its PlaybackControl into a view such
 * as PlayerView2.
 */
package com.torvivo.xiaobutv.modules.room.video.player.playback;

public interface PlayerViewListener {
    void setBufferPercent(int percent);

    void setBufferProgress(final int progressValue, final int secondaryValue);

    void hidePrepareView();

    void setMediaPlayer(final PlaybackControl mediaPlayerControl);

    void hideControls();
}
