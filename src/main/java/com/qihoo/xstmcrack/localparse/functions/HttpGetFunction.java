/*
 * Lua helper jhttpget that performs an HTTP GET with caller-supplied headers and pushes the
 * response body back to the script. execute reads the URL and a header string; request opens the
 * connection, applies the headers parsed by parseHeaders, and reads the body.
 */
package com.qihoo.xstmcrack.localparse.functions;

import com.qihoo.xstmcrack.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

public class HttpGetFunction extends JavaFunction {
	
	private final static String TAG = HttpGetFunction.class.getSimpleName();

	public HttpGetFunction(LuaState L) {
		super(L);
	}

	@Override
	public int execute() throws LuaException {
		Logger.debug(TAG, "execute", "begin....");
		// getParam(2) and getParam(3) are the script's first and second arguments.
		String url = getParam(2).toString();
		String httpHeader = getParam(3).toString();

		String result = request(url, httpHeader);

		L.pushString(result);
		Logger.debug(TAG, "execute", "end....");
		return 1;
	}

	/**
	 * Returns the body only on status 200; any other status or any exception yields "".
	 */
	public String request(String url, String httpHeaderStr) {
		Logger.debug(TAG, "request", "begin....");
		String result = "";
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		try {
			URL requestUrl = new URL(url);
			urlConnection = (HttpURLConnection) requestUrl
					.openConnection();
			if (urlConnection != null) {
				// http增加httpheader中的字段
				Map<String, String> headerParams = parseHeaders(httpHeaderStr);
				if (headerParams != null) {
					String key = null;
					Iterator<String> iter = headerParams.keySet().iterator();
					while (iter.hasNext()) {
						key = (String) iter.next();
						urlConnection.addRequestProperty(key,
								headerParams.get(key));
					}
				}
				urlConnection.setRequestMethod("GET");
				urlConnection.setInstanceFollowRedirects(true);
				// Waits up to 60 s to connect and 10 s between reads.
				urlConnection.setConnectTimeout(1000 * 60);
				urlConnection.setReadTimeout(1000 * 10);
				urlConnection.connect();
				int responeCode = urlConnection.getResponseCode();
				if (responeCode == HttpURLConnection.HTTP_OK) {
					String temp = "";
					StringBuilder buf = new StringBuilder(temp);
					reader = new BufferedReader(new InputStreamReader(
							urlConnection.getInputStream()));
					// readLine drops line terminators, so a body "a\nb" comes back as "ab".
					while ((temp = reader.readLine()) != null) {
						buf.append(temp);
					}
					result = buf.toString();
				} else {
					Logger.error(TAG,"request","request error, responeCode == " + responeCode);
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			// Exceptions, including a malformed URL, are printed and leave result as "".
			System.out.print(e);
		} finally {
			// Closing here runs on both the success and failure paths; a close failure is ignored.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		Logger.debug(TAG, "request", "end....");
		return result;
	}
	
	
	/**
	 * Entries are separated by "#" and split at the first ":" only, e.g. "A:1#B:x:y#C" gives {A=1,
	 * B=x:y}, and C, having no colon, is dropped. A repeated key keeps its last value. Never
	 * returns null.
	 */
	private Map<String, String> parseHeaders(String headerStr) {
		Logger.debug(TAG, "parseHeader", "begin....");
		Map<String, String> headers = new HashMap<String, String>();
		String headerSeparator = ":";
		String[] lines = headerStr.split("#");
		for(String line : lines) {
			String[] values = line.split(headerSeparator, 2);
			if( 2 == values.length){
				headers.put(values[0], values[1]);
			}
		}
		Logger.debug(TAG, "parseHeader", "end....");
		return headers;
	}
}
