/*
 * Callback that receives a single typed result or an error.
 */
package com.torvivo.xiaobutv.core.callback;

public interface ValueCallback<T> extends ErrorCallback {
    void onValue(T object);
}
