package com.torvivo.xiaobutv.core.bean;

import com.torvivo.xiaobutv.base.BaseBean;

/**
 * 通知
 */
public class Notice extends BaseBean {
	/**
	 * 转发的服务端相应码
	 */
	public int    code;

	/**
	 * 通知文本
	 */
	public String message;
}
