/*
 * Computes MD5 digests as lower-case hex strings or raw bytes, for strings, byte arrays and files.
 * The string and array versions build the hex byte by byte and swallow errors, returning "" or
 * null. md5File streams the file through a chain of private helpers that digest it in 1024-byte
 * chunks and encode the result with a lookup table.
 */
package com.torvivo.xiaobutv.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5(String src) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset; a null src throws inside the try and
			// yields "".
			md.update(src.getBytes());
			byte[] m = md.digest();
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < m.length; i++) {
				// Bytes are signed, so 256 is added to negatives and values under 16 get a leading
				// zero. For example, 0xFF is read as -1, becomes 255, then "ff", and 0x0A becomes
				// "0a"; a successful result has 32 characters.
				int temp = m[i];
				if (temp < 0) {
					temp += 256;
				}
				if (temp < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(temp));
			}
			result = sb.toString();
		} catch (Exception e) {
		}
		return result;
	}

	public static String md5Hex(byte[] src) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Same encoding as md5(String), but starting from bytes; any failure, including a null
			// src, returns "".
			md.update(src);
			byte[] m = md.digest();
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < m.length; i++) {
				int temp = m[i];
				if (temp < 0) {
					temp += 256;
				}
				if (temp < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(temp));
			}
			result = sb.toString();
		} catch (Exception e) {
		}
		return result;
	}

	public static byte[] md5Bytes(byte[] src) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(src);
			// Returns the raw 16-byte digest; the method returns null on failure.
			return md5.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static final char[] hexLower = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' }, hexUpper = { '0',
			'1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	private static char[] encodeHex(final byte[] data, final char[] toDigits) {
		final int l = data.length;
		// Each byte becomes two characters, so the output is twice as long as the input.
		final char[] out = new char[l << 1];
		// two characters form the hex value.
		for (int i = 0, j = 0; i < l; i++) {
			// The high nibble and then the low nibble index the table: 0x3C gives '3' then 'c'
			// with hexLower.
			out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
			out[j++] = toDigits[0x0F & data[i]];
		}
		return out;
	}

	private static char[] encodeHex(final byte[] data, final boolean toLowerCase) {
		return encodeHex(data, toLowerCase ? hexLower : hexUpper);
	}

	private static char[] toHexLower(final byte[] data) {
		return encodeHex(data, true);
	}

	private static String bytesToHex(byte[] md) {
		return new String(toHexLower(md));
	}

	private static MessageDigest updateDigest(final MessageDigest digest,
			InputStream data) throws IOException {
		final byte[] buffer = new byte[1024];
		// Reads 1024-byte chunks until read returns -1 at the end of the stream; the caller owns
		// the stream and closes it.
		int read = data.read(buffer, 0, 1024);

		while (read > -1) {
			digest.update(buffer, 0, read);
			read = data.read(buffer, 0, 1024);
		}

		return digest;
	}

	private static byte[] digestStream(MessageDigest digest, InputStream data)
			throws IOException {
		return updateDigest(digest, data).digest();
	}

	private static MessageDigest newMd5Digest() {
		return getDigest("MD5");
	}

	private static byte[] md5Stream(InputStream data) throws IOException {
		return digestStream(newMd5Digest(), data);
	}

	private static MessageDigest getDigest(final String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm);
		} catch (final NoSuchAlgorithmException e) {
			// A missing algorithm is turned into an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	public static String md5File(File file) throws IOException {
		// A null or missing file gives "" instead of an exception; read errors still propagate as
		// IOException.
		if (file == null || !file.exists())
			return "";
		InputStream data = new FileInputStream(file);
		try {
			return bytesToHex(md5Stream(data));
		} finally {
			// The stream is closed in finally, even when reading fails.
			data.close();
		}
	}
}
