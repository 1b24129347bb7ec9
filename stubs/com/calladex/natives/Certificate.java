/*
 * Stand-in for the DRM natives of DRMQihooImpl that make the certificate key and the encrypted
 * certificate information. It makes none: both come back empty.
 */
package com.calladex.natives;

import android.content.Context;

public class Certificate {
	public static byte[] getCertificateKey(Context context) {
		return new byte[0];
	}

	public static byte[] getCertificateInfomation(Context context, byte[] cKey) {
		return new byte[0];
	}
}
