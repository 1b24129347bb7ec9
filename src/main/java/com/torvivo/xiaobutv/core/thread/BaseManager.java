package com.torvivo.xiaobutv.core.thread;

import android.os.Handler;
import android.os.Looper;

import com.torvivo.xiaobutv.core.callback.CollectionCallback;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.callback.ErrorCallback;
import com.torvivo.xiaobutv.core.callback.FullCallback;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.error.ErrorHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the managers: hands results to their callbacks on the main thread (a null callback is
 * skipped) and sends numbered events to the registered Dispatchers, also on the main thread.
 */
public abstract class BaseManager {
    private static Handler mainHandler;
    /** Registered dispatchers with the codes they want; an empty array means every code. */
    private final Map<Dispatcher, int[]> dispatchers = new LinkedHashMap<>();
    protected boolean stopped = false;

    public boolean isStopped() {
        return stopped;
    }

    public void post(Runnable runnable) {
        synchronized (BaseManager.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public <T> void deliverValue(ValueCallback<T> callback, T value) {
        if (callback != null) post(new ObjectRunnable(this, callback, value));
    }

    public <T> void deliverList(ListCallback<T> callback, ArrayList<T> list) {
        if (callback != null) post(new ListRunnable(this, callback, list));
    }

    public <T> void deliverList(CollectionCallback<T> callback, Collection<T> items) {
        if (callback != null) post(new CollectionRunnable(this, callback, items));
    }

    public void deliverDone(DoneCallback callback) {
        if (callback != null) post(new CompleteRunnable(this, callback));
    }

    public void deliverComplete(FullCallback callback) {
        if (callback != null) post(new NotifyRunnable(this, callback));
    }

    public void deliverError(ErrorCallback callback, ApiException exception) {
        // An expired login (code 10011) logs the user out, whoever asked.
        ErrorHandler.resolveErrorCode(exception);
        if (callback != null) post(new DeliverRunnable(this, callback, exception));
    }

    /**
     * Registers a dispatcher for the given event codes, or for every code when none is given.
     */
    public void register(Dispatcher dispatcher, int... codes) {
        synchronized (dispatchers) {
            dispatchers.put(dispatcher, codes);
        }
    }

    public void unregister(Dispatcher dispatcher) {
        synchronized (dispatchers) {
            dispatchers.remove(dispatcher);
        }
    }

    /**
     * Sends the event to every dispatcher registered for its code, on the main thread.
     */
    public void notifyEvent(final int code, final Object... args) {
        post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Map.Entry<Dispatcher, int[]>> targets;
                synchronized (dispatchers) {
                    targets = new ArrayList<>(dispatchers.entrySet());
                }
                for (Map.Entry<Dispatcher, int[]> target : targets) {
                    if (wants(target.getValue(), code)) target.getKey().dispatch(code, args);
                }
            }
        });
    }

    private static boolean wants(int[] codes, int code) {
        if (codes == null || codes.length == 0) return true;
        for (int c : codes) {
            if (c == code) return true;
        }
        return false;
    }
}
