/*
 * Hooks the danmaku library's cache lifecycle for DanmakuController's renderer: nothing is
 * prepared before drawing, and releasing a comment's cache replaces spannable text with an empty
 * string.
 */
package com.torvivo.xiaobutv.modules.room.video.danmu;

import android.text.Spanned;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

//缓存Proxy
class CacheStufferProxy extends BaseCacheStuffer.Proxy {
        final DanmakuController controller;

        CacheStufferProxy(DanmakuController controller) {
            super();
            this.controller = controller;
        }

        @Override
        public void prepareDrawing(final BaseDanmaku baseDanmaku, boolean fromWorkerThread) {

        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // Only spanned text, such as the emoji text built in addDanmaku, is cleared; plain
            // strings are kept.
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    }
