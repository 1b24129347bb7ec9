/*
 * Stand-in for LuaJava's org.keplerproject.luajava.LuaStateFactory: makes a LuaState over LuaJ.
 */
package org.keplerproject.luajava;

public class LuaStateFactory {
	public static LuaState newLuaState() {
		return new LuaState();
	}
}
