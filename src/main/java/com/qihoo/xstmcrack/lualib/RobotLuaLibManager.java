package com.qihoo.xstmcrack.lualib;

import android.content.Context;

/**
 * Keeps the robot Lua library, module "<x>.robot" of the entry script: files/script/robot.lua.
 */
public class RobotLuaLibManager extends BaseLuaLibManager {

	public RobotLuaLibManager(Context context, String url, String md5) {
		super(context, url, md5);
	}

	@Override
	protected String getScriptPath() {
		return context.getFilesDir().getAbsolutePath() + "/script/robot.lua";
	}

	@Override
	protected String getSavedMd5() {
		return prefs.getLibRobotMd5();
	}

	@Override
	protected void save(String md5, String url) {
		prefs.setLibRobotMd5(md5);
		prefs.setLibRobotInfo(url);
	}
}
