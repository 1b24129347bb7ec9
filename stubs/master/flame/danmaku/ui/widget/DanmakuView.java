// Stand-in for the danmaku view library (master.flame.danmaku): a View that scrolls the danmaku
// it is given from the right edge to the left, one row each, on its own timeline (ms since
// start()), with the settings of its DanmakuContext. Drawing happens in onDraw on the UI thread.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    /** Time a danmaku takes to cross the view at scroll speed factor 1. */
    private static final long DURATION = 4000;

    private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();
    /** Last danmaku placed in each row. */
    private final List<BaseDanmaku> rowTails = new ArrayList<BaseDanmaku>();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private boolean started;
    private long startTime;
    private boolean showFps;
    private long lastFrameTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's danmaku and the settings, then reports prepared() on the UI thread. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        synchronized (items) {
            // The parser runs on the calling thread here, while the library parses on its own
            // drawing thread.
            items.addAll(parser.getDanmakus().getCollection());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public void start() {
        started = true;
        startTime = SystemClock.uptimeMillis();
        postInvalidate();
    }

    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startTime : 0;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        synchronized (items) {
            dropExpired(getCurrentTime());
            items.add(danmaku);
        }
        postInvalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Hides the whole view here, while the library's hide() stops drawing danmaku and leaves
        // the view visible.
        setVisibility(View.INVISIBLE);
    }

    public void showFPS(boolean show) {
        showFps = show;
    }

    /** Nothing to switch: this view measures each danmaku once and draws it straight to the canvas. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    private long duration() {
        // This divides by the factor, so a larger factor scrolls faster here, while the library
        // multiplies the scroll duration by it, so a larger factor scrolls slower there.
        return (long) (DURATION / (config.scrollSpeedFactor > 0 ? config.scrollSpeedFactor : 1f));
    }

    /** Removes the danmaku that have crossed the view; true if any was removed. */
    private boolean dropExpired(long now) {
        if (config == null) {
            return false;
        }
        boolean removed = false;
        Iterator<BaseDanmaku> it = items.iterator();
        while (it.hasNext()) {
            BaseDanmaku d = it.next();
            if (now - d.time > duration()) {
                it.remove();
                removed = true;
                BaseCacheStuffer.Proxy proxy = config.mCacheStuffer.getProxy();
                if (proxy != null) {
                    proxy.releaseResource(d);
                }
            }
        }
        return removed;
    }

    private void setupPaint(BaseDanmaku d) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(d.textSize * config.scaleTextSize);
        paint.setColor(d.textColor);
        paint.setAlpha((int) (Color.alpha(d.textColor) * Math.max(0f, Math.min(1f, config.transparency))));
        if (config.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN) {
            paint.setStrokeWidth(config.styleValue);
        } else if (config.danmakuStyle == IDisplayer.DANMAKU_STYLE_SHADOW) {
            paint.setShadowLayer(config.styleValue, 0, 0, d.textShadowColor);
        }
    }

    private float left(BaseDanmaku d, long now, int width) {
        return width - (width + d.paintWidth) * (now - d.time) / duration();
    }

    /** The first row whose last danmaku has fully entered the view, else the emptiest one. */
    private int pickRow(BaseDanmaku d, long now, int width, int height) {
        int rows = Math.max(1, (int) (height / Math.max(1f, d.paintHeight)));
        int best = 0;
        float bestRight = Float.MAX_VALUE;
        for (int r = 0; r < rows; r++) {
            BaseDanmaku tail = r < rowTails.size() ? rowTails.get(r) : null;
            float right = tail == null || !items.contains(tail)
                    ? Float.NEGATIVE_INFINITY : left(tail, now, width) + tail.paintWidth;
            if (right < width) {
                best = r;
                break;
            }
            if (right < bestRight) {
                bestRight = right;
                best = r;
            }
        }
        while (rowTails.size() <= best) {
            rowTails.add(null);
        }
        rowTails.set(best, d);
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || config == null) {
            return;
        }
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null) {
            callback.updateTimer(timer);
        }
        BaseCacheStuffer stuffer = config.mCacheStuffer;
        boolean stroke = config.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN;
        boolean finished;
        boolean pending;
        synchronized (items) {
            finished = dropExpired(now) && items.isEmpty();
            for (BaseDanmaku d : items) {
                if (now < d.time) {
                    continue;
                }
                setupPaint(d);
                if (d.measureResetFlag != config.measureResetFlag) {
                    if (d.measureResetFlag == -1 && stuffer.getProxy() != null) {
                        stuffer.getProxy().prepareDrawing(d, false);
                    }
                    stuffer.measure(d, paint, false);
                    d.measureResetFlag = config.measureResetFlag;
                }
                boolean first = d.line < 0;
                if (first) {
                    d.line = pickRow(d, now, getWidth(), getHeight());
                }
                stuffer.drawDanmaku(d, canvas, left(d, now, getWidth()), d.line * d.paintHeight,
                        paint, stroke);
                if (first && callback != null) {
                    callback.danmakuShown(d);
                }
            }
            pending = !items.isEmpty();
        }
        if (showFps) {
            long frame = SystemClock.uptimeMillis();
            long fps = lastFrameTime > 0 && frame > lastFrameTime ? 1000 / (frame - lastFrameTime) : 0;
            lastFrameTime = frame;
            paint.reset();
            paint.setColor(Color.RED);
            paint.setTextSize(30);
            canvas.drawText("fps " + fps, 10, getHeight() - 10, paint);
        }
        if (finished && callback != null) {
            callback.drawingFinished();
        }
        if (pending) {
            postInvalidateOnAnimation();
        }
    }
}
