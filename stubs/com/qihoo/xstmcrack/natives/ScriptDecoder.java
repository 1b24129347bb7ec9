/*
 * Stand-in for the native decoding of the stored Lua scripts (LuaParse.nativedecodeFile). It decodes
 * nothing: it hands the stored bytes on as they are, or null when the file can't be read.
 */
package com.qihoo.xstmcrack.natives;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ScriptDecoder {
	public static byte[] decodeFile(Context context, String path) {
		File file = new File(path);
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			int n = 0;
			while (n < bytes.length) {
				int r = in.read(bytes, n, bytes.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return bytes;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
