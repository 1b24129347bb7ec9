/*
 * Gives the danmaku view an empty comment collection when DanmakuController prepares it, so
 * comments arrive only through addDanmaku later.
 */
package com.torvivo.xiaobutv.modules.room.video.danmu;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

class EmptyDanmakuParser extends BaseDanmakuParser {
    final DanmakuController controller;

    EmptyDanmakuParser(DanmakuController controller) {
        super();
        this.controller = controller;
    }

    @Override
    protected IDanmakus parse() {
        return createDanmakus();
    }

    protected Danmakus createDanmakus() {
        return new Danmakus();
    }
}
