/*
 * Retry handler for resource-id loads. When the first attempt fails, it logs the error and asks
 * for the same resource again with the same transformation and the default network policy. The
 * placeholder used is the one current when the error occurs. Success does nothing.
 */
package com.torvivo.xiaobutv.widget.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

class ResIdRetryCallback implements Callback{
    final ImageLoader loader;
    final Context context;
    final int resId;
    final Transformation transformation;
    final ImageView view;

    ResIdRetryCallback(ImageLoader loader, Context context, int resId, Transformation transformation, ImageView view) {
        this.loader = loader;
        this.context = context;
        this.resId = resId;
        this.transformation = transformation;
        this.view = view;
    }

    @Override
    public void onSuccess() {
        //Nothing
    }

    @Override
    public void onError() {
        com.torvivo.xiaobutv.logging.Logger.log(ImageLoader.TAG, "onError");
        // No callback is passed here, so a second failure shows the error placeholder and is not
        // retried.
        Picasso.with(context)
                .load(resId)
                .transform(transformation)
                .placeholder(ImageLoader.placeholderRes)
                .error(ImageLoader.placeholderRes)
                .fit()
                .into(view);
    }
}
