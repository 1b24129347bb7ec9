/*
 * Reacts to the end of playback. It first notifies the app's completion listener, handing it the
 * view's own player rather than the callback argument, and then hides the controller's controls.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import com.qihoo.qplayer.QMediaPlayer;
import com.torvivo.xiaobutv.logging.Logger;

class CompletionListener implements QMediaPlayer.CompletionListener {
    private final QihooVideoView videoView;

    CompletionListener(QihooVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(QMediaPlayer mp) {
        Logger.log(videoView.tag, "onCompletion");
        if (videoView.completionListener != null) {
            videoView.completionListener.onCompletion(videoView.mediaPlayer);
        }
        if (videoView.mediaController != null) {
            videoView.mediaController.hideControls();
        }
    }
}
