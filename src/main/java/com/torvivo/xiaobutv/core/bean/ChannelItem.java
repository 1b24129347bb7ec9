/*
 * Bean for a channel's display and statistics fields, with a copy made through the superclass
 * clone.
 */
package com.torvivo.xiaobutv.core.bean;

import com.torvivo.xiaobutv.base.BaseBean;

public class ChannelItem extends BaseBean implements Cloneable {
	public int    id;
	public String name          = "";
	public String description;
	public String shortTitle;
	public int    currentProgramId;
	public int    videoQuality;
	public int    tagId         = 0;
	public int    viewingCount;
	public String cover;

	public int    collectorCount;

	public int    rank;

	/**
	 * Calls super.clone() rather than this class's clone(), so the two methods don't recurse into
	 * each other. If cloning throws, the trace is printed and null is returned.
	 */
	public ChannelItem copy() {
		ChannelItem dst = null;
		try {
			dst = (ChannelItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return dst;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Omits shortTitle, currentProgramId and rank from the output.
	 */
	@Override
	public String toString() {
		return "ChannelItem{" +
		       "collectorCount=" +
		       collectorCount +
		       ", id=" +
		       id +
		       ", name='" +
		       name +
		       "', videoQuality=" +
		       videoQuality +
		       ", tagId=" +
		       tagId +
		       ", viewingCount=" +
		       viewingCount +
		       ", cover='" +
		       cover +
		       '\'' +
		       ", description='" +
		       description +
		       '\'' +
		       '}';
	}
}
