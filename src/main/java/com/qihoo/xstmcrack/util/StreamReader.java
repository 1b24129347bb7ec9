/*
 * Reads an HTTP response body or any stream fully into a UTF-8 string, unzipping it first when it
 * begins with the gzip magic bytes. Both public methods return null on any failure.
 */
package com.qihoo.xstmcrack.util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;

public class StreamReader {
	public static String readResponse(HttpResponse response) {
		String responseText = null;
		try {
			InputStream inputStream = response.getEntity().getContent();
			responseText = readText(inputStream);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseText;
	}

	public static String readText(InputStream inputStream) {
		String responseText = null;

		try {
			InputStream bis = new BufferedInputStream(inputStream);
			// The mark lets reset rewind after peeking at two bytes, so the decoder still sees the
			// whole stream.
			bis.mark(2);
			// 取前两个字节
			byte[] header = new byte[2];
			// If only one byte is read, header[1] stays 0 and the stream is treated as plain.
			int result = bis.read(header);
			// reset输入流到开始位置
			bis.reset();
			// 判断是否是GZIP格式
			int headerData = toShort(header);
			// Gzip 流 的前两个字节是 0x1f8b
			if (result != -1 && headerData == 0x1f8b) {
				inputStream = new GZIPInputStream(bis);
			} else {
				inputStream = bis;
			}

			InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");
			char[] data = new char[100];
			int readSize;
			StringBuffer sb = new StringBuffer();

			// Characters are read 100 at a time until read returns -1.
			while ((readSize = reader.read(data)) > 0) {
				sb.append(data, 0, readSize);
			}
			responseText = sb.toString();

			bis.close();
			reader.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseText;
	}

	private static int toShort(byte[] bytes) {
		// The second byte is masked against sign extension: 0x1f and 0x8b give 0x1f00 | 0x8b =
		// 0x1f8b.
		return bytes[0] << 8 | bytes[1] & 0xff;
	}
}
