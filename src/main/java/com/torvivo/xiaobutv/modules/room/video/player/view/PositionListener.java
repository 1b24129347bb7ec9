/*
 * Passes each position change, the current offset and the total duration, to the media
 * controller's buffer progress display. No app listener receives these updates.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import com.qihoo.qplayer.QMediaPlayer;

class PositionListener implements QMediaPlayer.PositionChangeListener {
    private final QihooVideoView videoView;

    PositionListener(QihooVideoView videoView){
        this.videoView = videoView;
    }
    @Override
    public void onPositionChange(QMediaPlayer mediaPlayer, int offset, int totalDuration) {
        if (videoView.mediaController != null) {
            videoView.mediaController.setBufferProgress(offset, totalDuration);
        }
    }
}
