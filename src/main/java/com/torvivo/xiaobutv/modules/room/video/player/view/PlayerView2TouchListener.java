/*
 * Toggles the second view's controls on touch-down: they are shown if hidden, and hidden if shown
 * and the touch lands outside them. Touches on the back image or title only mark the controls as
 * pressed.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import android.view.MotionEvent;
import android.view.View;

import com.torvivo.xiaobutv.R;

class PlayerView2TouchListener implements View.OnTouchListener{

    private final PlayerView2 playerView2;

    PlayerView2TouchListener(PlayerView2 playerView){
        this.playerView2 = playerView;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int i = v.getId();
        if (i == R.id.playerBackImage || i == R.id.playervideotitle) {
            playerView2.setControlsPressed(true);

        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (playerView2.isControlsVisible()) {
                        // hitTest uses raw screen coordinates, so a press inside the visible
                        // controls keeps them shown.
                        if (!playerView2.hitTest(event.getRawX(), event.getRawY())) {
                            playerView2.hideControls();
                        }
                    } else {
                        playerView2.showControls();
                    }
                    break;
                default:
                    break;
            }
        }
        // The event is not consumed, so the view's click listener still receives it.
        return false;
    }
}
