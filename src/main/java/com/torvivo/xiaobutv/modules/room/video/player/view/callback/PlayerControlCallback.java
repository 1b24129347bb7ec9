package com.torvivo.xiaobutv.modules.room.video.player.view.callback;

/**
 * Receives play and pause events from the player controls.
 */
public interface PlayerControlCallback {
    public void onPlay();

    public void onPause();
}
