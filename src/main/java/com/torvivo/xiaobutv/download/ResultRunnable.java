package com.torvivo.xiaobutv.download;

import com.torvivo.xiaobutv.core.error.ApiException;

/**
 * Forwards a failed check's error code and reason to the listener's onError.
 */
class ResultRunnable implements Runnable {
    final UpdateResponseCallback outer;
    final ApiException info;

    ResultRunnable(UpdateResponseCallback outer, ApiException info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public void run() {
        outer.listener.onError(info.code, info.reason);
    }
}
