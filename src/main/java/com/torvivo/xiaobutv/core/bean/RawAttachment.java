package com.torvivo.xiaobutv.core.bean;

/**
 * 文件附件
 */
public class RawAttachment {
	/**
	 * 名称
	 */
	public String name;

	/**
	 * Mime类型
	 */
	public String mimeType;

	/**
	 * 文件数据
	 */
	public byte[] data;
}
