/*
 * Single entry point that takes an integer operation code plus variable arguments and returns an
 * Object.
 */
package com.torvivo.xiaobutv.core.thread;

public interface Dispatcher {
    Object dispatch(int operation, Object... args);
}
