/*
 * Plain bean for a program category with id, name and icon strings.
 */
package com.torvivo.xiaobutv.core.bean;

import com.torvivo.xiaobutv.base.BaseBean;

/**
 * 栏目类别
 */
public class Category extends BaseBean {
	public String id;
	public String name;
	public String icon;
}
