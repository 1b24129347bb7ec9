/*
 * Bean for an integer range; neither constructor checks that min is at most max.
 */
package com.torvivo.xiaobutv.core.bean;

import com.torvivo.xiaobutv.base.BaseBean;

/**
 * 数值范围
 */
public class Range extends BaseBean {
	/**
	 * 最小值
	 */
	public int min;
	
	/**
	 * 最大值
	 */
	public int max;

	public Range() {
	}

	public Range(int min, int max) {
		this.min = min;
		this.max = max;
	}
}
