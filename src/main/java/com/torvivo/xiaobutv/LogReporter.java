/*
 * Background task started by App.uploadCrashLog. When the log file exceeds 5*1024 = 5120 bytes, it
 * sends up to 500 lines read through App.readLogFile to MobclickAgent as an error report, then
 * deletes the file.
 */
package com.torvivo.xiaobutv;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.torvivo.xiaobutv.logging.Logger;

import java.io.File;

class LogReporter implements Runnable {

    final App app;

    LogReporter(App app) {
        this.app = app;
    }

    @Override
    public void run() {
        File logFile = AppConfig.logFile;
        if (logFile != null && logFile.exists() && logFile.length() > 5*1024) {
            String errorInfo = app.readLogFile();
            // The file is deleted only after a non-empty report; an empty read leaves it in place
            // for a later run.
            if (!TextUtils.isEmpty(errorInfo)) {
                MobclickAgent.reportError(App.getInstance(), errorInfo);
                logFile.delete();
            }
            Logger.log("App","obclickAgent.reportError");
        }
    }
}
