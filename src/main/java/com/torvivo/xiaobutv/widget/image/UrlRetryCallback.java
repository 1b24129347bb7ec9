/*
 * Retry handler for URL loads. When the first attempt fails, it logs the error and asks for the
 * same URL again with the default network policy. That URL already carries any time suffix. The
 * placeholder used is the one current when the error occurs.
 */
package com.torvivo.xiaobutv.widget.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

class UrlRetryCallback implements Callback{

	final ImageLoader loader;
	final Context context;
	final String url;
	final Transformation transformation;
	final ImageView view;

	UrlRetryCallback(ImageLoader loader, Context context, String url, Transformation transformation, ImageView view) {
		this.loader = loader;
		this.context = context;
		this.url = url;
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
		// No callback is passed, so a second failure only shows the error placeholder.
		Picasso.with(context)
				.load(url)
				.transform(transformation)
				.placeholder(ImageLoader.placeholderRes)
				.error(ImageLoader.placeholderRes)
				.fit()
				.into(view);
	}

}
