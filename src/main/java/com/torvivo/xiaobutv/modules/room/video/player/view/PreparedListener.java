/*
 * Runs when the player finishes asynchronous preparation. It hides the controller's prepare view,
 * then notifies the app's prepared listener, and logs the video size recorded so far by the
 * size-change callback.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import com.qihoo.qplayer.QMediaPlayer;
import com.qihoo.qplayer.util.LogUtil;
import com.torvivo.xiaobutv.logging.Logger;

class PreparedListener implements QMediaPlayer.PreparedListener {
    private final QihooVideoView videoView;

    PreparedListener(QihooVideoView videoView){
        this.videoView = videoView;
    }


    @Override
    public void onPrepared(QMediaPlayer mp) {
        Logger.log(videoView.tag, "mPreparedListener");
        if (videoView.mediaController != null) {
            videoView.mediaController.hidePrepareView();
        }
        if (videoView.preparedListener != null) {
            videoView.preparedListener.onPrepared(mp);
        }
        LogUtil.debug(videoView.tag, "mPreparedListener", "video size: "+videoView.videoWidth+"/"+videoView.videoHeight);
    }
}
