/*
 * Wraps a DanmakuView so live scrolling comments can be shown over the video. The constructor
 * reads text size and bar height from resources, then initDanmaku builds the shared
 * DanmakuContext, attaches the callback and prepares the view with an empty parser, so every
 * comment comes from addDanmaku at runtime. Later calls tune transparency and text scale through
 * that context, move the view between top, bottom and full-screen frame layouts, and show or hide
 * it.
 */
package com.torvivo.xiaobutv.modules.room.video.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.softkey.expression.EmojiParser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 弹幕 Controller 类
 */
public class DanmakuController {
    /**
     * Field initializers run before the constructor body, so this proxy already exists when
     * initDanmaku passes it to setCacheStuffer.
     */
    private BaseCacheStuffer.Proxy cacheProxy = new CacheStufferProxy(this);
    private static final String TAG=DanmakuController.class.getSimpleName();
    private Context context;
    DanmakuView danmakuView;
    private DanmakuContext danmakuContext;

    //弹幕默认文字大小
    private int textSize;
    //弹幕顶栏高度
    private int TopHeight;


    //构造函数
    public DanmakuController(Context context, DanmakuView danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;
        textSize = context.getResources().getDimensionPixelSize(R.dimen.video_danmu_default_size);
        // Pixel offset truncates while pixel size above rounds; this height serves as the bar
        // height and as the full-screen margins.
        TopHeight = context.getResources().getDimensionPixelOffset(R.dimen.video_setting_danmu_top_height);

        // Creates danmakuContext, which addDanmaku and the setters dereference, so it must run
        // before the object is handed out.
        initDanmaku();
    }

    //添加一条弹幕
    public void addDanmaku(String content) {
        // The factory can return null, in which case the comment is only logged and dropped.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, danmakuContext);
        if (danmaku == null) {
            Logger.error("serious_error","addDanmu-danmu == null");
        } else {
            danmaku.userId = 0;
            danmaku.isGuest = true;
            danmaku.priority = 0;
            danmaku.isLive = true;
            danmaku.textColor = Color.WHITE;
            danmaku.textShadowColor = Color.TRANSPARENT;
            // The text becomes a Spanned with emoji, which is why the renderer extends
            // SpannedCacheStuffer and the proxy clears Spanned text on release.
            danmaku.text = EmojiParser.getInstance().buildSpannable(context, content);
            danmaku.textSize = textSize;
            // Stamping the view's current time makes the comment due immediately instead of at a
            // later playback time.
            danmaku.time = danmakuView.getCurrentTime();
            danmakuView.addDanmaku(danmaku);
            Logger.debug(TAG,"addDanmu-danmu-success");
        }
    }


    //切换弹幕的打开与关闭
    public void toggleDanmaku() {
        // Chooses by current visibility, so a hidden view is shown and a visible one hidden.
        if (danmakuView.isShown())
            danmakuView.hide();
        else
            danmakuView.show();
    }

    //初始化 DanmakuContext 并准备弹幕 View
    private void initDanmaku() {
        danmakuContext = DanmakuContext.create();

        //描边样式
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new EmptyCacheStuffer(), cacheProxy);  // 图文混排使用SpannedCacheStuffer

        danmakuView.setCallback(new DanmakuCallback(this));

        // The parser yields an empty collection, so the view starts with no preloaded comments.
        danmakuView.prepare(new EmptyDanmakuParser(this), danmakuContext);

        //隐藏帧率
        danmakuView.showFPS(false);

        // 启用绘制缓存
        danmakuView.enableDanmakuDrawingCache(true);

    }


    /**
     * 设置弹幕透明度
     * @param f
     */
    public void setTransparency(float f){
        danmakuContext.setDanmakuTransparency(f);
    }


    /**
     * 设置弹幕字体大小
     * @param increase
     */
    public void setTextScale(float increase) {
        Logger.debug(TAG,"setScaleTextSize-size:"+increase);
        // The argument is an increment over a base of 1: increase 0.2 gives scale 1.2, the initial
        // value, while 0 shrinks text to 1.0.
        danmakuContext.setScaleTextSize(1+increase);   //基准1
    }


    /**
     * 设置弹幕View 为顶部View
     */
    public void setTopBarLayout() {
        // No gravity is set, so FrameLayout places this TopHeight-tall strip at the top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TopHeight);
        danmakuView.setLayoutParams(params);
    }


    /**
     * 设置弹幕 View 为全屏 View
     */
    public void setFullScreenLayout(){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width and height minus TopHeight pixels left clear above and below.
        params.topMargin = TopHeight;
        params.bottomMargin = TopHeight;
        danmakuView.setLayoutParams(params);
    }


    /**
     * 设置弹幕 View 为底部
     */
    public void setBottomBarLayout(){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TopHeight);
        // Same height as the top strip, pinned to the bottom edge.
        params.gravity = Gravity.BOTTOM;
        danmakuView.setLayoutParams(params);
    }


    //显示弹幕
    public void show() {
        danmakuView.show();
    }


    //隐藏弹幕
    public void hide() {
        danmakuView.hide();
    }



    // 弹幕绘制方法类：不绘制描边和背景
    private class EmptyCacheStuffer extends SpannedCacheStuffer {

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {

            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            // 禁用描边绘制
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            // 禁用背景绘制
        }
    }

}
