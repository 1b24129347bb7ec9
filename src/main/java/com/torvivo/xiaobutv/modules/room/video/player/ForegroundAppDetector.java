/*
 * Tells which package is in the foreground and whether it is this app's own. Below API 21 it reads
 * the top activity of the newest running task. From 21 on it scans running app processes and
 * returns the package list of the first foreground process that also passes a reflective check of
 * its processState field.
 */
package com.torvivo.xiaobutv.modules.room.video.player;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 检测程序是否位于前台
 */
public class ForegroundAppDetector {
    private final Context context;

    private static ForegroundAppDetector instance;

    /**
     * Lazily creates one shared instance; later calls ignore their Context and reuse the first
     * one.
     */
    public static ForegroundAppDetector getInstance(Context ctx) {
        if (instance == null) {
            instance = new ForegroundAppDetector(ctx);
        }
        return instance;
    }

    private ForegroundAppDetector(Context ctx) {
        context = ctx;
    }

    private String[] getRunningPackages() {
        final int version = Build.VERSION.SDK_INT;
        if (version < 21) {
            return getTopTaskPackages();
        } else {
            return getRunningProcessPackages();
        }
    }

    public String getForegroundPackage() {
        // Only the first entry is used, which for the process scan is the first package of the
        // matching process.
        return getRunningPackages()[0];
    }

    public boolean isForeground() {
        return getForegroundPackage().equals(context.getPackageName());
    }

    private String[] getTopTaskPackages() {
        return new String[]{getActivityManager().getRunningTasks(1).get(0).topActivity.getPackageName()};
    }

    private String[] getRunningProcessPackages() {
        try {
            Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            List<ActivityManager.RunningAppProcessInfo> processes = getActivityManager().getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // foreground process whose hidden processState field is 2
                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN == process.importanceReasonCode
                        && processStateField.getInt(process) == 2) {
                    return process.pkgList;
                }
            }
            return new String[]{""};
        } catch (Exception e) {
            // Any failure, such as the field not existing, gives the same one-element fallback as
            // finding no match.
            return new String[]{""};
        }
    }

    private ActivityManager getActivityManager() {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
