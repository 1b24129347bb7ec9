/*
 * Loads images into views through one Picasso singleton, which init builds with the disk-cached
 * CacheDownloader. Callers get the shared loader from withPlaceholder or withDefaultPlaceholder.
 * Both set the static placeholder used by every later load and by the retry callbacks. A URL load
 * first sends empty URLs to the placeholder and may add a time-based suffix to the URL. It then
 * asks for the image with the OFFLINE policy, so the first try is served only from the disk cache.
 * On error, a retry callback repeats the load with the default policy.
 */
package com.torvivo.xiaobutv.widget.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

public class ImageLoader {
	static final String TAG = ImageLoader.class.getSimpleName();
	/**
	 * Only adds a ?t= or &t= suffix when true. Both factory methods reset it to false.
	 */
	private static boolean cacheBust = false;
	private static ImageLoader instance;
	/**
	 * Shared by all callers and read at error time by the retry callbacks. A later withPlaceholder
	 * call therefore changes the placeholder of retries that are still pending.
	 */
	static int placeholderRes;
	//主播免提图片
	private static String onesMarker = "starschinalive";

	private ImageLoader() {
	}

	/**
	 * Lazily creates the single instance. This is not synchronized, so call it from one thread,
	 * such as the main thread.
	 */
	public static ImageLoader withPlaceholder(int resId) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		placeholderRes = resId;
		cacheBust = false;
		return instance;
	}

	public static ImageLoader withDefaultPlaceholder() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		placeholderRes = R.drawable.default_cover_mini;
		cacheBust = false;
		return instance;
	}

	/**
	 * Call this before any Picasso.with call, or Picasso builds its own default singleton without
	 * this downloader.
	 */
	public void init(Context context) {
		Picasso.Builder builder = new Picasso.Builder(context);
		// Integer.MAX_VALUE makes the disk cache limit 2,147,483,647 bytes.
		builder.downloader(new CacheDownloader(context, Integer.MAX_VALUE));
		Picasso picasso = builder.build();
		picasso.setIndicatorsEnabled(false);
		picasso.setLoggingEnabled(false);
		//全局配置
		try {
			// Picasso throws IllegalStateException if a singleton already exists. Ignoring it
			// keeps the earlier instance.
			Picasso.setSingletonInstance(picasso);
		} catch (IllegalStateException e) {
			// Set by an earlier application start in this process (Robolectric starts one per test).
		}
	}

	/*
	 * 无图片:使用默认暂位图
	 */
	public void load2(Context context, String url, ImageView imageView) {//加载方形图片
		loadInternal(context, url, new IdentityTransformation(), imageView);
	}

	public void loadWithPlaceholder(Context context, Drawable placeholder, String url, ImageView imageView) {//加载方形图片
		// An empty URL leaves the view untouched, with no placeholder set.
		if(!TextUtils.isEmpty(url))
		{
			if(placeholder != null)
				Picasso.with(context).load(url).fit().placeholder(placeholder).error(placeholder).into(imageView);
			else
				Picasso.with(context).load(url).fit().into(imageView);
		}
	}

	public void loadTarget(Context context, String url, Target target){
		// NO_CACHE makes CacheDownloader add no-cache, so the disk cache is not read.
		Picasso.with(context).load(url).networkPolicy(NetworkPolicy.NO_CACHE).into(target);
	}

	public void loadRounded(Context context, String url, ImageView imageView) {//加载圆角图片
		loadInternal(context, url, new RoundedTransformation(context, context.getResources().getDimensionPixelOffset(R.dimen.picasso_radis), 0, null), imageView);
	}

	public void loadRoundedById(Context context,int resId, ImageView imageView, FriendItem friendItem) {//加载圆角图片
		loadInternalById(context, resId, new RoundedTransformation(context, context.getResources().getDimensionPixelOffset(R.dimen.picasso_radis), 0, friendItem), imageView);
	}

	public void loadRoundedByUrl(Context context,String url, ImageView imageView, FriendItem friendItem) {//加载圆角图片
		loadInternal(context, url, new RoundedTransformation(context, context.getResources().getDimensionPixelOffset(R.dimen.picasso_radis), 0, friendItem), imageView);
	}

	private void loadInternal(Context context, String url, Transformation transformation, ImageView imageView) {
		// Empty URLs load the placeholder resource through the same transformation, so rounding
		// still applies.
		if (!isUrlUsable(context, url, imageView, transformation))
			return;

		// The suffixed URL is also the one stored in the retry callback, so a retry asks for the
		// same resource.
		url = appendCacheBuster(url);
		// CacheDownloader checks offline-only before anything else, so this pair of flags becomes
		// FORCE_CACHE. A cache miss fails and triggers UrlRetryCallback.onError.
		Picasso.with(context)
			.load(url)
			.transform(transformation)
			.placeholder(placeholderRes)
				.error(placeholderRes)
				.fit()
				.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.OFFLINE)// 首先从磁盘缓存中获取图片
				.into(imageView, new UrlRetryCallback(this, context, url, transformation, imageView));
	}

	private void loadInternalById(Context context,int resId, Transformation transformation, ImageView imageView) {
		Picasso.with(context)
				.load(resId)
				.transform(transformation)
				.placeholder(placeholderRes)
				.error(placeholderRes)
				.fit()
				.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.OFFLINE)// 首先从磁盘缓存中获取图片
				.into(imageView, new ResIdRetryCallback(this, context, resId, transformation, imageView));
	}

	private boolean isUrlUsable(Context context, String url, ImageView imageView, Transformation transformation) {
		if (TextUtils.isEmpty(url)) {
			Picasso.with(context).load(placeholderRes).transform(transformation).fit().into(imageView);
			return false;
		}
		return true;
	}

	/**
	 * 86400 / 864 is 100, so the suffix value changes every 100 seconds. For example,
	 * 1,234,567,890 ms gives 1,234,567 s, and dividing by 100 gives 12345.
	 */
	private String appendCacheBuster(String url) {
		if (!TextUtils.isEmpty(url)) {
			// URLs containing the marker always get the .ones. suffix, whatever cacheBust is.
			if(url.contains(onesMarker)){
				//如果是主播免提图片，无论cacheBust都强制刷新
				url += ".ones." + System.currentTimeMillis() / 1000 / (86400 / 864);
			} else {
				if (cacheBust) {
					// Chooses ? or & so the URL stays well formed when it already has a query
					// string.
					if (!url.contains("?")) {
						url += "?t=" + System.currentTimeMillis() / 1000 / (86400 / 864);
					} else {
						url += "&t=" + System.currentTimeMillis() / 1000 / (86400 / 864);
					}
				}
			}
		}

		return url;
	}
}
