package com.torvivo.xiaobutv.modules.room.video.danmu;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Starts the danmaku view as soon as it is prepared; the other events are not used.
 */
class DanmakuCallback implements DrawHandler.Callback {
    final DanmakuController controller;

    DanmakuCallback(DanmakuController controller) {
        this.controller = controller;
    }

    @Override
    public void prepared() {
        controller.danmakuView.start();
    }

    @Override
    public void updateTimer(DanmakuTimer timer) {
    }

    @Override
    public void danmakuShown(BaseDanmaku danmaku) {
    }

    @Override
    public void drawingFinished() {
    }
}
