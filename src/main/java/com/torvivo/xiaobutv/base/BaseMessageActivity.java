/*
 * Activity base that fixes the setup order in onCreate: layout, then initViews, then initData,
 * then registration of the subclass's receiver for the MESSAGE_ACTION local broadcast.
 * sendLocalMessage and sendMessageCode broadcast a Bundle under that action through
 * LocalBroadcastManager, so every live instance whose receiver is registered gets it. onDestroy
 * unregisters before the base class removes its finish receiver.
 */
package com.torvivo.xiaobutv.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public abstract class BaseMessageActivity extends ActivityBase{

	/**
	 * The action is this class's simple name, so every subclass shares it.
	 */
	protected static final String MESSAGE_ACTION = BaseMessageActivity.class.getSimpleName();
	
	protected abstract int getLayoutId();
	
	protected abstract void initViews();
	
	protected abstract void initData();
	
	protected abstract BroadcastReceiver createMessageReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initViews();
		initData();
		if(createMessageReceiver() != null){
			LocalBroadcastManager.getInstance(this).registerReceiver(createMessageReceiver(),
					new IntentFilter(MESSAGE_ACTION));
		}
	}
	
	public void sendLocalMessage(Bundle bundle){
		Intent intent = new Intent(MESSAGE_ACTION);
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * Sends one int code under the key the message receivers read.
	 */
	public void sendMessageCode(int code){
		Bundle bundle = new Bundle();
		bundle.putInt("broadcastreceiver_common_key", code);
		sendLocalMessage(bundle);
	}
	
	@Override
	protected void onDestroy() {
		if(createMessageReceiver() != null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(createMessageReceiver());
		}
		super.onDestroy();
	}
	
}
