package com.qihoo.xstmcrack.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private static byte[] permutation = {5, 19, 12, 6, 14, 2, 3, 0, 18, 10, 29, 11, 15, 9, 22, 28, 27, 21, 4, 7, 30, 24, 23, 1, 25, 16, 8, 17, 31, 13, 20, 26};

	/**
	 * AES decrypt
	 * 
	 * @param text
	 *            Base64 string
	 * @param key
	 *            password
	 * @return original string
	 */
	public static String decrypt(String text, String key) {
		byte[] bytes = null;
		try {
			// The key and IV come from a 32-char signature MD5 in hex. Any other length makes
			// deriveKeyAndIv return null.
			String[] keyPair = deriveKeyAndIv(key);
			SecretKeySpec keySpec = new SecretKeySpec(keyPair[0].getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec initIV = new IvParameterSpec(keyPair[1].getBytes());
			cipher.init(Cipher.DECRYPT_MODE, keySpec, initIV);
			bytes = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes == null ? null : new String(bytes);
	}

	/**
	 * Generate a AES key and a IV from a 32 char long string, which is a
	 * signature MD5.
	 * 
	 * @param key
	 *            signature MD5
	 * @return key and a IV
	 */
	public static String[] deriveKeyAndIv(String key) {
		if (key.length() != 32) {
			return null;
		}

		byte[] bytes = new byte[32];
		byte[] keyBytes = key.getBytes();

		// permutation
		for (int i = 0; i < 32; i++) {
			bytes[i] = keyBytes[permutation[i]];
		}

		// Both parts are 16 chars, so 16 bytes each, used as the AES-128 key and the CBC IV. The
		// key is chars 5–20. The IV is chars 0–4 plus chars 21–31 (5 + 11).
		return new String[] { key.substring(5, 21), key.substring(0, 5) + key.substring(21, 32) };
	}

}
