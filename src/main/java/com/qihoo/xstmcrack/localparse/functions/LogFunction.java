/*
 * Lua helper jlog that writes its first argument to the Android debug log under the tag "lua".
 */
package com.qihoo.xstmcrack.localparse.functions;

import android.util.Log;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

public class LogFunction extends JavaFunction {

	public LogFunction(LuaState L) {
		super(L);
	}

	@Override
	public int execute() throws LuaException {

		String data = getParam(2).toString();
		this.log(data);
		// Returns no values to Lua.
		return 0;
	}

	public void log(String data) {
		Log.d("lua", data);
	}

}
