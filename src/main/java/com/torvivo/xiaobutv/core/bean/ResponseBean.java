/*
 * Plain field holder with no logic; every field is a public String and stays null until something
 * fills it.
 */
package com.torvivo.xiaobutv.core.bean;

import com.torvivo.xiaobutv.base.BaseBean;

/**
 * 邀请信息：邀请人、节目和房间。
 */
public class ResponseBean extends BaseBean {
	public String uid;
	public String headImage;
	public String nickname;
	public String programName;
	public String programImage;
	public String channelName;
	public String playTime;
	public String roomId;
}
