package com.qihoo.a;

import java.io.RandomAccessFile;

/**
 * Reads the extra text stored in an APK: the comment of the ZIP end-of-central-directory record.
 */
public class b_2 {

	/**
	 * Returns the comment, "" when there is none, or "err" and the reason when the file can't be read.
	 */
	public static String a(String apkPath) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(apkPath, "r");
			// The record is 22 bytes plus a comment of at most 65535 bytes, at the end of the file.
			long length = file.length();
			int tail = (int) Math.min(length, 22 + 0xffff);
			byte[] buf = new byte[tail];
			file.seek(length - tail);
			file.readFully(buf);
			for (int i = tail - 22; i >= 0; i--) {
				if (buf[i] == 0x50 && buf[i + 1] == 0x4b && buf[i + 2] == 0x05 && buf[i + 3] == 0x06) {
					int commentLength = (buf[i + 20] & 0xff) | (buf[i + 21] & 0xff) << 8;
					if (i + 22 + commentLength != tail) {
						continue;
					}
					return new String(buf, i + 22, commentLength, "UTF-8").trim();
				}
			}
			return "errnozip";
		} catch (Exception e) {
			return "err" + e.getMessage();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
