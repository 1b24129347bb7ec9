/*
 * Countdown banner shown until a live show starts. startTimer makes the view visible, turns the
 * start timestamp into the milliseconds left, and starts a TimerViewCountDown ticking every 1000
 * ms that is given this view and the finish listener. setLastTime renders a prefix string followed
 * by the time text into the label.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseFrameLayout;
import com.torvivo.xiaobutv.util.AppUtils;

/**
 * 用于显示离直播开始还有多久的view
 */
public class TimerView extends BaseFrameLayout {
	private static final String TAG = TimerView.class.getSimpleName();
	private TextView timeText;
	int state=2;

	public TimerView(Context context) {
		super(context);
	}

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.timer_layout;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		timeText=(TextView) findViewById(R.id.tv_distance_start_time);
	}

	private void startCountdown(long remainTime,CountdownFinishListener listener) {
		state=1;
		new TimerViewCountDown(this,remainTime,1000,listener).start();
	}

	public void startTimer(long liveStartTime,CountdownFinishListener listener) {
		AppUtils.setViewVisibility(View.VISIBLE, this);
		startCountdown(remainingTime(liveStartTime),listener);
	}

	final void setLastTime(String time) {
		//计时条的的文字高亮提示
		String temp=getResources().getString(R.string.room_distance_start)+" ";
		// The prefix ends with a space. The indices passed are the prefix length and the end of
		// the time text within the joined string.
		timeText.setText(AppUtils.highlightText(temp+time, 0, temp.length(),temp.length()+time.length()));
	}
	
	public TextView getTextView() {
		return timeText;
	}
	
	public static long remainingTime(long liveStartTime) {
		long remainTime=liveStartTime-System.currentTimeMillis();
		// A start time 5000 ms ahead yields 5000. A start time now or in the past yields -1, which
		// startTimer passes to the countdown unchanged.
		if (remainTime<=0) {
			return -1;
		}
		return remainTime;
	}
}
