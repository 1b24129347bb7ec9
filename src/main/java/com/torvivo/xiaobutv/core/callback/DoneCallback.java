/*
 * Callback for an operation that either finishes with no value or fails with an ApiException.
 */
package com.torvivo.xiaobutv.core.callback;

public interface DoneCallback extends ErrorCallback {
    void onDone();
}
