/*
 * Handles player errors by hiding the controller's controls first and then passing the error code
 * and extra to the app's error listener. openVideo also calls it directly with code 5.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import com.qihoo.qplayer.QMediaPlayer;
import com.torvivo.xiaobutv.logging.Logger;

class ErrorListener implements QMediaPlayer.ErrorListener {
    private final QihooVideoView videoView;

    ErrorListener(QihooVideoView videoView){
        this.videoView = videoView;
    }

    @Override
    public void onError(QMediaPlayer mp, int arg1, Object extra) {
        Logger.log(videoView.tag, "onError");
        if (videoView.mediaController != null) {
            videoView.mediaController.hideControls();
        }
        if (videoView.errorListener != null) {
            videoView.errorListener.onError(mp, arg1, extra);
        }
    }
}
