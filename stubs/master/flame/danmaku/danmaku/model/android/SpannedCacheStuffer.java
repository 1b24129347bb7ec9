// Stand-in for the danmaku view library (master.flame.danmaku): draws danmaku text that may be a
// Spanned (image spans such as emoji included) through a StaticLayout, with an optional
// background and stroke pass that subclasses may replace.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    public SpannedCacheStuffer() {
    }

    private static StaticLayout layout(BaseDanmaku danmaku, TextPaint paint) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        return new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, false);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        StaticLayout l = layout(danmaku, paint);
        danmaku.paintWidth = l.getWidth();
        danmaku.paintHeight = l.getHeight();
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
            TextPaint paint, boolean stroke) {
        drawBackground(danmaku, canvas, left, top);
        if (stroke) {
            drawStroke(danmaku, String.valueOf(danmaku.text), canvas, left, top, paint);
        }
        canvas.save();
        canvas.translate(left, top);
        layout(danmaku, paint).draw(canvas);
        canvas.restore();
    }

    /** Outlines the text in its shadow colour before the text itself is drawn. */
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left,
            float top, Paint paint) {
        TextPaint strokePaint = new TextPaint(paint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(danmaku.textShadowColor);
        canvas.drawText(lineText, left, top - strokePaint.ascent(), strokePaint);
    }

    /** No background by default. */
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }
}
