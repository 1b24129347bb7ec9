/*
 * Callback for an operation that yields a collection of results or an error.
 */
package com.torvivo.xiaobutv.core.callback;

import java.util.Collection;

public interface CollectionCallback<T> extends ErrorCallback {
    void onCollection(Collection<T> result);
}
