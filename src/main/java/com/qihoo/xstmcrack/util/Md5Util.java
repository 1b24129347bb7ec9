/*
 * Computes MD5 digests of strings, byte arrays and files and returns them as 32-character
 * lowercase hex strings.
 */
package com.qihoo.xstmcrack.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
	public static String md5Hex(String str) {
		// getBytes uses the platform default charset, so non-ASCII text hashes by that encoding.
		return md5Hex(str.getBytes());
	}

	public static String md5Hex(byte[] bytes) {
		// If the digest throws, the empty buffer is returned as "".
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			byte bs[] = digest.digest();
			for (int i = 0; i < bs.length; i++) {
				// Masking gives 0..255: byte -1 becomes 255 and prints "ff", and 0x0a prints "a",
				// which is padded to "0a".
				int n = bs[i] & 0xff;
				String tmp = Integer.toHexString(n);
				if (tmp.length() < 2) {
					tmp = '0' + tmp;
				}
				sb.append(tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * Generate a MD5 of a given file.
	 * 
	 * @param path
	 *            input file path
	 * @return MD5 string
	 */
	public static String md5OfFile(String path) {
		// The file is read in 1024-byte chunks; any failure returns null.
		String md5Str = null;

		try {
			InputStream fis = new FileInputStream(path);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int length;
			while ((length = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, length);
			}
			fis.close();
			md5Str = toHex(md5.digest());
		} catch (Exception e) {
			System.out.println("error");
			return null;
		}

		return md5Str;
	}

	private static String toHex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			int n = b[i] & 0xff;
			String tmp = Integer.toHexString(n);
			if (tmp.length() < 2) {
				tmp = '0' + tmp;
			}
			sb.append(tmp);
		}
		return sb.toString();
	}
}
