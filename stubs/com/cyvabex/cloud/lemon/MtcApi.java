/*
 * Stand-in for the call SDK's login entry (com.cyvabex.cloud.lemon.MtcApi). Logging in needs a user
 * name; it makes that user the current profile and the client running. Returns 0 when accepted.
 */
package com.cyvabex.cloud.lemon;

public class MtcApi {
	public static int login(String user, String server) {
		if (user == null || user.isEmpty()) {
			return 1;
		}
		MtcProvDb.setCurProfUser(user);
		MtcCli.setState(MtcCli.STATE_RUNNING);
		return 0;
	}
}
