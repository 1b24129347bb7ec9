/*
 * AsyncTask base class whose executeSafely starts the task without letting a start-up failure
 * reach the caller.
 */
package com.torvivo.xiaobutv.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

public abstract class SafeAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	@SuppressLint("NewApi")
	public final SafeAsyncTask<Params, Progress, Result> executeSafely(Params... params) {
		SafeAsyncTask<Params, Progress, Result> calldone = null;
		try {
			// On API 11 and above, the shared THREAD_POOL_EXECUTOR is read by reflection so that
			// tasks run in parallel. API 4 to 10 use plain execute, and below 4 nothing runs and
			// null is returned.
			if (android.os.Build.VERSION.SDK_INT >= 4) {
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					Field f = AsyncTask.class
							.getField("THREAD_POOL_EXECUTOR");
					Executor executor = (Executor) f
							.get(null);
					calldone = (SafeAsyncTask<Params, Progress, Result>) super.executeOnExecutor(executor, params);
				} else {
					calldone = (SafeAsyncTask<Params, Progress, Result>) super.execute(params);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// On any failure, such as starting the same task twice, the exception is printed and
			// this task is returned instead.
			calldone = this;
		}
		return calldone;
	}

}
