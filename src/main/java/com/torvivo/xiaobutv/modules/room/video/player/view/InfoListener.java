/*
 * Forwards player info events unchanged to the info listener registered on the view, and drops
 * them when none is set.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import com.qihoo.qplayer.QMediaPlayer;

class InfoListener implements QMediaPlayer.InfoListener {

    private final QihooVideoView videoView;

    InfoListener(QihooVideoView videoView){
        this.videoView = videoView;
    }

    @Override
    public void onInfo(QMediaPlayer mp, Object extra) {
        if (videoView.infoListener != null) {
            videoView.infoListener.onInfo(mp, extra);
        }
    }
}
