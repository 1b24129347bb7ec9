/*
 * Stand-in for LuaJava's org.keplerproject.luajava.LuaState, handing on to LuaJ (org.luaj:luaj-jse 2.0.3,
 * Lua 5.1). It keeps the C API's value stack as a list (positive indexes from the bottom of the current
 * frame, negative from the top) and runs everything in LuaJ.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class LuaState {
	private static final int LUA_ERRRUN = 2, LUA_ERRSYNTAX = 3;

	private LuaTable globals = new LuaTable();
	private List<LuaValue> stack = new ArrayList<LuaValue>();

	LuaState() {
	}

	public void openLibs() {
		globals = JsePlatform.standardGlobals();
	}

	LuaValue value(int idx) {
		int i = idx > 0 ? idx - 1 : stack.size() + idx;
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NIL;
	}

	private LuaValue popValue() {
		return stack.remove(stack.size() - 1);
	}

	public void pop(int n) {
		for (int i = 0; i < n; i++) {
			popValue();
		}
	}

	public void pushString(String s) {
		stack.add(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
	}

	public void pushNumber(double d) {
		stack.add(LuaValue.valueOf(d));
	}

	public void newTable() {
		stack.add(new LuaTable());
	}

	public void getGlobal(String name) {
		stack.add(globals.get(name));
	}

	public void setGlobal(String name) {
		globals.set(name, popValue());
	}

	public void getField(int idx, String key) {
		stack.add(value(idx).get(key));
	}

	public void setField(int idx, String key) {
		LuaValue table = value(idx);
		table.set(key, popValue());
	}

	public void setTable(int idx) {
		LuaValue table = value(idx);
		LuaValue v = popValue();
		table.set(popValue(), v);
	}

	public void rawSetI(int idx, int n) {
		LuaValue table = value(idx);
		table.rawset(n, popValue());
	}

	public int objLen(int idx) {
		return value(idx).length();
	}

	public void concat(int n) {
		LuaValue s = LuaValue.valueOf("");
		for (int i = n; i > 0; i--) {
			s = s.concat(value(-i));
		}
		pop(n);
		stack.add(s);
	}

	/** Lua strings and numbers as text, else null. */
	public String toString(int idx) {
		LuaValue v = value(idx);
		return v.isstring() ? v.tojstring() : null;
	}

	/** Lua calls the function in a frame of its own: [function, arguments...]. */
	public void pushJavaFunction(final JavaFunction function) throws LuaException {
		stack.add(new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> caller = stack;
				stack = new ArrayList<LuaValue>();
				stack.add(this);
				for (int i = 1; i <= args.narg(); i++) {
					stack.add(args.arg(i));
				}
				try {
					int n = function.execute();
					return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[n]));
				} catch (LuaException e) {
					throw new LuaError(e.getMessage());
				} finally {
					stack = caller;
				}
			}
		});
	}

	/** Calls the function below the nargs arguments; pushes nres results, or the error message. */
	public int pcall(int nargs, int nres, int errfunc) {
		LuaValue[] args = new LuaValue[nargs];
		for (int i = nargs - 1; i >= 0; i--) {
			args[i] = popValue();
		}
		LuaValue f = popValue();
		try {
			Varargs r = f.invoke(args);
			for (int i = 1; i <= (nres < 0 ? r.narg() : nres); i++) {
				stack.add(r.arg(i));
			}
			return 0;
		} catch (LuaError e) {
			stack.add(LuaValue.valueOf(String.valueOf(e.getMessage())));
			return LUA_ERRRUN;
		}
	}

	/** Loads and runs a chunk; on an error pushes its message and returns non-zero. */
	public int LdoString(String script) {
		if (LloadBuffer(script.getBytes(), "=LdoString") != 0) {
			return LUA_ERRSYNTAX;
		}
		return pcall(0, 0, 0);
	}

	/** Pushes the compiled chunk, or the error message. */
	public int LloadBuffer(byte[] buff, String name) {
		try {
			stack.add(LoadState.load(new ByteArrayInputStream(buff), name, globals));
			return 0;
		} catch (Exception e) {
			stack.add(LuaValue.valueOf(String.valueOf(e.getMessage())));
			return LUA_ERRSYNTAX;
		}
	}
}
