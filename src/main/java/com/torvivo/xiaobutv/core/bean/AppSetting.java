/*
 * Holds two app settings, a base view count and a video URL format, and persists them to
 * SharedPreferences. save and load must use the same keys for a value to round-trip.
 */
package com.torvivo.xiaobutv.core.bean;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.torvivo.xiaobutv.base.BaseBean;

public class AppSetting extends BaseBean {
	/**
	 * 基础访问次数
	 */
	public int    viewCount;

	/**
	 * 基础视频流路径
	 */
	public String videoUrlFormat;

	/**
	 * Multi-line dump for logging, labelled with the stored key names rather than the field names.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("setting:").append('\n');
		sb.append("baseViewCount=").append(viewCount).append("\n");
		sb.append("baseVideoUrlFormat=").append(videoUrlFormat);
		return sb.toString();
	}

	@SuppressLint("TrulyRandom")
	public void save(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("setting.baseViewCount", viewCount);
		editor.putString("setting.baseVideoUrlFormat", videoUrlFormat);
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}

	public static AppSetting load(SharedPreferences preferences) {
		AppSetting setting = new AppSetting();
		setting.viewCount = preferences.getInt("setting.baseViewCount", 0);
		// Missing keys give a count of 0 and a default format string with an integer placeholder.
		setting.videoUrlFormat = preferences.getString("setting.baseVideoUrlFormat", "http://pp%d.media.example/video/");
		return setting;
	}
}
