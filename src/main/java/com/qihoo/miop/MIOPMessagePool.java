/*
 * Reassembles MIOP frames from a TCP byte stream. Each read is appended to the bytes left over
 * from earlier reads, and frames are parsed off the front until the buffer is used up or the
 * remainder can't be parsed. Leftover bytes stay in mReverBytes for the next call, so sharing one
 * pool between connections would mix their streams.
 */
package com.qihoo.miop;

import com.qihoo.miop.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * socket 长连接中收取消息的缓冲池
 *
 */
public class MIOPMessagePool {

	private byte[] mReverBytes;
	private short version;

	public void setVersion(short version) {
		this.version = version;
	}

	public List<MIOP6Message> spliteData(byte[] bytes) throws Exception {
		if (bytes == null) {
			return null;
		}

		byte[] newBytes = null;
		if (mReverBytes != null) {// 剩余数据不为空

			if (LogUtils.DEBUG) {
				StringBuilder builder = new StringBuilder();
				for (byte b : mReverBytes) {
					builder.append(" " + b);
				}
				LogUtils.d("-------->有缓存数据：" + builder.toString());
			}

			newBytes = new byte[mReverBytes.length + bytes.length];
			System.arraycopy(mReverBytes, 0, newBytes, 0, mReverBytes.length);
			System.arraycopy(bytes, 0, newBytes, mReverBytes.length,
					bytes.length);
			mReverBytes = null;
		} else {// 否则直接解析上次读取的字节
			newBytes = bytes;
		}

		List<MIOP6Message> result = null;
		boolean isSuccess = false;
		while (!isSuccess) {
			MIOP6Message message = new MIOP6Message(version);
			// A result of 0 means the frame is invalid or incomplete, so the whole buffer is kept
			// for when more bytes arrive. A truncated header can instead make parseMessage throw,
			// and that exception reaches the caller.
			int readLength = message.parseMessage(newBytes);
			if (readLength == 0) {// 无法解析字节，等待下次连接穿来的更多字节

				mReverBytes = newBytes;
				isSuccess = true;
			} else {
				// A length past the buffer means the header claims more bytes than were read. This
				// throws instead of waiting.
				if (readLength < 0 || readLength > newBytes.length) {
					throw new IllegalStateException(
							"parsing data failed!!message length:" + readLength
									+ " data length:" + newBytes.length);
				} else {
					if (result == null)
						result = new ArrayList<MIOP6Message>();
					result.add(message);
					if (readLength == newBytes.length) {
						mReverBytes = null;
						isSuccess = true;
					} else {// 有剩余字节，需要继续解析
						LogUtils.d("--------->消息包有多余数据包 message:" + readLength
								+ " newBytes:" + newBytes.length);
						// For example, 30 buffered bytes and a 22-byte frame leave 8 bytes to
						// parse on the next pass.
						int temp = newBytes.length - readLength;
						byte[] temp_bytes = new byte[temp];
						System.arraycopy(newBytes, readLength, temp_bytes, 0,
								temp_bytes.length);

						if (LogUtils.DEBUG) {
							StringBuilder builder = new StringBuilder();
							for (byte b : temp_bytes) {
								builder.append(" " + b);
							}
							LogUtils.d("解析了一个后剩余字节：" + builder.toString());
						}

						newBytes = temp_bytes;
					}

				}
			}
		}

		return result;

	}

}
