/*
 * Points the Lua library manager at one site's own script file and at preference entries keyed by
 * site, so each site's library is downloaded, checked and recorded apart from the others.
 */
package com.qihoo.xstmcrack.lualib;

import android.content.Context;

/**
 * Keeps one site's Lua library, module "<x>.site.<site>" of the entry script:
 * files/script/site/<site>.lua.
 */
public class SiteLuaLibManager extends BaseLuaLibManager {
	private final String site;

	public SiteLuaLibManager(Context context, String url, String md5, String site) {
		super(context, url, md5);
		this.site = site;
	}

	@Override
	protected String getScriptPath() {
		// The site string is put into the path exactly as given.
		return context.getFilesDir().getAbsolutePath() + "/script/site/" + site + ".lua";
	}

	@Override
	protected String getSavedMd5() {
		return prefs.getLibSiteMd5(site);
	}

	@Override
	protected void save(String md5, String url) {
		prefs.setLibSiteMd5(site, md5);
		prefs.setLibSiteInfo(site, url);
	}
}
