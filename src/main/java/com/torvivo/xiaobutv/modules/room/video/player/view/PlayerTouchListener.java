/*
 * Toggles the player's controls on touch-down: they are shown if hidden, and hidden if shown and
 * the touch falls outside them. Touches on the back image or title only mark the controls as
 * pressed.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import android.view.MotionEvent;
import android.view.View;

import com.torvivo.xiaobutv.R;

class PlayerTouchListener implements View.OnTouchListener{

    private final PlayerView playerView;

    PlayerTouchListener(PlayerView playerView){
        this.playerView = playerView;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int i = v.getId();
        if (i == R.id.playerBackImage || i == R.id.playervideotitle) {
            playerView.setControlsPressed(true);

        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (playerView.isControlsVisible()) {
                        // hitTest receives raw screen coordinates, so a press inside the visible
                        // controls leaves them shown.
                        if (!playerView.hitTest(event.getRawX(), event.getRawY())) {
                            playerView.hideControls();
                        }
                    } else {
                        playerView.showControls();
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so click listeners on the same view still
        // run.
        return false;
    }
}
