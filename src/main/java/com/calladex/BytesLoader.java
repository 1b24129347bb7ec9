/*
 * Base for byte sources: subclasses supply fetchBytes, and load runs it asynchronously and reports
 * through ResultCallback.
 */
package com.calladex;

import android.content.Context;

public abstract class BytesLoader {

    public interface ResultCallback {
        void onResult(byte[] bytes);
    }

    public void load(Context context, ResultCallback resultCallback) {
        new BytesLoadTask(this, context, resultCallback).execute();
    }

    public abstract byte[] fetchBytes(Context context);

}
