package com.qihoo.qplayer.util;

import android.text.TextUtils;

import com.qihoo.qplayer.model.Segment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreementUtil {

	/**
	 * Only adds the prefix; a null or empty url yields an empty string.
	 */
	public static String generateXstmJson(String xstmUrl) {
		LogUtil.debug("AgreementUtil", "generateXSTMJSON", "xstmInfo = " + xstmUrl);
		String jsonStr = "";
		if (!TextUtils.isEmpty(xstmUrl)) {
			
			LogUtil.debug("AgreementUtil","generateXSTMJSON", "xstmInfo = " + xstmUrl);
			jsonStr = "json://" + xstmUrl;
			LogUtil.debug("AgreementUtil","generateXSTMJSON", "jsonStr = " + jsonStr);
		} else {
			LogUtil.warn("AgreementUtil", "generateXSTMJSON", "jsonStr = " + jsonStr);
		}
		return jsonStr;
	}

	/**
	 * 普通协议下 duration = 0
	 */
	public static String generateJson(String url, Map<String, String> header) {
		LogUtil.debug("AgreementUtil", "generateJSON", "url = " + url);
		String jsonstr = "";
		// Only null is rejected; an empty url still produces a full JSON request.
		if (url != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("duration", 0);
				jsonObject.put("header", generateHeader(header));
				JSONArray videos = new JSONArray();
				JSONObject video = new JSONObject();
				video.put("duration", 0);
				video.put("url", url);
				videos.put(video);
				jsonObject.put("videos", videos);
				jsonstr = "json://" + jsonObject.toString();
			} catch (JSONException e) {
				LogUtil.error("AgreementUtil", "generateJSON", e);
				jsonstr = "";
			}
			LogUtil.debug("AgreementUtil", "generateJSON", "jsonStr = " + jsonstr);
		} else {
			LogUtil.warn("AgreementUtil", "generateJSON", "jsonStr = " + jsonstr);
		}
		return jsonstr;
	}

	/**
	 * Copies each header entry into a JSON object; a null or empty map gives an empty object, so
	 * callers always have something to put under "header".
	 */
	private static JSONObject generateHeader(Map<String, String> header)
			throws JSONException {
		LogUtil.debug("AgreementUtil", "generateHeader", ".....");
		JSONObject jsonObject = new JSONObject();
		if (header != null && header.size() > 0) {
			Set<Entry<String, String>> entrySet = header.entrySet();
			for (Entry<String, String> entry : entrySet) {
				jsonObject.put(entry.getKey(), entry.getValue());
			}
			return jsonObject;
		}
		return jsonObject;
	}

	/**
	 * Any exception is logged and turns the result into an empty string, including a null array
	 * element or a duration field that cannot be read as a float.
	 */
	public static String generateSegmentJson(Segment[] segments, int startIndex, Map<String, String> header) {
		String jsonstr = "";
		if (segments == null) {
			LogUtil.warn("AgreementUtil", "generateSegmentJSON", "segments Illegal");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				// The helper returns the array under "segments" and the sum as a boxed Float under
				// "duration", which is why the casts below are needed.
				Map<String, Object> segmentsAndDuration = generateSegmentsAndDuration(segments);
				// videos结点
				jsonObject.put("videos", (JSONArray) segmentsAndDuration.get("segments"));
				// 总时长
				jsonObject.put("duration", ((Float) segmentsAndDuration.get("duration")).floatValue());
				// startIndex is written only when positive, so 0 or a negative value leaves the
				// key out.
				if (startIndex > 0) {
					jsonObject.put("startIndex", startIndex);
				}
				jsonObject.put("header", generateHeader(header));
				jsonstr = "json://" + jsonObject.toString();
			} catch (IllegalArgumentException e) {
				LogUtil.error("AgreementUtil", "generateSegmentJSON", e);
				jsonstr = "";
			} catch (JSONException e) {
				LogUtil.error("AgreementUtil", "generateSegmentJSON", e);
				jsonstr = "";
			} catch (IllegalAccessException e) {
				LogUtil.error("AgreementUtil", "generateSegmentJSON", e);
				jsonstr = "";
			}  catch (Exception e) {
				LogUtil.error("AgreementUtil", "generateSegmentJSON", e);
				jsonstr = "";
			}
		}
		return jsonstr;
	}

	/**
	 * Serializes each field declared directly on each segment's runtime class under the field's
	 * own name; inherited fields are not included. The "duration" field is read as a float, and a
	 * negative value is written as 0 and left out of the total. Example: durations 10.5, -1 and 4
	 * give segment values 10.5, 0 and 4 and a total of 14.5.
	 */
	private static Map<String, Object> generateSegmentsAndDuration( Segment[] segments) 
			throws IllegalArgumentException, JSONException, IllegalAccessException {
		Map<String, Object> map = new HashMap<String, Object>(2);
		JSONArray videos = new JSONArray();
		if (segments == null) {
			throw new IllegalArgumentException("input param segemnts is null");
		}
		float totalDuration = 0f;
		for (Segment segment : segments) {
			JSONObject segementJson = new JSONObject();
			Field[] field = segment.getClass().getDeclaredFields();
			for (Field f : field) {
				// Needed so that private fields can be read.
				f.setAccessible(true);
				if (f.getName().equals("duration")) {
					float duration = f.getFloat(segment);
					if (duration < 0f) {
						LogUtil.warn("AgreementUtil", "generateSegmentsAndDuration", "duration is illegality");
						segementJson.put(f.getName(), 0);
					} else {
						totalDuration += duration;
						segementJson.put(f.getName(), f.get(segment));
					}
				} else {
					segementJson.put(f.getName(), f.get(segment));
				}
			}
			videos.put(segementJson);
		}
		map.put("duration", totalDuration);
		map.put("segments", videos);
		return map;
	}

	/**
	 * A substring match, so the host prefix may appear anywhere in the url, not only at its start.
	 */
	public static boolean isXstmUrl(String url) {
		LogUtil.debug("AgreementUtil", "isXSTMUrl", "url = " + url);
		boolean isXstmUrl = false;
		if (!TextUtils.isEmpty(url)) {
			isXstmUrl = url.contains("http://xstm.v.example/");
		}
		LogUtil.debug("AgreementUtil", "isXSTMUrl", "result = " + isXstmUrl);
		return isXstmUrl;
	}
}
