/*
 * Callback run when a countdown timer reaches its end.
 */
package com.torvivo.xiaobutv.modules.room.video;

public interface CountdownFinishListener {
    void onCountdownFinish();
}
