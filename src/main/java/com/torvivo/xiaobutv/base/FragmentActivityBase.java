/*
 * Empty subclass of ActivityBase that inherits all its behavior unchanged.
 */
package com.torvivo.xiaobutv.base;

public class FragmentActivityBase extends ActivityBase {

}
