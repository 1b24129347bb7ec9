package com.torvivo.xiaobutv.core.bean;

/**
 * 节目（一次播出）。timestamp (from Timed) is set by the list that groups it.
 */
public class ProgramInfo extends Timed {
	/**
	 * 节目单id (timeline id, sent as ptid)
	 */
	public int            id;
	public int            programId;
	public int            channelId;
	public int            categoryId;
	public String         title;
	public String         name;
	public String         channelName;
	/**
	 * 开始时间，毫秒
	 */
	public long           beginTime;
	public String         playTime;
	public String         coverUrl;
	public String         horizontalCover;
	/**
	 * coverUrl was replaced by the channel's cover
	 */
	public boolean        customCover;
	public String         description;
	public boolean        subscribed;
	public int            subscribeCount;
	public int            viewCount;
	public int            viewingCount;
	public int            favoriteCount;
	public StreamResolver streams;
	/**
	 * Copied from a search result (Category2.code).
	 */
	public int            code;
	/**
	 * Position in its group, set by the list adapter.
	 */
	public transient int  index;
}
