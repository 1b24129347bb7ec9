/*
 * Runs a BytesLoader's fetchBytes on a background thread through AsyncTask, then passes the bytes,
 * which may be null, to the caller's callback on the main thread.
 */
package com.calladex;

import android.content.Context;
import android.os.AsyncTask;

class BytesLoadTask extends AsyncTask<Void, Void, byte[]> {

    private final BytesLoader.ResultCallback callback;
    final BytesLoader loader;
    private final Context context;

    BytesLoadTask(BytesLoader loader, Context context, BytesLoader.ResultCallback callback) {
        this.loader = loader;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected byte[] doInBackground(Void... voids) {
        return loadBytes(voids);
    }

    @Override
    protected void onPostExecute(byte[] result) {
        deliver(result);
    }


    protected byte[] loadBytes(Void... params){
        return loader.fetchBytes(context);
    }

    protected void deliver(byte[] result){
        // A null callback drops the result, but the fetch still runs.
        if (callback != null)
            callback.onResult(result);
    }

}
