package com.torvivo.xiaobutv.modules.room.video.player.view.callback;

/**
 * Receives play and pause events from the player controls, and their requests to hide the
 * controls or the prepare view.
 */
public interface PlayerControlCallback {
    public void onPlay();

    public void onPause();

    public void hideControls();

    public void hidePrepareView();
}
