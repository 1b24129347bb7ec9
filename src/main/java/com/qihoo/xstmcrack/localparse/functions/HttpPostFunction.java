/*
 * Lua helper jhttppost that sends an HTTP POST with a body and headers from the script and pushes
 * the response body back. execute takes three arguments and hands them to request. request has
 * parseHeaders turn the header string into a map, then sets up the connection, writes the body,
 * and reads the reply only when the status is 200. Failures yield "" rather than a Lua error.
 */
package com.qihoo.xstmcrack.localparse.functions;

import android.text.TextUtils;

import com.qihoo.xstmcrack.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

public class HttpPostFunction extends JavaFunction {

	private String TAG = HttpPostFunction.class.getSimpleName();

	public HttpPostFunction(LuaState L) {
		super(L);
	}

	@Override
	public int execute() throws LuaException {
		Logger.debug(TAG, "execute", "begin....");
		
		// Arguments in call order: URL, body, header string.
		String url = getParam(2).toString();
		String data = getParam(3).toString();
		String httpHeader = getParam(4).toString();

		String result = request(url, data, httpHeader);

		L.pushString(result);
		
		Logger.debug(TAG, "execute", "end....");
		return 1;
	}

	public String request(String url, String data, String httpHeaderStr) {
		Logger.debug(TAG, "request", "begin...");
		// An empty URL is only logged; new URL then throws, the catch logs it and "" is returned.
		if (TextUtils.isEmpty(url)) {
			Logger.error(TAG, "request", "input data is illegal");
		}
		String result = "";
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		try {
			URL requestUrl = new URL(url);
			urlConnection = (HttpURLConnection) requestUrl.openConnection();
			if (urlConnection != null) {
				// http增加httpheader中的字段
				Map<String, String> headerParams = parseHeaders(httpHeaderStr);
				// parseHeaders returns null for an empty header string, in which case no headers
				// are added.
				if (headerParams != null) {
					String key = null;
					Iterator<String> iter = headerParams.keySet().iterator();
					while (iter.hasNext()) {
						key = (String) iter.next();
						urlConnection.addRequestProperty(key,
								headerParams.get(key));
					}
				}
				urlConnection.setRequestMethod("POST");
				urlConnection.setInstanceFollowRedirects(true);
				// setDoOutput must be set before getOutputStream can be used to send the body.
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setUseCaches(false);
				urlConnection.setConnectTimeout(1000 * 60);
				urlConnection.setReadTimeout(1000 * 10);
				OutputStream outputStream = urlConnection.getOutputStream();
				// The body is encoded with the platform default charset.
				byte[] buffer = data.getBytes();
				outputStream.write(buffer);
				outputStream.flush();
				// The body is written and the stream closed before getResponseCode, which then
				// completes the request and waits for the status.
				outputStream.close();
				int responeCode = urlConnection.getResponseCode();
				if (responeCode == HttpURLConnection.HTTP_OK) {
					Logger.debug(TAG, "request", "responeCode == 200 ");
					String temp = "";
					StringBuilder buf = new StringBuilder(temp);
					reader = new BufferedReader(new InputStreamReader(
							urlConnection.getInputStream()));
					// readLine drops line terminators, so multi-line replies are joined without
					// newlines.
					while ((temp = reader.readLine()) != null) {
						buf.append(temp);
					}
					result = buf.toString();
					Logger.debug(TAG, "request", "responseStr = " + result);
				} else {
					Logger.warn(TAG, "request", "request error, responeCode == "
							+ responeCode);
				}
			} else {
				Logger.debug(TAG, "request", "build HttpURLConnection fail\ufffd\ufffd");
				return null;
			}
		} catch (Exception e) {
			// Any exception leaves result as "".
			Logger.debug(TAG, "request", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.error(TAG, "request", "end...");
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		Logger.debug(TAG, "request", "end...");
		return result;
	}

	/**
	 * Same format as in HttpGetFunction: "#"-separated entries, each split at its first ":", e.g.
	 * "A:1#B:x:y" gives {A=1, B=x:y}. Entries with no colon are logged and skipped. A null or
	 * empty string returns null instead of an empty map.
	 */
	private Map<String, String> parseHeaders(String headerStr) {
		Logger.debug(TAG, "parseHeader", "begin...");
		Logger.debug(TAG, "parseHeader", "headerStr = " + headerStr);
		Map<String, String> headers = null;
		if (!TextUtils.isEmpty(headerStr)) {
			headers = new HashMap<String, String>();
			String headerSeparator = ":";
			String[] lines = headerStr.split("#");
			for (String line : lines) {
				Logger.debug(TAG, "parseHeader", "headerParam = " + line);
				String[] values = line.split(headerSeparator, 2);
				if (2 == values.length) {
					Logger.debug(TAG, "parseHeader", "key = " + values[0] + " ,Value = "
							+ values[1]);
					headers.put(values[0], values[1]);
				} else {
					Logger.warn(TAG, "parseHeader", "split error, headerParam = " + line);
				}
			}
			Logger.debug(TAG, "parseHeader", "end...");
		} else {
			Logger.warn(TAG, "parseHeader", "headerStr is empty; will return null!");
		}
		return headers;
	}
}
