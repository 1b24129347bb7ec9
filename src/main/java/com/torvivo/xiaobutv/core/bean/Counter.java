package com.torvivo.xiaobutv.core.bean;

import com.torvivo.xiaobutv.base.BaseBean;

/**
 * 计数器，仅用于统计
 */
public class Counter extends BaseBean {
	/**
	 * 当前计数
	 */
	public int count;
}
