/*
 * Playback commands that the player views send to the media player.
 */
package com.torvivo.xiaobutv.modules.room.video.player.playback;

public interface PlaybackControl {
    void play();
    void seekTo(int position);
    void pause();
    void setSpeed(int codecContext, float playbackContext);
}
