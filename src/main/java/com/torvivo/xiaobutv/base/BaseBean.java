/*
 * Empty base type; every subclass is Serializable through it.
 */
package com.torvivo.xiaobutv.base;

import java.io.Serializable;

public class BaseBean implements Serializable {

}
