/*
 * Value callback with an extra onComplete signal alongside value and error delivery.
 */
package com.torvivo.xiaobutv.core.callback;

public interface FullCallback<T> extends ValueCallback<T> {
    void onComplete();
}
