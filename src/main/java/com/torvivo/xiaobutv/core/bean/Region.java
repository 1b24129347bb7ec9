/*
 * Bean pairing a region's display label with its integer code.
 */
package com.torvivo.xiaobutv.core.bean;

import com.torvivo.xiaobutv.base.BaseBean;

/**
 * 点播、直播的行政地区
 */
public class Region extends BaseBean {
	public String label;
	public int    code;
}
