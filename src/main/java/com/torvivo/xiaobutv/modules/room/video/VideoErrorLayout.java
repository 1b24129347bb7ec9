/*
 * Error overlay for the player with a message, a back button and a retry button. showError stores
 * the error type and picks the texts for it. onClick uses that type to choose between the
 * mobile-network continue action and a plain replay on the listener set through
 * setOnClickContinue. Back finishes the host, so the layout's context must be an Activity.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseFrameLayout;
import com.torvivo.xiaobutv.analytics.EventTracker;

public class VideoErrorLayout extends BaseFrameLayout implements View.OnClickListener {

	private static final String TAG = VideoErrorLayout.class.getSimpleName();
	private TextView replayText;
	private TextView backText;
	private TextView messageText;
	private int errorType = 1000;
	private PlayStateListener errorAction;

	public VideoErrorLayout(Context context) {
		super(context);
	}

	public VideoErrorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoErrorLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public  void showError(int errorType){
		// Throws at once on a null context rather than failing later inside getString.
		if (context==null) {
			throw new RuntimeException("context can not be null !!!!");
		}
		this.errorType=errorType;
		String msgString=context.getString(R.string.common_error_net_failed);
		String btsString=context.getString(R.string.common_retry);
		// 移动网络下的流量提示
		if (errorType==1001) {
			// Type 1001 swaps in the mobile-traffic prompt, formatted with a literal label, and a
			// continue button. Every other type, including the default 1000, shows the
			// network-failure message with retry.
			msgString=context.getString(R.string.net_traffic_prompt, "继续播放");
			btsString=context.getString(R.string.common_continue);
		}
		messageText.setText(msgString);
		replayText.setText(btsString);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.video_error_layout;
	}

	@Override
	protected void initData() {
		backText.setOnClickListener(this);
		replayText.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		messageText=(TextView) findViewById(R.id.tv_error_msg);
		replayText=(TextView) findViewById(R.id.tv_replay);
		backText=(TextView) findViewById(R.id.tv_back);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, and initData registers this listener only on the back
		// and replay views.
		if (v==backText) {
			((Activity)context).finish();
		}else if (v==replayText) {
			//replay
			if (errorType==1001) {
				// Continuing on mobile data also reports a tracking event. errorAction must be set
				// before any replay click.
				errorAction.onContinueOnMobileNetwork();
				EventTracker.reportEvent(context, EventTracker.playWith4G);
			}else {
				errorAction.onReplay();
			}
		}
	}
	
	/**
	 * 设置直播出错后点击继续播放的响应动作
	 * @param action
	 */
	public void setOnClickContinue(PlayStateListener action) {
		this.errorAction = action;
	}
}
