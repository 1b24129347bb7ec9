/*
 * Player error callback that retries through VideoView.restartPlayer while few errors have
 * occurred, and afterwards shows the error layout with code 1000 unless the error code i is 4.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.view.View;

import com.qihoo.qplayer.QMediaPlayer;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.util.AppUtils;

class VideoErrorListener implements QMediaPlayer.ErrorListener {
    final VideoView videoView;
    VideoErrorListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onError(QMediaPlayer qMediaPlayer, int i, Object obj) {
        Logger.info(VideoView.TAG, "onErrorListener");
        // errorCount starts at 0 and setData and onReplay reset it. Counts 0 to 4 restart the
        // player, so the sixth error in a row is the first one that can show the error layout.
        if (videoView.errorCount < 5) {
            videoView.restartPlayer(false);
        } else {
            if (i != 4)
            {
                videoView.errorLayout.showError(1000);
                AppUtils.setViewVisibility(View.VISIBLE, videoView.errorLayout);
            }
        }
        // Incremented on every error, including those that show the layout or are skipped for code
        // 4.
        videoView.errorCount++;
    }
}
