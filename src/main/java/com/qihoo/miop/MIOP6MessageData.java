/*
 * One record of a MIOP data region: an 8-byte message id, a 4-byte app id, a 4-byte body length
 * and then the body bytes. Parsing fails if the body length is outside 1..9999 or the body is cut
 * short.
 */
package com.qihoo.miop;

import com.qihoo.miop.utils.LogUtils;

import java.io.DataInputStream;

public class MIOP6MessageData {

	public long messageId;
	public int appId;
	public int messageLen;
	public String body;

	/**
	 * 返回数据长度
	 */
	public int lenght() {
		// 16 is the fixed header (8 + 4 + 4). The body is measured by re-encoding it, so a 5-byte
		// body gives 21.
		int result = 0;
		if (body != null)
			result = body.getBytes().length;
		result += 16;
		return result;
	}

	/**
	 * 将接收到的数据包转化为数据格式
	 */
	public boolean parseMessageData(DataInputStream dis) throws Exception {

		boolean result = false;
		messageId = dis.readLong();
		appId = dis.readInt();
		messageLen = dis.readInt();
		LogUtils.d("----->解析消息体 长度：" + messageLen);

		if (messageLen > 0 && messageLen < 10000) {

			byte[] bodyBytes = new byte[messageLen];
			int off = 0;
			int useSize = -1;
			while (off != messageLen) {
				useSize = dis.read(bodyBytes, off, messageLen - off);
				// 数据不完整时解析失败
				if (useSize == -1)
					return result;
				off += useSize;
			}

			body = new String(bodyBytes);

			result = true;
		}

		return result;
	}
}
