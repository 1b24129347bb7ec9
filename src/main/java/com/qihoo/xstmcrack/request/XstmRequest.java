package com.qihoo.xstmcrack.request;

import android.content.Context;

import com.qihoo.xstmcrack.LocalCrack;
import com.qihoo.xstmcrack.XstmInfo;
import com.qihoo.xstmcrack.util.HttpClientFactory;
import com.qihoo.xstmcrack.util.Logger;
import com.qihoo.xstmcrack.util.StreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * Fetches an xstm URL. A reply with local parse settings ("LP") is resolved through the Lua
 * libraries by LocalCrack; any other reply is parsed as it is. The result is an XstmInfo, or null
 * when nothing could be fetched.
 */
public class XstmRequest extends BaseRequest {

	public XstmRequest(Context context) {
		super(context);
	}

	@Override
	protected Object request(String url) {
		try {
			HttpResponse response = HttpClientFactory.createClient(context).execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Logger.error("XstmRequest", "request", "status " + response.getStatusLine());
				return null;
			}
			String json = StreamReader.readResponse(response);
			if (json == null) {
				return null;
			}
			XstmInfo info = XstmInfo.parse(json);
			if (info.errorCode == 0 && new JSONObject(json).has("LP")) {
				info = new LocalCrack(context, json, LocalCrack.PlayMode.play).crack();
			}
			return info;
		} catch (Exception e) {
			Logger.error("XstmRequest", "request", e);
			return null;
		}
	}
}
