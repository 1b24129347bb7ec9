package com.torvivo.xiaobutv.core.param;

import org.json.JSONObject;

/**
 * Writes the signed pairs, in the order added, as the text of a JSON object:
 * {"k1":"v1","k2":"v2"}. A null value is written as "".
 */
public class ParamBuilder {
	private final StringBuilder pairs = new StringBuilder();

	public void add(String key, String value) throws ParamException {
		if (key == null) {
			throw new ParamException("null key");
		}
		if (pairs.length() != 0) {
			pairs.append(',');
		}
		pairs.append(JSONObject.quote(key)).append(':').append(JSONObject.quote(value == null ? "" : value));
	}

	@Override
	public String toString() {
		return "{" + pairs + "}";
	}
}
