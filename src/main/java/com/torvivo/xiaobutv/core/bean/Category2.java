package com.torvivo.xiaobutv.core.bean;

import com.torvivo.xiaobutv.base.BaseBean;

/**
 * 搜索结果。type is one of the TYPE_* codes, which are also sent as the search scope.
 */
public class Category2 extends BaseBean {
	public static final int TYPE_ALL     = 0;
	public static final int TYPE_PROGRAM = 1;
	public static final int TYPE_CHANNEL = 2;
	public static final int TYPE_FRIEND  = 3;

	public int    id;
	public String title;
	public String coverUrl;
	public int    type;
	public int    code;
	public int    programId;
	public int    channelId;
	/**
	 * 开始时间，毫秒
	 */
	public long   beginTime;
}
