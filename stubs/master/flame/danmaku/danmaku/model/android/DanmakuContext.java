// Stand-in for the danmaku view library (master.flame.danmaku): the display settings a
// DanmakuView draws with. Setters chain; a change shows from the view's next frame.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public int danmakuStyle = IDisplayer.DANMAKU_STYLE_NONE;
    /** Stroke width (STROKEN) or shadow radius (SHADOW), in px. */
    public float styleValue;
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    /** 0 invisible .. 1 opaque. */
    public float transparency = 1f;
    public BaseCacheStuffer mCacheStuffer = new SpannedCacheStuffer();
    /** Raised when a change needs every danmaku measured again. */
    public int measureResetFlag;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        styleValue = values.length > 0 ? values[0] : 0;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        if (scale != scaleTextSize) {
            scaleTextSize = scale;
            measureResetFlag++;
        }
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        mCacheStuffer = stuffer;
        mCacheStuffer.setProxy(proxy);
        return this;
    }

    public DanmakuContext setDanmakuTransparency(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
