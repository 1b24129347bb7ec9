/*
 * Stand-in for LuaJava's org.keplerproject.luajava.LuaObject: a Lua value read from the stack.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.LuaValue;

public class LuaObject {
	private final LuaValue value;

	LuaObject(LuaValue value) {
		this.value = value;
	}

	/** Numbers read as doubles ("3.0"), strings as themselves, other values by their kind. */
	@Override
	public String toString() {
		switch (value.type()) {
		case LuaValue.TNIL:
			return "nil";
		case LuaValue.TBOOLEAN:
			return String.valueOf(value.toboolean());
		case LuaValue.TNUMBER:
			return String.valueOf(value.todouble());
		case LuaValue.TSTRING:
			return value.tojstring();
		case LuaValue.TFUNCTION:
			return "Lua Function";
		case LuaValue.TTABLE:
			return "Lua Table";
		default:
			return value.typename();
		}
	}
}
