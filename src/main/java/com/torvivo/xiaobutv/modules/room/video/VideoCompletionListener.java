/*
 * Player completion callback that logs and calls VideoView.loadIfNeeded(true), which brings up the
 * animated loading layout only if it is currently hidden.
 */
package com.torvivo.xiaobutv.modules.room.video;

import com.qihoo.qplayer.QMediaPlayer;
import com.torvivo.xiaobutv.logging.Logger;

class VideoCompletionListener implements QMediaPlayer.CompletionListener {
    final VideoView videoView;

    VideoCompletionListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(QMediaPlayer qMediaPlayer) {
        Logger.info(VideoView.TAG, "onCompletion");
        videoView.loadIfNeeded(true);
    }
}
