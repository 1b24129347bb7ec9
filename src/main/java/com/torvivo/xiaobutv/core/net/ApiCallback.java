/*
 * Callback interface that receives an action name and its text content, along with a Context.
 */
package com.torvivo.xiaobutv.core.net;

import android.content.Context;

public interface ApiCallback {
    void onResult(Context context, String action, String content);
}
