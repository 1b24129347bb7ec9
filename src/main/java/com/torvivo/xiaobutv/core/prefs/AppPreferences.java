/*
 * Wraps one private SharedPreferences file, named by the caller, with typed getters and setters
 * for app settings. These cover first-run flags, hardware decoding, danmaku size, alpha and
 * position, soft keyboard heights, update-prompt bookkeeping, and the channel and version names.
 * Every write goes through commit(), which writes synchronously on the calling thread. Each getter
 * supplies its own default when the key is absent. Two instances built with the same name read and
 * write the same stored values.
 */
package com.torvivo.xiaobutv.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvivo.xiaobutv.R;

/**
 * 应用程序的配置相关 (Provides access to application preferences.)
 */
public class AppPreferences {
	/**
	 * 存储配置的SharedPreferences
	 */
	private final SharedPreferences prefs;

	/**
	 * The name selects the preferences file. MODE_PRIVATE limits it to this app.
	 */
	public AppPreferences(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
	
	public void putBoolean(String key, boolean value) {
		// commit() writes to storage before returning, so a read right after returns the new
		// value.
		prefs.edit().putBoolean(key, value).commit();
	}
	
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}
	
	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
	
	/**
	 * 设置是否第一次打开App
	 * @param isFirst
	 */
	public void setFirstOpenApp(boolean isFirst) {
		putBoolean("param_first_open_app", isFirst);
	}
	
	/**
	 * 是否第一次打开App
	 */
	public boolean isFirstOpenApp() {
		// Defaults to true, so a fresh install reads as a first open until setFirstOpenApp(false)
		// is called.
		return getBoolean("param_first_open_app", true);
	}
	
	/**
	 * 设置是否使用硬件解码
	 * @param isUse
	 */
	public void setUseHardwareDecode(boolean isUse) {
		putBoolean("param_use_hardware_decode", isUse);
	}
	
	/**
	 * 是否使用硬件解码
	 */
	public boolean isUseHardwareDecode() {
		// Hardware decoding stays off until it is explicitly enabled.
		return getBoolean("param_use_hardware_decode", false);
	}
	
	/**
	 * 设置弹幕字体大小
	 * @param progress
	 */
	public void setDanmakuTextSize(int progress) {
		// Stores the slider progress value, not a pixel size.
		putInt("param_danmaku_text_size", progress);
	}
	
	/**
	 * 获取弹幕字体大小进度
	 */
	public int getDanmakuTextSize() {
		// Defaults to a progress of 60 when nothing is stored.
		return getInt("param_danmaku_text_size", 60);
	}
	
	/**
	 * 设置弹幕字体透明度
	 * @param progress
	 */
	public void setDanmakuTextAlpha(int progress) {
		putInt("param_danmaku_text_alpha", progress);
	}
	
	/**
	 * 获取弹幕字体透明度进度
	 */
	public int getDanmakuTextAlpha() {
		// Defaults to a progress of 100 when unset.
		return getInt("param_danmaku_text_alpha", 100);
	}

	/**
	 * 设置显示弹幕的位置
	 * @param site
	 */
	public void setDanmakuTextSite(int site) {
		putInt("param_danmaku_text_site", site);
	}
	
	/**
	 * 获取显示弹幕的位置
	 */
	public int getDanmakuTextSite() {
		// Returns 2 when no position has been saved.
		return getInt("param_danmaku_text_site", 2);
	}

	/**
	 * 是否自动进入睡眠
	 */
	public boolean isAutoSleep() {
		// Returns false until a true value is stored under param_auto_sleep.
		return getBoolean("param_auto_sleep", false);
	}

	/**
	 * 横屏时软件盘高度
	 * @param softHeight
	 */
	public void setLandscapeSoftHeight(int softHeight) {
		putInt("param_landscape_soft_height", softHeight);
	}
	
	/**
	 * 横屏时软键盘高度，未设置时为默认高度
	 * @param act
	 */
	public int getLandscapeSoftHeight(Context act) {
		// The fallback is read from resources on every call, so act must be non-null even when a
		// height is stored. A stored value overrides the resource value.
		return getInt("param_landscape_soft_height", act.getResources().getDimensionPixelOffset(R.dimen.soft_landscape_default_height));
	}
	
	/**
	 * 竖屏时软件盘高度
	 * @param softHeight
	 */
	public void setPortraitSoftHeight(int softHeight) {
		putInt("param_portrait_soft_height", softHeight);
	}
	
	/**
	 * 竖屏时软键盘高度，未设置时为默认高度
	 * @param act
	 */
	public int getPortraitSoftHeight(Context act) {
		// Same rule as the landscape height, using the portrait resource as the fallback.
		return getInt("param_portrait_soft_height", act.getResources().getDimensionPixelOffset(R.dimen.soft_portrait_default_height));
	}	

	/**
	 * 获取升级界面上一次显示的APP版本号
	 */
	public int getUpdateLastShowVersion() {
		// Returns 0 until a version is saved, so a real version number compares as newer.
		return prefs.getInt("update_last_show_version", 0);
	}

	/**
	 * 获取升级界面上一次显示的时间
	 */
	public long getUpdateLastShowTime() {
		// Returns 0 until setUpdateLastShowTime has stored a value.
		return prefs.getLong("update_last_show_time", 0);
	}

	/**
	 * 设置升级界面上一次显示的APP版本号
	 */
	public void setUpdateLastShowVersion(int version) {
		prefs.edit().putInt("update_last_show_version", version).commit();
	}

	/**
	 * 设置升级界面上一次显示的时间
	 */
	public void setUpdateLastShowTime(long time) {
		prefs.edit().putLong("update_last_show_time", time).commit();
	}

	/**
	 * 是否第一次进入自己的房间
	 */
	public boolean isFirstEnterPrivateRoom() {
		// Defaults to true, so the first visit reads as first.
		return getBoolean("first_enter_private_room", true);
	}	
	
	/**
	 * 设置是否第一次进入自己的房间
	 */
	public void setFirstEnterPrivateRoom(boolean isFirst) {
		putBoolean("first_enter_private_room", isFirst);
	}	
	
	/**
	 * 是否第一次进入好友的房间
	 */
	public boolean isFirstEnterFriendRoom() {
		// Same default of true as the private-room flag.
		return getBoolean("first_enter_friend_room", true);
	}	
	
	/**
	 * 设置是否第一次进入好友的房间
	 */
	public void setFirstEnterFriendRoom(boolean isFirst) {
		putBoolean("first_enter_friend_room", isFirst);
	}
	
	/**
	 * 是否第一次获取到新的回复消息
	 */
	public boolean isFirstHasNewReply() {
		// Unlike the other first-* flags, this defaults to false.
		return getBoolean("first_has_new_reply", false);
	}	
	
	/**
	 * 设置是否第一次获取到新的回复消息
	 */
	public void setFirstHasNewReply(boolean isFirst) {
		putBoolean("first_has_new_reply", isFirst);
	}
	
	/**
	 * 获取渠道号
	 */
	public String getAppChannelName() {
		// Returns an empty string until setAppChannelName stores a value.
		return prefs.getString("app_channel_name", "");
	}

	/**
	 * 设置渠道号(会立马commit，同步执行)
	 */
	public void setAppChannelName(String channelName) {
		prefs.edit().putString("app_channel_name", channelName).commit();
	}
	
	/**
	 * 设置版本号(会立马commit，同步执行)
	 */
	public void setAppVersionName(String versionName) {
		// Written under app_version_name. This class reads it nowhere.
		prefs.edit().putString("app_version_name", versionName).commit();
	}
	
}
