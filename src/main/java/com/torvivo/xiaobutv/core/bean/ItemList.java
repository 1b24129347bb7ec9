package com.torvivo.xiaobutv.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组节目单，按天分组后，每天的节目单
 */
public class ItemList extends Timed {
	/**
	 * 节目
	 */
	public List<ProgramInfo> items = new ArrayList<ProgramInfo>();
}
