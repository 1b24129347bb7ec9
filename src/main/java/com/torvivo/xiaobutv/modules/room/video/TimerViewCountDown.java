/*
 * CountDownTimer that writes the formatted remaining time into a TimerView on each tick. When time
 * runs out, it sets the view's state and notifies a finish listener.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.torvivo.xiaobutv.modules.room.TimeFormatter;

class TimerViewCountDown extends CountDownTimer {
    TimerViewCountDown(TimerView timerView, long millisInFuture,
                       long countDownInterval, CountdownFinishListener finishListener) {
        super(millisInFuture, countDownInterval);
        this.timerView = timerView;
        this.finishListener = finishListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String remain = TimeFormatter.getInstance().formatDuration(millisUntilFinished);
        // An empty formatted string leaves the last shown time in place.
        if (!TextUtils.isEmpty(remain)) {
            timerView.setLastTime(remain);
        }
    }

    @Override
    public void onFinish() {
        // Set first, so the listener already sees state 3.
        timerView.state = 3;
        finishListener.onCountdownFinish();
    }

    final TimerView timerView;
    final CountdownFinishListener finishListener;
}
