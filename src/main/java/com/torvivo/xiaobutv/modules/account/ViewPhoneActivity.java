/*
 * Shows the bound phone number from AppDataManager, with a button that opens EditPhoneActivity.
 * The activity is registered as a Dispatcher for its lifetime. On code 65536005 it shows the
 * current number and, 300 ms later, runs FinishActivityRunnable; the handler's pending posts are
 * dropped in onDestroy.
 */
package com.torvivo.xiaobutv.modules.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.Lock;
import com.torvivo.xiaobutv.core.thread.Dispatcher;

/**
 * Shows the bound phone and offers to change it; closes once the change has gone through.
 */
public class ViewPhoneActivity extends ActivityBase implements View.OnClickListener, Dispatcher {

	private TextView phoneView;
	/**
	 * Created with the activity on the main thread, so posted runnables run there.
	 */
	private Handler handler = new Handler();

	public static void start(Activity startingActivity) {
		startingActivity.startActivity(new Intent(startingActivity, ViewPhoneActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_phone);
		AppDataManager.getInstance().register(this);
		setTitle(R.string.user_phone);

		phoneView = (TextView) findViewById(R.id.phone_text);
		phoneView.setText(AppDataManager.getInstance().getUserInfo().phone);
		findViewById(R.id.change_phone).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending FinishActivityRunnable so nothing runs after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		AppDataManager.getInstance().unregister(this);
	}

	@Override
	public void onClick(View v) {
		// change_phone is the only view given this listener, so no id check is needed.
		EditPhoneActivity.start(this);
	}

	@Override
	public Object dispatch(int msgCode, Object... objs) {
		if (msgCode == 65536005 && !isFinishing()) {
			phoneView.setText(AppDataManager.getInstance().getUserInfo().phone);
			handler.postDelayed(new FinishActivityRunnable(this), 300);
			return true;
		}
		return Lock.lock;
	}
}
