/*
 * Lua module searcher that maps a required module name to a file under a base directory, decodes
 * it through LuaParse.readDecodedScript, and compiles it as a chunk for require to run.
 */
package com.qihoo.xstmcrack.localparse.functions;

import com.qihoo.xstmcrack.localparse.LuaParse;
import com.qihoo.xstmcrack.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

public class LuaModuleLoader extends JavaFunction {

	private String basePath;
	private String tag = "ModuleLoader";

	public LuaModuleLoader(LuaState luaState, String basePath) {
		super(luaState);
		this.basePath = basePath;
	}

	@Override
	public int execute() throws LuaException {
		// require passes the module name as the argument at the top of the stack.
		String name = L.toString(-1);
		String[] split = name.split("\\.");
		String filename = basePath + "/";
		// Only the last two name parts are used: "a.b.c" maps to basePath/b/c.lua, while "b.c" and
		// "c" both map to basePath/c.lua.
		if (split.length > 2) {
			filename += split[split.length - 2] + "/"
					+ split[split.length - 1] + ".lua";
		} else {
			filename += split[split.length - 1] + ".lua";
		}

		try {

			String fileCon = LuaParse.readDecodedScript(filename);
			// A null from readDecodedScript throws here; the catch then returns an error string to
			// require instead of a chunk.
			byte[] byteCode = fileCon.getBytes();
			if (byteCode != null) {
				L.LloadBuffer(byteCode, filename);
				Logger.debug(tag, "ModuleLoader execute", "load file "
						+ filename + " OK");
			}

		} catch (Exception e) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(bo));
			L.pushString("Cannot load module " + name + ":\n" + bo.toString());
		}

		return 1;
	}

}
