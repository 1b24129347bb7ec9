/*
 * Appends log lines for an allow-list of tags to a file on a dedicated looper thread. log drops
 * tags not in the list, creates the thread on first use and hands it the time, tag, message and
 * throwable; the thread formats each entry, writes it through a buffered writer and flushes 5
 * seconds after the latest write. flush asks the thread to rotate: if the file is larger than 50
 * KB it is closed, deleted and reopened empty. Every new file begins with the device build values,
 * and file access happens inside the thread's message handling while callers only enqueue
 * messages.
 */
package com.torvivo.xiaobutv.logging;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;

import com.torvivo.xiaobutv.AppConfig;
import com.torvivo.xiaobutv.core.thread.LooperThread;
import com.torvivo.xiaobutv.util.AppUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

public class LogFileWriter {

    /**
     * Copied when the writer is constructed, so tags added to LoggableTags.tags afterwards are not
     * seen by this instance.
     */
    private final HashSet<String> enabledTags = new HashSet<String>(LoggableTags.tags);

    /**
     * volatile plus the locked second check in log, so concurrent first calls create only one
     * thread.
     */
    private volatile LogWriterThread writer;

    public final void log(String tag, String message, Throwable throwable) {
        if(enabledTags.contains(tag)){
            if(writer==null){
                synchronized (LogFileWriter.class) {
                    if(writer == null){
                        // AppConfig.logFile may be null; the thread still runs but writes nothing,
                        // because bufferedWriter stays null.
                        writer = new LogWriterThread(AppConfig.logFile);
                    }
                }
            }
            if(writer != null){
                writer.enqueueLog(tag, message, throwable);
            }
        }
    }

    /**
     * The thread is created only by log, so before the first allowed line this call does nothing.
     */
    public final void flush() {
        if(writer != null){
            writer.enqueueRotate();
        }
    }

    class LogWriterThread extends LooperThread {
        private File logFile;
        private static final int MESSAGE_LOG = 1000;
        private static final int MESSAGE_DESTROY = 2000;
        private static final int MESSAGE_FLUSH = 3000;
        private static final int MESSAGE_ROTATE = 4000;

        private BufferedWriter bufferedWriter;

        @SuppressLint("SimpleDateFormat")
        private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        private Date date = new Date();

        LogWriterThread(File logFile) {
            super("logger");
            this.logFile = logFile;
            // Starting in the constructor means the thread begins as soon as log creates it.
            start();
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            // The file is opened once the looper is ready.
            openLogFile();
        }

        private void openLogFile() {
            if(logFile != null){
                File dir = logFile.getParentFile();
                // A plain file sitting where the parent directory should be is deleted so mkdirs
                // can create the directory.
                if(dir.isFile()){
                    dir.delete();
                }
                if(!dir.isDirectory()){
                    dir.mkdirs();
                }
                try {
                    // Checked before FileWriter creates the file, so the build header goes only
                    // into new files; append mode keeps earlier entries.
                    boolean isNew = !logFile.exists();
                    FileWriter fileWriter = new FileWriter(logFile, true);
                    bufferedWriter = new BufferedWriter(fileWriter);

                    if (isNew) {
                        writeBuildInfo();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void writeBuildInfo() throws IOException {
            StringBuilder s = new StringBuilder();
            s.append("## Build values\n");
            AppUtils.dumpFields(Build.class, s);
            s.append("## Build.VERSION values\n");
            AppUtils.dumpFields(Build.VERSION.class, s);
            s.append("\n");
            bufferedWriter.write(s.toString());
            bufferedWriter.flush();
        }

        /**
         * Deleting the file after closing it means the following openLogFile starts a new file,
         * which gets the build header again.
         */
        private void closeLogFile() {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    bufferedWriter = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (logFile != null && logFile.exists()) {
                logFile.delete();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LOG:
                    if (bufferedWriter == null) {
                        break;
                    }

                    // Array layout matches enqueueLog: time, tag, message, throwable.
                    Object[] data = (Object[]) msg.obj;
                    long time = (Long) data[0];
                    String tag = (String) data[1];
                    String message = (String) data[2];
                    Throwable throwable = (Throwable) data[3];

                    date.setTime(time);
                    try {
                        // Each line is the timestamp, a space, the tag, two spaces, then the
                        // message and a space if present; a throwable's stack trace follows on its
                        // own lines.
                        bufferedWriter.write(timestampFormat.format(date));
                        bufferedWriter.write(' ');
                        bufferedWriter.write(tag);
                        bufferedWriter.write("  ");
                        if (message != null) {
                            bufferedWriter.write(message);
                            bufferedWriter.write(' ');
                        }
                        if (throwable != null) {
                            bufferedWriter.newLine();
                            bufferedWriter.write(AppUtils.getStackTraceString(throwable));
                        }
                        bufferedWriter.newLine();

                        // delay flush
                        handler.removeMessages(MESSAGE_FLUSH);
                        // Each write cancels the pending flush and schedules a new one 5000 ms
                        // later, so a burst of lines is flushed once, 5 s after its last line.
                        sendMessageInternal(MESSAGE_FLUSH, 5000, 0, 0, new Object[0]);

                    } catch (IOException e) {
                        // After a write error the writer is closed and dropped; logging and
                        // flushing then do nothing until a rotate of a file over 50 KB reopens it.
                        try {
                            bufferedWriter.close();
                        } catch (IOException ignored) {
                        }
                        bufferedWriter = null;
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_FLUSH:
                    if (bufferedWriter != null) {
                        try {
                            bufferedWriter.flush();
                        } catch (IOException e) {
                            try {
                                bufferedWriter.close();
                            } catch (IOException ignored) {
                            }
                            bufferedWriter = null;
                            e.printStackTrace();
                        }
                    }
                    break;
                case MESSAGE_ROTATE:
                    // 50 * 1024 = 51200 bytes: a 60000-byte file is rotated, one of 51200 bytes or
                    // less is left alone.
                    if(logFile != null && logFile.length() > 50 * 1024){
                        closeLogFile();
                        openLogFile();
                    }
                    break;
                case MESSAGE_DESTROY:
                    // Drops any pending log, flush or rotate messages before the looper quits.
                    handler.removeCallbacksAndMessages(null);
                    quit();
                    break;
            }
            return true;
        }

        void enqueueLog(String tag, String message, Throwable e) {
            // The time is taken on the calling thread, so each entry shows when it was logged
            // rather than when it was written.
            post(MESSAGE_LOG, System.currentTimeMillis(), tag, message, e);
        }

        void enqueueRotate() {
            sendMessageDelayed(MESSAGE_ROTATE, 0);
        }
    }
}
