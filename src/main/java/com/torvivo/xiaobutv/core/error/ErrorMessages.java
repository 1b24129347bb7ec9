/*
 * Static lookup of user-facing error texts by code. getMessage returns null for any code not
 * registered in the static block.
 */
package com.torvivo.xiaobutv.core.error;

import android.util.SparseArray;

public class ErrorMessages {
	private static SparseArray<String> messages = new SparseArray<String>();
	
	static {
		messages.put(10000, "未知错误");
		messages.put(10001, "网络不可用，请稍后重试");
		messages.put(10002, "未安装微信");
		messages.put(10003, "微信授权失败");
	}
	
	public static String getMessage(int code) {
		return messages.get(code);
	}
}
