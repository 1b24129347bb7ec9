/*
 * Base HandlerThread whose subclasses queue work as message codes with arguments, and each message
 * reaches the subclass's handleMessage through LooperCallback and dispatchMessage. Messages sent
 * before the looper exists are buffered with absolute uptime deadlines. They are replayed when
 * onLooperPrepared creates the handler. Once stopped, messages are dropped both when they are sent
 * and when they are delivered.
 */
package com.torvivo.xiaobutv.core.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;

import com.torvivo.xiaobutv.logging.Logger;

public abstract class LooperThread extends HandlerThread implements Handler.Callback {
    private boolean stopped = false;
    private final Object lock = new Object();
    private final Handler.Callback callback = new LooperCallback(this);
    protected Handler handler;
    /**
     * Index-parallel to pendingTimes, which holds the absolute uptime for each buffered message;
     * both lists are nulled after replay.
     */
    private ArrayList<Message> pending;
    private ArrayList<Long> pendingTimes;

    public LooperThread(String name) {
        super(name);
    }

    final boolean dispatchMessage(Message msg) {
        if (!isStopped()) {
            try {
                // Subclass exceptions are printed and swallowed so one bad message cannot end the
                // looper thread; the message still counts as handled.
                return handleMessage(msg);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (lock) {
            // The handler is created under the lock, so a sender in the locked branch of
            // sendMessageInternal either sees it or queues into pending before this replay runs.
            handler = new Handler(getLooper(), callback);
            if (pending != null) {
                // Stored absolute times keep delays measured from send time: a 500 ms delay queued
                // at uptime 1000 still fires at 1500, however late the looper starts.
                for (int i = 0; i < pending.size(); i++) handler.sendMessageAtTime(pending.get(i), pendingTimes.get(i));
                pending.clear();
                pending = null;
                pendingTimes = null;
            }
        }
    }

    //check thread is stopped or not.
    public boolean isStopped() {
        return stopped;
    }

    protected final void post(int what, Object... args) {
        sendMessageInternal(what, 0, 0, 0, args);
    }

    protected final void sendMessage(int what, int arg1) {
        sendMessageInternal(what, 0, arg1, 0, 0);
    }

    protected final void sendMessageDelayed(int what, int delayed) {
        sendMessageInternal(what, delayed, 0, 0);
    }

    //send a message to handler of this thread.
    protected void sendMessageInternal(int what, int delayed, int arg1, int arg2, Object... args) {
        if (isStopped()) {
            Logger.log("thread-handler",
                    getClass().getSimpleName() + " is stopped, will not deliver message: " + what);
            return;
        }

        if (handler != null) {
            handler.sendMessageDelayed(Message.obtain(null, what, arg1, arg2, args), delayed);
            return;
        }

        synchronized (lock) {
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2, args), delayed);
            } else {
                // queued until the looper is prepared
                if (pending == null) {
                    pending = new ArrayList<>();
                    pendingTimes = new ArrayList<>();
                }
                pending.add(Message.obtain(null, what, arg1, arg2, args));
                pendingTimes.add(SystemClock.uptimeMillis() + Math.max(0, delayed));
            }
        }
    }
}
