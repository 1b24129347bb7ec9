package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.bean.Category;

/**
 * Carries a parsed Category back to the listener of its ResponsePostCallback. When run, it reads
 * the parent's sessionManager and listener and calls deliverValue with the captured info.
 */
class PostRunnable implements Runnable {
    final Category info;
    final ResponsePostCallback parent;

    PostRunnable(ResponsePostCallback parent, Category info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public void run() {
        parent.sessionManager.deliverValue(parent.listener, info);
    }
}
