package com.qihoo.xstmcrack.request;

import android.content.Context;
import android.os.AsyncTask;

/**
 * A request run once in the background. Its result goes to the callback on the main thread, unless
 * the request was cancelled first.
 */
public abstract class BaseRequest extends AsyncTask<String, Void, Object> {

	public interface ResultCallback {
		void onResult(BaseRequest loader, Object obj);
	}

	protected final Context context;
	private ResultCallback callback;

	public BaseRequest(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public void executeTask(String url) {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	@Override
	protected Object doInBackground(String... params) {
		return request(params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			callback.onResult(this, result);
		}
	}

	protected abstract Object request(String url);
}
