/*
 * Tracks the surface lifecycle for QihooVideoView and decides when the player may open and draw.
 * The holder, the surface size and the resumeOnSurface flag live on the view and are shared with
 * openVideo and VideoSizeListener. Those two rely on this class clearing the holder and size on
 * destruction and refilling them on creation and change.
 */
package com.torvivo.xiaobutv.modules.room.video.player.view;

import android.view.SurfaceHolder;

import com.qihoo.qplayer.QMediaPlayer;
import com.qihoo.qplayer.util.SurfacePolicy;
import com.qihoo.qplayer.util.LogUtil;
import com.torvivo.xiaobutv.logging.Logger;

/**
 * Keeps the holder and surface size on the video view and opens the video once a surface exists.
 * When SurfacePolicy.detachOnSurfaceLoss() is true it also pauses and detaches on surface loss,
 * then restarts on the next matching surfaceChanged.
 */
class SurfaceCallback implements SurfaceHolder.Callback {

    private final QihooVideoView videoView;

    SurfaceCallback(QihooVideoView videoView){
        this.videoView = videoView;
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.log(videoView.tag, "surfaceCreated");
        videoView.surfaceHolder = holder;
        // Either nonzero dimension is enough to push the known video size to the new surface.
        if (videoView.videoWidth != 0 || videoView.videoHeight != 0) {
            LogUtil.debug(videoView.tag, "mCallback", "surfaceCreated, will call setFixedSize");
            videoView.surfaceHolder.setFixedSize(videoView.videoWidth, videoView.videoHeight);
            Logger.log(videoView.tag,  "surfaceCreated-mVideoWidth:"+videoView.videoWidth + "|mVideoHeight:" + videoView.videoHeight );
        }
        // 播放器处于空闲状态时打开视频
        if (null != videoView.mediaPlayer && videoView.mediaPlayer.getState() == QMediaPlayer.PlayerState.Idle) {
            try {
                videoView.openVideo();
            } catch (Exception e) {
                LogUtil.debug(videoView.tag, "onSurfaceCreated", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        LogUtil.debug(videoView.tag, "mCallback", "surfaceChanged.....");
        LogUtil.debug(videoView.tag, "mCallback", "surfaceChanged width=" + width + ", height=" + height);
        Logger.log(videoView.tag, "surfaceChanged width=" + width + ", height=" + height);
        // These sizes are what VideoSizeListener and the check below compare with the video size.
        videoView.surfaceWidth = width;
        videoView.surfaceHeight = height;
        LogUtil.debug(videoView.tag, "mCallback", "mSurfaceWidth=" + videoView.surfaceWidth + ", mSurfaceHeight=" + videoView.surfaceHeight);
        Logger.log(videoView.tag, "mVideoWidth=" + videoView.videoWidth + ", mVideoHeight=" + videoView.videoHeight);
        // Before the video size is known there is nothing to match, and initMediaPlayer is not
        // reached.
        if (videoView.videoWidth == 0 || videoView.videoHeight == 0) {
            Logger.log(videoView.tag, "mVideoWidth or mVideoHeight is 0 !");
            return;
        }
        // Example: a 1280x720 video on a 1280x720 surface gives true; a 1920x1080 surface gives
        // false, and the display is not attached here.
        boolean isValidState = (videoView.videoWidth == videoView.surfaceWidth && videoView.videoHeight == videoView.surfaceHeight);

        // Recreates the player if release() left it null, since the code below dereferences it.
        videoView.initMediaPlayer();
        if( SurfacePolicy.detachOnSurfaceLoss() && isValidState) {
            videoView.mediaPlayer.setDisplay(holder);
            Logger.log(videoView.tag, "surfaceChanged, will call setDisplay!");
            if(videoView.resumeOnSurface) {
                // The flag is cleared before starting, so the restart happens once per surface
                // loss, and only a Paused or Prepared player is started.
                videoView.resumeOnSurface = false;
                try {
                    if(videoView.mediaPlayer.getState() == QMediaPlayer.PlayerState.Paused
                            || videoView.mediaPlayer.getState() == QMediaPlayer.PlayerState.Prepared) {
                        videoView.mediaPlayer.start();
                        Logger.log(videoView.tag, "surfaceChanged, will call mediaPlayer start!");
                    }
                } catch (IllegalStateException e) {
                    Logger.log(videoView.tag, "surfaceChanged, " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.log(videoView.tag, "surfaceDestroyed");
        if (null != videoView.mediaController) {
            videoView.mediaController.hideControls();
        }
        // Zeroing the size and holder makes openVideo return early. It also keeps
        // VideoSizeListener from treating the surface as matching until a new surface reports its
        // size.
        videoView.surfaceWidth = 0;
        videoView.surfaceHeight = 0;
        videoView.surfaceHolder = null;
        // Without SurfacePolicy.detachOnSurfaceLoss() only the holder and size are cleared. The
        // player is not paused or detached.
        if ( SurfacePolicy.detachOnSurfaceLoss()) {
            // The flag is set even when there is no player, and only a Started player is paused.
            videoView.resumeOnSurface = true;
            if (videoView.mediaPlayer == null) {
                Logger.log(videoView.tag, "surfaceDestroyed-mMediaPlayer == null");
            } else {
                if (videoView.mediaPlayer.getState() == QMediaPlayer.PlayerState.Started) {
                    LogUtil.debug(videoView.tag, "mCallback", "surfaceDestroyed, will call mediaPlayer pause!");
                    videoView.mediaPlayer.pause();
                }
                LogUtil.debug(videoView.tag, "mCallback", "surfaceDestroyed, will call C detachDisplay!");
                // Detached on every surface loss while the policy is true, while the holder is still
                // valid.
                videoView.mediaPlayer.detachDisplay();
            }
        }
    }

}
