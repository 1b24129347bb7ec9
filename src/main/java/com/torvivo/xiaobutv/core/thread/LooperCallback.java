/*
 * Handler callback that guards a LooperThread: while the owner reports stopped, each message is
 * logged and swallowed.
 */
package com.torvivo.xiaobutv.core.thread;

import android.os.Handler;
import android.os.Message;

import com.torvivo.xiaobutv.logging.Logger;

class LooperCallback implements Handler.Callback {
    final LooperThread owner;

    LooperCallback(LooperThread owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (owner.isStopped()) {
            Logger.log("thread-handler",
                    getClass().getSimpleName() + " is stopped, will not deliver message: " + msg.what);
            // Returning true marks the message handled, so the Handler does not fall back to its
            // own handleMessage.
            return true;
        }

        return owner.dispatchMessage(msg);
    }
}
