/*
 * Lua helper jmd5 that passes its first argument to Md5Util.md5Hex and pushes the returned string
 * back to the script.
 */
package com.qihoo.xstmcrack.localparse.functions;

import com.qihoo.xstmcrack.util.Logger;
import com.qihoo.xstmcrack.util.Md5Util;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

public class Md5Function extends JavaFunction {
	private final static String TAG = Md5Function.class.getSimpleName();

	public Md5Function(LuaState L) {
		super(L);
	}

	@Override
	public int execute() throws LuaException {
		Logger.debug(TAG, "execute", "begin....");
		String originalStr = getParam(2).toString();
		String result = hash(originalStr);
		// One string is pushed, so execute returns 1.
		L.pushString(result);
		Logger.debug(TAG, "execute", "end....");
		return 1;
	}

	public String hash(String originalStr) {
		return Md5Util.md5Hex(originalStr);
	}

}
