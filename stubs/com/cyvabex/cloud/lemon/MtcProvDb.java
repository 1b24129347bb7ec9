/*
 * Stand-in for the call SDK's provisioning store: the profile of the user who last logged in.
 */
package com.cyvabex.cloud.lemon;

public class MtcProvDb {
	private static String curProfUser;

	public static synchronized String Mtc_ProvDbGetCurProfUser() {
		return curProfUser;
	}

	static synchronized void setCurProfUser(String user) {
		curProfUser = user;
	}
}
