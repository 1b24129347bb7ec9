/*
 * Abstract fragment base that also takes on the Dispatcher interface for subclasses to implement.
 */
package com.torvivo.xiaobutv.base;

import com.torvivo.xiaobutv.core.thread.Dispatcher;

public abstract class SwitchFragmentBase extends FragmentBase implements Dispatcher {

}
