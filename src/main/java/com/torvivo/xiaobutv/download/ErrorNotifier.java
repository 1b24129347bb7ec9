/*
 * A Runnable that reports a failed update check by calling the owning callback's listener with
 * code 0 and the IOException's message.
 */
package com.torvivo.xiaobutv.download;

import java.io.IOException;

class ErrorNotifier implements Runnable {
    final IOException error;
    final UpdateResponseCallback owner;

    ErrorNotifier(UpdateResponseCallback owner, IOException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.listener.onError(0, error.getMessage());
    }
}
