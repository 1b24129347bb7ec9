/*
 * Produces heart images in any color: the border bitmap is drawn as is, the inner heart is drawn
 * centred over it through a color filter, and the result becomes the view's drawable. The source
 * bitmaps, Paint and Canvas are static, so one decode and one drawing surface serve every
 * HeartView.
 */
package com.torvivo.xiaobutv.modules.room.video.heart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvivo.xiaobutv.R;

public class HeartView extends ImageView {

    private static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG
            | Paint.ANTI_ALIAS_FLAG);

    private static final Canvas canvas = new Canvas();

    private int heartResId;
    private int heartBorderResId;

    /**
     * Decoded lazily on the first createColoredBitmap call, then kept for every instance.
     */
    private static Bitmap heartBitmap;

    private static Bitmap heartBorderBitmap;

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        heartResId = R.drawable.heart;
        heartBorderResId = R.drawable.heart_border;
    }

    public HeartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        heartResId = R.drawable.heart;
        heartBorderResId = R.drawable.heart_border;
    }

    public void setColor(int color) {
        Bitmap bitmap = createColoredBitmap(color);
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    public Bitmap createColoredBitmap(int color) {
        if (heartBitmap == null) {
            heartBitmap = BitmapFactory.decodeResource(getResources(), heartResId);
        }

        if (heartBorderBitmap == null) {
            heartBorderBitmap = BitmapFactory.decodeResource(getResources(), heartBorderResId);
        }

        final Bitmap heart = heartBitmap;
        final Bitmap heartBorder = heartBorderBitmap;

        // The output takes the border bitmap's size, so a heart larger than the border would be
        // cropped.
        final Bitmap bitmap = createEmptyBitmap(heartBorder.getWidth(),
                heartBorder.getHeight());

        if (bitmap != null) {
            final Canvas canvas = HeartView.canvas;
            canvas.setBitmap(bitmap);

            final Paint paint = HeartView.paint;
            canvas.drawBitmap(heartBorder, 0f, 0f, paint);
            // SRC_ATOP keeps each heart pixel's alpha but replaces its color, so only the heart
            // shape is tinted.
            paint.setColorFilter(new PorterDuffColorFilter(color,
                    PorterDuff.Mode.SRC_ATOP));
            // Centres the heart: with a 40x40 border and a 30x30 heart it is drawn at (5, 5).
            canvas.drawBitmap(heart,
                    (heartBorder.getWidth() - heart.getWidth()) / 2f,
                    (heartBorder.getHeight() - heart.getHeight()) / 2f, paint);
            // Resetting the shared filter keeps the next border draw untinted, and detaching the
            // bitmap leaves the shared canvas ready for the next call.
            paint.setColorFilter(null);
            canvas.setBitmap(null);
        }

        return bitmap;
    }


    /**
     * Returns null when allocation runs out of memory, and createColoredBitmap then returns null
     * without drawing.
     */
    private static Bitmap createEmptyBitmap(int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
