/*
 * Stand-in for the call SDK's login entry (com.cyvabex.cloud.lemon.MtcApi). Logging in needs a user
 * name; it makes that user the current profile and the client running. Returns 0 when accepted.
 * Logging out stops the client.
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

	/** Stops a running client and drops it from its conferences; false when it was not running. */
	public static boolean logout() {
		if (MtcCli.Mtc_CliGetState() != MtcCli.STATE_RUNNING) {
			return false;
		}
		MtcConf.leaveAll();
		MtcCli.setState(MtcCli.STATE_IDLE);
		return true;
	}
}
