/*
 * Concrete HeartAnimator that HeartLayout creates by default; it passes the config up and holds a
 * counter and a main-thread Handler.
 */
package com.torvivo.xiaobutv.modules.room.video.heart;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public class MainThreadHeartAnimator extends HeartAnimator {

    private final AtomicInteger counter = new AtomicInteger(0);
    private Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadHeartAnimator(AnimatorConfig config) {
        super(config);
    }

}
