/*
 * Draws an emoji image span centred vertically in its line box instead of resting on the baseline;
 * the alignment given to the constructor is not read by this draw.
 */
package com.torvivo.xiaobutv.modules.room.softkey.expression;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 重写图片样式,实现表情与文字混合
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Half the spare line height above the image; with top 0, bottom 40 and a 24-pixel-high
        // drawable, transY is 8, so the image sits 8 pixels below the top.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, transY + top);
        drawable.draw(canvas);
        canvas.restore();
    }
}
