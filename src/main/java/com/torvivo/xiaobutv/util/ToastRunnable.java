/*
 * Carries a toast request to the UI thread. AppUtils.showToast posts it from background threads,
 * and run repeats the call there.
 */
package com.torvivo.xiaobutv.util;

import android.content.Context;

final class ToastRunnable implements Runnable
{
	final Context context;
	final String message;
	final boolean isLong;
	
	ToastRunnable(Context context, String message, boolean isLong)
	{
		this.context = context;
		this.message = message;
		this.isLong = isLong;
	}
	
	@Override
	public void run()
	{
		AppUtils.showToast(context, message, isLong);
	}
}
