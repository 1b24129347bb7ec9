package com.torvivo.xiaobutv.modules.room;

import com.torvivo.xiaobutv.base.BaseBean;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;

/**
 * Mutable room state with public fields, which callbacks assign directly and sometimes replace as
 * a whole object.
 */
public class RoomInfo extends BaseBean {
	public int channelId;
	public int programId;
	public String url;
	public boolean finished = false;
	public String channelName;
	public String title;
	public String cover;
	public String content;
	public int userId;
	public int roomType;
	public String avatar;
	public int time;

	public int viewerCount;
	public int level;
	public String roomId;
	public int playPosition = -1;
	public ProgramInfo programInfo;

	public ProgramInfo lastProgram;
	public PlayState playState = PlayState.PLAY_ING;
	public String roomCover;
	public String shareUrl;
	public String shareTitle;
	public String shareContent;
	public String shareImage;
	public boolean locked = false;

	/** 播放状态 */
	public enum PlayState {
		/** 正在播放 */
		PLAY_ING,
		PLAY_FINSH,
		/** 节目未开播 */
		PLAY_NO
	}

	/**
	 * Copies only channel, program, url, channel name, user and title, and url fills both url and
	 * playUrl. Covers, share data and play state are not carried over.
	 */
	public ProgramInfo toProgramBean() {
		ProgramInfo programBean = new ProgramInfo();
		programBean.channelId = channelId;
		programBean.programId = programId;
		programBean.url = url;
		programBean.playUrl = url;
		programBean.channelName = channelName;
		programBean.userId = userId;
		programBean.title = title;
		return programBean;
	}
}
