/*
 * Builds the HTTP client the app uses for requests, reads package details (version name, signing
 * certificate, manifest meta-data) to build its user agent, and URL-encodes text. createClient
 * calls the other helpers: it decrypts the app key from meta-data with AesCipher, using the
 * certificate MD5 from getSignatureMd5 as the key, then joins that key, the shortened app version
 * and the OS release into the user agent.
 */
package com.qihoo.xstmcrack.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory {
	/**
	 * Creates a new DefaultHttpClient object with custom setting.
	 */
	public static DefaultHttpClient createClient(Context context) {
		// This first client only supplies default params and the scheme registry; the client
		// returned is rebuilt from them with a thread-safe connection manager.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		ClientConnectionManager mgr = httpclient.getConnectionManager();
		// Both the connect timeout and the socket read timeout are 50000 ms.
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 50000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000);

		String aid = Build.VERSION.RELEASE;
		if (aid != null) {
			// Spaces become %20, so the release string never adds raw spaces to the user agent.
			aid = urlEncode(aid);
		}
		String appver = getVersionName(context);

		String appkey = (String) getMetaData(context, "QIHUPLAYER_APPKEY");
		String signMd5 = getSignatureMd5(context);
		// If meta-data, signature or decryption fails, appkey is null and StringBuilder writes the
		// text "null" in its place.
		appkey = AesCipher.decrypt(appkey, signMd5);

		// For example, appkey "abc", version "1.10.3" and release "4.4" give "abc/1.1.3
		// Android/4.4 QIHU".
		String userAgent = new StringBuilder().append(appkey).append("/").append(shortenVersion(appver))
				.append(" Android/OSVer QIHU").toString().replace("OSVer", aid);
		Log.e("Http Request", "Http Request userAgent: " + userAgent);
		HttpProtocolParams.setUserAgent(httpclient.getParams(), userAgent);

		HttpParams sortParams = httpclient.getParams();
		// The new client shares the same HttpParams object, so the timeouts and user agent set
		// above carry over.
		DefaultHttpClient newHttpclient = new DefaultHttpClient(new ThreadSafeClientConnManager(sortParams,
				mgr.getSchemeRegistry()), sortParams);

		return newHttpclient;
	}

	/**
	 * Returns null when context is null or the package is not found; only the first signature is
	 * hashed.
	 */
	private static String getSignatureMd5(Context context) {
		String md5 = null;
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = null;
			try {
				info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (info != null) {
				md5 = Md5Util.md5Hex(info.signatures[0].toByteArray());
			}
		}
		return md5;
	}

	/**
	 * Returns "" when the lookup throws.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * url编码
	 * 
	 * @param s
	 *            未编码的字符串
	 * @return 编码后的字符串
	 */
	public static String urlEncode(String s) {
		// Returns "" if encoding throws.
		String encoded = "";
		try {
			encoded = URLEncoder.encode(s, "UTF-8");
			encoded = encoded.replaceAll("\\+", "%20");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encoded;
	}

	/**
	 * Each dot-separated part longer than one character is cut to its first character: "2.10.35"
	 * gives "2.1.3". Input "..." splits to an empty array and returns "."; input "" yields "1.0".
	 */
	private static String shortenVersion(String version) {
		String[] versions = version.split("\\.");
		if (versions == null || versions.length == 0) {
			return version.substring(0, 1);
		} else {
			StringBuilder sb = new StringBuilder();
			for (String tmp : versions) {
				if (tmp.length() > 1) {
					sb.append(tmp.charAt(0));
				} else {
					sb.append(tmp);
				}
				sb.append(".");
			}

			if (sb.length() != 0) {
				sb.deleteCharAt(sb.length() - 1);
			}

			if (sb.length() == 0) {
				return "1.0";
			}

			return sb.toString();
		}
	}

	/**
	 * Returns null when the package has no meta-data, the key is absent or the lookup throws.
	 */
	public static Object getMetaData(Context context, String key) {
		try {
			PackageManager mPackageManager = context.getPackageManager();
			ApplicationInfo processAppInfo = mPackageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (processAppInfo != null) {
				if (processAppInfo.metaData != null) {
					return processAppInfo.metaData.get(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
