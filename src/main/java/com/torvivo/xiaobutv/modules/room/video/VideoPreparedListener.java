/*
 * Prepared callback that calls play on VideoView's QihooVideoView only while ForegroundAppDetector
 * reports the app in the foreground, and otherwise logs a serious error without calling play.
 */
package com.torvivo.xiaobutv.modules.room.video;

import com.qihoo.qplayer.QMediaPlayer;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.video.player.ForegroundAppDetector;

class VideoPreparedListener implements QMediaPlayer.PreparedListener {
    final VideoView videoView;

    VideoPreparedListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(QMediaPlayer qMediaPlayer) {
        Logger.info(VideoView.TAG, "QMediaPlayer.OnPreparedListener-onPrepared");
        // Checked at prepare time, so a player that finishes preparing while the app is in the
        // background is not started by this callback.
        if (ForegroundAppDetector.getInstance(videoView.context).isForeground()) {
            videoView.videoView.play();
        } else {
            Logger.error("serious_error", "VideoView-QMediaPlayer.OnPreparedListener:TaskManager.getInstance(context).isTop() == false");
        }
    }
}
