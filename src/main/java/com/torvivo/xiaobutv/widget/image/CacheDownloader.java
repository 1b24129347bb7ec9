package com.torvivo.xiaobutv.widget.image;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.File;
import java.io.IOException;

/**
 * A {@link Downloader} which downloads images over HTTP, backed by a disk response cache.
 */
public final class CacheDownloader implements Downloader {

	/**
	 * Creates the cache folder under the application cache directory. The result of mkdirs is not
	 * checked here.
	 */
	private static File createCacheDir(Context context) {
		File cache = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
		if (!cache.exists()) {
			//noinspection ResultOfMethodCallIgnored
			cache.mkdirs();
		}
		return cache;
	}

	private static OkHttpClient createClient(File cacheDir, long maxSize) {
		return new OkHttpClient.Builder()
				.cache(new Cache(cacheDir, maxSize))
				.build();
	}

	private final Call.Factory client;
	private final Cache cache;

	/**
	 * Create new downloader with a disk cache of the given size in the application cache directory.
	 */
	public CacheDownloader(Context context, long maxSize) {
		this(createCacheDir(context), maxSize);
	}

	/**
	 * Create new downloader with a disk cache of the given size in the given directory.
	 */
	public CacheDownloader(File cacheDir, long maxSize) {
		this(createClient(cacheDir, maxSize));
	}

	/**
	 * Create new downloader that uses the specified {@link OkHttpClient} instance and its cache.
	 */
	public CacheDownloader(OkHttpClient client) {
		this.client = client;
		// This may be null, which shutdown() allows for.
		this.cache = client.cache();
	}

	/**
	 * Maps Picasso's network policy onto the request. A policy of 0 adds no cache control.
	 * Offline-only is checked first, so it overrides the other flags.
	 */
	@Override public Response load(Uri uri, int networkPolicy) throws IOException {
		// map Picasso's network policy to the request's cache control
		CacheControl cacheControl = null;
		if (networkPolicy != 0) {
			if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
				cacheControl = CacheControl.FORCE_CACHE;
			} else {
				CacheControl.Builder builder = new CacheControl.Builder();
				if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
					builder.noCache();
				}
				if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
					builder.noStore();
				}
				cacheControl = builder.build();
			}
		}

		Request.Builder builder = new Request.Builder().url(uri.toString());
		if (cacheControl != null) {
			builder.cacheControl(cacheControl);
		}

		okhttp3.Response response = client.newCall(builder.build()).execute();
		int responseCode = response.code();
		// Any status of 300 or more fails the load. The body is closed before throwing so it is
		// not left open.
		if (responseCode >= 300) {
			response.body().close();
			throw new ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
		}

		boolean fromCache = response.cacheResponse() != null;
		ResponseBody responseBody = response.body();
		return new Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
	}

	@Override public void shutdown() {
		// Close errors are ignored during shutdown.
		if (cache != null) {
			try {
				cache.close();
			} catch (IOException ignored) {
			}
		}
	}
}
