/*
 * Wraps VideoSettingLayout's initSettings in a Runnable, so the setup can be handed off and run
 * later.
 */
package com.torvivo.xiaobutv.modules.room.video;

class VideoSettingRunnable implements Runnable {
    VideoSettingRunnable(VideoSettingLayout settingLayout) {
        this.settingLayout = settingLayout;
    }

    @Override
    public void run() {
        settingLayout.initSettings();
    }

    final VideoSettingLayout settingLayout;
}
