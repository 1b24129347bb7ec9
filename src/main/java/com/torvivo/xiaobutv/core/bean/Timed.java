/*
 * Base bean adding a timestamp field, extended by ItemList and ModeConfig.
 */
package com.torvivo.xiaobutv.core.bean;

import com.torvivo.xiaobutv.base.BaseBean;

public class Timed extends BaseBean {

	/**
	 * 时间戳
	 */
	public long timestamp;
}
