/*
 * Lua helper jtimestamp that pushes the current Unix time in whole seconds as a Lua number.
 */
package com.qihoo.xstmcrack.localparse.functions;

import com.qihoo.xstmcrack.util.Logger;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

public class TimestampFunction extends JavaFunction {
	
	private final static String TAG = TimestampFunction.class.getSimpleName();
	
	public TimestampFunction(LuaState L) {
		super(L);
	}

	public long currentTimeSeconds () {
		// Integer division truncates, e.g. 12345678 ms gives 12345 s.
		return  System.currentTimeMillis() / 1000;
	}
	
	@Override
	public int execute() throws LuaException {
		Logger.debug(TAG, "execute", "begin....");
		long result = currentTimeSeconds();
		L.pushNumber(result);
		Logger.debug(TAG, "execute", "end....");
		return 1;
	}
}
