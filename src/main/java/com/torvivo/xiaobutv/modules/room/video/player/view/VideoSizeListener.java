/*
 * Records the video size reported by the player and links it to the surface. When the surface
 * already matches, the display is attached right away. Otherwise the surface is asked for the
 * video's size, so that a later surfaceChanged can match it.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import com.qihoo.qplayer.QMediaPlayer;
import com.qihoo.qplayer.util.LogUtil;
import com.torvivo.xiaobutv.logging.Logger;

class VideoSizeListener implements QMediaPlayer.VideoSizeChangedListener {

    private final QihooVideoView videoView;

    VideoSizeListener(QihooVideoView videoView){
        this.videoView = videoView;
    }

    @Override
    public void onVideoSizeChanged(QMediaPlayer mp, int width, int height) {
        Logger.log(videoView.tag, "onVideoSizeChanged");
        videoView.videoWidth = width;
        videoView.videoHeight = height;
        // If the callback reports a zero dimension, both values are read back from the player
        // instead.
        if (videoView.videoWidth == 0 || videoView.videoHeight == 0) {
            videoView.videoWidth = mp.getVideoWidth();
            videoView.videoHeight = mp.getVideoHeight();
        }
        Logger.log(videoView.tag, "onVideoSizeChanged" + videoView.videoWidth + "/" + videoView.videoHeight);
        LogUtil.debug(videoView.tag, "onVideoSizeChanged", "Video size: " + videoView.videoWidth + "/" + videoView.videoHeight);

        if (videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight == videoView.videoHeight) {
            // The surface already has the video's size, so no "surface changed"
            // callback will follow; attach the display here instead.
            LogUtil.debug(videoView.tag, "onVideoSizeChanged", "will call setDisplay ! ");
            videoView.mediaPlayer.setDisplay(videoView.surfaceHolder);
            videoView.requestLayout();
        }
        else if(videoView.videoWidth != 0 && videoView.videoHeight != 0 && videoView.surfaceHolder != null) {
            LogUtil.debug(videoView.tag, "onVideoSizeChanged", "will call setFixedSize.");
            videoView.surfaceHolder.setFixedSize(videoView.videoWidth, videoView.videoHeight);
        }
        else if (videoView.surfaceHolder == null) {
            LogUtil.debug(videoView.tag, "onVideoSizeChanged", "mSurfaceHolder is null");
        }
        else {
            LogUtil.debug(videoView.tag, "onVideoSizeChanged", "mVideoWidth or mVideoHeight is 0.");
        }
    }

};
