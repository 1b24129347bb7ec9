package com.qihoo.xstmcrack.lualib;

import android.content.Context;

import com.qihoo.xstmcrack.localparse.config.ConfigPrefs;
import com.qihoo.xstmcrack.util.HttpClientFactory;
import com.qihoo.xstmcrack.util.Logger;
import com.qihoo.xstmcrack.util.Md5Util;
import com.qihoo.xstmcrack.util.StreamReader;
import com.qihoo.xstmcrack.util.TextFileWriter;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Keeps the common Lua library, the entry script LuaParse runs, under files/script/. A library is
 * downloaded only when the stored one does not have the wanted MD5, and kept only when the download
 * has it.
 */
public class BaseLuaLibManager {
	protected final Context context;
	protected final ConfigPrefs prefs;
	private final String url;
	private final String md5;

	public BaseLuaLibManager(Context context, String url, String md5) {
		this.context = context;
		this.prefs = ConfigPrefs.getInstance(context);
		this.url = url;
		this.md5 = md5;
	}

	protected String getScriptPath() {
		return context.getFilesDir().getAbsolutePath() + "/script/android.lua";
	}

	protected String getSavedMd5() {
		return prefs.getLibMd5();
	}

	protected void save(String md5, String url) {
		prefs.setLibMd5(md5);
		prefs.setLibInfo(url);
	}

	/**
	 * True when the library with the wanted MD5 is stored, after a download if needed.
	 */
	public boolean load() {
		String path = getScriptPath();
		if (md5.equalsIgnoreCase(getSavedMd5()) && md5.equalsIgnoreCase(Md5Util.md5OfFile(path))) {
			return true;
		}
		try {
			HttpResponse response = HttpClientFactory.createClient(context).execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Logger.error("LuaLibManager", "load", url + " status " + response.getStatusLine());
				return false;
			}
			String lib = StreamReader.readResponse(response);
			if (lib == null || !md5.equalsIgnoreCase(Md5Util.md5Hex(lib))) {
				Logger.error("LuaLibManager", "load", url + " md5 mismatch");
				return false;
			}
			TextFileWriter.writeText(path, lib);
			save(md5, url);
			return true;
		} catch (Exception e) {
			Logger.error("LuaLibManager", "load", e);
			return false;
		}
	}
}
