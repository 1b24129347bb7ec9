/*
 * Handles clicks on the second player overlay. The back image and title mark the controls as
 * pressed and hide them, the play button plays or pauses its media player, the hard-decode box
 * hides the prepare view, and the zoom button steps bufferStage.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import android.view.View;

class PlayerView2ClickListener implements View.OnClickListener {

    private final PlayerView2 playerView2;


    PlayerView2ClickListener(PlayerView2 playerView) {
        this.playerView2 = playerView;
    }

    @Override
    public void onClick(View v) {
        if (v == playerView2.backImage || v == playerView2.titleText) {
            playerView2.setControlsPressed(true);
            playerView2.playViewCallback.hideControls();
            return;
        }
        if (v == playerView2.playButton) {
            if (playerView2.playButton.isChecked()) {
                if (playerView2.mediaPlayer != null)
                    playerView2.mediaPlayer.play();
            } else {
                if (playerView2.mediaPlayer != null)
                    playerView2.mediaPlayer.pause();
            }
        } else if (v == playerView2.hardDecodeBox) {
            playerView2.playViewCallback.hidePrepareView();
        } else if (v == playerView2.zoomButton) {
            // Without a media player the zoom click is ignored and bufferStage keeps its value.
            if (playerView2.mediaPlayer != null) {
                // 在 0、1、2 三种布局模式间循环切换
                if (playerView2.bufferStage == 2) {
                    playerView2.bufferStage = 0;
                } else {
                    playerView2.bufferStage += 1;
                }
                // The new stage goes to setSpeed with 0.0F as the second argument. From 2 the next
                // click sends 0, and from 0 it sends 1.
                playerView2.mediaPlayer.setSpeed(playerView2.bufferStage, 0.0F);
            }
        }
    }



}
