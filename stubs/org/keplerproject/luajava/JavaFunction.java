/*
 * Stand-in for LuaJava's org.keplerproject.luajava.JavaFunction: a Java function callable from Lua.
 * While it runs, its stack holds the function itself at 1 and the Lua arguments from 2; execute()
 * pushes its results and returns how many it pushed.
 */
package org.keplerproject.luajava;

public abstract class JavaFunction {
	protected LuaState L;

	public JavaFunction(LuaState L) {
		this.L = L;
	}

	public abstract int execute() throws LuaException;

	public LuaObject getParam(int idx) {
		return new LuaObject(L.value(idx));
	}

	public void register(String name) throws LuaException {
		L.pushJavaFunction(this);
		L.setGlobal(name);
	}
}
