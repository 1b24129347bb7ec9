package com.torvivo.xiaobutv.modules.room.video;

/**
 * The error screen's two reload actions: continue on a mobile network, and replay.
 */
public interface PlayStateListener {
    void onContinueOnMobileNetwork();

    void onReplay();
}
