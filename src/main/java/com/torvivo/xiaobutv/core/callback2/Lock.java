package com.torvivo.xiaobutv.core.callback2;

/**
 * Exposes a single shared monitor object. Interface fields are implicitly public, static and
 * final.
 */
public interface Lock {
    Object lock = new Object();
}
