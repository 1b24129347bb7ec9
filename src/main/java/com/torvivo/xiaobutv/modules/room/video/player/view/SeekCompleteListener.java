/*
 * Logs each completed seek and forwards it, with the player argument unchanged, to the view's
 * seekCompleteListener field when that field is set.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import com.qihoo.qplayer.QMediaPlayer;
import com.torvivo.xiaobutv.logging.Logger;

class SeekCompleteListener implements QMediaPlayer.SeekCompleteListener {
    private final QihooVideoView videoView;

    SeekCompleteListener(QihooVideoView videoView){
        this.videoView = videoView;
    }


    @Override
    public void onSeekComplete(QMediaPlayer mp) {
        Logger.log(videoView.tag,  "onSeekComplete");
        if (videoView.seekCompleteListener != null) {
            videoView.seekCompleteListener.onSeekComplete(mp);
        }
    }
}
