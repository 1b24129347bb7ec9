/*
 * Describes one video variant by size, bitrate and URL, with a display label built lazily.
 */
package com.torvivo.xiaobutv.core.bean;

import android.text.TextUtils;

import com.torvivo.xiaobutv.base.BaseBean;
import com.torvivo.xiaobutv.util.AppUtils;

public class Resolution extends BaseBean {
	public int    height;
	public int    width;
	public String url;
	public long   bitrate;
	private String label;
	
	public Resolution() {
	}

	/**
	 * Takes width before height, the reverse of the field order.
	 */
	public Resolution(int width, int height, long bitrate, String url) {
		this.height = height;
		this.width = width;
		this.url = url;
		this.bitrate = bitrate;
	}

	/**
	 * Builds the label from width and height on the first call and caches it. Later size changes
	 * therefore don't alter a label that is already non-empty.
	 */
	public String getLabel() {
		if (TextUtils.isEmpty(label)) {
			label = AppUtils.toRangeString(width, height);
		}
		return label;
	}
}
