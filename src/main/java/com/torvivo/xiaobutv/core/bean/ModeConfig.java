package com.torvivo.xiaobutv.core.bean;

/**
 * 配置
 */
public class ModeConfig extends Timed {
	/**
	 * 初级模式
	 */
	public static int MODE_PRIMARY   = 1;

	/**
	 * 中级模式
	 */
	public static int MODE_SECONDARY = 2;

	/**
	 * 高级模式
	 */
	public static int MODE_TERTIARY  = 3;

	/**
	 * 当前使用模式：初级、中级、高级
	 */
	public int        mode           = MODE_PRIMARY;

	/**
	 * 重试次数
	 */
	public int        retries        = 0;

	/**
	 * 标识是否使用本模式开始播放的
	 */
	public boolean    enabled        = false;
}
