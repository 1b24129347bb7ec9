/*
 * Hosts one shared Lua interpreter that runs a decoded script and answers requests by calling the
 * script's global functions. The constructor opens the standard libraries and registers Java
 * helpers as Lua globals. It then adds a module searcher and a search path so the script's require
 * calls find decoded files under luaPath, and finally decodes and runs the entry script at
 * funcPath. parse and robot each build a request table, call the matching global through pcall and
 * return its single result as a string, or "" when the entry script could not be read. Both are
 * synchronized because they share the one LuaState stack.
 */
package com.qihoo.xstmcrack.localparse;

import android.content.Context;
import android.util.Base64;

import com.qihoo.xstmcrack.localparse.functions.ConvertEncodingFunction;
import com.qihoo.xstmcrack.localparse.functions.HttpGetFunction;
import com.qihoo.xstmcrack.localparse.functions.HttpPostFunction;
import com.qihoo.xstmcrack.localparse.functions.LogFunction;
import com.qihoo.xstmcrack.localparse.functions.LuaModuleLoader;
import com.qihoo.xstmcrack.localparse.functions.Md5Function;
import com.qihoo.xstmcrack.localparse.functions.TimestampFunction;
import com.qihoo.xstmcrack.natives.ScriptDecoder;
import com.qihoo.xstmcrack.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class LuaParse {

	/**
	 * Created on the first getInstance call; later calls get the same object whatever paths and
	 * context they pass.
	 */
	private static LuaParse instance = null;

	private LuaState luaState;
	/**
	 * True once the entry script was decoded, even if running it failed; parse and robot return ""
	 * while it is false.
	 */
	private boolean loaded;
	private HashMap<Character, Character> charMap = new HashMap<Character, Character>();
	private ArrayList<File> searchPaths = new ArrayList<File>();

	/**
	 * The helper objects live in static fields and are replaced on every registerFunctions call.
	 */
	private static HttpGetFunction httpGetFunction;
	private static ConvertEncodingFunction convertFunction;
	private static Md5Function md5Function;
	private static LogFunction logFunction;
	private static HttpPostFunction httpPostFunction;
	private static TimestampFunction timestampFunction;
	private static LuaModuleLoader moduleLoader;

	/**
	 * Static so that the static readDecodedScript, which LuaModuleLoader also calls, can reach the
	 * native decoder; it is set from the constructor argument.
	 */
	private static Context context;

	private LuaParse(String funcPath, String luaPath, Context context) {
		Logger.debug("LuaParse", "LuaParse", "begin...");
		Logger.debug("LuaParse", "LuaParse", "enterPath = " + funcPath
				+ ", luaPath = " + luaPath + ", context = " + context);

		luaState = LuaStateFactory.newLuaState();
		luaState.openLibs();
		LuaParse.context = context;
		init(funcPath, luaPath);

		Logger.debug("LuaParse", "LuaParse", "end...");
	}

	/**
	 * Only the first call's funcPath, luaPath and context are used; a second call with other paths
	 * still returns the instance built from the first ones.
	 */
	public static synchronized LuaParse getInstance(String funcPath,
			String luaPath, Context context) {
		Logger.debug("LuaParse", "getInstance", "enterPath = " + funcPath
				+ ", luaPath = " + luaPath + ", context = " + context);
		if (instance == null) {
			instance = new LuaParse(funcPath, luaPath, context);
		}
		return instance;
	}

	/**
	 * Helpers are registered and the loader installed before the entry script runs, so code at the
	 * script's top level can already call them and require modules. A LuaException from
	 * registration is logged and leaves loaded false.
	 */
	public void init(String funcPath, String luaPath) {
		Logger.debug("LuaParse", "init", "begin...");
		try {
			registerFunctions();

			installModuleLoader(luaPath);
			this.loaded = loadLuaFile(funcPath);
			Logger.debug("LuaParse", "init", "load file " + this.loaded);
		} catch (LuaException e) {
			Logger.debug("LuaParse", "init", e);
		}
		Logger.debug("LuaParse", "init", "end...");
	}

	private void registerFunctions() throws LuaException {
		httpGetFunction = new HttpGetFunction(luaState);
		convertFunction = new ConvertEncodingFunction(luaState);
		httpPostFunction = new HttpPostFunction(luaState);
		logFunction = new LogFunction(luaState);
		md5Function = new Md5Function(luaState);
		timestampFunction = new TimestampFunction(luaState);

		// Each name becomes a Lua global bound to its helper, e.g. a script calls jmd5(s) or
		// jhttpget(url, headers).
		convertFunction.register("jconvEncoding");
		httpPostFunction.register("jhttppost");
		logFunction.register("jlog");
		md5Function.register("jmd5");
		httpGetFunction.register("jhttpget");
		timestampFunction.register("jtimestamp");
	}

	/**
	 * Leaves the Lua stack as it found it.
	 */
	private void installModuleLoader(String luaPath) {
		moduleLoader = new LuaModuleLoader(luaState, luaPath);
		// Stack: package, then package.loaders on top; n is the current number of searchers.
		luaState.getGlobal("package");
		luaState.getField(-1, "loaders");
		int n = luaState.objLen(-1);
		try {
			luaState.pushJavaFunction(moduleLoader);
		} catch (LuaException e) {
			Logger.debug("LuaParse", "setLoaderFunc", e);
		}
		// Stores the loader at loaders[n+1] and pops it, so it is tried only after every built-in
		// searcher has failed.
		luaState.rawSetI(-2, n + 1);
		// Pops loaders, leaving package on top for the path update.
		luaState.pop(1);

		// Append the script directory to package.path
		luaState.getField(-1, "path");
		String luaSearchPath = luaPath + "/?.lua";
		luaState.pushString(";" + luaSearchPath);
		// Joins the old path and the new entry, e.g. luaPath "/data/lua" appends
		// ";/data/lua/?.lua".
		luaState.concat(2);
		luaState.setField(-2, "path");
		luaState.pop(1);
	}

	public synchronized String parse(String site, String url, String quality,
			String vtype) {
		Logger.debug("LuaParse", "parse", "begin.....");
		Logger.debug("LuaParse", "parse", "site = " + site + ", url = " + url
				+ ", quality = " + quality + ", format = " + vtype);

		String result = "";

		if (this.loaded) {
			this.luaState.getGlobal("parse");

			pushRequestTable(site, url, quality, vtype);

			// One argument, one result, no handler. On a Lua error pcall leaves the error message
			// where the result would be, so that message is what gets returned; ret is only
			// logged.
			int ret = this.luaState.pcall(1, 1, 0);
			Logger.debug("LuaParse", "parse", "ret " + ret);
			result = this.luaState.toString(-1);
			// Pops the result so the stack is empty again before the next call.
			this.luaState.pop(1);
			Logger.debug("LuaParse", "parse", "result " + result);
			Logger.debug("LuaParse", "parse", "end.....");
		}

		return result;
	}

	/**
	 * Leaves one table on the stack, {site=..., url=..., quality=..., vtype=...}. Each
	 * setTable(-3) assigns the key/value pair just pushed and pops both, so the table is back at
	 * index -3 for the next pair.
	 */
	private void pushRequestTable(String site, String url, String quality,
			String vtype) {
		// Push the table onto the stack.
		this.luaState.newTable();

		this.luaState.pushString("site");
		this.luaState.pushString(site);
		this.luaState.setTable(-3);

		this.luaState.pushString("url");
		this.luaState.pushString(url);
		this.luaState.setTable(-3);

		this.luaState.pushString("quality");
		this.luaState.pushString(quality);
		this.luaState.setTable(-3);

		this.luaState.pushString("vtype");
		this.luaState.pushString(vtype);
		this.luaState.setTable(-3);
	}

	/**
	 * Synchronized on the class so only one native decode runs at a time, including decodes
	 * started by module loading.
	 */
	private static synchronized byte[] nativedecodeFile(Context c,
			String filepath) {
		return ScriptDecoder.decodeFile(c, filepath);
	}

	/**
	 * The native decoder yields Base64 text, which is decoded and turned into a string with the
	 * platform default charset. Returns null when the native call returns null.
	 */
	public static String readDecodedScript(String path) {
		byte[] result = nativedecodeFile(context, path);
		if (result == null) {
			return null;
		}
		result = Base64.decode(result, Base64.DEFAULT);
		String script = new String(result);
		return script;
	}

	private boolean loadLuaFile(String luaPath) {
		String script = readDecodedScript(luaPath);
		boolean isLoad = false;
		if (script != null) {
			isLoad = true;
			// The status of running the script is only logged; isLoad stays true even if it is
			// non-zero.
			int ret = this.luaState.LdoString(script);

			Logger.debug("LuaParse", "loadLuaFile", "LdoString ret =" + ret);
		}
		return isLoad;
	}

	/**
	 * Same flow as parse, but calls the script's global robot function.
	 */
	public synchronized String robot(String site, String url, String quality,
			String vtype) {
		Logger.debug("LuaParse", "robot", "begin.....");
		Logger.debug("LuaParse", "robot", "site = " + site + ", url = " + url
				+ ", quality = " + quality + ", type = " + vtype);
		String result = "";
		if (this.loaded) {
			this.luaState.getGlobal("robot");
			pushRequestTable(site, url, quality, vtype);

			int ret = this.luaState.pcall(1, 1, 0);
			Logger.debug("LuaParse", "robot", "robot ret " + ret);
			result = this.luaState.toString(-1);
			this.luaState.pop(1);
			Logger.debug("LuaParse", "robot", "robot result " + result);
			Logger.debug("LuaParse", "robot", "end.....");
		}
		return result;
	}
}
