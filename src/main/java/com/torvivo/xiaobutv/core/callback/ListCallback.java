/*
 * Callback that receives an ArrayList of results or an error.
 */
package com.torvivo.xiaobutv.core.callback;

import java.util.ArrayList;

public interface ListCallback<T> extends ErrorCallback {
    void onList(ArrayList<T> result);
}
