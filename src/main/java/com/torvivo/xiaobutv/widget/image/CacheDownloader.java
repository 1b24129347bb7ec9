package com.torvivo.xiaobutv.widget.image;

import a.ah;
import a.am;
import a.aq;
import a.as;
import a.d;
import a.h;
import a.j;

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

	private static ah createClient(File cacheDir, long maxSize) {
		return new ah.a_2()
				.a(new d(cacheDir, maxSize))
				.a();
	}

	private final j.a_2 client;
	private final d cache;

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
	 * Create new downloader that uses the specified {@link ah} instance and its cache.
	 */
	public CacheDownloader(ah client) {
		this.client = client;
		// This may be null, which shutdown() allows for.
		this.cache = client.g();
	}

	/**
	 * Maps Picasso's network policy onto the request. A policy of 0 adds no cache control.
	 * Offline-only is checked first, so it overrides the other flags.
	 */
	@Override public Response load(Uri uri, int networkPolicy) throws IOException {
		// map Picasso's network policy to the request's cache control
		h cacheControl = null;
		if (networkPolicy != 0) {
			if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
				cacheControl = h.b;
			} else {
				h.a_2 builder = new h.a_2();
				if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
					builder.a();
				}
				if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
					builder.b();
				}
				cacheControl = builder.d();
			}
		}

		am.a_2 builder = new am.a_2().a(uri.toString());
		if (cacheControl != null) {
			builder.a(cacheControl);
		}

		aq response = client.a(builder.a()).a();
		int responseCode = response.c();
		// Any status of 300 or more fails the load. The body is closed before throwing so it is
		// not left open.
		if (responseCode >= 300) {
			response.h().close();
			throw new ResponseException(responseCode + " " + response.e(), networkPolicy, responseCode);
		}

		boolean fromCache = response.k() != null;
		as responseBody = response.h();
		return new Response(responseBody.d(), fromCache, responseBody.b());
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
