/*
 * Turns a JSON config string into an XstmInfo in two stages that share instance fields. crack()
 * first runs initConfig, which fills ref, site, quality, format, the priority list and the url/md5
 * pairs of three Lua libraries; parse() runs only if every required part was found. parse loads
 * the common library, then walks the priority list, trying the robot or local Lua call for each
 * matching entry and stopping at the first result whose errorCode is 0. Both calls share one
 * lazily created LuaParse.
 */
package com.qihoo.xstmcrack;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.xstmcrack.lualib.BaseLuaLibManager;
import com.qihoo.xstmcrack.lualib.RobotLuaLibManager;
import com.qihoo.xstmcrack.lualib.SiteLuaLibManager;
import com.qihoo.xstmcrack.localparse.LuaParse;
import com.qihoo.xstmcrack.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalCrack {
	/**
	 * Chooses which priority array parsePriority reads: play reads "control", and download or a
	 * null mode reads "dcontrol".
	 */
	public enum PlayMode {
		play, download;
	}

	private Context context = null;
	private String xstmJson = null;
	private PlayMode mode = null;

	private LuaParse luaParse = null;

	/* config param */
	private String ref = null;
	private String site = null;
	/**
	 * Defaults, which parseQuality and parseFormat overwrite whenever the config object is
	 * non-null.
	 */
	private String quality = "normal";
	private String format = "flv";
	private String libUrl = null;
	private String libMd5 = null;
	private String localUrl = null;
	private String localMd5 = null;
	private String robotUrl = null;
	private String robotMd5 = null;
	/**
	 * Null until parsePriority finds an array, and parse iterates it, so parse must run only after
	 * initConfig has returned true.
	 */
	private ArrayList<String> priorityList = null;

	/**
	 * @throws IllegalArgumentException
	 *             url为空或context为null时抛出
	 */
	public LocalCrack(Context context, String url, PlayMode mode)
			throws IllegalArgumentException {
		// An empty url or a null context is rejected here, so crack's own emptiness check cannot
		// fail for an instance built through this constructor.
		if (TextUtils.isEmpty(url) || (context == null)) {
			throw new IllegalArgumentException();
		} else {
			this.xstmJson = url;
			// The application context is kept rather than the caller's, and it is later used for
			// the files directory and the library managers.
			this.context = context.getApplicationContext();
		}

		this.mode = mode;
	}

	/**
	 * 1.初始化配置活动 2.进行解析
	 * 
	 * @return 返回解析的结果,要么为null.要么就为result
	 */
	public XstmInfo crack() {
		Logger.debug("LocalCrack", "localCrack", "begin.....");
		// Starts as a default XstmInfo (errorCode 2), which is returned when config fails or any
		// exception is thrown. parse() itself may return null, for example when the common library
		// fails to load or the priority list is empty.
		XstmInfo result = new XstmInfo();
		Logger.debug("LocalCrack", "localCrack", "xstm = " + xstmJson);
		if (TextUtils.isEmpty(xstmJson)) {
			Logger.debug("LocalCrack", "localCrack", "xstm is null, will return.");
		} else {
			try {
				boolean isInitSuccess = initConfig(xstmJson);
				if (isInitSuccess) {
					result = parse();
				} else {
					Logger.debug("LocalCrack", "localCrack", "init config param fail, will jump parse!");
				}
			} catch (Exception e) {
				Logger.debug("LocalCrack", "localCrack", e);
			}
			Logger.debug("LocalCrack", "localCrack", "end.....");
		}
		return result;
	}

	/**
	 * @return 初始化URL.QUALITY,FMT,QP
	 */
	private boolean initConfig(String url) {
		// Steps run in a fixed order and stop at the first failure: ref is required, quality and
		// format are optional, then site and the LP block are required.
		boolean result = false;
		try {
			// Malformed JSON throws JSONException here, which is caught below and leaves the
			// result false.
			JSONObject xstmAnaly = new JSONObject(url);
			if (null != xstmAnaly) {
				boolean isSuccess = parseUrl(xstmAnaly);
				if (!isSuccess) {
					Logger.warn("LocalCrack", "initConfig", "parseUrl return false, will return.");
				} else {
					parseQuality(xstmAnaly);
					parseFormat(xstmAnaly);
					isSuccess = parseSite(xstmAnaly);
					if (!isSuccess) {
						Logger.warn("LocalCrack", "initConfig", "parseSite return false, will return.");
					} else {
						isSuccess = parseLP(xstmAnaly);
						if (!isSuccess) {
							Logger.warn("LocalCrack", "initConfig", "parseLP return false, will return.");
						} else {
							result = true;
						}
					}
				}
			}
		} catch (JSONException e) {
			Logger.debug("LocalCrack", "localCrack", e);
		}
		return result;
	}

	/**
	 * @param xstmJson
	 * @return 初始化视频链接和关键ID,对应ref字段
	 */
	protected boolean parseUrl(JSONObject xstmJson) {
		boolean result = false;
		if (null == xstmJson) {
			Logger.error("LocalCrack", "parseUrl", "xstmJson is null, will return.");
		} else {
			// optString yields an empty string for a missing key, so a missing ref fails the check
			// below.
			ref = xstmJson.optString("ref");
			if (!TextUtils.isEmpty(ref)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 解析当前视频的画质,默认normal
	 * @param xstmJson
	 */
	protected void parseQuality(JSONObject xstmJson) {
		if (xstmJson == null) {
			Logger.error("LocalCrack", "parseQuality", "xstmJson is null, will return.");
		} else {
			JSONObject curQua = xstmJson.optJSONObject("currqua");
			if (curQua != null) {
				// Takes the first key of currqua as the quality name, e.g.
				// {"currqua":{"high":"..."}} gives "high". An empty currqua object makes next()
				// throw NoSuchElementException, which is not caught until crack.
				Iterator<?> keys = curQua.keys();
				quality = String.valueOf(keys.next());
			} else {
				quality = "normal";
				Logger.warn("LocalCrack", "parseQulity", "xstmJson don't exist currqua key, use default quality. ");
			}
		}
	}

	/**
	 * 解析当前解析出模式m3u8或者flv:
	 * isM3U8时为m3u8,否则为flv
	 * 
	 * @param xstmJson
	 */
	protected void parseFormat(JSONObject xstmJson) {
		if (xstmJson == null) {
			Logger.error("LocalCrack", "parseQulity", "xstmJson is null, will return.");
		} else {
			// optBoolean gives false when the key is missing, so the format falls back to flv.
			if (xstmJson.optBoolean("isM3U8")) {
				format = "m3u8";
			} else {
				format = "flv";
			}
		}
	}

	/**
	 * 解析当前视频源的域名或者关键字名
	 */
	protected boolean parseSite(JSONObject xstmJson) {
		boolean result = false;
		if (null == xstmJson) {
			Logger.error("LocalCrack", "parseSite", "xstmJson is null, will return.");
		} else {
			site = xstmJson.optString("site");
			if (!TextUtils.isEmpty(site)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 解析LP配置:优先级、公共库、云端库和本地库
	 */
	private boolean parseLP(JSONObject xstmJson) {
		// Reads the "LP" object and requires its priority array and its lib, robot and local
		// objects, in that order. Each library object only has to exist, because its url and md5
		// may come back as empty strings.
		Logger.debug("LocalCrack", "parseLP", "parse LP...");
		boolean isSuccess = false;
		if (xstmJson == null) {
			Logger.error("LocalCrack", "parseLP", "xstmJson is null, will return.");
		} else {
			JSONObject LP = xstmJson.optJSONObject("LP");
			if (null == LP) {
				Logger.error("LocalCrack", "parseLP", "LP is null, will return.");
			} else {
				isSuccess = parsePriority(LP);
				if (!isSuccess) {
					Logger.error("LocalCrack", "parseLP", "parsePriority fail, will return.");
				} else {
					isSuccess = parseCommonLib(LP);
					if (!isSuccess) {
						Logger.error("LocalCrack", "parseLP", "parseCommonLib fail, will return.");
					} else {
						isSuccess = parseRobotLib(LP);
						if (!isSuccess) {
							Logger.error("LocalCrack", "parseLP", "parseRobotLib fail, will return.");
						} else {
							isSuccess = parseLocalLib(LP);
							if (!isSuccess) {
								Logger.error("LocalCrack", "parseLP", "parseLocalLib fail, will return.");
							}
						}
					}
				}
			}
		}
		return isSuccess;
	}

	/**
	 * 解析出优化顺序control或者下载顺序dcontrol列表,并且初始化优化顺序列表
	 * 
	 * @param xstmAnaly
	 */
	protected boolean parsePriority(JSONObject xstmAnaly) {
		JSONArray priorityConfig = null;
		if (null == xstmAnaly) {
			Logger.error("LocalCrack", "parsePriority", "localParseConfig is null, will return.");
		} else {
			if (PlayMode.play == mode) {
				Logger.debug("LocalCrack", "parsePriority", "get control from control");
				priorityConfig = xstmAnaly.optJSONArray("control");
			} else {
				Logger.debug("LocalCrack", "parsePriority", "get control from dcontrol");
				priorityConfig = xstmAnaly.optJSONArray("dcontrol");
			}
			if (null != priorityConfig) {
				Logger.debug("LocalCrack", "parsePriority", "parse priorityConfig");
				// The capacity of 3 is only an initial size and the list grows as needed.
				// optString turns non-string elements into text, e.g. ["robot","local"] gives two
				// entries.
				priorityList = new ArrayList<String>(3);
				for (int i = 0; i < priorityConfig.length(); i++) {
					priorityList.add(priorityConfig.optString(i));
				}
			} else {
				Logger.error("LocalCrack", "parsePriority", "priorityConfig is null");
			}
		}

		// An empty array still counts as success; parse then tries nothing and returns null.
		return (priorityConfig != null);
	}

	/**
	 * 解析出替代链接对应的MD5,来自CommonLua字典表(url,md5)
	 * 
	 * @see BaseLuaLibManager
	 */
	protected boolean parseCommonLib(JSONObject xstmAnaly) {
		boolean result = false;
		if (null == xstmAnaly) {
			Logger.error("LocalCrack", "parseCommonLib", "localParseConfig is null, will return.");
		} else {
			JSONObject commonLib = xstmAnaly.optJSONObject("lib");
			if (commonLib != null) {
				Logger.debug("LocalCrack", "parseCommonLib", "parse lib");
				libUrl = commonLib.optString("url");
				// Missing url or md5 keys become empty strings, and the method still returns true.
				libMd5 = commonLib.optString("md5");
				result = true;
			} else {
				Logger.error("LocalCrack", "parseCommonLib", "baseLua is null");
			}
		}
		return result;
	}

	/**
	 * 解析出云端破解链接对应的MD5,来自RobotLua字典表(url,md5)
	 * 
	 * @see RobotLuaLibManager
	 */
	protected boolean parseRobotLib(JSONObject xstmAnaly) {
		boolean result = false;
		if (null == xstmAnaly) {
			Logger.error("LocalCrack", "parseRobotLib", "localParseConfig is null, will return.");
		} else {
			JSONObject robotLua = xstmAnaly.optJSONObject("robot");
			if (robotLua != null) {
				Logger.debug("LocalCrack", "parseRobotLib", "parse robot");
				robotUrl = robotLua.optString("url");
				robotMd5 = robotLua.optString("md5");
				result = true;
			} else {
				Logger.error("LocalCrack", "parseRobotLib", "robotLua is null");
			}
		}

		return result;
	}

	/**
	 * 解析出本地破解链接对应的MD5,来自localLua字典表(url,md5)
	 * 
	 * @see SiteLuaLibManager
	 */
	protected boolean parseLocalLib(JSONObject xstmAnaly) {
		boolean result = false;
		if (null == xstmAnaly) {
			Logger.error("LocalCrack", "parseLocalLib", "localParseConfig is null, will return.");
		} else {
			JSONObject localLua = xstmAnaly.optJSONObject("local");
			if (localLua != null) {
				Logger.debug("LocalCrack", "parseLocalLib", "parse local");
				localUrl = localLua.optString("url");
				localMd5 = localLua.optString("md5");
				result = true;
			} else {
				Logger.error("LocalCrack", "parseLocalLib", "local is null");
			}
		}
		return result;
	}

	/**
	 * Builds a new manager from libUrl and libMd5 on each call. A false result makes parse skip
	 * every priority entry.
	 */
	private boolean loadCommonLib() {
		Logger.debug("LocalCrack", "loadCommonLib", "begin.....");
		BaseLuaLibManager baseLibManager = new BaseLuaLibManager(context, libUrl, libMd5);
		boolean result = baseLibManager.load();
		if (!result) {
			Logger.debug("LocalCrack", "loadCommonLib", "Base Lua Lib load fail.");
		}
		Logger.debug("LocalCrack", "loadCommonLib", "end.....");
		return result;
	}

	private boolean loadSiteLib() {
		Logger.debug("LocalCrack", "loadSiteLib", "begin.....");
		// The site library manager also receives site, alongside the local url and md5.
		SiteLuaLibManager siteLibManager = new SiteLuaLibManager(context, localUrl, localMd5, site);
		boolean result = siteLibManager.load();
		if (!result) {
			Logger.debug("LocalCrack", "loadSiteLib", "site Lua Lib load fail.");
		}
		Logger.debug("LocalCrack", "loadSiteLib", "end.....");
		return result;
	}

	private boolean loadRobotLib() {
		Logger.debug("LocalCrack", "loadRobotLib", "begin.....");
		RobotLuaLibManager robotLibManager = new RobotLuaLibManager(context, robotUrl, robotMd5);
		boolean result = robotLibManager.load();
		if (!result) {
			Logger.debug("LocalCrack", "loadRobotLib", "robot Lua Lib load fail.");
		}
		Logger.debug("LocalCrack", "loadRobotLib", "end.....");
		return result;
	}

	/**
	 * Example: priority ["local","robot"]. If local returns errorCode 2, the loop moves on to
	 * robot, and if robot returns 0 the loop stops and that result is returned. Whatever the last
	 * attempt produced is returned, including a failed XstmInfo or null.
	 */
	private XstmInfo parse() {
		Logger.debug("LocalCrack", "parse", "begin.....");
		XstmInfo result = null;
		boolean baseResult = loadCommonLib();
		if (baseResult) {
			for (String curPriority : priorityList) {
				boolean stop = false;
				if ("robot".equals(curPriority)) {
					Logger.debug("LocalCrack", "parse", "robot...");
					result = robotParse();
					if ((result != null) && (result.errorCode == 0)) {
						stop = true;
					} else {
						stop = false;
					}
				} else {
					// Any entry other than "robot" or "local" ends the walk at once, leaving
					// result as the last attempt's value, or null if it comes first.
					if (!"local".equals(curPriority)) {
						Logger.debug("LocalCrack", "parse", "xstm...");
						stop = true;
					} else {
						Logger.debug("LocalCrack", "parse", "local...");
						result = localParse();
						if ((result != null) && (result.errorCode == 0)) {
							stop = true;
						} else {
							stop = false;
						}
					}
				}

				if (stop) {
					break;
				}
			}
			Logger.debug("LocalCrack", "parse", "end.....");
		} else {
			Logger.debug("LocalCrack", "parse", "Lua Lib load fail.");
		}
		return result;
	}

	private void generateLuaParse() {
		Logger.debug("LocalCrack", "generateLuaParse", "begin.....");
		// The main script path is files/script/android.lua under the app's files directory, and
		// the script folder itself is passed as the second argument.
		luaParse = LuaParse.getInstance(context.getFilesDir().getAbsolutePath() + "/script/android.lua", context.getFilesDir().getAbsolutePath() + "/script/", context);
		Logger.debug("LocalCrack", "generateLuaParse", "end.....");
	}

	private XstmInfo localParse() {
		Logger.debug("LocalCrack", "loacalParse", "begin.....");
		XstmInfo info = null;
		boolean isSuccess = loadSiteLib();
		if (isSuccess) {
			// Created on the first local or robot attempt and reused for any later attempts on
			// this instance.
			if (luaParse == null) {
				generateLuaParse();
			}

			String result = luaParse.parse(site, ref, quality, format);
			Logger.debug("LocalCrack", "loacalParse", "result =" + result);
			// A result that is not valid becomes a default XstmInfo with errorCode 2, so parse
			// moves on to the next priority entry.
			if (isValidResult(result)) {
				info = XstmInfo.parse(result);
			} else {
				info = new XstmInfo();
			}
		} else {
			Logger.debug("LocalCrack", "loacalParse", "load siteLib fail");
		}
		Logger.debug("LocalCrack", "loacalParse", "end.....");
		return info;
	}

	private XstmInfo robotParse() {
		Logger.debug("LocalCrack", "robotParse", "begin.....");
		XstmInfo info = null;
		boolean isSuccess = loadRobotLib();
		if (isSuccess) {
			if (luaParse == null) {
				generateLuaParse();
			}

			String result = luaParse.robot(site, ref, quality, format);
			Logger.debug("LocalCrack", "robotParse", "result = " + result);
			if (isValidResult(result)) {
				info = XstmInfo.parse(result);
			} else {
				info = new XstmInfo();
			}
		} else {
			Logger.debug("LocalCrack", "robotParse", "load robotLib fail");
		}

		Logger.debug("LocalCrack", "robotParse", "end.....");
		return info;
	}

	private boolean isValidResult(String result) {
		// An empty string and the literal text "false" both count as no result.
		return !TextUtils.isEmpty(result) && !"false".equals(result);
	}
}
