/*
 * PlayerViewListener attached to the QihooVideoView in VideoView.setData. Most callbacks only log,
 * while setBufferPercent drives VideoView's loading layout from buffer percentages. It reads and
 * overwrites VideoView.bufferProgress, which holds the previous percent seen.
 */
package com.torvivo.xiaobutv.modules.room.video;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.video.player.playback.PlaybackControl;
import com.torvivo.xiaobutv.modules.room.video.player.playback.PlayerViewListener;

class VideoControllerListener implements PlayerViewListener {
    final VideoView videoView;

    VideoControllerListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void setMediaPlayer(PlaybackControl playbackControl) {
        Logger.info(VideoView.TAG, "IVideoViewController-setMediaPlayer");
    }

    @Override
    public void hideControls() {
        Logger.info(VideoView.TAG, "IVideoViewController-hide");
    }

    @Override
    public void hidePrepareView() {
        Logger.info(VideoView.TAG, "IVideoViewController-hidePrepareView");
    }

    @Override
    public void setBufferProgress(int position, int duration) {

    }

    @Override
    public void setBufferPercent(int nPercent) {
        Logger.info(VideoView.TAG, "IVideoViewController-updateBuffer:" + nPercent);
        // A 0 percent buffer shows the loader through loadIfNeeded(false), so without animation
        // and only if it is not already shown; values from 1 to 99 change nothing but the stored
        // percent.
        if (nPercent == 0) {
            // 缓冲为0时显示加载条
            videoView.loadIfNeeded(false);
        } else if (nPercent == 100) {
            // On a full buffer stopLoading2 hides the loader, which has an effect only if the
            // loader is currently shown.
            if (nPercent - videoView.bufferProgress <= 100) {
                videoView.stopLoading2();
            }
        }
        // Stored after the checks so that the comparison above still sees the previous percent.
        videoView.bufferProgress = nPercent;
    }

}// VideoControllerListener
