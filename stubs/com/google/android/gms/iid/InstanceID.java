/*
 * Stand-in for Google Play services' InstanceID: issues one token per sender and scope, kept in the app's
 * preferences until it is deleted.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private final SharedPreferences prefs;

	private InstanceID(Context context) {
		prefs = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}

	public String getToken(String authorizedEntity, String scope) throws IOException {
		if (authorizedEntity == null) {
			throw new IOException("INVALID_PARAMETERS");
		}
		String key = authorizedEntity + "|" + scope;
		String token = prefs.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString(key, token).apply();
		}
		return token;
	}

	public void deleteToken(String authorizedEntity, String scope) throws IOException {
		prefs.edit().remove(authorizedEntity + "|" + scope).apply();
	}
}
