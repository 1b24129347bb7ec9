/*
 * Routes clicks on the player overlay. The back image and title mark the controls as pressed and
 * hide them, the play button plays or pauses through the command receiver, and the hard-decode box
 * hides the prepare view.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {

    private final PlayerView playerView;


    PlayerClickListener(PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onClick(View v) {
        if (v == playerView.backImage || v == playerView.titleText) {
            playerView.setControlsPressed(true);
            playerView.playViewCallback.hideControls();
            return;
        }
        if (v == playerView.playButton) {
            // The checked state at click time decides the action: checked plays and unchecked
            // pauses. With no command receiver the click does nothing.
            if (playerView.playButton.isChecked()) {
                if (playerView.commandReceiver != null)
                    playerView.commandReceiver.play();
            } else {
                if (playerView.commandReceiver != null)
                    playerView.commandReceiver.pause();
            }
        } else if (v == playerView.hardDecodeBox) {
            playerView.playViewCallback.hidePrepareView();
        }
    }



}
