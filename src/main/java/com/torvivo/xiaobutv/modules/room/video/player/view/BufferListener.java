/*
 * Relays buffering progress from the player to the view. Each percent update is logged, shown on
 * the attached media controller, and then passed to the listener the app registered, when either
 * of them is present.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import com.qihoo.qplayer.QMediaPlayer;
import com.torvivo.xiaobutv.logging.Logger;

class BufferListener implements QMediaPlayer.BufferingUpdateListener {
    private final QihooVideoView videoView;

    BufferListener(QihooVideoView videoView){
        this.videoView = videoView;
    }

    @Override
    public void onBufferingUpdate(QMediaPlayer mp, int percent) {
        Logger.log(videoView.tag, "onBufferingUpdate-percent = " + percent);
        if (videoView.mediaController != null) {
            videoView.mediaController.setBufferPercent(percent);
        }
        if (videoView.bufferListener != null) {
            videoView.bufferListener.onBufferingUpdate(mp, percent);
        }
    }
}
