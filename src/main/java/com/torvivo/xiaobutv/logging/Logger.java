/*
 * Static logging front end over android.util.Log that writes nothing and returns 0 while
 * DebugSwitch.isEnabled() is false. writeToFile and writeToFileWithThrowable prefix the message
 * with the calling thread's id, log it at debug level and pass it to one LogFileWriter, created on
 * the first such call, which keeps only allow-listed tags.
 */
package com.torvivo.xiaobutv.logging;

import android.util.Log;

import com.torvivo.xiaobutv.DebugSwitch;

import java.util.Hashtable;

public class Logger {

    private static final Hashtable<String, Long> timestamps = new Hashtable<String, Long>();
    /**
     * Created on the first file write, with a second null check under the Logger.class lock.
     */
    private static LogFileWriter fileLogger;

    public static int verbose(String tag, String message) {
        if (!DebugSwitch.isEnabled()) {
            return 0;
        }

        return Log.v(tag, message);
    }

    public static int debug(String tag, String message) {

        if (!DebugSwitch.isEnabled()) {
            return 0;
        }

        return Log.d(tag, message);
    }

    public static int debugWithThrowable(String tag, String message, Throwable throwable) {
        if (!DebugSwitch.isEnabled()) {
            return 0;
        }

        return Log.d(tag, message, throwable);
    }

    public static int info(String tag, String message) {
        if (!DebugSwitch.isEnabled()) {
            return 0;
        }

        return Log.i(tag, message);
    }

    public static int error(String tag, String message) {
        if (!DebugSwitch.isEnabled()) {
            return 0;
        }

        return Log.e(tag, message);
    }

    /**
     * log, d and e are short aliases for debug, debug and error.
     */
    public static int log(String tag, String message) {
        return debug(tag, message);
    }

    public static int d(String tag, String message) {
        return debug(tag, message);
    }

    public static int e(String tag, String message) {
        return error(tag, message);
    }

    public static int warn(String tag, String message) {
        if (!DebugSwitch.isEnabled()) {
            return 0;
        }

        return Log.w(tag, message);
    }

    public static void writeToFile(String tag, String message) {
        writeToFileWithThrowable(tag, message, null);
    }

    public static void writeToFileWithThrowable(String tag, String message, Throwable throwable) {
        if (!DebugSwitch.isEnabled()) {
            return;
        }

        long threadId = Thread.currentThread().getId();
        // Example: "start" logged from thread 1 becomes "Thread 1: start", both in logcat and in
        // the file.
        message = "Thread " + threadId + ": " + message;
        debugWithThrowable(tag, message, throwable);

        // The locked second check keeps two threads that race here from each creating a writer.
        if (fileLogger == null) {
            synchronized (Logger.class) {
                if (fileLogger == null) {
                    fileLogger = new LogFileWriter();
                    fileLogger.flush();
                }
            }
        }
        if (fileLogger != null) {
            fileLogger.log(tag, message, throwable);
        }
    }


}
