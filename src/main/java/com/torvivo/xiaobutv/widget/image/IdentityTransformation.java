/*
 * Picasso transformation that returns each bitmap unchanged and always reports the same key, so
 * every use shares one cache key.
 */
package com.torvivo.xiaobutv.widget.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Transformation that returns the bitmap unchanged.
 */
public class IdentityTransformation implements Transformation {
	@Override public Bitmap transform(Bitmap bitmap) {
		return bitmap;
	}

	@Override public String key() {
		return "key";
	}
}
