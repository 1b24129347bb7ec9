/*
 * Runnable that ErrorHandler posts to the main looper to show a long toast about the expired
 * login.
 */
package com.torvivo.xiaobutv.core.error;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.util.AppUtils;

final class TokenExpiredTip implements Runnable {
	
	@Override
	public void run() {
		AppUtils.showLongToastRes(App.getInstance(),R.string.tip_login_token_timeout);
	}
}
