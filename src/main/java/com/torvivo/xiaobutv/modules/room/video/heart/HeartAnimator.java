/*
 * Collects the settings a heart animation is built from. AnimatorConfig.fromTypedArray turns the
 * styled HeartLayout attributes into pixel sizes and integers, taking a resource default for each
 * one the layout leaves unset. HeartAnimator keeps that config in a protected field for subclasses
 * to read, alongside a Random created per instance.
 */
package com.torvivo.xiaobutv.modules.room.video.heart;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.torvivo.xiaobutv.R;

import java.util.Random;

public abstract class HeartAnimator {
    /**
     * The config object is held, not copied, so changes to its public fields after construction
     * are seen by the animator.
     */
    protected final AnimatorConfig config;
    private final Random random;

    public HeartAnimator(AnimatorConfig config) {
        this.config = config;
        this.random = new Random();
    }

    /**
     * Plain mutable holder: the position, length and size fields are pixels, while bezierFactor
     * and duration are plain integers.
     */
    public static class AnimatorConfig {
        public int initX;
        public int initY;
        public int bezierXRand;
        public int xPointFactor;
        public int length;
        public int lengthRand;

        public int width;
        public int height;

        public int bezierFactor;
        public int duration;

        // reads the HeartLayout attributes by index, falling back to the resource defaults
        static AnimatorConfig fromTypedArray(TypedArray a) {
            AnimatorConfig config = new AnimatorConfig();

            // Supplies the fallback values; getDimensionPixelOffset already returns whole pixels,
            // so a default passes through the float and the int cast unchanged.
            Resources r = a.getResources();

            // The indices are positions in R.styleable.HeartLayout, not the field order
            // here: length is 5 and lengthRand is 3. getDimension returns a float and the cast
            // truncates it, so 12.7 becomes 12.
            config.initX = (int) a.getDimension(0,
                    r.getDimensionPixelOffset(R.dimen.heart_anim_init_x));
            config.initY = (int) a.getDimension(1,
                    r.getDimensionPixelOffset(R.dimen.heart_anim_init_y));

            config.bezierXRand = (int) a.getDimension(2,
                    r.getDimensionPixelOffset(R.dimen.heart_anim_bezier_x_rand));

            config.length = (int) a.getDimension(5,
                    r.getDimensionPixelOffset(R.dimen.heart_anim_length));

            config.lengthRand = (int) a.getDimension(3,
                    r.getDimensionPixelOffset(R.dimen.heart_anim_length_rand));

            // Read with getInteger, so bezierFactor and duration are taken as plain numbers rather
            // than converted from dimension units to pixels.
            config.bezierFactor = a.getInteger(8,
                    r.getInteger(R.integer.heart_anim_bezier_factor));

            config.xPointFactor = (int) a.getDimension(4,
                    r.getDimensionPixelOffset(R.dimen.heart_anim_x_point_factor));

            config.width = (int) a.getDimension(6,
                    r.getDimensionPixelOffset(R.dimen.heart_size_width));

            config.height = (int) a.getDimension(7,
                    r.getDimensionPixelOffset(R.dimen.heart_size_height));

            config.duration = a.getInteger(9,
                    r.getInteger(R.integer.anim_duration));

            return config;
        }
    }
}
