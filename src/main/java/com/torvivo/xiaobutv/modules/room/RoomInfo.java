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
	public String userId;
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
	/** Sent with the room (program timeline id and source); not read yet. */
	public int ptid;
	public String source;

	/** 播放状态 */
	public enum PlayState {
		/** 正在播放 */
		PLAY_ING,
		PLAY_FINSH,
		/** 节目未开播 */
		PLAY_NO
	}

	/**
	 * Copies channel, program, program name (url) and program cover (title). Share data and play
	 * state are not carried over.
	 */
	public ProgramInfo toProgramBean() {
		ProgramInfo programBean = new ProgramInfo();
		programBean.channelId = channelId;
		programBean.programId = programId;
		programBean.title = url;
		programBean.channelName = channelName;
		programBean.coverUrl = title;
		return programBean;
	}
}
