/*
 * Stand-in for LuaJava's org.keplerproject.luajava.LuaException: an error raised by the Lua bridge.
 */
package org.keplerproject.luajava;

public class LuaException extends Exception {
	public LuaException(String message) {
		super(message);
	}
}
