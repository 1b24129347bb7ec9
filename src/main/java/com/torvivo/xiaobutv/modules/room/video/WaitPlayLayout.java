/*
 * Overlay shown while a room is not playing. It names the current program, and it either runs a
 * countdown or shows a message that the program has ended. It also handles taps on its back and
 * program texts. initData attaches click handling to views that initViews looks up, so initViews
 * must run first. showPlayProgress stores the RefreshListener that a tap on the program text later
 * calls.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.base.BaseFrameLayout;

public class WaitPlayLayout extends BaseFrameLayout implements View.OnClickListener {

    private static final String TAG = WaitPlayLayout.class.getSimpleName();

    private TimerView timerView;
    private TextView currentProgramText;
    private TextView backText;
    private RelativeLayout waitPlayRoot;
    private RefreshListener playListener;

    public WaitPlayLayout(Context context) {
        super(context);
    }

    public WaitPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaitPlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * channelName is not used; only the program title is shown.
     */
    public void setCurrentProgram(String channelName, String programName) {
        if (null == context) {
            throw new RuntimeException("context can not be null !!!!");
        }
        currentProgramText.setText("当前节目: " + programName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wait_play_layout;
    }

    @Override
    protected void initData() {
        backText.setOnClickListener(this);
        currentProgramText.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        timerView = (TimerView) findViewById(R.id.timer_view);
        currentProgramText = (TextView) findViewById(R.id.tv_current_program);
        backText = (TextView) findViewById(R.id.tv_back);
        waitPlayRoot = (RelativeLayout) findViewById(R.id.rl_wait_play);
    }

    public void showPlayProgress(long currentTime, RefreshListener
            refreshListener, CountdownFinishListener finishListener) {
        playListener = refreshListener;
        // A currentTime of -1 marks a program that has already ended. Any other value goes to the
        // timer together with finishListener, and each branch reports its own event.
        if (currentTime == -1) {
            timerView.getTextView().setText("节目已经播放完成");
            EventTracker.reportEvent(context, EventTracker.programEnded);
        } else {
            timerView.startTimer(currentTime, finishListener);
            EventTracker.reportEvent(context, EventTracker.programNotStarted);
        }
    }

    @Override
    public void onClick(View v) {
        // The back text finishes the hosting Activity; the cast fails if context is not an
        // Activity.
        if (v == backText) {
            ((Activity) context).finish();
        } else if (v == currentProgramText) {
            // playListener is set only by showPlayProgress, so that call must come before the
            // program text can be tapped.
            playListener.refresh();
            EventTracker.reportEvent(context, EventTracker.playCurrentProgram);
        }
    }
}
