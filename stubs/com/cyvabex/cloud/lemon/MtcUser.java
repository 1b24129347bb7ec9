/*
 * Stand-in for the call SDK's user helper (com.cyvabex.cloud.lemon.MtcUser): a user's URI is
 * "<id>@<domain>".
 */
package com.cyvabex.cloud.lemon;

public class MtcUser {
	static final String DOMAIN = "call.local";

	public static String Mtc_UserGetId(String uri) {
		int at = uri.indexOf('@');
		return at < 0 ? uri : uri.substring(0, at);
	}

	static String uriOf(String id) {
		return id + "@" + DOMAIN;
	}
}
