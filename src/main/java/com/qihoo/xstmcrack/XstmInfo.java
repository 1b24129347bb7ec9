/*
 * Holds the outcome of one resolution: an error code plus fields read from the returned JSON.
 * parse() sorts the input into four cases: empty input stays failed (2), text containing "<html>"
 * is marked forbidden (1), JSON that fills without error is marked success (0), and anything else
 * is marked failed (2).
 */
package com.qihoo.xstmcrack;

import android.text.TextUtils;

import java.util.Locale;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外接口API解析出的JSON字符串封装成信息对象XST
 * 
 */
public class XstmInfo {
	/**
	 * The constructor overwrites this 0 with 2, so every new instance starts out as failed.
	 */
	public int errorCode = 0;
	public String xstm = null;
	public String refUrl = null;
	public String quality = null;
	public String currentQuality = null;
	public String vid = null;

	public XstmInfo() {
		// 0 success
		// 1 forbidden
		// 2 failed (default)
		errorCode = 2;
	}

	/**
	 * Keeps the raw JSON in xstm. A non-empty letvVID fills only vid; otherwise ref and the first
	 * currqua key and its value are read, e.g. {"ref":"r","currqua":{"high":"720P"}} gives refUrl
	 * "r", currentQuality "high" and quality "720P".
	 */
	private static XstmInfo fillFromJson(XstmInfo xstmInfo, String json) throws JSONException {
		if (TextUtils.isEmpty(json) || (xstmInfo == null)) {
			throw new IllegalArgumentException();
		}
		JSONObject jsonObj = new JSONObject(json);
		xstmInfo.xstm = json;
		if (!TextUtils.isEmpty(jsonObj.optString("letvVID"))) {
			xstmInfo.vid = jsonObj.optString("letvVID");
		} else {
			xstmInfo.refUrl = jsonObj.optString("ref");

			JSONObject qualityObj = jsonObj.optJSONObject("currqua");
			if (qualityObj != null) {
				xstmInfo.currentQuality = String.valueOf(qualityObj.keys().next());
				xstmInfo.quality = qualityObj.optString(xstmInfo.currentQuality);
			}
		}

		return xstmInfo;
	}

	public static XstmInfo parse(String json) {
		XstmInfo xstmInfo = new XstmInfo();
		if (!TextUtils.isEmpty(json)) {
			// Lower-casing first makes the check ignore case, so "<HTML>" also matches.
			if (json.toLowerCase(Locale.CHINA).contains("<html>")) {
				// is forbidden error
				xstmInfo.errorCode = 1;
			} else {
				try {
					// Success is set only after filling completes. When an empty currqua throws,
					// xstm may already be set while errorCode stays 2.
					xstmInfo = fillFromJson(xstmInfo, json);
					xstmInfo.errorCode = 0;
				} catch (JSONException ex) {
					xstmInfo.errorCode = 2;
				} catch (NoSuchElementException ex) {
					xstmInfo.errorCode = 2;
				}
			}

		}

		return xstmInfo;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();

		buffer.append("XstmInfo [");
		buffer.append("errorCode=" + errorCode);
		buffer.append(", ");
		buffer.append("xstm=" + xstm);
		buffer.append(", ");
		buffer.append("refUrl=" + refUrl);
		buffer.append(", ");
		buffer.append("quality=" + quality);
		buffer.append(", ");
		buffer.append("currentQuality=" + currentQuality);
		buffer.append(", ");
		buffer.append("vid=" + vid);
		buffer.append("]");

		return buffer.toString();
	}
}
