/*
 * Base failure contract that every callback interface in this package inherits as its single error
 * entry point.
 */
package com.torvivo.xiaobutv.core.callback;

import com.torvivo.xiaobutv.core.error.ApiException;

public interface ErrorCallback {
    void onError(ApiException exception);
}
