/*
 * Stores strings in the private preferences file "config": MD5 and info values for a main library,
 * a robot library and per-domain site libraries. Every setter commits synchronously, and every
 * getter returns "" for a missing key.
 */
package com.qihoo.xstmcrack.localparse.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ConfigPrefs {

	private SharedPreferences prefs;
	/**
	 * Bound to the context given on the first getInstance call.
	 */
	private static ConfigPrefs instance = null;
	private ConfigPrefs(Context context) {
		prefs = context.getSharedPreferences("config",Context.MODE_PRIVATE);
	}
	
	public static synchronized ConfigPrefs getInstance(Context context) {
		if (instance == null) {  
			instance = new ConfigPrefs(context);
        }  
        return instance;  
    }  
	
	public void setLibMd5(String libMd5) {
		Editor editor = prefs.edit();
		editor.putString("LibMd5", libMd5);
		// commit writes before returning, so a get right after it reads the new value.
		editor.commit();
	}

	public String getLibMd5() {
		return prefs.getString("LibMd5", "");
	}

	public void setLibInfo(String libInfo) {
		Editor editor = prefs.edit();
		editor.putString("LibInfo", libInfo);
		editor.commit();
	}

	public String getLibInfo() {
		return prefs.getString("LibInfo", "");
	}

	public void setLibRobotMd5(String libMd5) {
		Editor editor = prefs.edit();
		editor.putString("LibRobotMd5", libMd5);
		editor.commit();
	}

	public String getLibRobotMd5() {
		return prefs.getString("LibRobotMd5", "");
	}

	public void setLibRobotInfo(String libInfo) {
		Editor editor = prefs.edit();
		editor.putString("LibRobotInfo", libInfo);
		editor.commit();
	}

	public String getLibRobotInfo() {
		return prefs.getString("LibRobotInfo", "");
	}

	public void setLibSiteMd5(String domain, String libMd5) {
		Editor editor = prefs.edit();
		// The domain becomes part of the key, e.g. domain "abc" is stored under "LibSiteMd5_abc",
		// so each domain keeps its own value.
		editor.putString("LibSiteMd5_"+domain, libMd5);
		editor.commit();
	}

	public String getLibSiteMd5(String domain) {
		return prefs.getString("LibSiteMd5_"+domain, "");
	}

	public void setLibSiteInfo(String domain, String libInfo) {
		Editor editor = prefs.edit();
		editor.putString("LibSiteInfo_"+domain, libInfo);
		editor.commit();
	}

	public String getLibSiteInfo(String domain) {
		return prefs.getString("LibSiteInfo_"+domain, "");
	}
}
