/*
 * A String map whose every put also records the value under the lower-cased key in the linked
 * response's lowerCaseMap, so lookups there can ignore case.
 */
package com.torvivo.xiaobutv.util;

import java.util.HashMap;

class CaseInsensitiveMap extends HashMap<String, String> {
	final HttpServer.WebResponse response;

	CaseInsensitiveMap(HttpServer.WebResponse response) {
		super();
		this.response = response;
	}

	@Override
	public String put(String key, String value) {
		return putLowerCase(key, value);
	}

	public String putLowerCase(String key, String value) {
		response.lowerCaseMap.put(key == null ? key : key.toLowerCase(), value);
		// This map itself keeps the key's original case; a null key is mirrored as null.
		return (String) super.put(key, value);
	}
}
